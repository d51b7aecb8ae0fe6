/*
 * Base for decorators that turn a progress strength into a timing scale and default their
 * successor to a pulse-fade effect.
 */
package fennevio.apps.ditalix.effects;

import fennevio.apps.ditalix.effect.decorator.Decorator;

public abstract class BaseEffect implements Decorator {
    protected float scale;

    @Override
    public void setProgress(float strength) {
        // Floor of 0.1: strength 0.5 gives 0.2, while strength 0.2 gives 0.08 and is raised to
        // 0.1.
        this.scale = (strength * getBaseScale()) > 0.1f ? getBaseScale() * strength : 0.1f;
    }

    public float getBaseScale() {
        return 0.4f;
    }

    protected Decorator next;

    @Override
    public Decorator getNext() {
        if (next == null) {
            next = new PulseFadeEffect();
        }
        return next;
    }
}
