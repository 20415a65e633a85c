package by.taldario.pou_egg.desktop;

import by.taldario.pou_egg.EggGame;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a 3:4 window. Run it with assets/ as the working directory.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Egg");
        config.setWindowedMode(480, 640);
        new Lwjgl3Application(new EggGame(new StandInVideoAdService()), config);
    }
}
