/*
 * Runs EggGame headless on the test thread and drives it by hand. setUpGdx starts a
 * HeadlessApplication without its own loop, replaces GL, graphics, input and audio with Mockito
 * mocks and clears the game's preferences; tearDownGdx disposes the game and the shared
 * singletons, so each test starts clean. Tests call createGame or startGame, move time and input
 * with frame, play and tap, and read state back through find, texts, buttonAt and hp. createGame
 * must run before these, since they use the stage it captures.
 */
package by.taldario.pou_egg;

import by.taldario.pou_egg.desktop.StandInVideoAdService;
import by.taldario.pou_egg.model.LongValue;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.utils.MusicPlayer;
import by.taldario.pou_egg.utils.ResKeeper;
import by.taldario.pou_egg.utils.SoundPlayer;
import by.taldario.pou_egg.utils.VibrationPlayer;
import by.taldario.pou_egg.view.LoadingLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Before;
import org.mockito.ArgumentCaptor;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * Runs the game headless on the test thread: GL, graphics, input and audio are mocks, the
 * preferences start empty, and every frame is one game.render() of FRAME seconds.
 */
public abstract class GameTestBase {

    /**
     * One frame's delta, so play(1f) runs about 20 frames.
     */
    protected static final float FRAME = 0.05f;

    protected EggGame game;
    protected Stage stage;
    protected Input input;
    protected Music music;

    @Before
    public void setUpGdx() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // no render loop of its own: the tests drive the frames
        config.updatesPerSecond = -1;
        // Test preferences go to their own directory.
        config.preferencesDirectory = ".prefs/pou_egg_tests/";
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // Only errors are logged, which silences the screen's info logs.
        Gdx.app.setLogLevel(Application.LOG_ERROR);

        GL20 gl = mock(GL20.class);
        // Writes 1 into the status buffer, so shader compile and link checks pass without a real
        // GL.
        Answer<Void> compiled = new Answer<Void>() {
            @Override
            public Void answer(InvocationOnMock invocation) {
                ((IntBuffer) invocation.getArgument(2)).put(0, 1);
                return null;
            }
        };
        doAnswer(compiled).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(compiled).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        // Non-zero ids make shader and program creation look successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // a texture holds a handle until it is disposed
        when(gl.glGenTexture()).thenReturn(1);
        Gdx.gl = Gdx.gl20 = gl;
        // Off, so uniforms the mock program never reports are not an error.
        ShaderProgram.pedantic = false;

        Graphics graphics = mock(Graphics.class);
        // The screen matches the world, so the FitViewport maps world units 1:1 to pixels and taps
        // need no scaling.
        when(graphics.getWidth()).thenReturn((int) Params.WIDTH);
        when(graphics.getHeight()).thenReturn((int) Params.HEIGHT);
        when(graphics.getBackBufferWidth()).thenReturn((int) Params.WIDTH);
        when(graphics.getBackBufferHeight()).thenReturn((int) Params.HEIGHT);
        // Every frame reports the same delta.
        when(graphics.getDeltaTime()).thenReturn(FRAME);
        Gdx.graphics = graphics;

        input = mock(Input.class);
        Gdx.input = input;

        music = mock(Music.class);
        Audio audio = mock(Audio.class);
        // Each sound is a fresh mock, while all music shares one so tests can verify its calls.
        when(audio.newSound(any(FileHandle.class))).thenReturn(mock(Sound.class));
        when(audio.newMusic(any(FileHandle.class))).thenReturn(music);
        Gdx.audio = audio;

        // Cleared and flushed so no saved hp, items or settings carry over from an earlier test.
        Gdx.app.getPreferences("egg_prefs").clear();
        Gdx.app.getPreferences("egg_prefs").flush();
    }

    @After
    public void tearDownGdx() {
        // Also saves the play time through EggGame.dispose.
        stopGame();
        // state prepared without a game still holds ResKeeper
        ResKeeper.get().unload();
        // Singletons outlive a game, so they are reset here for the next test.
        MusicPlayer.dispose();
        SoundPlayer.dispose();
        VibrationPlayer.dispose();
    }

    /**
     * Starts the game as the launcher does and plays frames until the assets are loaded.
     */
    protected void startGame() {
        createGame();
        finishLoading();
    }

    /**
     * The assets load on another thread, so frames are played until LoadingLayout is gone.
     */
    protected void finishLoading() {
        // Gives up after 30 s of wall time, so a stuck load fails the test's checks instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!find(LoadingLayout.class).isEmpty() && System.currentTimeMillis() < deadline) {
            frame();
        }
    }

    /**
     * Creates the game and takes the stage that MainScreen hands to the input.
     */
    protected void createGame() {
        game = new EggGame(new StandInVideoAdService());
        game.create();
        // Sets up the viewport as a window would on start.
        game.resize((int) Params.WIDTH, (int) Params.HEIGHT);

        ArgumentCaptor<InputProcessor> processor = ArgumentCaptor.forClass(InputProcessor.class);
        // The last processor set is the stage, since MainScreen's constructor sets it.
        verify(input, atLeastOnce()).setInputProcessor(processor.capture());
        stage = (Stage) processor.getValue();
    }

    protected void stopGame() {
        // The null check lets tearDown run after a test that already stopped the game.
        if (game != null) {
            game.dispose();
            game = null;
        }
    }

    protected void restartGame() {
        stopGame();
        startGame();
    }

    /**
     * Posted runnables run first, so work finished on other threads, such as loading, reaches the
     * game before it renders.
     */
    protected void frame() {
        ((HeadlessApplication) Gdx.app).executeRunnables();
        game.render();
    }

    protected void play(float seconds) {
        // Float steps, so the frame count can be off by one.
        for (float t = 0; t < seconds; t += FRAME) {
            frame();
        }
    }

    /**
     * A tap at stage coordinates (y up).
     */
    protected void tap(float x, float y) {
        // Stage y points up and screen y down; with the world equal to the screen, y 1090 becomes
        // screen row 1280 - 1090 = 190.
        int screenY = (int) (Params.HEIGHT - y);
        // Down then up at one point makes a click for ClickListener and flips a Button's checked
        // state.
        stage.touchDown((int) x, screenY, 0, Input.Buttons.LEFT);
        stage.touchUp((int) x, screenY, 0, Input.Buttons.LEFT);
    }

    protected Button buttonAt(float x, float y) {
        Actor actor = stage.hit(x, y, true);
        // Climbs from the hit actor, often an image inside the button, up to the Button itself.
        while (!(actor instanceof Button)) {
            actor = actor.getParent();
        }
        return (Button) actor;
    }

    protected <T> List<T> find(Class<T> type) {
        List<T> result = new ArrayList<T>();
        collect(stage.getRoot(), type, result);
        return result;
    }

    private <T> void collect(Group group, Class<T> type, List<T> result) {
        for (Actor actor : group.getChildren()) {
            // Depth-first over the whole tree; a Group of the wanted type is both added and
            // searched.
            if (type.isInstance(actor)) result.add(type.cast(actor));
            if (actor instanceof Group) collect((Group) actor, type, result);
        }
    }

    /**
     * Texts of the visible labels.
     */
    protected List<String> texts() {
        List<String> result = new ArrayList<String>();
        for (Label label : find(Label.class)) {
            // Both the label and its direct parent must be visible.
            if (label.isVisible() && label.getParent().isVisible()) result.add(label.getText().toString());
        }
        return result;
    }

    protected long hp() {
        // Same key and arguments as the game's own hp value, read straight from preferences.
        return new LongValue(Params.PREF_CURRENT_HP, 100_000, 900_000).getValue();
    }
}
