/*
 * Plays whole sessions through GameTestBase: each test seeds preferences, starts or restarts the
 * game, taps at stage coordinates, plays frames, then checks actors, visible texts, saved values
 * and mock calls. The coordinate constants and the bonusY and weaponY helpers aim at button
 * centres, and restartGame proves that what is kept in preferences reaches a new EggGame.
 * Time-dependent texts accept a second's slack, such as 03:00 or 02:59.
 */
package by.taldario.pou_egg;

import by.taldario.pou_egg.model.BackType;
import by.taldario.pou_egg.model.Bonus;
import by.taldario.pou_egg.model.Box;
import by.taldario.pou_egg.model.BoxItem;
import by.taldario.pou_egg.model.BoxSlot;
import by.taldario.pou_egg.model.LongValue;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.model.StringValue;
import by.taldario.pou_egg.model.Weapon;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.BoxItemUtils;
import by.taldario.pou_egg.utils.MusicPlayer;
import by.taldario.pou_egg.utils.ResKeeper;
import by.taldario.pou_egg.utils.SoundPlayer;
import by.taldario.pou_egg.utils.VibrationPlayer;
import by.taldario.pou_egg.view.BoxDialog;
import by.taldario.pou_egg.view.BoxDialogItemView;
import by.taldario.pou_egg.view.BoxItemView;
import by.taldario.pou_egg.view.BoxSlotView;
import by.taldario.pou_egg.view.BrokenEgg;
import by.taldario.pou_egg.view.ComboLabel;
import by.taldario.pou_egg.view.EggLayout;
import by.taldario.pou_egg.view.LoadingLayout;
import by.taldario.pou_egg.view.ParticlesActor;
import by.taldario.pou_egg.view.TimerDialog;
import by.taldario.pou_egg.view.VideoAdDialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

/**
 * One test a job, played through EggGame and MainScreen as the launcher starts them. Coordinates
 * are those of the 960x1280 stage.
 */
public class EggGameTest extends GameTestBase {

    /**
     * Egg centre in world units.
     */
    private static final float EGG_X = 480, EGG_Y = 560;
    private static final float WEAPON_X = 780;
    /**
     * Centres of the two box slots on one row.
     */
    private static final float SLOT1_X = 195, SLOT2_X = 765, SLOT_Y = 200;
    /**
     * Centre of the box dialog's main button; the speed button shares its row.
     */
    private static final float DIALOG_BUTTON_X = 480, DIALOG_BUTTON_Y = 250;
    private static final float SPEED_BUTTON_X = 370;
    private static final float DIALOG_CLOSE_X = 764, DIALOG_CLOSE_Y = 964;
    /**
     * Top strip row: 1040 + 100 / 2 = 1090; toggle centres are at x 80, 200 and 320 and the action
     * buttons at 760 and 880.
     */
    private static final float TOP_BUTTONS_Y = 1090;

    private static float bonusY(Bonus bonus) {
        // Bonuses are stacked with ordinal 0 highest, 150 apart from 390, and +50 aims at the
        // centre; the last bonus gives 390 + 0 + 50 = 440.
        return 390 + (Bonus.values().length - 1 - bonus.ordinal()) * 150 + 50;
    }

    private static float weaponY(Weapon weapon) {
        // Weapons likewise, 120 apart from 320; the last weapon's centre is 320 + 50 = 370.
        return 320 + (Weapon.values().length - 1 - weapon.ordinal()) * 120 + 50;
    }

    private static TextureRegion region(Image image) {
        // The cast limits this to images whose drawable is a TextureRegionDrawable.
        return ((TextureRegionDrawable) image.getDrawable()).getRegion();
    }

    private long useWeapon(Weapon weapon, float seconds) {
        // Damage is the drop in saved hp over the tap and the played seconds, so hits that land
        // later still count.
        long before = hp();
        tap(WEAPON_X, weaponY(weapon));
        play(seconds);
        return before - hp();
    }

