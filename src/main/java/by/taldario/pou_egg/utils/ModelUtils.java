/*
 * Picks an egg colour from the parity of its id and formats millisecond intervals as clock-style
 * strings using the time constants in Params.
 */
package by.taldario.pou_egg.utils;

import by.taldario.pou_egg.model.EggColor;
import by.taldario.pou_egg.model.Params;

import java.util.Locale;

public class ModelUtils {

    private static final String TIME_FORMAT = "%02d:%02d";
    private static final String TWO_LINES_TIME_FORMAT = "%02d %s\n%02d:%02d";

    /**
     * Even ids give WHITE and odd ids give YELLOW. getNextEggColor returns the opposite, so the
     * colour alternates from one id to the next.
     */
    public static EggColor getCurrentEggColor(long eggId) {
        return eggId % 2 == 0 ? EggColor.WHITE : EggColor.YELLOW;
    }

    public static EggColor getNextEggColor(long eggId) {
        return eggId % 2 == 0 ? EggColor.YELLOW : EggColor.WHITE;
    }

    /**
     * Shows hours:minutes from one hour up and minutes:seconds below that, both in the same
     * two-field form. For example, 1 h 2 min 5 s gives "01:02" and 2 min 5 s gives "02:05".
     * Locale.ENGLISH keeps the digits ASCII.
     */
    public static String getIntervalString(long interval) {
        if (interval >= Params.MILLIS_PER_HOUR) {
            return String.format(Locale.ENGLISH, TIME_FORMAT, interval / Params.MILLIS_PER_HOUR, interval % Params.MILLIS_PER_HOUR / Params.MILLIS_PER_MINUTE);
        } else {
            return String.format(Locale.ENGLISH, TIME_FORMAT, interval / Params.MILLIS_PER_MINUTE, interval % Params.MILLIS_PER_MINUTE / Params.MILLIS_PER_SECOND);
        }
    }

    /**
     * From one hour up, the first line holds the hours followed by the "hours_long" string (used
     * above 1) or "hour_long", and the second line holds minutes:seconds. Below one hour the
     * result is minutes:seconds only.
     */
    public static String getTwoLinesIntervalString(long interval) {
        long hours = interval / Params.MILLIS_PER_HOUR;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, TWO_LINES_TIME_FORMAT, hours, ResKeeper.get().getString(hours  > 1 ? "hours_long": "hour_long"),
                    interval % Params.MILLIS_PER_HOUR / Params.MILLIS_PER_MINUTE, interval % Params.MILLIS_PER_MINUTE / Params.MILLIS_PER_SECOND);
        } else {
            return String.format(Locale.ENGLISH, TIME_FORMAT, interval / Params.MILLIS_PER_MINUTE, interval % Params.MILLIS_PER_MINUTE / Params.MILLIS_PER_SECOND);
        }
    }

}
