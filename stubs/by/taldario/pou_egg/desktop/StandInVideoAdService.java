package by.taldario.pou_egg.desktop;

import by.taldario.pou_egg.VideoAdService;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the video-ad network, which the desktop build can't reach: no ad is shown and
 * every ad is reported as watched by running the callback.
 */
public class StandInVideoAdService implements VideoAdService {

    @Override
    public void showVideoAd(Runnable onWatched) {
        Gdx.app.log("[StandInVideoAdService]", "showVideoAd() : reported as watched");
        onWatched.run();
    }
}
