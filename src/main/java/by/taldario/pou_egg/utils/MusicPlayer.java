/*
 * Lazily created singleton that plays one Music track at a time from ResKeeper and stores an
 * on/off flag under PREF_NAME. It remembers the last track name, volume and looping flag so that
 * turning music back on can restart that track.
 */
package by.taldario.pou_egg.utils;

import com.badlogic.gdx.audio.Music;

public class MusicPlayer {

    public static final String PREF_NAME = "music_enabled";

    private static MusicPlayer musicPlayer;

    private Music currentMusic;
    private String currentMusicName;
    private boolean enabled, looping;
    private float volume;

    public static MusicPlayer get() {
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayer();
        }
        return musicPlayer;
    }

    public static void dispose() {
        if (musicPlayer != null) {
            musicPlayer.stopMusic();
        }
        musicPlayer = null;
    }

    /**
     * Reads the stored flag, defaulting to true, and passes it through setEnabled, which writes it
     * back. No track name is known yet, so nothing plays.
     */
    private MusicPlayer() {
        setEnabled(ResKeeper.get().getPrefs().getBoolean(PREF_NAME, true));
    }

    public void playMusic(String musicName, float volume, boolean looping) {
        this.volume = volume;
        this.looping = looping;
        // A track is started only when music is enabled and the name differs, nothing is loaded,
        // or the current track has stopped. If the same track is still playing, it keeps running.
        if (enabled && (!musicName.equals(currentMusicName) || currentMusic == null || !currentMusic.isPlaying())) {
            stopMusic();
            try {
                currentMusic = ResKeeper.get().getMusic(musicName);
                currentMusicName = musicName;
                currentMusic.setLooping(looping);
                currentMusic.setVolume(volume);
                currentMusic.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (looping) {
            currentMusicName = musicName;
        }
    }

    public void stopMusic() {
        if (currentMusic != null && currentMusic.isPlaying()) {
            currentMusic.stop();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The flag is flushed at once so the choice survives a restart.
        ResKeeper.get().getPrefs().putBoolean(PREF_NAME, enabled).flush();
        if (enabled && currentMusicName != null && looping) {
            playMusic(currentMusicName, volume, looping);
        } else {
            stopMusic();
        }

    }

    public boolean isEnabled() {
        return enabled;
    }
}
