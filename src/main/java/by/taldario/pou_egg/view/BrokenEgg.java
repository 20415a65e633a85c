/*
 * Shows a broken egg as four image pieces inside a group, taking their textures from the egg color
 * for the shared egg number. Each piece has a start rectangle, a finish rectangle and a finish
 * rotation. playBrokenAnim moves all four pieces from wherever they are to their finish over one
 * second. setStartPosition and setFinishPosition place the pieces at once, without animation. hide
 * slides pieces 0 and 1 to the left and pieces 2 and 3 to the right. updateTextures reads the egg
 * number again, so the pieces can change color after the constructor has run.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.model.EggColor;
import by.taldario.pou_egg.model.LongValue;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.ModelUtils;
import by.taldario.pou_egg.utils.ResKeeper;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class BrokenEgg extends WidgetGroup {

    /**
     * Each piece's start and finish rectangles have the same width and height, so a piece is only
     * moved and rotated, never resized; moveBrokenPiece reads just x and y of the finish
     * rectangle.
     */
    private static final Rectangle EGG_RECT = new Rectangle(294.5f, 215f, 391f, 570f);
    private static final Rectangle EGG_PIECE_0_START_RECT = new Rectangle(0, 201f, 390f, 342f);
    private static final Rectangle EGG_PIECE_0_FINISH_RECT = new Rectangle(150f, -50f, 390f, 342f);
    private static final Rectangle EGG_PIECE_1_START_RECT = new Rectangle(103f, 178f, 246f, 181f);
    private static final Rectangle EGG_PIECE_1_FINISH_RECT = new Rectangle(250f, 100f, 246f, 181f);
    private static final Rectangle EGG_PIECE_2_START_RECT = new Rectangle(0, 46f, 391f, 244f);
    private static final Rectangle EGG_PIECE_2_FINISH_RECT = new Rectangle(50f, -80f, 391f, 244f);
    private static final Rectangle EGG_PIECE_3_START_RECT = new Rectangle(72f, 28f, 300f, 166f);
    private static final Rectangle EGG_PIECE_3_FINISH_RECT = new Rectangle(320f, -100f, 300f, 166f);

    /**
     * Finish rotations in degrees; setStartPosition passes 0, so every piece starts upright, and
     * piece 1 ends upside down at 180.
     */
    private static final float EGG_PIECE_0_ROTATION = 110f;
    private static final float EGG_PIECE_1_ROTATION = 180f;
    private static final float EGG_PIECE_2_ROTATION = -10f;
    private static final float EGG_PIECE_3_ROTATION = 15f;

    private static final float ANIM_DURATION = 1f;

    private final Image piece0Image;
    private final Image piece1Image;
    private final Image piece2Image;
    private final Image piece3Image;

    /**
     * The same LongValue object EggLayout keeps and advances, so updateTextures sees the current
     * egg number without being passed it.
     */
    private LongValue eggNumber;

    public BrokenEgg(LongValue eggNumber) {
        this.eggNumber = eggNumber;
        ActorUtils.setupActor(this, EGG_RECT);
        EggColor color = ModelUtils.getCurrentEggColor(eggNumber.getValue());

        piece0Image = ActorUtils.setupImage(this, EGG_PIECE_0_START_RECT, color.brokenPieceNames[0]);
        // In scene2d the origin is in local units, so each piece rotates around a point half a
        // unit from its bottom-left corner, not around its center.
        piece0Image.setOrigin(0.5f, 0.5f);
        piece3Image = ActorUtils.setupImage(this, EGG_PIECE_3_START_RECT, color.brokenPieceNames[3]);
        piece3Image.setOrigin(0.5f, 0.5f);
        piece2Image = ActorUtils.setupImage(this, EGG_PIECE_2_START_RECT, color.brokenPieceNames[2]);
        piece2Image.setOrigin(0.5f, 0.5f);
        piece1Image = ActorUtils.setupImage(this, EGG_PIECE_1_START_RECT, color.brokenPieceNames[1]);
        piece1Image.setOrigin(0.5f, 0.5f);
    }

    /**
     * Each piece gets its own action, so all four move at the same time; EggLayout calls
     * setStartPosition first so the burst always starts from the intact layout.
     */
    public void playBrokenAnim() {
        moveBrokenPiece(piece0Image, EGG_PIECE_0_FINISH_RECT, EGG_PIECE_0_ROTATION);
        moveBrokenPiece(piece1Image, EGG_PIECE_1_FINISH_RECT, EGG_PIECE_1_ROTATION);
        moveBrokenPiece(piece2Image, EGG_PIECE_2_FINISH_RECT, EGG_PIECE_2_ROTATION);
        moveBrokenPiece(piece3Image, EGG_PIECE_3_FINISH_RECT, EGG_PIECE_3_ROTATION);
    }

    /**
     * Clearing first stops any running move or hide slide, which would otherwise run alongside the
     * new move; for example, piece 0 goes from (0, 201) to (150, -50) while turning to 110 degrees
     * over ANIM_DURATION.
     */
    public void moveBrokenPiece(Image image, Rectangle finishRect, float finishRotation) {
        image.clearActions();

        image.addAction(Actions.parallel(Actions.moveTo(finishRect.x, finishRect.y, ANIM_DURATION),
                Actions.rotateTo(finishRotation, ANIM_DURATION)));
    }

    public void setStartPosition() {
        // Actions are cleared before each snap, otherwise an unfinished move would pull the piece
        // away again on the next frame.
        piece0Image.clearActions();
        ActorUtils.setupActor(piece0Image, EGG_PIECE_0_START_RECT, 0f);

        piece1Image.clearActions();
        ActorUtils.setupActor(piece1Image, EGG_PIECE_1_START_RECT, 0f);

        piece2Image.clearActions();
        ActorUtils.setupActor(piece2Image, EGG_PIECE_2_START_RECT, 0f);

        piece3Image.clearActions();
        ActorUtils.setupActor(piece3Image, EGG_PIECE_3_START_RECT, 0f);
    }

    public void setFinishPosition() {
        piece0Image.clearActions();
        ActorUtils.setupActor(piece0Image, EGG_PIECE_0_FINISH_RECT, EGG_PIECE_0_ROTATION);

        piece1Image.clearActions();
        ActorUtils.setupActor(piece1Image, EGG_PIECE_1_FINISH_RECT, EGG_PIECE_1_ROTATION);

        piece2Image.clearActions();
        ActorUtils.setupActor(piece2Image, EGG_PIECE_2_FINISH_RECT, EGG_PIECE_2_ROTATION);

        piece3Image.clearActions();
        ActorUtils.setupActor(piece3Image, EGG_PIECE_3_FINISH_RECT, EGG_PIECE_3_ROTATION);
    }

    /**
     * The moves are relative, so where a piece ends depends on where it was: piece 0 moves 960 +
     * 390 = 1350 units left, and calling hide twice moves each piece twice as far.
     */
    public void hide() {
        piece0Image.clearActions();
        piece0Image.addAction(Actions.moveBy(-960f - EGG_PIECE_0_START_RECT.width, 0f, 1f));

        piece1Image.clearActions();
        piece1Image.addAction(Actions.moveBy(-960f - EGG_PIECE_1_START_RECT.width, 0f, 1f));

        piece2Image.clearActions();
        piece2Image.addAction(Actions.moveBy(960f, 0f, 1f));

        piece3Image.clearActions();
        piece3Image.addAction(Actions.moveBy(960f, 0f, 1f));

    }

    public void updateTextures() {
        // Only the drawables change; positions and running actions stay as they are, and
        // brokenPieceNames must hold at least four names.
        EggColor color = ModelUtils.getCurrentEggColor(eggNumber.getValue());
        ResKeeper resKeeper = ResKeeper.get();
        piece0Image.setDrawable(new TextureRegionDrawable(resKeeper.getTexRegion(color.brokenPieceNames[0])));
        piece1Image.setDrawable(new TextureRegionDrawable(resKeeper.getTexRegion(color.brokenPieceNames[1])));
        piece2Image.setDrawable(new TextureRegionDrawable(resKeeper.getTexRegion(color.brokenPieceNames[2])));
        piece3Image.setDrawable(new TextureRegionDrawable(resKeeper.getTexRegion(color.brokenPieceNames[3])));
    }
}
