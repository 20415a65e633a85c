/*
 * Starts the game: sets the strings' locale from the device language, loads the play time saved by
 * earlier runs and opens MainScreen. On dispose it saves the running total first, then disposes
 * the screen, the audio and vibration players and the resources. getPlayTime depends on create
 * having set both fields.
 */
package by.taldario.pou_egg;

import by.taldario.pou_egg.model.LongValue;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.utils.MusicPlayer;
import by.taldario.pou_egg.utils.ResKeeper;
import by.taldario.pou_egg.utils.SoundPlayer;
import by.taldario.pou_egg.utils.VibrationPlayer;

import com.badlogic.gdx.Game;

import java.util.Locale;

/**
 * The game itself: sets the strings' language, counts play time across runs and shows MainScreen.
 */
public class EggGame extends Game {

    private final VideoAdService videoAdService;

    private LongValue playTime;
    private long startTime;

    public EggGame(VideoAdService videoAdService) {
        this.videoAdService = videoAdService;
    }

    @Override
    public void create() {
        ResKeeper.get().updateLocale(Locale.getDefault().getLanguage());

        playTime = new LongValue(Params.PREF_TIMER, 0, 0);
        // Only time since this moment is added on top of the saved total.
        startTime = System.currentTimeMillis();

        setScreen(new MainScreen(this));
    }

    /**
     * Milliseconds played in all runs, this one included.
     */
    public long getPlayTime() {
        // Saved total plus this run's elapsed time: 90,061,000 saved and 5,000 ms since create
        // gives 90,066,000.
        return playTime.getValue() + System.currentTimeMillis() - startTime;
    }

    public void playVideoAd(Runnable onWatched) {
        videoAdService.showVideoAd(onWatched);
    }

    @Override
    public void dispose() {
        // Saved before anything is torn down, so the next run resumes from this total.
        playTime.setValue(getPlayTime());
        // Game.dispose only hides the screen.
        super.dispose();
        // The screen is still set after hide, so its stage is released here.
        getScreen().dispose();
        MusicPlayer.dispose();
        SoundPlayer.dispose();
        VibrationPlayer.dispose();
        ResKeeper.get().unload();
    }
}
