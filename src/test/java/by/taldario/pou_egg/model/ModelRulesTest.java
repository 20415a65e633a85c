package by.taldario.pou_egg.model;

import by.taldario.pou_egg.GameTestBase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The stored values with their check strings, and the order of a box slot's states.
 */
public class ModelRulesTest extends GameTestBase {

    /**
     * Overwrites every stored entry but the value itself, that is the check string.
     */
    private static void spoilCheckString(String value) {
        Preferences prefs = Gdx.app.getPreferences("egg_prefs");
        for (Map.Entry<String, ?> entry : prefs.get().entrySet()) {
            if (!String.valueOf(entry.getValue()).equals(value)) prefs.putString(entry.getKey(), "spoilt");
        }
        prefs.flush();
    }

    @Test
    public void longValueResetsAndThrowsOnAWrongCheckString() {
        LongValue value = new LongValue("test", 0, 0, 3, 4);
        value.setValue(42);
        assertEquals(42, new LongValue("test", 0, 0, 3, 4).getValue());

        spoilCheckString("42");
        try {
            new LongValue("test", 0, 0, 3, 4);
            fail();
        } catch (RuntimeException expected) {
            // the reset value is stored with a good check string
        }
        assertEquals(7, new LongValue("test", 0, 0, 3, 4).getValue());

        // append clamps and a default value passes whatever check string is stored
        value = new LongValue("bounded", 5, 5);
        assertEquals(0, value.append(-20, 0));
        assertEquals(3, value.append(10, 0, 3));
        value.setValue(10);
        spoilCheckString("10");
        assertEquals(10, new LongValue("bounded", 5, 5).getValue());
    }

    @Test
    public void stringValueResetsAndThrowsOnAWrongCheckString() {
        new StringValue("test", "", "", "re", "set").setValue("kept");
        assertEquals("kept", new StringValue("test", "", "", "re", "set").getValue());

        spoilCheckString("kept");
        try {
            new StringValue("test", "", "", "re", "set");
            fail();
        } catch (RuntimeException expected) {
            // the reset value is stored with a good check string
        }
        assertEquals("reset", new StringValue("test", "", "", "re", "set").getValue());
    }

    @Test
    public void boxSlotGoesFromEmptyToOpenedAndBack() {
        BoxSlot slot = new BoxSlot(1);
        assertEquals(BoxSlot.State.EMPTY, slot.getState());
        assertNull(slot.getBox());

        slot.setBox(Box.GOLD_SMALL);
        assertEquals(BoxSlot.State.REST, slot.getState());
        slot.startCountdown();
        assertEquals(BoxSlot.State.COUNTDOWN, slot.getState());
        slot.speedUpCountdown(Box.GOLD_SMALL.getDurationMillis() / 2);
        assertEquals(BoxSlot.State.COUNTDOWN, slot.getState());
        slot.speedUpCountdown(Box.GOLD_SMALL.getDurationMillis());
        assertEquals(BoxSlot.State.READY, slot.getState());
        slot.onBoxOpened();
        assertEquals(BoxSlot.State.OPENED, slot.getState());

        // the slot is kept: another run reads the same state
        BoxSlot stored = new BoxSlot(1);
        assertEquals(Box.GOLD_SMALL, stored.getBox());
        assertEquals(BoxSlot.State.OPENED, stored.getState());
        assertEquals(BoxSlot.State.EMPTY, new BoxSlot(2).getState());

        slot.clearBox();
        assertEquals(BoxSlot.State.EMPTY, new BoxSlot(1).getState());
    }

    @Test
    public void boxSlotRefusesStepsOutOfOrder() {
        BoxSlot slot = new BoxSlot(1);
        try {
            slot.startCountdown();
            fail();
        } catch (RuntimeException expected) {
            // no box
        }
        slot.setBox(Box.WOOD_SMALL);
        try {
            slot.speedUpCountdown(1);
            fail();
        } catch (RuntimeException expected) {
            // not counting down
        }
        slot.startCountdown();
        try {
            slot.onBoxOpened();
            fail();
        } catch (RuntimeException expected) {
            // not ready
        }
        assertEquals(BoxSlot.State.COUNTDOWN, slot.getState());
    }
}
