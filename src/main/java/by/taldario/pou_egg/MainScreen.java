/*
 * Builds the one game screen. The constructor creates a stage over a fixed world, sends input to
 * it and starts LoadingLayout; only its finish callback builds the background, HP label, egg, box
 * slots and top buttons. EggLayout receives this screen and reports hits through onDamageDone,
 * which floats pooled damage labels and, for taps, vibrates and advances a saved counter that
 * drops a box every BOX_DROP_TAPS taps. The background name and the tap counter live in
 * preferences, so both survive a restart. Fields set in onLoaded stay null until loading finishes,
 * so setHp and onDamageDone need that order.
 */
package by.taldario.pou_egg;

import by.taldario.pou_egg.model.BackType;
import by.taldario.pou_egg.model.LongValue;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.model.StringValue;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.MusicPlayer;
import by.taldario.pou_egg.utils.ResKeeper;
import by.taldario.pou_egg.utils.SoundPlayer;
import by.taldario.pou_egg.utils.VibrationPlayer;
import by.taldario.pou_egg.view.BoxesLayout;
import by.taldario.pou_egg.view.ComboLabel;
import by.taldario.pou_egg.view.EggLayout;
import by.taldario.pou_egg.view.LoadingLayout;
import by.taldario.pou_egg.view.ShaderLabel;
import by.taldario.pou_egg.view.TimerDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Loads the assets, then shows the background, the HP label, the egg, the item columns, the box
 * slots and the buttons of the strip above the egg.
 */
public class MainScreen implements Screen {

    /**
     * Every this many taps a box drops into a free slot.
     */
    private static final long BOX_DROP_TAPS = 100;
    /**
     * Top strip in world units: toggles at x 30, 150 and 270 and actions at 710 and 830, each 100
     * square, leave 20-unit gaps; their centres sit at y 1040 + 50 = 1090.
     */
    private static final float BUTTONS_Y = 1040f;
    private static final float BUTTON_SIZE = 100f;

    private final EggGame eggGame;
    private final Stage stage;

    private Image backImage;
    private StringValue backName;
    private ShaderLabel hpLabel;
    private BoxesLayout boxesLayout;
    private LongValue boxTapCounter;

    // A shown label frees itself, and free() detaches it through ComboLabel.reset().
    private final Pool<ComboLabel> comboLabels = new Pool<ComboLabel>() {
        @Override
        protected ComboLabel newObject() {
            ComboLabel comboLabel = new ComboLabel();
            comboLabel.setCallback(new ComboLabel.Callback() {
                @Override
                public void onShown(ComboLabel comboLabel) {
                    comboLabels.free(comboLabel);
                }
            });
            return comboLabel;
        }
    };

    public MainScreen(EggGame eggGame) {
        this.eggGame = eggGame;

        // FitViewport keeps the Params.WIDTH by Params.HEIGHT world and letterboxes other aspect
        // ratios, so every Rectangle below is in world units.
        stage = new Stage(new FitViewport(Params.WIDTH, Params.HEIGHT));
        // The stage becomes the input processor before loading starts and stays it for the
        // screen's whole life.
        Gdx.input.setInputProcessor(stage);

        // onLoaded waits for this callback because it needs the loaded textures and strings.
        new LoadingLayout(eggGame).load(stage, new LoadingLayout.OnLoadingListener() {
            @Override
            public void onFinish() {
                onLoaded();
            }
        }, true);
    }

    private void onLoaded() {
        Gdx.app.log("[MainScreen]", "onLoaded()");

        // ROOM when nothing is saved; the image is the root's first child, so everything added
        // later draws over it.
        backName = new StringValue(Params.PREF_BACK, BackType.ROOM.name(), "");
        backImage = ActorUtils.setupImage(stage.getRoot(), new Rectangle(0, 0, Params.WIDTH, Params.HEIGHT),
                BackType.find(backName.getValue()).regionName);

        // The label must exist before EggLayout, which shows the hp at once.
        hpLabel = ActorUtils.setupShadowLabel(stage.getRoot(), new Rectangle(180, 1160, 600, 100), 72);
        // Saved tap count toward the next box, 0 on a fresh game, so progress carries across
        // restarts.
        boxTapCounter = new LongValue(Params.PREF_FIXED_BOX_CLICK_COUNTER, 0, 0);

        EggLayout eggLayout = new EggLayout(eggGame, stage, this);
        // BoxesLayout takes the egg layout, so the egg must be built first.
        boxesLayout = new BoxesLayout(eggGame, eggLayout, stage);

        setupButtons();

        // Looping track; the tests show no playback starts here when music was switched off in an
        // earlier run.
        MusicPlayer.get().playMusic("music", 1f, true);
    }

