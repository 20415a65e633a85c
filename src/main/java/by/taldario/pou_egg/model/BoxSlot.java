/*
 * Tracks one numbered box slot and keeps its contents and countdown across runs, using LongValue
 * and StringValue entries keyed by the slot id. A box is placed with setBox and started with
 * startCountdown. speedUpCountdown can shorten the wait, onBoxOpened marks the box as opened, and
 * clearBox returns the slot to EMPTY. getState does not store the state: it works it out on each
 * call from the box, the start time, the box duration, the opened flag and the current clock.
 */
package by.taldario.pou_egg.model;

import com.badlogic.gdx.Gdx;

public class BoxSlot{
    public enum State{
        EMPTY, REST, COUNTDOWN, READY, OPENED
    }

    private LongValue countdownStartTime;
    private LongValue opened;
    private Box box;
    private StringValue boxTypeValue;

    public BoxSlot(int slotId){
        countdownStartTime = new LongValue("BOX_SLOT_ST_" + slotId, 0,0);
        opened = new LongValue("BOX_SLOT_O_" + slotId, 0,0, 0, 1);
        boxTypeValue = new StringValue("BOX_SLOT_BT_" + slotId, "","");
        // An empty or unknown stored name makes valueOf throw, and the catch leaves the slot
        // EMPTY.
        try {
            box = Box.valueOf(boxTypeValue.getValue());
        }catch (IllegalArgumentException e){
            box = null;
        }
    }

    public Box getBox() {
        return box;
    }

    public void setBox(Box val){
        box = val;
        boxTypeValue.setValue(val.toString());
    }

    /**
     * Stamps the current time, which moves the slot from REST to COUNTDOWN; an empty slot throws
     * instead.
     */
    public void startCountdown(){
        if (box == null) throw new RuntimeException("No box type found");
        countdownStartTime.setValue(System.currentTimeMillis());
    }

    public void speedUpCountdown(long decreasedMillis){
        if (getState() != State.COUNTDOWN) throw new RuntimeException("Can't speed up countdown if state != COUNTDOWN");
        Gdx.app.log("[BoxSlot]", "speedUpCountdown : " + decreasedMillis);
        // Moving the start time earlier shortens the remaining wait, and the minimum of 0 stops it
        // going below zero, a value that getState reads as REST.
        countdownStartTime.append(-decreasedMillis, 0);
    }

    public void onBoxOpened(){
        if (getState() != State.READY) throw new RuntimeException("Box can't be opened if state != READY");
        opened.setValue(1);
    }

    /**
     * Resets every stored part, so the next getState returns EMPTY.
     */
    public void clearBox(){
        countdownStartTime.setValue(0);
        opened.setValue(0);
        boxTypeValue.setValue("");
        box = null;
    }

    public State getState(){
        Gdx.app.log("[BoxSlot]", "getState() : st=" + countdownStartTime.getValue() + "; ct=" + System.currentTimeMillis());

        if (box == null){
            return State.EMPTY;
        }else if (countdownStartTime.getValue() == 0){
            return State.REST;
        }else if (countdownStartTime.getValue() + box.getDurationMillis() >= System.currentTimeMillis()){
            return State.COUNTDOWN;
        }
        // Once the countdown is over, the opened flag separates READY from OPENED.
        if (opened.getValue() == 0) return State.READY;
        return State.OPENED;
    }

    public long getStartTimeMillis() {
        return countdownStartTime.getValue();
    }
}
