/*
 * Lists the bonus multipliers a box can hold, each with a duration, a probability and one icon
 * name that is returned for both the type icon and the item icon.
 */
package by.taldario.pou_egg.model;

public enum Bonus implements BoxItem{
    /**
     * Durations shrink as the multiplier grows: X2 has 240000 and X5 only 60000, while all four
     * share probability 1.0.
     */
    X2("x2", 240000, 1.0f),
    X3("x3", 180000, 1.0f),
    X4("x4", 120000, 1.0f),
    X5("x5", 60000, 1.0f);

    private final long duration;

    private final float probability;

    private final String iconName;

    Bonus(String regionName, long duration, float probability){
        this.duration = duration;
        this.probability = probability;
        this.iconName = regionName;
    }

    @Override
    public String getTypeIconName() {
        return iconName;
    }

    @Override
    public String getItemIconName() {
        return iconName;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getCountPrefName() {
        // Preference keys come from the constant name, so X3 gives X3_count here and X3_time for
        // the use time.
        return toString() + "_count";
    }

    @Override
    public String getUseTimePrefName() {
        return toString() + "_time";
    }

    @Override
    public float getProbability() {
        return probability;
    }
}
