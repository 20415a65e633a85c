/*
 * Drives asset loading while it is on the stage. Each frame it clears the screen to black,
 * animates a loading text when explicit is set, and polls the shared AssetManager. When update
 * reports that loading is done, it removes itself and calls the listener.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.EggGame;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.ResKeeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class LoadingLayout extends WidgetGroup {

    private Label label;
    /**
     * Seconds each text frame is shown.
     */
    private float stringDuration = 0.15f;
    private float loadingTime = 0f;
    /**
     * When set, the text animates and the layout takes touches, so actors under it receive none.
     */
    private boolean explicit;
    private int index;
    private static final String[] strings = new String[] {
        "Loading   ",
        "lOading   ",
        "loADing   ",
        "loadIng   ",
        "loadiNg   ",
        "loadinG   ",
        "loading.  ",
        "loading.. ",
        "loading...",
    };

    public interface OnLoadingListener {
        void onFinish();
    }

    private AssetManager assetManager;
    private OnLoadingListener loadingListener;

    public LoadingLayout(EggGame eggGame) {
        label = ActorUtils.setupLabel(this, new Rectangle(120f, 600f, 720f, 100f), 90);
        assetManager = ResKeeper.get().getAssetManager();
    }

    public void load(Stage stage, OnLoadingListener loadingListener, boolean explicit) {
        this.loadingListener = loadingListener;

        this.explicit = explicit;
        setTouchable(explicit ? Touchable.enabled : Touchable.disabled);

        // Resetting the time makes each load start the text from its first frame.
        loadingTime = 0f;
        stage.addActor(this);
    }

    @Override
    public void act(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // The clear happens in act, before the stage draws, so nothing from earlier frames shows
        // under the label.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (explicit) {
            loadingTime += delta;
            // After 6 frames (0.9 s), the text loops over frames 6–8 every 0.15 s. At 0.9 s it
            // gives (0.9 - 0.9) / 0.15 % 3 = 0, which is frame 6, and at 1.35 s frame 6 again.
            if (loadingTime / stringDuration >= strings.length - 3) {
                index = strings.length - 3 + (int) ((loadingTime - (strings.length - 3) * stringDuration) / stringDuration) % 3;
                label.setText(strings[index]);
            } else {
                // Before 0.9 s the frame is the elapsed time divided by 0.15; at 0.5 s that is
                // frame 3.
                label.setText(strings[(int) (loadingTime / stringDuration)]);
            }
        }

        // With no asset manager, loading never finishes and the listener is never called.
        if (assetManager != null && assetManager.update()) {
            remove();
            if (loadingListener != null) {
                loadingListener.onFinish();
            }
        }
    }
}
