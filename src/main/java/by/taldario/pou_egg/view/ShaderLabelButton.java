/*
 * Stacks a ShaderLabel over a Button in one group, so the button draws its drawables and the label
 * shows centred text on top. Setting the size or the text resizes both children and refits the
 * text to 80% of the width. Listeners added to the group go to the button. The label ignores
 * touches, so they reach the button beneath it.
 */
package by.taldario.pou_egg.view;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class ShaderLabelButton extends WidgetGroup {

    private ShaderLabel label;
    private Button button;

    public ShaderLabelButton(String text, Label.LabelStyle labelStyle, Drawable up, Drawable down, Drawable checked) {
        button = new Button(up, down, checked);
        init(text, labelStyle);
    }

    public ShaderLabelButton(String text, Label.LabelStyle labelStyle, Drawable up) {
        button = new Button(up);
        init(text, labelStyle);
    }

    private void init(String text, Label.LabelStyle labelStyle) {
        // The button is added before the label, so it is drawn underneath.
        addActor(button);
        label = new ShaderLabel(text, labelStyle);
        label.setTouchable(Touchable.disabled);
        label.setAlignment(Align.center, Align.center);
        addActor(label);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        button.setSize(width, height);
        label.setSize(width, height);
        // The refit must come after label.setSize, because checkTextWidth reads the label's new
        // width.
        label.checkTextWidth(0.8f);
    }

    @Override
    public boolean addListener(EventListener listener) {
        // Registers the listener on the inner button instead of the group and returns the button's
        // result.
        return button.addListener(listener);
    }

    public void setText(String text) {
        label.setText(text);
        // Refits at once: longer text may need a smaller scale, and shorter text can return to
        // maxScale.
        label.checkTextWidth(0.8f);
    }

    public Button getButton() {
        return button;
    }

    public ShaderLabel getLabel() {
        return label;
    }
}
