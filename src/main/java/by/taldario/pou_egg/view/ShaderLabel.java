/*
 * A scene2d Label that shrinks its font scale until its widest text line fits within a fraction of
 * its width, and never grows past maxScale.
 */
package by.taldario.pou_egg.view;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ShaderLabel extends Label {

    /**
     * Upper bound for the font scale; checkTextWidth never sets a larger one.
     */
    protected float maxScale = 1.0f;

    public ShaderLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    // Scales the font down so the widest line fits within the given fraction of the label width.
    public void checkTextWidth(float factor) {
        String[] strings = getText().toString().split("\n");
        float maxWidth = 0;
        for (String string : strings) {
            GlyphLayout layout = new GlyphLayout();
            layout.setText(getStyle().font, string);
            if (layout.width > maxWidth) {
                maxWidth = layout.width;
            }
        }

        // The widest line is measured with the style font, so multiplying by maxScale gives its
        // width at the largest allowed scale.
        if (maxScale * maxWidth > getWidth() * factor) {
            // For example, a label width of 400, a factor of 0.8 and a widest line of 500 give 320
            // / 500 = 0.64.
            float targetScale = getWidth() * factor / maxWidth;
            if (targetScale < maxScale) {
                setFontScale(targetScale);
            }
        } else {
            // Text that fits goes back to maxScale, which undoes an earlier shrink after the text
            // or the width changes.
            setFontScale(maxScale);
        }
    }
}
