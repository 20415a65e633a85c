/*
 * Full-screen overlay that holds the bonus and weapon item buttons and two box slots, and plays
 * the animations of weapon use. The constructor builds the item views and the slot views, clears
 * boxes already OPENED, gives one of every item on a fresh game and then calls updateState. Item
 * clicks go to useBoxItem, which spends one item through BoxItemUtils and starts an effect whose
 * scheduled actions call eggLayout.makeDamage. Clicking a slot opens a BoxDialog for that slot.
 * dropBox fills the first empty slot. After any change to counts or slots, updateState must run so
 * the views re-read the model.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.EggGame;
import by.taldario.pou_egg.model.Bonus;
import by.taldario.pou_egg.model.BoxItem;
import by.taldario.pou_egg.model.BoxSlot;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.model.Weapon;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.BoxItemUtils;
import by.taldario.pou_egg.utils.ResKeeper;
import by.taldario.pou_egg.utils.SoundPlayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class BoxesLayout extends WidgetGroup {
    private final EggGame eggGame;
    private final EggLayout eggLayout;

    private BoxItemView[] bonusViews;
    private BoxItemView[] weaponViews;

    private final BoxSlotView boxSlotView1;
    private final BoxSlot slot1;
    private final BoxSlotView boxSlotView2;
    private final BoxSlot slot2;

    public BoxesLayout(final EggGame eggGame, final EggLayout eggLayout, Stage stage) {
        this.eggGame = eggGame;
        this.eggLayout = eggLayout;

        stage.addActor(this);
        // childrenOnly makes touches that miss every child pass through this full-screen group to
        // actors behind it.
        setTouchable(Touchable.childrenOnly);
        setSize(Params.WIDTH, Params.HEIGHT);

        // bonuses

        bonusViews = new BoxItemView[Bonus.values().length];

        // Bonuses are placed from the last enum value to the first while y rises by 1.5 item
        // heights, so the first bonus ends up at the top of the left column.
        float y = 390f;
        for (int i = Bonus.values().length - 1; i >= 0; --i) {
            final Bonus bonus = Bonus.values()[i];
            bonusViews[i] = new BoxItemView(this, bonus, true, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    useBoxItem(bonus);
                }
            });
            bonusViews[i].setPosition(130f, y);
            y += BoxItemView.SIZE.y * 1.5f;
            addActor(bonusViews[i]);
        }

        // weapons

        weaponViews = new BoxItemView[Weapon.values().length];

        // The weapon column starts one 1.2-height step below y 440 and is also filled
        // last-to-first, which puts the first weapon highest.
        y = 440f - BoxItemView.SIZE.y * 1.2f;
        for (int i = Weapon.values().length - 1; i >= 0; --i) {
            final Weapon weapon = Weapon.values()[i];
            weaponViews[i] = new BoxItemView(this, weapon, false, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    useBoxItem(weapon);
                }
            });
            // Right column: the item's right edge sits 10 units left of x 840.
            weaponViews[i].setPosition(840f - BoxItemView.SIZE.x - 10f, y);
            y += BoxItemView.SIZE.y * 1.2f;
            addActor(weaponViews[i]);
        }

        // box 1

        slot1 = new BoxSlot(1);
        // A box left OPENED is cleared before the slot view reads the state for the first time.
        if (slot1.getState() == BoxSlot.State.OPENED) {
            slot1.clearBox();
        }
        boxSlotView1 = new BoxSlotView(slot1);
        ActorUtils.setupActor(boxSlotView1, new Rectangle(120, 100, 150, 200));
        addActor(boxSlotView1);
        boxSlotView1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog goes on the stage, not into this group, and receives both this layout
                // and the slot.
                getStage().addActor(new BoxDialog(eggGame, BoxesLayout.this, slot1));
            }
        });

        // box 2

        slot2 = new BoxSlot(2);
        if (slot2.getState() == BoxSlot.State.OPENED) {
            slot2.clearBox();
        }
        boxSlotView2 = new BoxSlotView(slot2);
        ActorUtils.setupActor(boxSlotView2, new Rectangle(690, 100, 150, 200));
        addActor(boxSlotView2);
        boxSlotView2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getStage().addActor(new BoxDialog(eggGame, BoxesLayout.this, slot2));
            }
        });

        // starter items for a fresh game
        if (eggLayout.getHp().getValue() == eggLayout.getHp().getResetValue() &&
            eggLayout.getEggNumber().getValue() == 0 &&
            ! BoxItemUtils.hasBoxItems()) {
            // Starter kit: one of each bonus and weapon, given only when hp is at its reset value,
            // the egg number is 0 and no box items are owned.
            for (final Bonus bonus : Bonus.values()) {
                BoxItemUtils.addCount(bonus, 1);
            }
            for (final Weapon weapon : Weapon.values()) {
                BoxItemUtils.addCount(weapon, 1);
            }
        }

        updateState();
    }

    public void updateState() {
        for (BoxItemView view : bonusViews) {
            view.updateState();
        }
        for (BoxItemView view : weaponViews) {
            view.updateState();
        }
        boxSlotView1.updateState();
        boxSlotView2.updateState();
    }

    public void dropBox() {
        // Logs both slot states before choosing a slot.
        Gdx.app.log("[BoxesLayout]", "dropBox() : " + slot1.getState() + "; " + slot2.getState());
        BoxSlot boxSlot = null;

        // Slot 1 wins when both slots are empty. When neither is empty, no box and no sound are
        // produced, but updateState still runs.
        if (slot1.getState() == BoxSlot.State.EMPTY) {
            boxSlot = slot1;
        } else
        if (slot2.getState() == BoxSlot.State.EMPTY) {
            boxSlot = slot2;
        }

        if (boxSlot != null) {
            boxSlot.setBox(BoxItemUtils.getRandomBox());

            SoundPlayer.get().playSound("drop_box", 1f);
        }

        updateState();
    }

    private void useBoxItem(final BoxItem item) {
        // A click with a count of zero or less does nothing.
        if (BoxItemUtils.getCount(item) <= 0) {
            return;
        }

        // Only one bonus can be active at a time: clicking a bonus while another is active neither
        // spends it nor triggers anything. A weapon is spent whenever its count is positive.
        if (item instanceof Bonus && BoxItemUtils.getActiveBonus() == null) {
            BoxItemUtils.addCount(item, -1);
            BoxItemUtils.onUse(item);
            eggLayout.updateBonus();
            updateState();

        } else if (item instanceof Weapon) {
            BoxItemUtils.addCount(item, -1);
            BoxItemUtils.onUse(item);

            switch ((Weapon) item) {
                case LIGHTER:
                    applyLighterEffect();
                    break;
                case PETROL:
                    applyPetrolEffect();
                    break;
                case STONE:
                    applyStoneEffect();
                    break;
                case SHURIKEN:
                    applyShurikenEffect();
                    break;
                case PISTOL:
                    applyPistolEffect();
                    break;
                case ACID:
                    applyAcidEffect();
                    break;
            }
            updateState();
        }
    }

    private void applyPetrolEffect() {
        // Twenty bottles fall from a random height of 1280–1580 to y 200 at random x positions.
        // They only animate; no damage is dealt here.
        for (int i = 0; i < 20; ++ i) {
            final float startX = MathUtils.random(230f, 630f);
            Image bottle = ActorUtils.setupImage(this, new Rectangle(startX, MathUtils.random(1280f, 1580f), 100f, 100f), Weapon.PETROL.getItemIconName());
            bottle.setScaling(Scaling.fit);

            final float duration = MathUtils.random(0.9f, 1.2f);
            // The fade starts at 80% of the fall time and lasts the remaining 20%. Example: with
            // duration 1.0 s, the fade runs from 0.8 s to 1.0 s and the bottle is removed as it
            // lands.
            bottle.addAction(Actions.parallel(
                    Actions.alpha(MathUtils.random(0.7f, 0.9f)),
                    Actions.moveTo(startX, 200f, duration),
                    Actions.sequence(Actions.delay(0.8f * duration), Actions.alpha(0.1f, 0.2f * duration), Actions.removeActor())
            ));
        }

        SoundPlayer.get().playSound("canister", 1f);
    }

    private void applyLighterEffect() {
        Image lighter = ActorUtils.setupImage(this, new Rectangle(430f, 200f, 100f, 100f), Weapon.LIGHTER.getItemIconName());
        // The origin is the centre of the 100×100 image, so scaling grows and shrinks in place.
        lighter.setOrigin(50f, 50f);
        lighter.setScaling(Scaling.fit);

        // The lighter snaps to 0.1 scale, grows to 2× in 0.15 s, then shrinks and fades together
        // in 0.1 s before it is removed.
        lighter.addAction(Actions.sequence(
                Actions.scaleTo(0.1f, 0.1f),
                Actions.scaleTo(2f, 2f, 0.15f),
                Actions.parallel(Actions.alpha(0.1f, 0.1f), Actions.scaleTo(0.1f, 0.1f, 0.1f)),
                Actions.removeActor()
        ));

        SoundPlayer.get().playSound("lighter", 1f);

        // the lighter ignites previously poured petrol
        if (BoxItemUtils.getActiveWeapons().contains(Weapon.PETROL)) {
            BoxItemUtils.removeActiveWeapon(Weapon.PETROL);

            final ParticleEffect cachedEffect = ResKeeper.get().getParticleEffect("fire");
            // The 1.8× scale is applied to the effect object returned by ResKeeper.
            cachedEffect.scaleEffect(1.8f);

            ParticlesActor fireActor = new ParticlesActor(cachedEffect);
            fireActor.setPosition(480f, 240f);
            addActor(fireActor);

            // 50 ticks of 0.2 s span the same 10 s as the removal delay below. Each tick deals
            // 2–20 damage at the fire's position, so 100–1000 in total.
            fireActor.addAction(Actions.repeat(50, Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            eggLayout.makeDamage(MathUtils.random(2, 20), 480f, 240f, false);
                        }
                    })
            )));
            fireActor.addAction(Actions.sequence(
                    Actions.delay(10f),
                    // Unloaded in the same step, since a removed actor is no longer acted.
                    Actions.parallel(Actions.removeActor(), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            ResKeeper.get().unloadParticleEffect(cachedEffect);
                        }
                    }))
            ));

            SoundPlayer.get().playSound("fire", 1f);
        }
    }

    private void applyStoneEffect() {
        // The loop body runs exactly once.
        for (int i = 0; i < 1; ++ i) {
            // The stone enters from just off the left edge (-100, for a 100-wide image) or from x
            // 960, and leaves toward the opposite side.
            final float beginX = MathUtils.randomBoolean() ? -100f : 960f;
            final Image stone = ActorUtils.setupImage(this, new Rectangle(beginX, MathUtils.random(250f, 750f), 100f, 100f), Weapon.STONE.getItemIconName());
            stone.setScaling(Scaling.fit);

            final float duration = MathUtils.random(0.3f, 0.4f);
            stone.addAction(Actions.sequence(
                    Actions.moveTo(MathUtils.random(410f, 450f), MathUtils.random(350f, 550f), duration),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Damage is placed at the stone's centre at the moment of impact,
                            // which is its position plus half of its 100 size.
                            eggLayout.makeDamage(MathUtils.random(100, 300), stone.getX() + 50f, stone.getY() + 50f, false);
                            SoundPlayer.get().playSound("stone", 1f);
                        }
                    }),
                    Actions.moveTo(beginX < 0f ? 960f : -100f, MathUtils.random(250f, 750f), duration * 1.1f),
                    Actions.removeActor()
            ));
        }
    }

    private void applyShurikenEffect() {
        for (int i = 0; i < 1; ++ i) {
            // The shuriken starts off-screen on a random side at a random height, then flies to
            // near x 410–450 and is removed on hit.
            Vector2 beginPosition = new Vector2(MathUtils.randomBoolean() ? -100f : 960f, MathUtils.random(250f, 750f));
            final Image shuriken = ActorUtils.setupImage(this, new Rectangle(beginPosition.x, beginPosition.y, 100f, 100f), Weapon.SHURIKEN.getItemIconName());
            shuriken.setScaling(Scaling.fit);
            // The horizontal squash and the centred origin only change how the shuriken looks; the
            // damage point below still uses the full 100 size.
            shuriken.setScaleX(0.8f);
            shuriken.setOrigin(50f, 50f);

            Vector2 endPosition = new Vector2(MathUtils.random(410f, 450f), MathUtils.random(380f, 580f));
            final float duration = MathUtils.random(0.2f, 0.3f);
            shuriken.addAction(Actions.sequence(
                    Actions.moveTo(endPosition.x, endPosition.y, duration),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            eggLayout.makeDamage(MathUtils.random(200, 400), shuriken.getX() + 50f, shuriken.getY() + 50f, false);
                        }
                    }),
                    Actions.removeActor()
            ));

            SoundPlayer.get().playSound("shuriken", 1f);
        }
    }

    private void applyPistolEffect() {
        for (int i = 0; i < 1; ++ i) {
            // Same entry scheme as the shuriken; beginPosition is consumed by the rotation
            // calculation below.
            Vector2 beginPosition = new Vector2(MathUtils.randomBoolean() ? -100f : 960f, MathUtils.random(250f, 750f));
            final Image pistol = ActorUtils.setupImage(this, new Rectangle(beginPosition.x, beginPosition.y, 100f, 100f), Weapon.PISTOL.getItemIconName());
            pistol.setScaling(Scaling.fit);
            pistol.setScaleX(0.8f);
            pistol.setOrigin(50f, 50f);

            Vector2 endPosition = new Vector2(MathUtils.random(410f, 450f), MathUtils.random(380f, 580f));
            final float duration = MathUtils.random(0.2f, 0.3f);
            // sub changes beginPosition in place into the vector from the target to the start, and
            // angle returns it in degrees. Example: start (-100, 480), target (430, 480) gives
            // (-530, 0), which is 180°, so the rotation is 210°.
            pistol.setRotation(beginPosition.sub(endPosition).angle() + 30f);
            pistol.addAction(Actions.sequence(
                    Actions.moveTo(endPosition.x, endPosition.y, duration),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Pistol damage is 300–500, the highest single hit of the thrown
                            // weapons.
                            eggLayout.makeDamage(MathUtils.random(300, 500), pistol.getX() + 50f, pistol.getY() + 50f, false);
                        }
                    }),
                    Actions.removeActor()
            ));

            SoundPlayer.get().playSound("shot", 1f);
        }
    }

    private void applyAcidEffect() {
        // The acid falls straight down from above the screen to y 760–780, keeping the same x.
        final Vector2 beginPosition = new Vector2(MathUtils.random(400f, 460f), MathUtils.random(1280f, 1350f));
        final Vector2 destPosition = new Vector2(beginPosition.x, MathUtils.random(760f, 780f));

        final Image acid = ActorUtils.setupImage(this, new Rectangle(beginPosition.x, beginPosition.y, 100f, 100f), Weapon.ACID.getItemIconName());
        acid.setScaling(Scaling.fit);

        // After spawning the smoke, the acid image fades to 0.1 alpha over 1 s and is removed. The
        // smoke actor is a child of this layout, so it outlives the acid image.
        acid.addAction(Actions.sequence(
            Actions.moveTo(destPosition.x, destPosition.y, MathUtils.random(0.4f, 0.6f)),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    final ParticleEffect cachedEffect = ResKeeper.get().getParticleEffect("smoke");
                    final ParticlesActor smokeActor = new ParticlesActor(cachedEffect);
                    // The smoke is centred horizontally on the acid image where it landed.
                    smokeActor.setPosition(destPosition.x + acid.getWidth() / 2f, destPosition.y);
                    addActor(smokeActor);

                    // 25 ticks of 0.2 s deal 16–24 damage each, 400–600 in total. The last tick
                    // falls at 5 s, before removal at 5.5 s.
                    smokeActor.addAction(Actions.repeat(25, Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    eggLayout.makeDamage(MathUtils.random(16, 24), destPosition.x + acid.getWidth() / 2f, destPosition.y, false);
                                }
                            })
                    )));
                    // The unload runs alongside the removal, as in the fire effect.
                    smokeActor.addAction(Actions.sequence(
                            Actions.delay(5.5f),
                            Actions.parallel(Actions.removeActor(), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ResKeeper.get().unloadParticleEffect(cachedEffect);
                                }
                            }))
                    ));

                    SoundPlayer.get().playSound("hiss", 1f);
                }
            }),
            Actions.alpha(0.1f, 1.0f),
            Actions.removeActor()
        ));

        // The drop sound plays at launch; the hiss plays only on impact.
        SoundPlayer.get().playSound("drop", 1f);
    }

}