    @Test
    public void startShowsLoadingThenTheMainScreen() {
        createGame();
        frame();
        // Before loading ends only the loading layout is up, and the first label starts with
        // loading in any case.
        assertEquals(1, find(LoadingLayout.class).size());
        assertTrue(texts().get(0).toLowerCase(Locale.ENGLISH).startsWith("loading"));

        finishLoading();
        assertTrue(find(LoadingLayout.class).isEmpty());
        // The background is the root's first child and defaults to the room region.
        assertEquals(ResKeeper.get().getTexRegion("back_room"), region((Image) stage.getRoot().getChild(0)));
        assertTrue(texts().contains("HP 1000000"));
        assertEquals(1, find(EggLayout.class).size());
        // One item view per bonus and per weapon, and two box slots.
        assertEquals(Bonus.values().length + Weapon.values().length, find(BoxItemView.class).size());
        assertEquals(2, find(BoxSlotView.class).size());

        // With a null parent the image is still placed exactly at the given rectangle.
        Image image = ActorUtils.setupImage(null, new Rectangle(10, 20, 30, 40), "game", "x2");
        assertEquals(new Rectangle(10, 20, 30, 40), new Rectangle(image.getX(), image.getY(), image.getWidth(), image.getHeight()));
    }

    @Test
    public void tapDealsOneSavesHpAndFloatsTheDamage() {
        startGame();
        tap(EGG_X, EGG_Y);

        // One tap takes 1 off the starting 1,000,000.
        assertEquals(999_999, hp());
        assertTrue(texts().contains("HP 999999"));
        assertEquals(1, find(ComboLabel.class).size());
        assertTrue(texts().contains("-1"));

        // the label goes back to the pool once it has floated up
        play(2.5f);
        assertTrue(find(ComboLabel.class).isEmpty());
    }

    @Test
    public void brokenEggGivesWayToTheNextEggThatSurvivesARestart() {
        // Same key and arguments as hp(), seeded to 1 so the first tap breaks the egg.
        new LongValue(Params.PREF_CURRENT_HP, 100_000, 900_000).setValue(1);
        startGame();
        EggLayout egg = find(EggLayout.class).get(0);

        tap(EGG_X, EGG_Y);
        // Breaking stops hp at 0 and adds one BrokenEgg.
        assertEquals(0, hp());
        assertEquals(1, find(BrokenEgg.class).size());
        play(1.5f);
        // 1.5 s after the break the egg layout rests at -20 degrees.
        assertEquals(-20f, egg.getRotation(), 0.01f);

        // The next tap brings egg number 1 with 2,000,000 hp and the yellow image.
        tap(EGG_X, EGG_Y);
        play(1.5f);
        assertEquals(1, egg.getEggNumber().getValue());
        assertEquals(2_000_000, egg.getHp().getValue());
        assertTrue(texts().contains("HP 2000000"));
        assertEquals(ResKeeper.get().getTexRegion("yellow_normal"), region((Image) egg.getChildren().get(0)));

        // The egg number and hp come back from preferences, and taps keep working on them.
        restartGame();
        egg = find(EggLayout.class).get(0);
        assertEquals(1, egg.getEggNumber().getValue());
        assertTrue(texts().contains("HP 2000000"));
        tap(EGG_X, EGG_Y);
        assertEquals(1_999_999, egg.getHp().getValue());
    }

    @Test
    public void freshGameGetsOneOfEachItemOnce() {
        startGame();
        // A restart must not grant the starting items again, so every count stays 1.
        restartGame();
        for (Bonus bonus : Bonus.values()) assertEquals(1, BoxItemUtils.getCount(bonus));
        for (Weapon weapon : Weapon.values()) assertEquals(1, BoxItemUtils.getCount(weapon));
    }

    @Test
    public void bonusMultipliesTapsAndBlocksTheOthers() {
        startGame();
        // x 180 is the bonus column; using X3 spends its only count and starts a three-minute
        // timer.
        tap(180, bonusY(Bonus.X3));
        frame();

        assertEquals(0, BoxItemUtils.getCount(Bonus.X3));
        // 02:59 if a second has already passed.
        assertTrue(texts().contains("03:00") || texts().contains("02:59"));
        assertEquals(BoxItem.State.BLOCKED, BoxItemUtils.getState(Bonus.X2));

        tap(EGG_X, EGG_Y);
        // Under X3 one tap deals 3: 1,000,000 - 3 = 999,997.
        assertEquals(999_997, hp());

        // a blocked bonus keeps its count
        tap(180, bonusY(Bonus.X2));
        assertEquals(1, BoxItemUtils.getCount(Bonus.X2));
        // The blocked tap leaves X3 active.
        assertEquals(Bonus.X3, BoxItemUtils.getActiveBonus());
    }

