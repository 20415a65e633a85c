/*
 * Common contract for box contents, implemented by Bonus and Weapon.
 */
package by.taldario.pou_egg.model;

public interface BoxItem {
    String getTypeIconName();
    String getItemIconName();
    long getDuration();
    String getCountPrefName();
    String getUseTimePrefName();
    float getProbability();

    enum State{
        BLOCKED,
        INACTIVE,
        ACTIVE
    }
}
