/*
 * One-shot action that, on its first act, passes the stored effect to the target WallpaperActor's
 * onStateFinished and then completes.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.effect.decorator.ShapeEffect;

public class ShapeEffectAction extends Action
{
    ShapeEffect effect;

	@Override
	public boolean act(float delta)
	{
	    // With no effect set, the action still completes but does not notify the target.
	    if (effect != null)
	        ((WallpaperActor) target).onStateFinished(effect);
		return true;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		// Clearing the effect means a reused instance never reports a stale effect.
		effect = null;
	}
	
	public void setEffect(ShapeEffect effect) {
	    this.effect = effect;
	}
}