    @Test
    public void weaponsHitOnceOrBurnAndEachUseTakesOne() {
        startGame();
        // Two lighters, so one is left after the flash.
        BoxItemUtils.addCount(Weapon.LIGHTER, 1);

        long damage = useWeapon(Weapon.STONE, 1f);
        // A stone hits once for 100 to 300 and uses itself up.
        assertTrue(damage >= 100 && damage <= 300);
        assertEquals(0, BoxItemUtils.getCount(Weapon.STONE));
        // none left: nothing flies
        assertEquals(0, useWeapon(Weapon.STONE, 1f));

        damage = useWeapon(Weapon.SHURIKEN, 1f);
        assertTrue(damage >= 200 && damage <= 400);
        damage = useWeapon(Weapon.PISTOL, 1f);
        assertTrue(damage >= 300 && damage <= 500);

        // a lighter without petrol only flashes
        assertEquals(0, useWeapon(Weapon.LIGHTER, 1f));
        // The flash still spends a lighter: 2 became 1.
        assertEquals(1, BoxItemUtils.getCount(Weapon.LIGHTER));

        // petrol pours, then a lighter sets fire: 50 burns of 2-20
        assertEquals(0, useWeapon(Weapon.PETROL, 1.5f));
        // The last lighter finds the poured petrol and starts the fire.
        long before = hp();
        tap(WEAPON_X, weaponY(Weapon.LIGHTER));
        play(0.4f);
        ParticlesActor fire = find(ParticlesActor.class).get(0);
        // Particles are live 0.4 s in.
        assertTrue(fire.getEffect().getEmitters().first().getActiveCount() > 0);
        // the effect runs at the frames' pace: 0.4 s of its 1 s cycle
        assertEquals(0.4f, fire.getEffect().getEmitters().first().getPercentComplete(), 0.1f);
        // Kept to check that it is released once the effect ends.
        Texture fireTexture = fire.getEffect().getEmitters().first().getSprites().first().getTexture();
        // 11 s in all covers the whole burn, after which the actor is gone.
        play(10.6f);
        assertTrue(find(ParticlesActor.class).isEmpty());
        // The mock hands out handle 1 and disposal zeroes it, so 0 shows the texture was disposed.
        assertEquals(0, fireTexture.getTextureObjectHandle());
        damage = before - hp();
        // 50 burns of 2 to 20 give 50 × 2 = 100 to 50 × 20 = 1000.
        assertTrue(damage >= 100 && damage <= 1000);

        before = hp();
        // Acid's smoke texture is likewise released within 7 s, and its damage totals 400 to 600.
        tap(WEAPON_X, weaponY(Weapon.ACID));
        play(1f);
        Texture smokeTexture = find(ParticlesActor.class).get(0).getEffect().getEmitters().first().getSprites().first().getTexture();
        play(6f);
        assertEquals(0, smokeTexture.getTextureObjectHandle());
        damage = before - hp();
        assertTrue(damage >= 400 && damage <= 600);
        // Every weapon, the extra lighter included, is used up.
        for (Weapon weapon : Weapon.values()) assertEquals(0, BoxItemUtils.getCount(weapon));
    }

    @Test
    public void everyHundredthTapDropsABoxIntoAFreeSlot() {
        // 99 saved taps, so the next tap is the hundredth.
        new LongValue(Params.PREF_FIXED_BOX_CLICK_COUNTER, 0, 0).setValue(99);
        startGame();

        tap(EGG_X, EGG_Y);
        // The first drop fills slot 1, leaves slot 2 empty and resets the counter to 0.
        assertEquals(BoxSlot.State.REST, new BoxSlot(1).getState());
        assertEquals(BoxSlot.State.EMPTY, new BoxSlot(2).getState());
        assertEquals(0, new LongValue(Params.PREF_FIXED_BOX_CLICK_COUNTER, 0, 0).getValue());

        // 99 more taps are one short; the hundredth fills slot 2.
        for (int i = 0; i < 99; i++) tap(EGG_X, EGG_Y);
        assertEquals(BoxSlot.State.EMPTY, new BoxSlot(2).getState());
        tap(EGG_X, EGG_Y);
        Box box1 = new BoxSlot(1).getBox();
        Box box2 = new BoxSlot(2).getBox();
        assertEquals(BoxSlot.State.REST, new BoxSlot(2).getState());

        // With both slots full, another 100 taps change neither box.
        for (int i = 0; i < 100; i++) tap(EGG_X, EGG_Y);
        assertEquals(box1, new BoxSlot(1).getBox());
        assertEquals(box2, new BoxSlot(2).getBox());
    }

