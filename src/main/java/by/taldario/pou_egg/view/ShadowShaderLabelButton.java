/*
 * Stacks a ShaderLabel over a Button in one group, with the button drawing its drawables
 * underneath and the label's text centred on top. setSize and setText keep both children the same
 * size and refit the text to 80% of the width. Listeners are forwarded to the button, and the
 * label takes no touches, so clicks fall through to it.
 */
package by.taldario.pou_egg.view;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class ShadowShaderLabelButton extends WidgetGroup {

    private ShaderLabel label;
    private Button button;

    public ShadowShaderLabelButton(String text, Label.LabelStyle labelStyle, Drawable up, Drawable down, Drawable checked) {
        button = new Button(up, down, checked);
        init(text, labelStyle);
    }

    public ShadowShaderLabelButton(String text, Label.LabelStyle labelStyle, Drawable up) {
        button = new Button(up);
        init(text, labelStyle);
    }

    private void init(String text, Label.LabelStyle labelStyle) {
        // Adding the button first keeps it below the label in draw order.
        addActor(button);
        label = new ShaderLabel(text, labelStyle);
        // Sets the same text the constructor already received; the text is first fitted only when
        // setSize runs.
        label.setText(text);
        label.setTouchable(Touchable.disabled);
        label.setAlignment(Align.center, Align.center);
        addActor(label);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        button.setSize(width, height);
        label.setSize(width, height);
        // This must follow label.setSize, since checkTextWidth scales against the label's current
        // width.
        label.checkTextWidth(0.8f);
    }

    @Override
    public boolean addListener(EventListener listener) {
        // The listener is attached to the inner button, not the group, and the button's result is
        // returned.
        return button.addListener(listener);
    }

    public void setText(String text) {
        label.setText(text);
        // Refitting after each text change lets the scale shrink for longer text or recover to
        // maxScale for shorter text.
        label.checkTextWidth(0.8f);
    }

    public Button getButton() {
        return button;
    }

    public ShaderLabel getLabel() {
        return label;
    }
}
