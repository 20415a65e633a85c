/*
 * Checks the rules of the item and helper utilities through their public calls: bonus and weapon
 * states and counts, weighted draws of boxes and items, the texture name chosen for a share of hit
 * points, and the text of time intervals. Draw tests compare counted frequencies with the expected
 * weights within a fixed margin, so they depend on the number of draws.
 */
package by.taldario.pou_egg.utils;

import by.taldario.pou_egg.GameTestBase;
import by.taldario.pou_egg.model.Bonus;
import by.taldario.pou_egg.model.Box;
import by.taldario.pou_egg.model.BoxItem;
import by.taldario.pou_egg.model.EggColor;
import by.taldario.pou_egg.model.Weapon;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Item states, counts and draws; the texture bands; the time formats.
 */
public class UtilsRulesTest extends GameTestBase {

    /**
     * Draws per frequency check; with the 0.015 margin, a weight of 0.3 must land between 5700 and
     * 6300 of them.
     */
    private static final int DRAWS = 20_000;

    /**
     * Using one bonus makes it the active one and blocks every other bonus. A weapon that is used
     * may stay inactive, as STONE does here, while PETROL stays active and listed until it is
     * removed.
     */
    @Test
    public void runningBonusBlocksTheOthersAndOnlyTimedWeaponsRun() {
        for (Bonus bonus : Bonus.values()) assertEquals(BoxItem.State.INACTIVE, BoxItemUtils.getState(bonus));

        BoxItemUtils.onUse(Bonus.X4);
        assertEquals(BoxItem.State.ACTIVE, BoxItemUtils.getState(Bonus.X4));
        assertEquals(BoxItem.State.BLOCKED, BoxItemUtils.getState(Bonus.X2));
        assertEquals(BoxItem.State.BLOCKED, BoxItemUtils.getState(Bonus.X5));
        assertEquals(Bonus.X4, BoxItemUtils.getActiveBonus());
        assertEquals(BoxItem.State.INACTIVE, BoxItemUtils.getState(Weapon.STONE));

        BoxItemUtils.onUse(Weapon.STONE);
        BoxItemUtils.onUse(Weapon.PETROL);
        assertEquals(BoxItem.State.INACTIVE, BoxItemUtils.getState(Weapon.STONE));
        assertEquals(BoxItem.State.ACTIVE, BoxItemUtils.getState(Weapon.PETROL));
        assertEquals(Collections.singletonList(Weapon.PETROL), BoxItemUtils.getActiveWeapons());
        BoxItemUtils.removeActiveWeapon(Weapon.PETROL);
        assertTrue(BoxItemUtils.getActiveWeapons().isEmpty());
    }

    @Test
    public void countsStopAtZeroAndBonusesAtNine() {
        // Bonus counts stop at 9 and go no lower than 0, so +20 and then -20 leaves zero, and no
        // items remain counted.
        BoxItemUtils.addCount(Bonus.X2, 20);
        assertEquals(9, BoxItemUtils.getCount(Bonus.X2));
        BoxItemUtils.addCount(Bonus.X2, -20);
        assertEquals(0, BoxItemUtils.getCount(Bonus.X2));
        assertTrue(!BoxItemUtils.hasBoxItems());

        // Weapon counts have no upper cap of 9, but they still stop at zero: 20 - 30 gives 0.
        BoxItemUtils.addCount(Weapon.ACID, 20);
        assertEquals(20, BoxItemUtils.getCount(Weapon.ACID));
        assertTrue(BoxItemUtils.hasBoxItems());
        BoxItemUtils.addCount(Weapon.ACID, -30);
        assertEquals(0, BoxItemUtils.getCount(Weapon.ACID));
    }

