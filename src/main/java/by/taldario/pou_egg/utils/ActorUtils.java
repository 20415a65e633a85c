/*
 * Builds scene2d actors (image buttons, text buttons, labels and images) from a Rectangle that
 * gives position and size, looks up textures and fonts through ResKeeper, and attaches each result
 * to the given Group when that group is not null. Each button gets two listeners. One shrinks part
 * of the button to 90% while it is pressed and restores it on release; the other plays the "click"
 * sound when a click completes. The label overloads all end in the LabelStyle versions, and
 * setupActor applies a Rectangle to an actor that already exists.
 */
package by.taldario.pou_egg.utils;

import by.taldario.pou_egg.view.ShaderLabel;
import by.taldario.pou_egg.view.ShaderLabelButton;
import by.taldario.pou_egg.view.ShadowShaderLabelButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class ActorUtils {

    /**
     * Creates an image button with no background drawables. In ImageButtonStyle's argument order
     * (up, down, checked, imageUp, imageDown, imageChecked), the unchecked texture becomes imageUp
     * and the checked texture becomes imageChecked, so toggling the checked state swaps the
     * picture. isChecked gives the starting state. If group is null the button is not attached and
     * the caller must add it.
     */
    public static ImageButton setupButton(Group group, Rectangle rect, String checkedTexName, String uncheckedTexName, boolean isChecked) {
        Gdx.app.log("tandat_","setupButton: tex = " + checkedTexName + "-" + uncheckedTexName + "; rect = " + rect);
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(null, null, null, new TextureRegionDrawable
                (ResKeeper.get().getTexRegion(uncheckedTexName)), null,
                new TextureRegionDrawable
                        (ResKeeper.get().getTexRegion(checkedTexName)));
        ImageButton button = new ImageButton(style);
        button.setPosition(rect.x, rect.y);
        button.setSize(rect.width, rect.height);
        button.setChecked(isChecked);
        // The origin sits at half the rectangle's width and height rather than scene2d's default
        // bottom-left corner, so the 0.9 scale from ImageScaleClickListener shrinks the image
        // toward that point.
        button.getImage().setOrigin(rect.width * 0.5f, rect.height * 0.5f);
        button.addListener(new ImageScaleClickListener(button));
        button.addListener(new SoundClickListener());
        if (group != null) group.addActor(button);
        return button;
    }

    /**
     * Single-texture variant: only imageUp is set, so the same picture shows in every state and no
     * checked image is configured.
     */
    public static ImageButton setupButton(Group group, Rectangle rect, String texName) {
        Gdx.app.log("tandat_","setupButton: tex = " + texName + "; rect = " + rect);
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(null, null, null, new TextureRegionDrawable
                (ResKeeper.get().getTexRegion(texName)), null, null);
        ImageButton button = new ImageButton(style);
        button.setPosition(rect.x, rect.y);
        button.setSize(rect.width, rect.height);
        button.getImage().setOrigin(rect.width * 0.5f, rect.height * 0.5f);
        button.addListener(new ImageScaleClickListener(button));
        button.addListener(new SoundClickListener());
        if (group != null) group.addActor(button);
        return button;
    }

    /**
     * Creates a ShaderLabelButton whose text uses ResKeeper's font of size fSize tinted white,
     * with texName as the normal background and pressedTexName as the pressed one. The last
     * drawable argument is passed as null.
     */
    public static ShaderLabelButton setupTextButton(Group group, Rectangle rect, String text, int fSize, String texName, String pressedTexName) {
        Gdx.app.log("tandat_","setupButton: tex = " + texName + "-" + pressedTexName + "; rect = " + rect);
        Label.LabelStyle labelStyle = new Label.LabelStyle(ResKeeper.get().getFont(fSize), Color.WHITE);
        ShaderLabelButton button = new ShaderLabelButton(text, labelStyle,
                new TextureRegionDrawable (
                        ResKeeper.get().getTexRegion(texName)),
                new TextureRegionDrawable
                        (ResKeeper.get().getTexRegion(pressedTexName)),null);
        // Unlike the image buttons, the whole button is scaled on press, which is why the origin
        // is set to the rectangle's centre below.
        button.addListener(new ScaleClickListener(button));
        button.addListener(new SoundClickListener());
        button.setPosition(rect.x, rect.y);
        button.setSize(rect.width, rect.height);
        button.setOrigin(rect.width * 0.5f, rect.height * 0.5f);
        if (group != null) group.addActor(button);
        return button;
    }

    /**
     * Same setup as setupTextButton, except the text uses the outline font that ResKeeper returns
     * for size fSize with white and black as its colours.
     */
    public static ShadowShaderLabelButton setupShadowTextButton(Group group, Rectangle rect, String text, int fSize, String texName, String pressedTexName) {
        Gdx.app.log("tandat_","setupButton: tex = " + texName + "-" + pressedTexName + "; rect = " + rect);
        // A null font colour in LabelStyle makes Label apply no tint, so the colours shown are
        // those of the font itself.
        Label.LabelStyle labelStyle = new Label.LabelStyle(ResKeeper.get().getOutlineFont(fSize, Color.WHITE, Color.BLACK), null);
        ShadowShaderLabelButton button = new ShadowShaderLabelButton(text, labelStyle,
                new TextureRegionDrawable (
                        ResKeeper.get().getTexRegion(texName)),
                new TextureRegionDrawable
                        (ResKeeper.get().getTexRegion(pressedTexName)),null);
        button.addListener(new ScaleClickListener(button));
        button.addListener(new SoundClickListener());
        button.setPosition(rect.x, rect.y);
        button.setSize(rect.width, rect.height);
        button.setOrigin(rect.width * 0.5f, rect.height * 0.5f);
        if (group != null) group.addActor(button);
        return button;
    }

    /**
     * Convenience overload that starts with empty white text, for labels whose text is set later.
     */
    public static ShaderLabel setupLabel(Group group, Rectangle rect,  int fSize) {
        return setupLabel(group, rect, "", fSize, Color.WHITE);
    }

    public static ShaderLabel setupLabel(Group group, Rectangle rect, String text, int fSize, Color color) {
        return setupLabel(group, rect, new Label.LabelStyle(
                ResKeeper.get().getFont(fSize), color), text);
    }

    /**
     * Common end point of the setupLabel overloads. It sizes the label to the rectangle and uses
     * Align.center so the text is centred both horizontally and vertically inside it.
     */
    public static ShaderLabel setupLabel(Group group, Rectangle rect, Label.LabelStyle style, String text) {
        Gdx.app.log("tandat_","setupLabel: text = " + text  + "; rect = " + rect + ";");
        ShaderLabel lbl = new ShaderLabel(text, style);
        lbl.setPosition(rect.x, rect.y);
        lbl.setSize(rect.width, rect.height);
        lbl.setAlignment(Align.center);
        lbl.setText(text);
        if (group != null) group.addActor(lbl);
        return lbl;
    }

    /**
     * Defaults to empty text drawn in white with a black shadow colour.
     */
    public static ShaderLabel setupShadowLabel(Group group, Rectangle rect,  int fSize) {
        return setupShadowLabel(group, rect, "", fSize, Color.WHITE, Color.BLACK);
    }

    public static ShaderLabel setupShadowLabel(Group group, Rectangle rect, String text, int fSize) {
        return setupShadowLabel(group, rect, text, fSize, Color.WHITE, Color.BLACK);
    }

    /**
     * Builds an untinted style around the outline font for the two colours and passes it to the
     * LabelStyle overload, so textColor and shadowColor reach the screen only through the font.
     */
    public static ShaderLabel setupShadowLabel(Group group, Rectangle rect, String text, int fSize, Color textColor, Color shadowColor) {
        Gdx.app.log("tandat_","setupLabel: text = " + text  + "; rect = " + rect + "; fsize = " + fSize);
        return setupShadowLabel(group, rect, text,
                new Label.LabelStyle(ResKeeper.get().getOutlineFont(fSize, textColor, shadowColor), null));
    }

    /**
     * Places, sizes and centres the label the same way as setupLabel(Group, Rectangle, LabelStyle,
     * String).
     */
    public static ShaderLabel setupShadowLabel(Group group, Rectangle rect, String text, Label.LabelStyle style) {
        Gdx.app.log("tandat_","setupLabel: text = " + text  + "; rect = " + rect + ";");
        ShaderLabel lbl = new ShaderLabel(text, style);
        lbl.setPosition(rect.x, rect.y);
        lbl.setSize(rect.width, rect.height);
        lbl.setAlignment(Align.center);
        lbl.setText(text);
        if (group != null) group.addActor(lbl);
        return lbl;
    }

    /**
     * The texture region is stretched to fill the rectangle.
     */
    public static Image setupImage(Group group, Rectangle rect, String texName) {
        Gdx.app.log("tandat_","setupImage: tex = " + texName + "; " + rect);
        Image image = new Image(ResKeeper.get().getTexRegion(texName));
        image.setPosition(rect.x, rect.y);
        image.setSize(rect.width, rect.height);
        if (group != null) group.addActor(image);
        return image;
    }

    /**
     * The image has no drawable, so it takes up its rectangle but draws nothing until a drawable
     * is set.
     */
    public static Image setupImage(Group group, Rectangle rect) {
        Gdx.app.log("tandat_","setupImage: tex =  + rect");
        Image image = new Image();
        image.setPosition(rect.x, rect.y);
        image.setSize(rect.width, rect.height);
        if (group != null) group.addActor(image);
        return image;
    }

    /**
     * Variant that looks the region up in the named atlas instead of by name alone.
     */
    public static Image setupImage(Group group, Rectangle rect, String atlas, String texName) {
        Gdx.app.log("tandat_","setupImage: tex = " + texName + "; " + rect);
        Image image = new Image(ResKeeper.get().getTexRegion(atlas, texName));
        image.setPosition(rect.x, rect.y);
        image.setSize(rect.width, rect.height);
        if (group != null) group.addActor(image);
        return image;
    }

    /**
     * Applies position, size and rotation in degrees to an existing actor without adding it to any
     * group. The rotation turns around the actor's current origin, which this method does not
     * change.
     */
    public static void setupActor(Actor actor, Rectangle rect, float angle) {
        actor.setPosition(rect.x, rect.y);
        actor.setSize(rect.width, rect.height);
        actor.setRotation(angle);
    }

    public static void setupActor(Actor actor, Rectangle rect) {
        actor.setPosition(rect.x, rect.y);
        actor.setSize(rect.width, rect.height);
    }

    /**
     * Press feedback for an ImageButton that scales only the inner image, so the button's own
     * bounds and hit area keep their size.
     */
    private static class ImageScaleClickListener extends ClickListener {

        private final ImageButton button;

        public ImageScaleClickListener(ImageButton button) {
            this.button = button;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            this.button.getImage().setScale(0.9f);
            // Calling super keeps ClickListener's press tracking, and its true result is what
            // makes scene2d deliver the matching touchUp to this listener.
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // touchUp arrives even when the pointer is released outside the button, so the image
            // always returns to full size.
            this.button.getImage().setScale(1);
            super.touchUp(event, x, y, pointer, button);

        }
    }

    /**
     * Scales the whole actor; setupTextButton and setupShadowTextButton attach it.
     */
    private static class ScaleClickListener extends ClickListener {

        private final Actor actor;

        public ScaleClickListener(Actor actor) {
            this.actor = actor;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            this.actor.setScale(0.9f);
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            this.actor.setScale(1);
            super.touchUp(event, x, y, pointer, button);

        }
    }

    /**
     * Same press-and-release scaling, applied to an ImageTextButton's image.
     */
    private static class ImageTextScaleClickListener extends ClickListener {

        private final ImageTextButton button;

        public ImageTextScaleClickListener(ImageTextButton button) {
            this.button = button;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            this.button.getImage().setScale(0.9f);
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            this.button.getImage().setScale(1);
            super.touchUp(event, x, y, pointer, button);

        }
    }

    /**
     * ClickListener calls clicked only when the release lands over the actor, so a press that is
     * dragged away plays no sound.
     */
    private static class SoundClickListener extends ClickListener {

        public SoundClickListener() {
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            SoundPlayer.get().playSound("click", 1);
        }

    }
}
