/*
 * Maps a progress value x against its maximum to a texture name, using bands of a tenth of max
 * (the crack bands are offset by 0.05) compared against float products of max.
 */
package by.taldario.pou_egg.utils;

import com.badlogic.gdx.Gdx;

/**
 * Util class for picking texture names by progress value
 */
public class TextureUtils {

    /**
     * A lower x gives a higher-numbered name: below 10% gives emotion11, each later band up to and
     * including its bound steps down one, and above 90% gives emotion02. For example, x=25 with
     * max=100 gives emotion09. With max=0 and x=0, the second band (emotion10) is chosen.
     */
    public static String getPressedEggEmotionName(long x, long max) {
        Gdx.app.log("TextureUtils", "getPressedEggEmotionName() : " + x + "; " + max);
        if (x < max * 0.1f) {
            return "emotion11";
        } else if (x <= max * 0.2f) {
            return "emotion10";
        } else if (x <= max * 0.3f) {
            return "emotion09";
        } else if (x <= max * 0.4f) {
            return "emotion08";
        } else if (x <= max * 0.5f) {
            return "emotion07";
        } else if (x <= max * 0.6f) {
            return "emotion06";
        } else if (x <= max * 0.7f) {
            return "emotion05";
        } else if (x <= max * 0.8f) {
            return "emotion04";
        } else if (x <= max * 0.9f) {
            return "emotion03";
        }
        return "emotion02";
    }

    public static String getPressedTearName(long x, long max) {
        Gdx.app.log("TextureUtils", "getPressedEggEmotionName() : " + x + "; " + max);
        // Returns egg_tears only when x is above 10% and at most 20% of max (for example x=15 of
        // 100); otherwise it returns null, which callers must handle.
        if ((x <= max * 0.2f) && (x > max * 0.1f)) {
            return "egg_tears";
        }
        return null;
    }

    public static String getEggCrackTextureName(long x, long max) {
        // Below 15% gives crack09, and each band steps down to crack01 at up to 95%; above that
        // the result is null. For example, x=50 of 100 gives crack05.
        if (x < max * 0.15f) {
            return "crack09";
        } else if (x <= max * 0.25f) {
            return "crack08";
        } else if (x <= max * 0.35f) {
            return "crack07";
        } else if (x <= max * 0.45f) {
            return "crack06";
        } else if (x <= max * 0.55f) {
            return "crack05";
        } else if (x <= max * 0.65f) {
            return "crack04";
        } else if (x <= max * 0.75f) {
            return "crack03";
        } else if (x <= max * 0.85f) {
            return "crack02";
        } else if (x <= max * 0.95f) {
            return "crack01";
        }
        return null;
    }

    public static String getNormalEggEmotionName(long x, long max) {
        // These are the same bands as the pressed variant, one name lower: below 10% gives
        // emotion10 and above 90% gives emotion01. For example, x=95 of 100 gives emotion01.
        if (x < max * 0.1f) {
            return "emotion10";
        } else if (x <= max * 0.2f) {
            return "emotion09";
        } else if (x <= max * 0.3f) {
            return "emotion08";
        } else if (x <= max * 0.4f) {
            return "emotion07";
        } else if (x <= max * 0.5f) {
            return "emotion06";
        } else if (x <= max * 0.6f) {
            return "emotion05";
        } else if (x <= max * 0.7f) {
            return "emotion04";
        } else if (x <= max * 0.8f) {
            return "emotion03";
        } else if (x <= max * 0.9f) {
            return "emotion02";
        }
        return "emotion01";
    }
}
