/*
 * Collects app-wide constants: time units in milliseconds, beat sound names, preference key names,
 * a virtual screen size and a bonus limit.
 */
package by.taldario.pou_egg.model;

import java.util.ArrayList;
import java.util.Arrays;

public class Params {
    public static final String HASH = "has";
    public static final String COUNTER = "counter";
    public static final String ALPHABET =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890,./;'\u2019[]\\\\`~!@#$%^&*()_+-={}|:\\\"<>?" +
                    "\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u00d6\u00f6\u00c4\u00e4\u00dc\u00fc\u00df\u00d1\u00f1\u00c9\u00e9\u00c2\u00e2\u00ca\u00ea\u00ce\u00ee\u00d4\u00f4\u00db\u00fb\u00c0\u00e0\u00c8\u00e8\u00d9\u00f9\u00cb\u00eb\u00cf\u00ef\u0178\u00ff\u00c7\u00e7\u0130i\u00cc\u00ec\u00cd\u00ed\u00d2\u00f2\u00d3\u00f3\u00da\u00fa\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u015a\u015b\u0179\u017a\u017b\u017c\u00c3\u00e3\u00d5\u00f5\u00c1\u00e1\u015e\u015f\u011e\u011fI\u0131\u0490\u0491\u0404\u0454\u0406\u0456\u0407\u0457\u0150\u0151\u0170\u0171";

    public static final long MILLIS_PER_SECOND = 1000;
    /**
     * These units come out as 60000 ms per minute and 3600000 ms per hour, and Box uses them for
     * its countdown lengths.
     */
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

    public static final ArrayList<String> BEAT_SOUNDS = new ArrayList<String>(Arrays.asList("sound1", "sound2", "sound3"));

    /**
     * Names used as keys for stored settings.
     */
    public static final String PREF_CURRENT_HP = "current_hp";
    public static final String PREF_CURRENT_EGG = "current_egg";
    public static final String PREF_FIXED_BOX_CLICK_COUNTER = "fixed_box_click_counter";
    public static final String PREF_AD = "ad_egg_3_jest";
    public static final String PREF_TIMER = "timer";
    public static final String PREF_BACK = "BACK";
    public static final String APP_PREFERENCES = "prefs";

    /**
     * A virtual size of 960 by 1280 gives a 3:4 portrait aspect ratio.
     */
    public static final float WIDTH = 960.0f;
    public static final float HEIGHT = 1280.0f;

    public static final long BONUSES_LIMIT = 9;
}
