/*
 * Holds the tappable egg, its hit points and the current egg number, both as LongValues keyed by
 * Params constants. It swaps layered crack and face textures as hp falls. Taps go through onClick,
 * which turns an active multiplier bonus into damage, then to makeDamage, which lowers hp, redraws
 * when a 5% threshold is crossed, reports to MainScreen and plays hit sounds. At zero hp the egg
 * is drawn tilted and shrunk with a BrokenEgg beside it, and the next makeDamage call starts a
 * restore animation that advances the egg number and sets up new hp. active gates damage and press
 * feedback, and animActive keeps the restore from starting twice.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.EggGame;
import by.taldario.pou_egg.MainScreen;
import by.taldario.pou_egg.model.Bonus;
import by.taldario.pou_egg.model.LongValue;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.utils.BoxItemUtils;
import by.taldario.pou_egg.utils.ModelUtils;
import by.taldario.pou_egg.utils.ResKeeper;
import by.taldario.pou_egg.utils.SoundPlayer;
import by.taldario.pou_egg.utils.TextureUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

public class EggLayout extends WidgetGroup {

    private EggGame mEggGame;
    private MainScreen mainScreen;
    private ResKeeper resKeeper;

    private static final float EGG_SCALE = 1.2f;
    /**
     * The point in this group's coordinates that every texture layer is centered on.
     */
    private static final Vector2 EGG_CENTER = new Vector2(292.5f, 344.00003f);

    private boolean active = true;
    private boolean animActive = false;
    private LongValue eggNumber;
    private LongValue hp;
    /**
     * The hp after the last damage; it is compared with the new value to find crossed thresholds
     * and the move from positive to zero.
     */
    private long prevHp;
    private BrokenEgg brokenEgg;
    private Image backImage;
    private Image crackImage;
    private Image normalImage;
    private Image pressedImage;
    private Image tearPressedImage;

    /**
     * How many more local hits play currentSound before a new sound and count are picked.
     */
    private int beatSoundCounter;
    private String currentSound;
    private Bonus bonus;
    /**
     * Milliseconds, on the same clock as System.currentTimeMillis, at which the current bonus is
     * checked again.
     */
    private long bonusEndTime;

    private SoundPlayer soundPlayer;

    public EggLayout(EggGame eggGame, Stage stage, MainScreen mainScreen) {
        resKeeper = ResKeeper.get();
        setSize(585f, 765f);
        setPosition(187.5f, 215f);
        // The origin is nearly the bottom-left corner, so the tilt and shrink set in updateView
        // and onEggBroke pivot there.
        setOrigin(0.5f, 0f);
        // This is added to the stage before updateView runs, because when the saved hp is zero
        // updateView calls getParent().addActor(brokenEgg).
        stage.addActor(this);
        mEggGame = eggGame;
        this.mainScreen = mainScreen;

        soundPlayer = SoundPlayer.get();
        eggNumber = new LongValue(Params.PREF_CURRENT_EGG, 0, 0);
        // Both numbers grow with the egg number; for egg 0 they are 100_000 and 900_000.
        hp = new LongValue(Params.PREF_CURRENT_HP, (eggNumber.getValue() + 1) * 100_000, (eggNumber.getValue() + 1) * 900_000);
        prevHp = hp.getValue();
        this.mainScreen.setHp(hp.getValue());

        // Scene2d draws children in the order they were added: back, crack, normal face, pressed
        // face, and the tear on top.
        backImage = new Image(null, Scaling.stretch);
        addActor(backImage);

        crackImage = new Image(null, Scaling.stretch);
        addActor(crackImage);

        normalImage = new Image(null, Scaling.stretch);
        addActor(normalImage);

        pressedImage = new Image(null, Scaling.stretch);
        addActor(pressedImage);

        tearPressedImage = new Image(null, Scaling.stretch);
        addActor(tearPressedImage);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true keeps this listener receiving touchUp for the same pointer, which
                // restores the normal face.
                super.touchDown(event, x, y, pointer, button);
                if (active) {
                    normalImage.setVisible(false);
                    pressedImage.setVisible(true);
                    tearPressedImage.setVisible(true);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (active) {
                    normalImage.setVisible(true);
                    pressedImage.setVisible(false);
                    tearPressedImage.setVisible(false);
                }
            }
        });
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick(event);
            }
        });

        updateView();
        updateBonus();
        active = prevHp > 0;
    }

    /**
     * A bonus whose use time is still in the future is ignored; otherwise it expires at its use
     * time plus its duration.
     */
    public void updateBonus() {
        bonus = BoxItemUtils.getActiveBonus();
        Gdx.app.log("[EggLayout]", "updateBonus() : " + bonus);
        if (bonus != null) {
            long useTime = BoxItemUtils.getUseTime(bonus);
            if (useTime > System.currentTimeMillis()) {
                bonus = null;
            } else {
                bonusEndTime = useTime + bonus.getDuration();
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // act runs every frame, so an expired bonus is replaced or cleared within one frame of
        // bonusEndTime.
        if (bonus != null && bonusEndTime < System.currentTimeMillis()) {
            updateBonus();
        }
    }

    private void updateView() {
        // The reset value serves as the maximum hp that the texture pickers compare against.
        long maxHp = hp.getResetValue();
        long value = hp.getValue();

        if (value > 0) {
            active = true;
            setupImageAroundPoint(backImage, ModelUtils.getCurrentEggColor(eggNumber.getValue()).backTexName, EGG_CENTER);
            setupImageAroundPoint(crackImage, TextureUtils.getEggCrackTextureName(value, maxHp), EGG_CENTER);
            setupImageAroundPoint(normalImage, TextureUtils.getNormalEggEmotionName(value, maxHp), EGG_CENTER);
            setupImageAroundPoint(pressedImage, TextureUtils.getPressedEggEmotionName(value, maxHp), EGG_CENTER);
            setupImageAroundPoint(tearPressedImage, TextureUtils.getPressedTearName(value, maxHp), EGG_CENTER);
            tearPressedImage.setVisible(false);
        } else {
            active = false;
            setupImageAroundPoint(backImage, ModelUtils.getNextEggColor(eggNumber.getValue()).backTexName, EGG_CENTER);
            setupImageAroundPoint(crackImage, TextureUtils.getEggCrackTextureName(maxHp, maxHp), EGG_CENTER);
            setupImageAroundPoint(normalImage, TextureUtils.getNormalEggEmotionName(maxHp, maxHp), EGG_CENTER);
            setupImageAroundPoint(pressedImage, TextureUtils.getPressedEggEmotionName(maxHp, maxHp), EGG_CENTER);
            setupImageAroundPoint(tearPressedImage, TextureUtils.getPressedTearName(maxHp, maxHp), EGG_CENTER);
            tearPressedImage.setVisible(false);
            setScale(0.8f);
            setRotation(-20);
            if (brokenEgg == null) {
                brokenEgg = new BrokenEgg(eggNumber);
                brokenEgg.setTouchable(Touchable.disabled);
                brokenEgg.setFinishPosition();
                getParent().addActor(brokenEgg);
            } else {
                brokenEgg.updateTextures();
            }
        }

        // Whichever branch ran, the normal face shows and the pressed face is hidden, even if a
        // touch is still down.
        normalImage.setVisible(true);
        pressedImage.setVisible(false);
    }

    /**
     * Scales the region by EGG_SCALE and centers it on the point; a 200×300 region becomes 240×360
     * at (292.5 − 120, 344 − 180) = (172.5, 164). A null name hides the layer.
     */
    private void setupImageAroundPoint(Image image, String textureFileName, Vector2 aroundPoint) {
        if (textureFileName != null) {
            TextureRegion texRegion = resKeeper.getTexRegion(textureFileName);
            image.setDrawable(new TextureRegionDrawable(texRegion));

            image.setSize(texRegion.getRegionWidth() * EGG_SCALE, texRegion.getRegionHeight() * EGG_SCALE);
            image.setPosition(aroundPoint.x - (texRegion.getRegionWidth() * EGG_SCALE / 2f), aroundPoint.y - (texRegion.getRegionHeight() * EGG_SCALE / 2f));
            image.setVisible(true);
        } else {
            image.setDrawable(null);
            image.setVisible(false);
        }
    }

    private void onEggBroke() {
        soundPlayer.playSound("crack", 1f);
        // updateView must run first because it creates the BrokenEgg used below. It also sets the
        // rotation to -20, so the rotation is reset to 0 to make the tilt animate from upright
        // over 1.2 s.
        updateView();
        clearActions();
        setRotation(0f);
        addAction(Actions.rotateTo(-20f, 1.2f));
        brokenEgg.setStartPosition();
        brokenEgg.playBrokenAnim();
    }

    public void makeDamage(long damage, final float hitX, final float hitY, boolean localHit) {
        if (active) {
            long resultHp = hp.append(-damage, 0);
            mainScreen.setHp(resultHp);

            // The break happens only when hp goes from positive to zero, so later zero results do
            // not break the egg again.
            if (resultHp == 0 && prevHp > 0) {
                onEggBroke();
            } else {
                // There are 21 thresholds at 0%, 5%, … 100% of the maximum. With a maximum of
                // 100_000 the step is 5_000, so going from 10_001 to 9_999 crosses 10_000 and
                // redraws; the loop stops at the first crossing.
                float percentStep = ((float) hp.getResetValue()) / 20;
                boolean needRedraw = false;
                for (int step = 0; step <= 20; step++) {
                    long threshold = (long) (step * percentStep);
                    if (prevHp > threshold && resultHp <= threshold) {
                        needRedraw = true;
                        break; //for
                    }
                }

                if (needRedraw) {
                    updateView();
                }
            }

            prevHp = resultHp;

            mainScreen.onDamageDone(-damage, hitX, hitY, localHit);
            if (localHit) {
                // MathUtils.random(2, 7) includes both ends, so a randomly chosen beat sound
                // repeats for 2 to 7 local hits.
                if (beatSoundCounter == 0 || currentSound == null) {
                    currentSound = Params.BEAT_SOUNDS.get(MathUtils.random(Params.BEAT_SOUNDS.size() - 1));
                    beatSoundCounter = MathUtils.random(2, 7);
                }
                soundPlayer.playSound(currentSound, 1f);
                beatSoundCounter--;
            }
        } else if (!animActive) {
            animActive = true;
            brokenEgg.hide();
            clearActions();
            soundPlayer.playSound("click", 1f);
            // The rotation takes 0.5 s and the scale takes 1 s, so the Runnable runs after one
            // second.
            addAction(Actions.sequence(Actions.parallel(Actions.rotateTo(0f, 0.5f), Actions.scaleTo(1f, 1f, 1f)), Actions.run(new Runnable() {
                @Override
                public void run() {
                    eggNumber.append(1, 0);
                    hp.setValue((eggNumber.getValue() + 1) * 1_000_000);
                    // hp now points to a new object, so callers that kept the old one from getHp
                    // must fetch it again.
                    hp = new LongValue(Params.PREF_CURRENT_HP, (eggNumber.getValue() + 1) * 100_000, (eggNumber.getValue() + 1) * 900_000);
                    mainScreen.setHp(hp.getValue());
                    animActive = false;
                    // The flags are cleared only here, at the end of the animation, so taps during
                    // it change nothing.
                    active = true;
                }
            })));
        }
    }

    private void onClick(InputEvent event) {
        // Base damage is 1; X2 to X5 raise it, and any other bonus leaves it at 1.
        int damage = 1;

        if (bonus != null) {
            switch (bonus) {
                case X2:
                    damage = 2;
                    break;
                case X3:
                    damage = 3;
                    break;
                case X4:
                    damage = 4;
                    break;
                case X5:
                    damage = 5;
                    break;
            }
        }

        makeDamage(damage, event.getStageX(), event.getStageY(), true);
    }

    public LongValue getEggNumber() {
        return eggNumber;
    }

    public LongValue getHp() {
        return hp;
    }
}
