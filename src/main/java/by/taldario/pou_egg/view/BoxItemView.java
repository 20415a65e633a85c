/*
 * A 250 x 100 widget for one box item, built in a bonus layout (icon at the left with the timer
 * above it) or a normal layout (icon at the right with the timer to its left). updateState reads
 * the item's state, use time and count through BoxItemUtils. It dims BLOCKED items, shows the
 * timer only when the item is ACTIVE, and picks the count font. act counts the ACTIVE timer down
 * each frame and, at zero, refreshes boxesLayout and then this view. Only the back image takes
 * clicks, because the overlays are made non-touchable.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.model.Bonus;
import by.taldario.pou_egg.model.BoxItem;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.BoxItemUtils;
import by.taldario.pou_egg.utils.ModelUtils;
import by.taldario.pou_egg.utils.ResKeeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;

public class BoxItemView extends WidgetGroup {

    public static final Vector2 SIZE = new Vector2(250, 100);

    private final BoxesLayout boxesLayout;
    private BoxItem boxItem;

    private Label.LabelStyle normalCountLabelStyle;
    private Label.LabelStyle alarmCountLabelStyle;

    private Image icon;
    private ShaderLabel timerLabel;
    private ShaderLabel countLabel;

    /**
     * State last applied by updateState; act runs the timer only while this is ACTIVE.
     */
    private BoxItem.State cachedState;
    /**
     * The item's use time, read when the view enters ACTIVE and zeroed in the other states.
     */
    private long cachedUseTime;

    public BoxItemView(BoxesLayout boxesLayout,
                       BoxItem boxItem,
                       boolean bonus,
                       ClickListener clickListener) {
        this.boxesLayout = boxesLayout;
        this.boxItem = boxItem;

        // Both styles are built once here, and updateState only swaps between them.
        normalCountLabelStyle = new Label.LabelStyle(ResKeeper.get().getOutlineFont(30, Color.WHITE, Color.BLACK), null);
        alarmCountLabelStyle = new Label.LabelStyle(ResKeeper.get().getOutlineFont(30, Color.RED, Color.WHITE), null);

        Image imageBack;

        // Bonus layout: icon at x 0..100 with a 40-high timer above it at y 100. Normal layout:
        // icon at x 150..250 with the timer in x 0..150.
        if (bonus) {
            imageBack = ActorUtils.setupImage(this,
                    new Rectangle(0, 0, 100, 100),
                    "background_bonus");

            icon = ActorUtils.setupImage(this,
                    new Rectangle(0, 0, 100, 100),
                    boxItem.getTypeIconName());

            timerLabel = ActorUtils.setupShadowLabel(this, new Rectangle(0, 100, 100, 40), 36);

            // The count sits at the icon's lower right, x 69..89 of its 100 width; the normal
            // layout uses 219, which is 150 + 69.
            countLabel = ActorUtils.setupShadowLabel(this, new Rectangle(69, 2.5f, 20, 20), "", this.normalCountLabelStyle);
            countLabel.setAlignment(Align.center | Align.right);

            // Added after the icon so it draws over it. Disabling touch lets clicks reach
            // imageBack underneath.
            ActorUtils.setupImage(this,
                    new Rectangle(2.5f, 50, 90, 37),
                    "background_bonus_top")
                    .setTouchable(Touchable.disabled);
        } else {
            imageBack = ActorUtils.setupImage(this,
                    new Rectangle(150, 0, 100, 100),
                    "background_bonus");

            icon = ActorUtils.setupImage(this,
                    new Rectangle(150, 0, 100, 100),
                    boxItem.getTypeIconName());

            icon.setScaling(Scaling.fit);

            timerLabel = ActorUtils.setupShadowLabel(this, new Rectangle(0, 30, 150, 48), "", this.normalCountLabelStyle);

            countLabel = ActorUtils.setupShadowLabel(this, new Rectangle(219, 2.5f, 20, 20), 30);
            countLabel.setAlignment(Align.center | Align.right);

            ActorUtils.setupImage(this,
                    new Rectangle(152.5f, 50, 90, 37),
                    "background_bonus_top")
                    .setTouchable(Touchable.disabled);
        }

        // Only the back image gets the listener; the icon and labels are made non-touchable below
        // so clicks on them fall through to it.
        imageBack.addListener(clickListener);

        icon.setScaling(Scaling.fit);
        icon.setTouchable(Touchable.disabled);

        timerLabel.setTouchable(Touchable.disabled);
        countLabel.setTouchable(Touchable.disabled);

        updateState();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (cachedState == BoxItem.State.ACTIVE) {
            // Example: use time 1000, duration 5000, now 4000 gives 2000 ms left. Past 6000 the
            // max clamps the value to 0.
            long remainTimeMillis = Math.max(0, cachedUseTime + boxItem.getDuration() - System.currentTimeMillis());
            timerLabel.setText(ModelUtils.getIntervalString(remainTimeMillis));

            // boxesLayout is refreshed first, then this view re-reads its own state.
            if (remainTimeMillis == 0) {
                boxesLayout.updateState();
                updateState();
            }
        }
    }

    public void updateState() {
        cachedState = BoxItemUtils.getState(boxItem);

        Gdx.app.log("[BoxItemView]", "updateState() : " + cachedState + "; ");

        switch (cachedState) {
            case BLOCKED: {
                // alpha() with no duration sets the whole view to half opacity on its next act.
                addAction(alpha(0.5f));

                timerLabel.setVisible(false);
                cachedUseTime = 0;
                break;
            }
            case INACTIVE: {
                addAction(alpha(1f));

                timerLabel.setVisible(false);
                cachedUseTime = 0;
                break;
            }
            case ACTIVE: {
                addAction(alpha(1));

                timerLabel.setVisible(true);
                // Read once on entering ACTIVE; act adds the item's duration to this value every
                // frame.
                cachedUseTime = BoxItemUtils.getUseTime(boxItem);
                break;
            }
        }

        // The count is shown in every state, including BLOCKED.
        long count = BoxItemUtils.getCount(boxItem);

        countLabel.setText(String.valueOf(count));

        // The alarm style is used when the count is 0, or for a Bonus at BONUSES_LIMIT or more. invalidate
        // re-lays out the label for the swapped font.
        if (count == 0 || (boxItem instanceof Bonus && count >= Params.BONUSES_LIMIT)) {
            countLabel.setStyle(alarmCountLabelStyle);
            countLabel.invalidate();
        } else {
            countLabel.setStyle(normalCountLabelStyle);
            countLabel.invalidate();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

}
