/*
 * A poolable floating number. show adds it to a parent, grows it to double size and flies it 800
 * units in a random upward direction, then hands it to the callback. reset hides it, clears its
 * actions and text, and detaches it. The constructor calls reset, so a new instance starts in the
 * same state as a freed one.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.utils.ActorUtils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

public class ComboLabel extends WidgetGroup implements Pool.Poolable {

    /**
     * Units per second, so a label travels 400 * 2 = 800 units over ANIM_LENGTH.
     */
    private final static float SPEED = 400f;
    private static final float ANIM_LENGTH = 2f;
    public static final Vector2 DEFAULT_POSITION = new Vector2(480, 480);

    private ShaderLabel label;

    public interface Callback {
        void onShown(ComboLabel comboLabel);
    }

    /**
     * May be null; show checks it before the callback is called.
     */
    private Callback callback;

    public ComboLabel() {
        // Disabled so the label never catches touches and they reach the actors under it.
        setTouchable(Touchable.disabled);
        label = ActorUtils.setupShadowLabel(this, new Rectangle(0, 0, 0, 0), 20);
        addActor(label);

        // Scaling in show grows the group around this origin.
        setOrigin(Align.center);
        reset();
    }

    @Override
    public void reset() {
        setVisible(false);
        clearActions();
        setScale(1f);
        remove();
        label.setText("");
    }

    public void show(Group parent, long value, float x, float y) {
        label.setText(String.valueOf(value));

        parent.addActor(this);
        clearActions();
        setScale(1f);
        setPosition(x, y);
        setVisible(true);

        // offsetX falls within ±60% of 800, so ±480, and offsetY = sqrt(800² − offsetX²) keeps the
        // total distance at exactly 800 and always upward; offsetX = 480 gives offsetY = 640.
        float offsetRange = 0.6f;
        float offsetX = MathUtils.random(-SPEED * ANIM_LENGTH * offsetRange, SPEED * ANIM_LENGTH * offsetRange);
        float offsetY = (float) Math.sqrt(SPEED * ANIM_LENGTH * SPEED * ANIM_LENGTH - offsetX * offsetX);

        // The scale ends at 0.25 s while the move runs for 2 s; the sequence waits for both before
        // it runs the callback.
        ParallelAction growAndGo = Actions.parallel(Actions.scaleTo(2f, 2f, 0.25f), Actions.moveTo(x + offsetX, y + offsetY, ANIM_LENGTH));
        addAction(Actions.sequence(growAndGo, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onShown(ComboLabel.this);
                }
            }
        })));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
