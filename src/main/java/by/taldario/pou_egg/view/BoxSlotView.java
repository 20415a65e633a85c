/*
 * Draws one box slot as a small group of actors (a countdown label, the closed-box image and a
 * bobbing arrow) and shows or hides each one by the slot's state. updateState reads the state and
 * the countdown start time from the slot and caches them. act then works only from those cached
 * values to refresh the remaining time every frame, and calls updateState again when the countdown
 * reaches zero. Apart from that, the view does not re-read the slot, so callers must call
 * updateState after they change it.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.model.BoxSlot;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.ModelUtils;
import by.taldario.pou_egg.utils.ResKeeper;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class BoxSlotView extends WidgetGroup {
    private final BoxSlot slot;
    private ShaderLabel timerLabel;
    private Image image;
    private Image arrowImage;

    /**
     * Cached so that act does not query the slot every frame; these values go stale until
     * updateState runs again.
     */
    private BoxSlot.State cachedSlotState;
    private long cachedCountdownStartTime;

    public BoxSlotView(BoxSlot slot) {
        this.slot = slot;

        // The label's rectangle overlaps the top of the 150-high image, and bottom alignment keeps
        // the two-line timer text anchored at y 120.
        timerLabel = ActorUtils.setupLabel(this, new Rectangle(0, 120, 150, 40), 36);
        timerLabel.setAlignment(Align.bottom, Align.bottom);

        image = ActorUtils.setupImage(this, new Rectangle(0, 0, 150, 150));
        image.setScaling(Scaling.fit);

        arrowImage = ActorUtils.setupImage(this, new Rectangle(25, 155, 100, 100), "arrow");
        arrowImage.setScaling(Scaling.fit);
        // The arrow bobs 20 units between y 155 and y 135, taking 0.3 s each way, forever; the
        // action keeps running while the arrow is hidden.
        arrowImage.addAction(Actions.forever(Actions.sequence(Actions.moveTo(25, 135, 0.3f), Actions.moveTo(25, 155, 0.3f))));

        // Run once here so that the first frame already matches the slot's stored state.
        updateState();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (cachedSlotState == BoxSlot.State.COUNTDOWN) {
            // Remaining time is start plus duration minus now, clamped at zero. Example: start
            // 10000, duration 60000, now 65000 gives 5000 ms; now 71000 gives 0 instead of -1000.
            long remainTimeMillis = Math.max(0, cachedCountdownStartTime + slot.getBox().getDurationMillis() - System.currentTimeMillis());
            timerLabel.setText(ModelUtils.getTwoLinesIntervalString(remainTimeMillis));
            // At zero, the slot is re-read so the visuals switch to whatever state the slot now
            // reports.
            if (remainTimeMillis == 0) {
                updateState();
            }
        }
    }

    public void updateState() {
        cachedSlotState = slot.getState();

        // Every case sets the visibility of all three actors, so the result never depends on the
        // previous state.
        switch (cachedSlotState) {
            case EMPTY:
                timerLabel.setVisible(false);
                image.setVisible(false);
                arrowImage.setVisible(false);
                cachedCountdownStartTime = 0;
                break;

            case COUNTDOWN:
                timerLabel.setVisible(true);
                image.setVisible(true);
                image.setDrawable(new TextureRegionDrawable(ResKeeper.get().getTexRegion(slot.getBox().getClosedTextureName())));
                arrowImage.setVisible(false);
                // Only COUNTDOWN and READY keep the slot's start time; the other states reset it
                // to 0.
                cachedCountdownStartTime = slot.getStartTimeMillis();
                break;

            case READY:
                timerLabel.setVisible(false);
                image.setVisible(true);
                image.setDrawable(new TextureRegionDrawable(ResKeeper.get().getTexRegion(slot.getBox().getClosedTextureName())));
                arrowImage.setVisible(true);
                cachedCountdownStartTime = slot.getStartTimeMillis();
                break;

            case REST:
                timerLabel.setVisible(false);
                image.setVisible(true);
                image.setDrawable(new TextureRegionDrawable(ResKeeper.get().getTexRegion(slot.getBox().getClosedTextureName())));
                arrowImage.setVisible(false);
                cachedCountdownStartTime = 0;
                break;

            case OPENED:
                timerLabel.setVisible(false);
                image.setVisible(false);
                arrowImage.setVisible(false);
                cachedCountdownStartTime = 0;
                break;
        }
    }

}