    @Test
    public void drawsFollowTheWeights() {
        Map<Box, Integer> boxes = new HashMap<Box, Integer>();
        for (int i = 0; i < DRAWS; i++) {
            Box box = BoxItemUtils.getRandomBox();
            boxes.put(box, boxes.containsKey(box) ? boxes.get(box) + 1 : 1);
        }
        for (Box box : Box.values()) {
            assertEquals(box.name(), box.getProbability(), boxes.get(box) / (float) DRAWS, 0.015f);
        }

        // every item weighs the same, one draw a slot of the box
        Map<BoxItem, Integer> items = new HashMap<BoxItem, Integer>();
        // Running DRAWS / slots rounds, each giving one item per slot, makes the total item draws
        // about DRAWS, so each frequency is divided by DRAWS.
        for (int i = 0; i < DRAWS / Box.GOLD_NORMAL.getSlotsCount(); i++) {
            List<BoxItem> drawn = BoxItemUtils.getRandomBoxItems(Box.GOLD_NORMAL);
            assertEquals(Box.GOLD_NORMAL.getSlotsCount(), drawn.size());
            for (BoxItem item : drawn) items.put(item, items.containsKey(item) ? items.get(item) + 1 : 1);
        }
        assertEquals(Bonus.values().length + Weapon.values().length, items.size());
        for (Integer count : items.values()) {
            // Every item lands near 0.1, so the test expects ten kinds of bonuses and weapons that
            // are drawn equally.
            assertEquals(0.1f, count / (float) DRAWS, 0.015f);
        }
    }

    @Test
    public void texturesFollowTheHpBands() {
        // With 200 hp, 20 gives crack09, 31 gives crack08 and 190 gives crack01; from 191 upward
        // there is no crack at all.
        assertEquals("crack09", TextureUtils.getEggCrackTextureName(20, 200));
        assertEquals("crack08", TextureUtils.getEggCrackTextureName(31, 200));
        assertEquals("crack01", TextureUtils.getEggCrackTextureName(190, 200));
        assertNull(TextureUtils.getEggCrackTextureName(191, 200));

        // With 100 hp, 9 gives emotion10 and 10 gives emotion09, so a lower share picks a
        // higher-numbered face.
        assertEquals("emotion10", TextureUtils.getNormalEggEmotionName(9, 100));
        assertEquals("emotion09", TextureUtils.getNormalEggEmotionName(10, 100));
        assertEquals("emotion01", TextureUtils.getNormalEggEmotionName(91, 100));

        // the pressed face is one step further along
        assertEquals("emotion11", TextureUtils.getPressedEggEmotionName(5, 100));
        assertEquals("emotion10", TextureUtils.getPressedEggEmotionName(10, 100));
        assertEquals("emotion02", TextureUtils.getPressedEggEmotionName(91, 100));

        // Tears are shown only while pressed with 11 to 20 of 100 hp; 10 and 21 give none.
        assertNull(TextureUtils.getPressedTearName(10, 100));
        assertEquals("egg_tears", TextureUtils.getPressedTearName(11, 100));
        assertEquals("egg_tears", TextureUtils.getPressedTearName(20, 100));
        assertNull(TextureUtils.getPressedTearName(21, 100));
    }

    @Test
    public void timesAndEggColoursFormat() {
        // The English locale is set first because the hour words come from the resources.
        ResKeeper.get().updateLocale("en");
        // 3 723 000 ms is 1 h 2 min 3 s, shown as hours:minutes, while 125 000 ms is 2 min 5 s,
        // shown as minutes:seconds.
        assertEquals("01:02", ModelUtils.getIntervalString(3_723_000));
        assertEquals("02:05", ModelUtils.getIntervalString(125_000));
        // From one hour up there are two lines: the hours with a singular or plural word, then
        // minutes:seconds of the rest.
        assertEquals("02 hours\n03:00", ModelUtils.getTwoLinesIntervalString(7_380_000));
        assertEquals("01 hour\n00:01", ModelUtils.getTwoLinesIntervalString(3_601_000));
        assertEquals("59:59", ModelUtils.getTwoLinesIntervalString(3_599_000));

        // The colour is chosen by the number passed in: 0 is white and 1 is yellow, while the next
        // colour after 2 is yellow and after 3 is white.
        assertEquals(EggColor.WHITE, ModelUtils.getCurrentEggColor(0));
        assertEquals(EggColor.YELLOW, ModelUtils.getCurrentEggColor(1));
        assertEquals(EggColor.YELLOW, ModelUtils.getNextEggColor(2));
        assertEquals(EggColor.WHITE, ModelUtils.getNextEggColor(3));
    }
}
