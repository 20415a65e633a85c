/*
 * Wraps a ParticleEffect as a scene2d actor. act advances the effect by the frame delta, draw
 * renders it with the stage batch, and setPosition moves the effect along with the actor. start
 * and stop set the started flag and start or reset the effect.
 */
package by.taldario.pou_egg.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticlesActor extends Actor {

    protected ParticleEffect effect;
    protected boolean started;

    public ParticlesActor(ParticleEffect particleEffect) {
        this.effect = particleEffect;
    }

    public ParticlesActor(ParticleEffect particleEffect, boolean autoreset) {
        this.effect = particleEffect;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        effect.setPosition(x, y);
    }

    public synchronized void start() {
        started = true;
        effect.start();
    }

    public synchronized void stop() {
        started = false;
        effect.reset();
    }
}
