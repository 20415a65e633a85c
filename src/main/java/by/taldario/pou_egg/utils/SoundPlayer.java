/*
 * Plays ResKeeper sounds through a lazily created singleton whose on/off flag starts from the
 * sound_enabled preference, which is on by default, and is saved with a flush by each setEnabled.
 * dispose only drops the instance, so the next get reads the flag again.
 */
package by.taldario.pou_egg.utils;

public class SoundPlayer {
    private final ResKeeper resKeeper;
    private static SoundPlayer soundPlayer;
    private boolean enabled;
    private final static String PREF_NAME = "sound_enabled";

    public static SoundPlayer get() {
        if (soundPlayer == null) soundPlayer = new SoundPlayer();
        return soundPlayer;
    }

    public static void dispose() {
        soundPlayer = null;
    }

    private SoundPlayer() {
        resKeeper = ResKeeper.get();
        setEnabled(resKeeper.getPrefs().getBoolean(PREF_NAME, true));
    }

    /**
     * Returns the id from Sound.play, 0 when the lookup or playback throws, and -1 when sound is
     * off.
     */
    public long playSound(String filename, float volume) {
        if (enabled) {
            try {
                return resKeeper.getSound(filename).play(volume);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return -1;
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
