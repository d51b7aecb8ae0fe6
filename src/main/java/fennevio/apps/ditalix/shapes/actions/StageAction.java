/*
 * One-shot action that, on its first act, passes the target actor to its stage's effects. With no
 * state set, the effects call hit on the actor. With a state set, they call handle, and only when
 * the actor can enter that state.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import tiny.lib.log.Logger;

public class StageAction extends Action
{
	private EffectType state;
	private boolean done = false;

	@Override
	public boolean act(float delta)
	{
		if (!done)
		{
			// Setting done first keeps the work to a single pass per run.
			done = true;
			WallpaperActor actor = (WallpaperActor) target;
			if (state == null) {
			    if (target == null)
			        Logger.warn("Transform", "act(): actor = null!");
			    else if (actor.getOwnerStage() == null)
			        Logger.warn("Transform", "act(): stage = null!");
			    else
                    actor.getOwnerStage().getEffects().hit(actor);
            }
			else if (actor.canEnter(state))
				actor.getOwnerStage().getEffects().handle(actor, state);
		}
		return true;
	}

	@Override
	public void restart()
	{
		super.restart();
		// Clearing done lets a restarted action run its work again.
		done = false;
	}

	@Override
	public void reset()
	{
		super.reset();
		state = null;
	}
}
