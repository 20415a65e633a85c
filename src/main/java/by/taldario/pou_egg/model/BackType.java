/*
 * Enumerates background choices, each tied to a texture region name; find maps a stored constant
 * name back to its BackType.
 */
package by.taldario.pou_egg.model;

public enum BackType {
    ROOM("back_room"),
    FRIDGE("back_fridge"),
    HENHOUSE("back_henhouse"),
    KITCHEN("back_kitchen"),
    TOXIC("back_toxic");

    public final String regionName;

    /**
     * A name that matches no constant falls back to ROOM instead of failing.
     */
    public static BackType find(String value){
        try{
            return BackType.valueOf(value);
        }catch (IllegalArgumentException ignored){}
        return ROOM;
    }

    BackType(String regionName){
        this.regionName = regionName;
    }
}