    @Test
    public void boxDialogStartsCountdownAndOpensAReadyBox() {
        // Slot 1 gets an unstarted box; slot 2's countdown is pushed past its whole duration plus
        // a second, so that box is ready to open.
        new BoxSlot(1).setBox(Box.WOOD_SMALL);
        BoxSlot ready = new BoxSlot(2);
        ready.setBox(Box.WOOD_NORMAL);
        ready.startCountdown();
        ready.speedUpCountdown(Box.WOOD_NORMAL.getDurationMillis() + Params.MILLIS_PER_SECOND);
        startGame();

        tap(SLOT1_X, SLOT_Y);
        assertEquals(1, find(BoxDialog.class).size());
        // The main button starts slot 1's countdown, shown in exactly one label as 30:00 or 29:59.
        tap(DIALOG_BUTTON_X, DIALOG_BUTTON_Y);
        frame();
        assertEquals(BoxSlot.State.COUNTDOWN, new BoxSlot(1).getState());
        assertEquals(1, countCountdownTexts());
        // closing keeps the unopened box, and its slot shows the countdown
        tap(DIALOG_CLOSE_X, DIALOG_CLOSE_Y);
        frame();
        assertTrue(find(BoxDialog.class).isEmpty());
        assertEquals(BoxSlot.State.COUNTDOWN, new BoxSlot(1).getState());
        assertEquals(1, countCountdownTexts());

        // Opening the ready box adds one item per slot of the box and shows that many item views.
        long countsBefore = itemCount();
        tap(SLOT2_X, SLOT_Y);
        tap(DIALOG_BUTTON_X, DIALOG_BUTTON_Y);
        play(1f);
        assertEquals(BoxSlot.State.OPENED, new BoxSlot(2).getState());
        assertEquals(Box.WOOD_NORMAL.getSlotsCount(), find(BoxDialogItemView.class).size());
        assertEquals(countsBefore + Box.WOOD_NORMAL.getSlotsCount(), itemCount());

        tap(DIALOG_CLOSE_X, DIALOG_CLOSE_Y);
        // Closing an opened box's dialog empties its slot.
        assertEquals(BoxSlot.State.EMPTY, new BoxSlot(2).getState());
    }

    private int countCountdownTexts() {
        int count = 0;
        for (String text : texts()) {
            // A half-hour countdown read as it starts or a second later.
            if (text.equals("30:00") || text.equals("29:59")) count++;
        }
        return count;
    }

    private long itemCount() {
        long sum = 0;
        for (Bonus bonus : Bonus.values()) sum += BoxItemUtils.getCount(bonus);
        // Total of all item counts, to measure what opening a box adds.
        for (Weapon weapon : Weapon.values()) sum += BoxItemUtils.getCount(weapon);
        return sum;
    }

    @Test
    public void watchedVideoAdCutsTheCountdownByThirtyMinutes() {
        BoxSlot slot = new BoxSlot(1);
        slot.setBox(Box.WOOD_NORMAL);
        slot.startCountdown();
        // Read back later to measure how far the ad moved the start.
        long start = slot.getStartTimeMillis();
        startGame();
        tap(SLOT1_X, SLOT_Y);

        // The speed button opens the video ad dialog.
        tap(SPEED_BUTTON_X, DIALOG_BUTTON_Y);
        assertEquals(1, find(VideoAdDialog.class).size());
        // This button closes the dialog and leaves the start time as it was.
        tap(330, 234);
        frame();
        assertTrue(find(VideoAdDialog.class).isEmpty());
        assertEquals(start, new BoxSlot(1).getStartTimeMillis());

        tap(SPEED_BUTTON_X, DIALOG_BUTTON_Y);
        // This button gets a watched ad; its callback moves the start 30 minutes earlier, and the
        // box keeps counting down.
        tap(630, 234);
        frame();
        assertTrue(find(VideoAdDialog.class).isEmpty());
        assertEquals(start - 30 * Params.MILLIS_PER_MINUTE, new BoxSlot(1).getStartTimeMillis());
        assertEquals(BoxSlot.State.COUNTDOWN, new BoxSlot(1).getState());
    }

