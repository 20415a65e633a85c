/*
 * A fixed 104 x 104 tile for one won item: a back image with the item's icon inset by 10% on each
 * side (10.4 units, leaving 83.2 square). The preferred size returns the actual size, so the
 * HorizontalGroup in BoxDialog lays out each tile 104 wide.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.model.BoxItem;
import by.taldario.pou_egg.utils.ActorUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Scaling;

public class BoxDialogItemView extends WidgetGroup {

    public static final Vector2 SIZE = new Vector2(104, 104);

    public BoxDialogItemView(BoxItem boxItem) {
        setSize(SIZE.x, SIZE.y);

        ActorUtils.setupImage(this,
                new Rectangle(0, 0, SIZE.x, SIZE.y),
                "dialog_item_back").setScaling(Scaling.fit);

        ActorUtils.setupImage(this,
                new Rectangle(SIZE.x * 0.1f, SIZE.y * 0.1f, SIZE.x * 0.8f, SIZE.y * 0.8f),
                boxItem.getItemIconName()).setScaling(Scaling.fit);
    }

    /**
     * Without these overrides the HorizontalGroup would measure the tile by its own preferred size
     * instead of the 104 x 104 set here.
     */
    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }
}
