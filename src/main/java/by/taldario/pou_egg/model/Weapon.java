/*
 * Lists the weapons a box can hold, each with separate type and item icon names, a duration and a
 * probability.
 */
package by.taldario.pou_egg.model;

public enum Weapon implements BoxItem{
    /**
     * Only PETROL has a nonzero duration, 10000; every other weapon has 0, and all six share
     * probability 1.0.
     */
    PETROL("petrol","petrol_item", 10000, 1.0f),
    LIGHTER("lighter", "lighter_item", 0, 1.0f),
    STONE("stone", "stone_item", 0, 1.0f),
    SHURIKEN("shuriken", "shuriken_item", 0, 1.0f),
    PISTOL("pistol", "pistol_item", 0, 1.0f),
    ACID("acid", "acid_item", 0, 1.0f);

    private final String itemIconName;
    private final long duration;
    private final float probability;
    private final String typeIconName;

    /**
     * The constructor takes the type icon name first, so the "_item" names become the item icons.
     */
    Weapon(String typeIconName, String itemIconName, long duration, float probability){
        this.itemIconName = itemIconName;
        this.duration = duration;
        this.probability = probability;
        this.typeIconName = typeIconName;
    }

    @Override
    public String getTypeIconName() {
        return typeIconName;
    }

    @Override
    public String getItemIconName() {
        return itemIconName;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getCountPrefName() {
        // As in Bonus, keys come from the constant name, so STONE gives STONE_count here and
        // STONE_time for the use time.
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
