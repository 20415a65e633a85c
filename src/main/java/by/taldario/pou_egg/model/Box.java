/*
 * Defines the box kinds a slot can hold, each with closed and opened texture names, a slot count,
 * a countdown length in milliseconds and a probability.
 */
package by.taldario.pou_egg.model;

public enum Box {
    /**
     * Countdowns rise from 30 minutes for WOOD_SMALL to 150 minutes for GOLD_NORMAL as
     * probabilities fall from 0.45 to 0.02; the five probabilities add up to 1.0.
     */
    WOOD_SMALL("metal_closed", "metal_opened", 1, Params.MILLIS_PER_MINUTE * 30, 0.45f),
    WOOD_NORMAL("chest_wood_closed", "chest_wood_opened", 2, Params.MILLIS_PER_HOUR, 0.3f),
    METAL_NORMAL("chest_metal_closed", "chest_metal_opened", 3, Params.MILLIS_PER_MINUTE * 90, 0.15f),
    GOLD_SMALL("king_closed", "king_opened", 4, Params.MILLIS_PER_HOUR * 2, 0.08f),
    GOLD_NORMAL("chest_king_closed", "chest_king_opened", 5, Params.MILLIS_PER_MINUTE * 150, 0.02f);

    private final String closedTextureName;
    private final String openedTextureName;
    private final int slotsCount;
    private final long durationMillis;
    private float probability;

    Box(String closedTextureName, String openedTextureName,
               int slotsCount, long durationMillis, float probability){
        this.closedTextureName = closedTextureName;
        this.openedTextureName = openedTextureName;
        this.slotsCount = slotsCount;
        this.durationMillis = durationMillis;
        this.probability = probability;
    }

    public String getClosedTextureName() {
        return closedTextureName;
    }

    public String getOpenedTextureName() {
        return openedTextureName;
    }

    public int getSlotsCount() {
        return slotsCount;
    }

    /**
     * BoxSlot adds this length to the stored countdown start time to decide when the slot stops
     * being COUNTDOWN.
     */
    public long getDurationMillis() {
        return durationMillis;
    }

    public float getProbability() {
        return probability;
    }
}
