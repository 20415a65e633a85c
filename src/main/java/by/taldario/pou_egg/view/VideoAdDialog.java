/*
 * A full-screen dialog that asks whether to watch a video ad, with a titled panel, a wrapped
 * question, and OK and cancel buttons. OK asks EggGame to play the ad and closes the dialog at
 * once; the Callback fires only when the game runs the completion Runnable, re-posted to the
 * render thread. Cancel only closes the dialog, so the callback is not called.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.EggGame;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.ResKeeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class VideoAdDialog extends WidgetGroup {

    /**
     * Delivered through Gdx.app.postRunnable, so implementations run on the render thread and may
     * change scene2d actors.
     */
    public interface Callback {
        void onAdPlayed();
    }

    public VideoAdDialog(final EggGame eggGame, final Callback callback) {
        setSize(Params.WIDTH, Params.HEIGHT);
        ResKeeper res = ResKeeper.get();


        ActorUtils.setupImage(this, new Rectangle(0, 0, Params.WIDTH, Params.HEIGHT), "dialog_shadow");
        ActorUtils.setupImage(this, new Rectangle(120, 182, 720, 916), "dialog_back1");

        // The title sits in its own group, so its image and label use group-local coordinates;
        // label y 55 is measured from the group's origin at 214, 908.
        WidgetGroup titleGrp = new WidgetGroup();
        ActorUtils.setupActor(titleGrp, new Rectangle(214, 908, 532, 245));
        ActorUtils.setupImage(titleGrp, new Rectangle(0, 0, 532, 245), "dialog_title_back");
        ActorUtils.setupLabel(titleGrp, new Rectangle(0, 55, 532, 205),
                res.getString("video_ad_title"), 84, Color.WHITE);
        addActor(titleGrp);

        // The inner panel is added after the title group, so it draws over the title where they
        // overlap, from y 908 up to 1024.
        ActorUtils.setupImage(this, new Rectangle(176.5f, 256, 607, 768), "dialog_back2");

        Label question = ActorUtils.setupShadowLabel(this, new Rectangle(230, 440, 500, 400), 60);
        question.setText(res.getString("video_ad_question"));
        question.setWrap(true);

        ImageButton ok = ActorUtils.setupButton(this, new Rectangle(566, 170, 128, 128), "button_ok");
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The Runnable is handed to EggGame as the ad-finished hook; this click handler
                // does not wait for it.
                eggGame.playVideoAd(new Runnable() {
                    @Override
                    public void run() {
                        // The ad may finish off the render thread.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAdPlayed();
                            }
                        });
                    }
                });
                // The dialog is removed before the ad ends, so onAdPlayed can arrive after this
                // group has left the stage.
                remove();
            }
        });
        ImageButton cancel = ActorUtils.setupButton(this, new Rectangle(266, 170, 128, 128), "button_cancel");
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes the dialog without starting the ad or calling the callback.
                remove();
            }
        });
    }
}