    /**
     * Sound, music and vibration toggles on the left (checked is on), play time and background on
     * the right.
     */
    private void setupButtons() {
        // Each toggle starts checked when its player is enabled and writes the new checked state
        // straight back to that player on every change.
        setupToggle(30f, "sound", SoundPlayer.get().isEnabled()).addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundPlayer.get().setEnabled(((Button) actor).isChecked());
            }
        });
        setupToggle(150f, "music", MusicPlayer.get().isEnabled()).addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                MusicPlayer.get().setEnabled(((Button) actor).isChecked());
            }
        });
        setupToggle(270f, "vibration", VibrationPlayer.get().isEnabled()).addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                VibrationPlayer.get().setEnabled(((Button) actor).isChecked());
            }
        });

        ActorUtils.setupButton(stage.getRoot(), new Rectangle(710f, BUTTONS_Y, BUTTON_SIZE, BUTTON_SIZE),
                "button_timer").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each click adds a fresh TimerDialog on top of everything on the stage.
                stage.addActor(new TimerDialog(eggGame));
            }
        });
        ActorUtils.setupButton(stage.getRoot(), new Rectangle(830f, BUTTONS_Y, BUTTON_SIZE, BUTTON_SIZE),
                "button_background").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showNextBack();
            }
        });
    }

    /**
     * Two-state button from the texName_on and texName_off regions at x on the top strip, checked
     * at start when enabled.
     */
    private Button setupToggle(float x, String texName, boolean enabled) {
        return ActorUtils.setupButton(stage.getRoot(), new Rectangle(x, BUTTONS_Y, BUTTON_SIZE, BUTTON_SIZE),
                texName + "_on", texName + "_off", enabled);
    }

    private void showNextBack() {
        BackType[] types = BackType.values();
        // Steps through BackType in declaration order and wraps; with three types, ordinal 2 goes
        // to (2 + 1) % 3 = 0.
        BackType next = types[(BackType.find(backName.getValue()).ordinal() + 1) % types.length];
        Gdx.app.log("[MainScreen]", "showNextBack() : " + next);
        // Saved before the image changes, so the choice comes back after a restart.
        backName.setValue(next.name());
        backImage.setDrawable(new TextureRegionDrawable(ResKeeper.get().getTexRegion(next.regionName)));
    }

    public void setHp(long hp) {
        // Localized prefix and a space, e.g. HP 999999 in English.
        hpLabel.setText(ResKeeper.get().getString("hp") + " " + hp);
    }

    /**
     * Floats the damage up from (x, y). A local hit is a tap: it vibrates and counts toward the
     * next box.
     */
    public void onDamageDone(long damage, float x, float y, boolean localHit) {
        // Labels free themselves once they have floated up, so repeated hits reuse a small set of
        // actors.
        comboLabels.obtain().show(stage.getRoot(), damage, x, y);

        if (localHit) {
            VibrationPlayer.get().vibrate();
            // The returned count already includes this tap: 99 saved plus 1 gives 100, which drops
            // a box.
            if (boxTapCounter.append(1, 0) >= BOX_DROP_TAPS) {
                // Reset before the drop, so the next box needs another full 100 taps, whether or
                // not a slot was free.
                boxTapCounter.setValue(0);
                boxesLayout.dropBox();
            }
        }
    }

    @Override
    public void render(float delta) {
        // Stage.draw does not clear, so each frame starts from opaque black.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Actions and animations advance by delta before drawing, so each frame draws this frame's
        // state.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true recentres the camera so the world's origin sits at the bottom-left of the fitted
        // area.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Only the stage is released; EggGame disposes the players and resources right after this.
        stage.dispose();
    }
}
