/*
 * A full-screen dialog for one box slot that takes the slot through its states: start a countdown,
 * shorten it with a video ad, open the box and show the items won. updateBoxState reads the slot's
 * state, caches it, and sets which images and buttons are visible. act polls the cached countdown
 * each frame and calls updateBoxState again once the countdown reaches zero. The button listeners
 * call startCountdown, speedUpCountdown or openBox; each changes the slot and then refreshes the
 * view, and openBox fills boxItems before the OPENED layout reads it. Closing clears an opened
 * slot, refreshes boxesLayout and removes the dialog.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.EggGame;
import by.taldario.pou_egg.model.BoxItem;
import by.taldario.pou_egg.model.BoxSlot;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.BoxItemUtils;
import by.taldario.pou_egg.utils.ModelUtils;
import by.taldario.pou_egg.utils.ResKeeper;
import by.taldario.pou_egg.utils.SoundPlayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class BoxDialog extends WidgetGroup {

    /**
     * The 30-minute cut. It should match the "-30" text on speedButton.
     */
    private static final long COUNTDOWN_SPEED_UP = 30 * Params.MILLIS_PER_MINUTE;

    /**
     * The two positions differ only in y, by 200. At 708 the 245-high title spans y 708..953,
     * inside dialog_back2 (y 256..1024), which is added after it and so hides it. At 908 it
     * reaches 1153 and shows 129 units above that panel.
     */
    private static final Vector2 VISIBLE_TITLE_POSITION = new Vector2(214, 908);
    private static final Vector2 INVISIBLE_TITLE_POSITION = new Vector2(214, 708);

    private final ResKeeper resKeeper;

    private EggGame eggGame;
    private BoxesLayout boxesLayout;
    private BoxSlot boxSlot;

    private final WidgetGroup title;
    private final Image rays;
    private final Image boxImage;
    private final ShaderLabel winningsLabel;
    private final Image itemsBackImage;

    private final HorizontalGroup itemsParent;

    private final ShadowShaderLabelButton startButton;
    private final ShadowShaderLabelButton openButton;
    private final ShadowShaderLabelButton speedButton;
    private final ShadowShaderLabelButton timerButton;

    /**
     * Copied from the slot each time updateBoxState enters COUNTDOWN, so act can compute the
     * remaining time without asking the slot for its start time every frame.
     */
    private long cachedCountdownStartTime;
    /**
     * Last state applied by updateBoxState; act computes the timer only while this is COUNTDOWN.
     */
    private BoxSlot.State cachedState;
    /**
     * Set once items have been rolled, so a second run of openBox's final step cannot roll or
     * count items again.
     */
    private boolean opened;

    /**
     * Items won. Only openBox assigns this, and the OPENED branch of updateBoxState iterates it.
     */
    private List<BoxItem> boxItems;

    public BoxDialog(EggGame eggGame, BoxesLayout boxesLayout, BoxSlot boxSlot) {
        this.eggGame = eggGame;
        this.boxesLayout = boxesLayout;
        this.boxSlot = boxSlot;

        resKeeper = ResKeeper.get();

        setSize(Params.WIDTH, Params.HEIGHT);

        // Added first so it draws beneath every other child and dims the screen behind the dialog.
        ActorUtils.setupImage(this,
                new Rectangle(0, 0, Params.WIDTH, Params.HEIGHT),
                "dialog_shadow");

        ActorUtils.setupImage(this,
                new Rectangle(120, 182, 720, 916),
                "dialog_back1");

        // The title is its own group so its back and label move together when openBox slides it
        // into view.
        title = new WidgetGroup();

        ActorUtils.setupActor(title,
                new Rectangle(VISIBLE_TITLE_POSITION.x, VISIBLE_TITLE_POSITION.y, 532, 245));

        ActorUtils.setupImage(title,
                new Rectangle(0, 0, 532, 245),
                "dialog_title_back");

        ActorUtils.setupLabel(title,
                new Rectangle(0, 55, 532, 205),
                resKeeper.getString("box_prize"), 84, Color.WHITE);

        // Added before dialog_back2 so that panel can cover the title at INVISIBLE_TITLE_POSITION.
        addActor(title);

        ActorUtils.setupImage(this,
                new Rectangle(176.5f, 256, 607, 768),
                "dialog_back2");

        rays = ActorUtils.setupImage(this,
                new Rectangle(181.5f, 502, 597, 531),
                "dialog_rays");
        rays.setOrigin(284, 253);

        boxImage = ActorUtils.setupImage(this,
                new Rectangle(226.25f, 520, 507.5f, 470));
        // The origin is exactly half of 507.5 x 470, so the rotateTo steps in openBox rock the box
        // about its centre.
        boxImage.setOrigin(253.75f, 235);

        winningsLabel = ActorUtils.setupShadowLabel(this,
                new Rectangle(180, 500, 600, 50),
                resKeeper.getString("box_winnings"), 60);

        // The x and 200 width are placeholders; the OPENED branch resizes and recentres this panel
        // around the items.
        itemsBackImage = ActorUtils.setupImage(this,
                new Rectangle(0, 280, 200, 225));

        // 64-unit borders on every side keep the corners unstretched when the OPENED branch widens
        // the panel.
        NinePatch ninePatch = new NinePatch(resKeeper.getTexRegion("dialog_items_back"), 64, 64, 64, 64);
        itemsBackImage.setDrawable(new NinePatchDrawable(ninePatch));

        itemsParent = new HorizontalGroup();

        ActorUtils.setupActor(itemsParent,
                new Rectangle(180, 280, 600, 225));

        addActor(itemsParent);

        // Items are centred in the 180..780 strip with 5 units between them; this spacing enters
        // the preferred width used to size itemsBackImage.
        itemsParent.align(Align.center);
        itemsParent.space(5);

        // startButton and openButton share one rectangle at x 380. No branch of updateBoxState
        // shows both, because REST shows only start and READY shows only open.
        startButton = ActorUtils.setupShadowTextButton(this,
                new Rectangle(380, 190, 200, 119),
                resKeeper.getString("box_start"),
                30,
                "button",
                "button");

        ActorUtils.setupImage(startButton,
                new Rectangle(20, 38, 49, 60),
                "icon_time");

        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startCountdown();
            }
        });

        startButton.setVisible(false);

        // The label is narrowed to 120 and moved 70 right to clear the icon, which spans x 20..69
        // of the button.
        startButton.getLabel().setWidth(120);
        startButton.getLabel().setX(startButton.getLabel().getX() + 70);

        openButton = ActorUtils.setupShadowTextButton(this,
                new Rectangle(380, 190, 200, 119),
                resKeeper.getString("box_open"),
                30,
                "button",
                "button");

        openButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openBox();
            }
        });

        openButton.setVisible(false);

        // In COUNTDOWN this button (x 270) and timerButton (x 490) are shown side by side in place
        // of start/open.
        speedButton = ActorUtils.setupShadowTextButton(this,
                new Rectangle(270, 190, 200, 119),
                "-30" + "\n" + resKeeper.getString("minutes_long"),
                30,
                "button",
                "button");

        ActorUtils.setupImage(speedButton,
                new Rectangle(20, 48, 50, 44.17f),
                "icon_video");

        speedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                speedUpCountdown();
            }
        });

        speedButton.getLabel().setWidth(120);
        speedButton.getLabel().setX(speedButton.getLabel().getX() + 70);

        // "00:00" is only the initial text; act overwrites it every frame during COUNTDOWN. This
        // button has no listener and only displays the time.
        timerButton = ActorUtils.setupShadowTextButton(this,
                new Rectangle(490, 190, 200, 119),
                "00:00",
                30,
                "button",
                "button");

        ActorUtils.setupImage(timerButton,
                new Rectangle(20, 38, 49, 60),
                "icon_time");

        timerButton.getLabel().setWidth(120);
        timerButton.getLabel().setX(timerButton.getLabel().getX() + 70);

        ActorUtils.setupButton(this,
                new Rectangle(700, 900, 128, 128),
                "button_cancel").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only an OPENED slot is cleared, so closing in REST, COUNTDOWN or READY leaves
                // the box and its countdown in the slot.
                if (BoxDialog.this.boxSlot.getState() == BoxSlot.State.OPENED) {
                    BoxDialog.this.boxSlot.clearBox();
                }

                // The outer layout is refreshed before removal so it shows whatever this dialog
                // changed in the slot.
                BoxDialog.this.boxesLayout.updateState();

                BoxDialog.this.remove();
            }
        });

        // Applies the layout for the slot's current state; on an already OPENED slot this reaches
        // the loop over boxItems before openBox has set it.
        updateBoxState();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Example: start 10000, duration 60000, now 65000 gives 5000 ms left. At now 71000 the max
        // clamps the value to 0 and updateBoxState re-reads the slot's state.
        if (cachedState == BoxSlot.State.COUNTDOWN) {
            long remainTimeMillis = Math.max(0, cachedCountdownStartTime + boxSlot.getBox().getDurationMillis() - System.currentTimeMillis());
            timerButton.setText(ModelUtils.getTwoLinesIntervalString(remainTimeMillis));

            if (remainTimeMillis <= 0) {
                updateBoxState();
            }
        }
    }

    /**
     * Every branch sets the title position and the visibility of every optional actor, so the
     * result depends only on the current state and not on the one before.
     */
    private void updateBoxState() {
        // This cached value is what act checks to decide whether to run the timer.
        cachedState = boxSlot.getState();

        Gdx.app.log("[BoxDialog]", "updateBoxState() : " + cachedState);

        switch (cachedState) {
            case EMPTY: {
                title.setPosition(INVISIBLE_TITLE_POSITION.x, INVISIBLE_TITLE_POSITION.y);

                boxImage.setVisible(false);
                rays.setVisible(false);
                winningsLabel.setVisible(false);
                itemsBackImage.setVisible(false);
                itemsParent.setVisible(false);

                startButton.setVisible(false);
                openButton.setVisible(false);
                speedButton.setVisible(false);
                timerButton.setVisible(false);

                break;
            }
            case REST: {
                title.setPosition(INVISIBLE_TITLE_POSITION.x, INVISIBLE_TITLE_POSITION.y);

                boxImage.setVisible(true);

                rays.setVisible(false);
                winningsLabel.setVisible(false);
                itemsBackImage.setVisible(false);
                itemsParent.setVisible(false);

                // REST shows the closed box with only the start button.
                boxImage.setDrawable(new TextureRegionDrawable(resKeeper.getTexRegion(boxSlot.getBox().getClosedTextureName())));

                startButton.setVisible(true);
                openButton.setVisible(false);
                speedButton.setVisible(false);
                timerButton.setVisible(false);

                break;
            }
            case COUNTDOWN: {
                title.setPosition(INVISIBLE_TITLE_POSITION.x, INVISIBLE_TITLE_POSITION.y);

                boxImage.setVisible(true);

                rays.setVisible(false);
                winningsLabel.setVisible(false);
                itemsBackImage.setVisible(false);
                itemsParent.setVisible(false);
                timerButton.setVisible(false);

                boxImage.setDrawable(new TextureRegionDrawable(resKeeper.getTexRegion(boxSlot.getBox().getClosedTextureName())));

                // Re-read on every refresh, so after speedUpCountdown calls updateBoxState, act
                // uses the slot's value as it stands then.
                cachedCountdownStartTime = boxSlot.getStartTimeMillis();

                startButton.setVisible(false);
                openButton.setVisible(false);
                speedButton.setVisible(true);
                timerButton.setVisible(true);

                break;
            }
            case READY: {
                title.setPosition(INVISIBLE_TITLE_POSITION.x, INVISIBLE_TITLE_POSITION.y);

                boxImage.setVisible(true);

                rays.setVisible(false);
                winningsLabel.setVisible(false);
                itemsBackImage.setVisible(false);
                itemsParent.setVisible(false);
                timerButton.setVisible(false);

                boxImage.setDrawable(new TextureRegionDrawable(resKeeper.getTexRegion(boxSlot.getBox().getClosedTextureName())));

                startButton.setVisible(false);
                // READY shows the closed box with only the open button.
                openButton.setVisible(true);
                speedButton.setVisible(false);

                break;
            }
            case OPENED: {
                // The title is placed directly here; openBox also animates it to this position
                // before this branch runs.
                title.setPosition(VISIBLE_TITLE_POSITION.x, VISIBLE_TITLE_POSITION.y);

                boxImage.setVisible(true);

                rays.setVisible(true);
                winningsLabel.setVisible(true);
                itemsBackImage.setVisible(true);
                itemsParent.setVisible(true);

                boxImage.setDrawable(new TextureRegionDrawable(resKeeper.getTexRegion(boxSlot.getBox().getOpenedTextureName())));

                // Clearing first stops a repeated OPENED refresh from adding a second set of
                // tiles.
                itemsParent.clearChildren();

                for (BoxItem boxItem : boxItems) {
                    BoxDialogItemView itemView = new BoxDialogItemView(boxItem);
                    itemsParent.addActor(itemView);
                }

                // The HorizontalGroup's preferred width is the tile widths plus spacing. For 3
                // tiles that is 3*104 + 2*5 = 322, so the panel is 442 wide and then centred on
                // screen.
                itemsBackImage.setWidth(itemsParent.getPrefWidth() + 120);
                itemsBackImage.setX((Params.WIDTH - itemsBackImage.getWidth()) / 2f);

                startButton.setVisible(false);
                openButton.setVisible(false);
                speedButton.setVisible(false);
                timerButton.setVisible(false);

                break;
            }
        }
    }

    private void startCountdown() {
        Gdx.app.log("[BoxDialog]", "startCountdown()");

        // The slot changes first so that updateBoxState reads the new state; in the reverse order
        // the view would keep showing REST.
        boxSlot.startCountdown();
        updateBoxState();
    }

    /**
     * Plays a 0.45 s animation: lift 30 units, rock ±5 degrees, settle while the title slides in,
     * and only then roll the items. clearActions makes a repeated tap restart the animation
     * instead of stacking a second one.
     */
    private void openBox() {
        Gdx.app.log("[BoxDialog]", "openBox()");

        boxImage.clearActions();
        boxImage.addAction(sequence(
                moveTo(226.25f, 550, 0.05f),
                rotateTo(5, 0.05f),
                rotateTo(-5, 0.1f),
                rotateTo(5, 0.1f),
                rotateTo(-5, 0.1f),
                parallel(
                        rotateTo(0, 0.05f),
                        moveTo(226.25f, 520, 0.05f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                title.clearActions();
                                title.addAction(
                                        moveTo(VISIBLE_TITLE_POSITION.x, VISIBLE_TITLE_POSITION.y, 0.05f));
                            }
                        })),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // The slot must still be READY and this dialog not yet opened, so items
                        // are rolled and counted at most once per dialog.
                        if (BoxDialog.this.boxSlot.getState() == BoxSlot.State.READY && !BoxDialog.this.opened) {
                            BoxDialog.this.boxItems = BoxItemUtils.getRandomBoxItems(
                                    BoxDialog.this.boxSlot.getBox());

                            for (BoxItem boxItem : BoxDialog.this.boxItems) {
                                // Each rolled item's stored count goes up by 1.
                                BoxItemUtils.addCount(boxItem, 1);

                                Gdx.app.log("[BoxDialog]", "openBox() : " + boxItem);
                            }
                            // onBoxOpened and boxItems are both set before updateBoxState, so if
                            // the slot now reports OPENED, that branch has items to list.
                            BoxDialog.this.boxSlot.onBoxOpened();

                            BoxDialog.this.opened = true;

                            updateBoxState();
                            boxesLayout.updateState();

                            SoundPlayer.get().playSound("open_box", 1);
                        } else {
                            Gdx.app.log("[BoxDialog]", "Can't open box! Status incorrect : " + boxSlot.getState());
                        }
                    }
                })));
    }

    /**
     * The ad dialog is added to the stage rather than to this group, so this dialog must already
     * be on a stage. The countdown is shortened only when the callback reports that the ad played.
     */
    private void speedUpCountdown() {
        Gdx.app.log("[BoxDialog]", "speedUpCountdown()");

        getStage().addActor(new VideoAdDialog(eggGame, new VideoAdDialog.Callback() {
            @Override
            public void onAdPlayed() {
                boxSlot.speedUpCountdown(COUNTDOWN_SPEED_UP);
                updateBoxState();
            }
        }));
    }

}
