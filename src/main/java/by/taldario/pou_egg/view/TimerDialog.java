/*
 * A full-screen overlay that shows the total play time from EggGame as days, hours and minutes,
 * with an OK button that removes the overlay from its parent. Actors are layered in the order they
 * are added: a screen-wide shadow, the outer and inner panels, then the label and the button on
 * top.
 */
package by.taldario.pou_egg.view;

import by.taldario.pou_egg.EggGame;
import by.taldario.pou_egg.model.Params;
import by.taldario.pou_egg.utils.ActorUtils;
import by.taldario.pou_egg.utils.ResKeeper;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class TimerDialog extends WidgetGroup {

    public TimerDialog(EggGame eggGame) {
        setSize(Params.WIDTH, Params.HEIGHT);
        ActorUtils.setupImage(this, new Rectangle(0, 0, Params.WIDTH, Params.HEIGHT), "dialog_shadow");
        ActorUtils.setupImage(this, new Rectangle(120, 182, 720, 916), "dialog_back1");
        ActorUtils.setupImage(this, new Rectangle(176.5f, 256, 607, 768), "dialog_back2");

        Label label = ActorUtils.setupShadowLabel(this, new Rectangle(280, 440, 400, 400), 60);
        long playTime = eggGame.getPlayTime();
        // Whole days are taken first and each remainder feeds the next unit. For example, 27 hours
        // and 5 minutes of millis gives 1 day, then 3 hours, then 5 minutes; leftover seconds are
        // dropped.
        long days = playTime / (24 * Params.MILLIS_PER_HOUR);
        playTime = playTime % (24 * Params.MILLIS_PER_HOUR);
        long hours = playTime / Params.MILLIS_PER_HOUR;
        playTime = playTime % Params.MILLIS_PER_HOUR;
        long minutes = playTime / Params.MILLIS_PER_MINUTE;

        ResKeeper res = ResKeeper.get();
        // The unit words come from ResKeeper, and the newline puts the numbers on their own line
        // below the heading.
        String text = res.getString("your_time") + "\n " + days + res.getString("day") + "  " +
                hours + res.getString("hour") + "  " + minutes + res.getString("minutes");
        label.setText(text);
        // Wrapping lets long localized text break inside the 400-wide label box instead of running
        // past it.
        label.setWrap(true);

        ImageButton okBtn = ActorUtils.setupButton(this, new Rectangle(430, 170, 128, 128), "button_ok");
        // Scaling.fit keeps the icon's aspect ratio inside the 128 by 128 button.
        okBtn.getImage().setScaling(Scaling.fit);
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Detaching this group closes the dialog, and the shadow and panels go with it.
                remove();
            }
        });
    }

}