    @Test
    public void timerDialogShowsThePlayTimeKeptAcrossRuns() {
        // one day, one hour, one minute and one second
        new LongValue(Params.PREF_TIMER, 0, 0).setValue(90_061_000);
        startGame();

        tap(760, TOP_BUTTONS_Y);
        assertEquals(1, find(TimerDialog.class).size());
        // The dialog shows days, hours and minutes but no seconds.
        assertTrue(texts().contains(ResKeeper.get().getString("your_time") + "\n 1d  1h  1m"));
        // Closes the dialog.
        tap(494, 234);
        assertTrue(find(TimerDialog.class).isEmpty());

        // Stopping saves the total, which this run's time pushes past the seeded value.
        stopGame();
        assertTrue(new LongValue(Params.PREF_TIMER, 0, 0).getValue() > 90_061_000);
    }

    @Test
    public void soundMusicAndVibrationTogglesSurviveARestart() {
        startGame();
        // Music starts looping once loading ends.
        verify(music).setLooping(true);
        verify(music).play();
        tap(EGG_X, EGG_Y);
        // Vibration starts off, so the first tap does not vibrate.
        verify(input, never()).vibrate(VibrationPlayer.VIBRO_TIME);

        // The three toggles turn sound and music off and vibration on, as the checks after the
        // restart confirm.
        tap(80, TOP_BUTTONS_Y);
        tap(200, TOP_BUTTONS_Y);
        tap(320, TOP_BUTTONS_Y);
        assertFalse(SoundPlayer.get().isEnabled());
        assertFalse(MusicPlayer.get().isEnabled());
        tap(EGG_X, EGG_Y);
        verify(input).vibrate(VibrationPlayer.VIBRO_TIME);

        clearInvocations(music);
        restartGame();
        // With music off, a restart starts no playback.
        verify(music, never()).play();
        assertFalse(buttonAt(80, TOP_BUTTONS_Y).isChecked());
        assertFalse(buttonAt(200, TOP_BUTTONS_Y).isChecked());
        assertTrue(buttonAt(320, TOP_BUTTONS_Y).isChecked());
        // A disabled SoundPlayer returns -1 rather than a sound id.
        assertEquals(-1, SoundPlayer.get().playSound("click", 1f));

        // Turning music back on starts playback.
        tap(200, TOP_BUTTONS_Y);
        verify(music).play();

        // a one-shot track doesn't loop
        MusicPlayer.get().playMusic("music", 1f, false);
        verify(music).setLooping(false);
    }

    @Test
    public void backgroundStepsThroughAllTypesAndComesBackAfterARestart() {
        startGame();
        Image back = (Image) stage.getRoot().getChild(0);
        for (int i = 1; i <= BackType.values().length; i++) {
            tap(880, TOP_BUTTONS_Y);
            // Each tap advances one type, wrapping back to the first after a full round.
            BackType expected = BackType.values()[i % BackType.values().length];
            assertEquals(ResKeeper.get().getTexRegion(expected.regionName), region(back));
        }
        // From the first type, two taps land on ordinal 2, HENHOUSE, whose name is saved.
        tap(880, TOP_BUTTONS_Y);
        tap(880, TOP_BUTTONS_Y);
        assertEquals(BackType.HENHOUSE.name(), new StringValue(Params.PREF_BACK, "", "").getValue());

        restartGame();
        back = (Image) stage.getRoot().getChild(0);
        assertEquals(ResKeeper.get().getTexRegion(BackType.HENHOUSE.regionName), region(back));
    }

    @Test
    public void stringsFallBackToEnglishForAMissingLanguage() {
        Locale locale = Locale.getDefault();
        // A language without strings; the old default comes back even if the start fails.
        Locale.setDefault(new Locale("xx"));
        try {
            startGame();
        } finally {
            Locale.setDefault(locale);
        }
        // Strings fall back to English.
        assertEquals("Start", ResKeeper.get().getString("box_start"));
        assertTrue(texts().contains("HP 1000000"));
    }
}
