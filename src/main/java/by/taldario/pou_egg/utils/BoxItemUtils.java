/*
 * Tracks a use time and a count for each bonus and weapon, stored through LongValue entries named
 * by each item, and derives from them whether an item is active, blocked or inactive. An item is
 * active while the current time is still within its duration after its last recorded use. onUse
 * opens that window and removeActiveWeapon closes it. The class also draws random boxes and box
 * contents by weighted probability.
 */
package by.taldario.pou_egg.utils;

import by.taldario.pou_egg.model.Bonus;
import by.taldario.pou_egg.model.Box;
import by.taldario.pou_egg.model.BoxItem;
import by.taldario.pou_egg.model.LongValue;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.model.Weapon;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BoxItemUtils {

    private BoxItemUtils() {
    }

    /**
     * ACTIVE needs a positive duration and a use time less than one duration ago; for example, an
     * item used at 1000 ms with duration 500 stays ACTIVE until 1500 ms. Otherwise a Bonus is
     * BLOCKED while getActiveBonus finds an active bonus, and every other case is INACTIVE.
     */
    public static BoxItem.State getState(final BoxItem item) {
        LongValue value = new LongValue(item.getUseTimePrefName(), 0L, 0L);
        if (item.getDuration() > 0 && System.currentTimeMillis() < (value.getValue() + item.getDuration())) {
            return BoxItem.State.ACTIVE;
        } else {
            if (item instanceof Bonus && getActiveBonus() != null) {
                return BoxItem.State.BLOCKED;
            } else {
                return BoxItem.State.INACTIVE;
            }
        }
    }

    public static long getUseTime(BoxItem item) {
        LongValue value = new LongValue(item.getUseTimePrefName(), 0L, 0L);
        return value.getValue();
    }

    /**
     * Records the current time as the use time, which opens the window tested by getState,
     * getActiveBonus and getActiveWeapons.
     */
    public static void onUse(BoxItem item) {
        LongValue value = new LongValue(item.getUseTimePrefName(), 0L, 0L);
        value.setValue(System.currentTimeMillis());
    }

    public static long getCount(BoxItem item) {
        LongValue value = new LongValue(item.getCountPrefName(), 0L, 0L);
        return value.getValue();
    }

    public static void addCount(BoxItem item, int count) {
        // Only bonus counts get the extra bound of Params.BONUSES_LIMIT.
        if (item instanceof Bonus)
            new LongValue(item.getCountPrefName(), 0L, 0L).append(count, 0L, Params.BONUSES_LIMIT);
        else new LongValue(item.getCountPrefName(), 0L, 0L).append(count, 0L);
    }

    /**
     * Fills each box slot with an independent draw from all Bonus values followed by all Weapon
     * values, weighted by getProbability. A uniform draw in [0, total) picks the first item whose
     * running sum exceeds it. With weights 1 and 3, a draw of 2.5 passes the sum of 1, stops at 4
     * and picks the second item. The same item can fill several slots, and an item with zero
     * weight is never chosen.
     */
    public static List<BoxItem> getRandomBoxItems(Box box) {
        List<BoxItem> result = new ArrayList<BoxItem>();
        List<BoxItem> elements = new ArrayList<BoxItem>(Arrays.asList(Bonus.values()));
        elements.addAll(Arrays.asList(Weapon.values()));
        float totalProbability = 0;
        for (BoxItem element : elements) {
            totalProbability += element.getProbability();
        }
        for (int i = 0; i < box.getSlotsCount(); i++) {
            float sum = 0;
            float random = MathUtils.random(0, totalProbability);
            for (BoxItem element : elements) {
                sum += element.getProbability();
                if (random < sum) {
                    result.add(element);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same weighted draw over Box values. WOOD_SMALL is returned only when no running sum
     * exceeds the draw.
     */
    public static Box getRandomBox() {
        Box[] boxes = Box.values();
        float totalProbability = 0;
        for (Box box : boxes) {
            totalProbability += box.getProbability();
        }
        float sum = 0;
        float random = MathUtils.random(0, totalProbability);
        for (Box box : Box.values()) {
            sum += box.getProbability();
            if (random < sum) {
                return box;
            }
        }
        return Box.WOOD_SMALL;
    }

    /**
     * Returns the first bonus in enum order whose window is still open, or null if there is none.
     * Unlike getActiveWeapons, it does not require a positive duration.
     */
    public static Bonus getActiveBonus() {
        for (Bonus bonus : Bonus.values()) {
            LongValue value = new LongValue(bonus.getUseTimePrefName(), 0L, 0L);
            if (System.currentTimeMillis() < value.getValue() + bonus.getDuration()) {
                return bonus;
            }
        }
        return null;
    }

    /**
     * Weapons with zero duration are never listed, and the result keeps enum order.
     */
    public static List<Weapon> getActiveWeapons() {
        List<Weapon> result = new ArrayList<Weapon>();
        for (Weapon weapon : Weapon.values()) {
            LongValue value = new LongValue(weapon.getUseTimePrefName(), 0L, 0L);
            if (weapon.getDuration() > 0 && System.currentTimeMillis() < value.getValue() + weapon.getDuration()) {
                result.add(weapon);
            }
        }
        return result;
    }

    /**
     * Setting the use time to 0 makes the window end one duration after time 0, which has already
     * passed, so the weapon stops counting as active. Weapons with zero duration are left
     * untouched.
     */
    public static void removeActiveWeapon(Weapon weapon) {
        if (weapon.getDuration() > 0) {
            LongValue value = new LongValue(weapon.getUseTimePrefName(), 0L, 0L);
            value.setValue(0);
        }
    }

    /**
     * Returns true as soon as any bonus or weapon has a positive stored count.
     */
    public static boolean hasBoxItems() {
        for (Bonus bonus : Bonus.values()) {
            if (getCount(bonus) > 0) {
                return true;
            }
        }
        for (Weapon weapon : Weapon.values()) {
            if (getCount(weapon) > 0) {
                return true;
            }
        }
        return false;
    }
}
