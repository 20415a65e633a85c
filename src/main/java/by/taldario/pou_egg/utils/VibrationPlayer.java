/*
 * Vibrates the device through Gdx.input only while a singleton's flag is set. That flag is read
 * from the vibro_enabled preference in ResKeeper, is off when unset, and is saved with a flush by
 * setEnabled.
 */
package by.taldario.pou_egg.utils;

import com.badlogic.gdx.Gdx;

public class VibrationPlayer {
    /**
     * Pulse length in milliseconds used by the no-argument vibrate.
     */
    public static final int VIBRO_TIME = 25;
    public static final String PREF_NAME = "vibro_enabled";

    private static VibrationPlayer instance = null;
    private boolean enabled;

    public static VibrationPlayer get() {
        if (instance == null) {
            instance = new VibrationPlayer();
        }
        return instance;
    }

    public static void dispose() {
        instance = null;
    }

    private VibrationPlayer() {
        enabled = ResKeeper.get().getPrefs().getBoolean(PREF_NAME);
    }

    public void vibrate() {
        if (enabled) {
            Gdx.input.vibrate(VIBRO_TIME);
        }
    }

    public void vibrate(int time) {
        if (enabled) {
            Gdx.input.vibrate(time);
        }
    }

    public void vibrate(long[] pattern) {
        if (enabled) {
            // The pattern plays once, because a repeat index of -1 means no repeat.
            Gdx.input.vibrate(pattern, -1);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        ResKeeper.get().getPrefs().putBoolean(PREF_NAME, enabled).flush();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
