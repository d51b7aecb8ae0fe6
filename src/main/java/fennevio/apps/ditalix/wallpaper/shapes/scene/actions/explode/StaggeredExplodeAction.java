/*
 * Bursts every shape in a straight line from the origin in all four directions. Each successive
 * burst in a direction is delayed 0.1 more than the one before, so the bursts ripple outward. All
 * four sweeps are scheduled on the first act, which completes the action, and the delays then play
 * out on the burst shapes. Each walk ends when a neighbour lookup returns null or returns the node
 * itself. The origin is never burst, and with no origin set nothing happens.
 */
package fennevio.apps.ditalix.wallpaper.shapes.scene.actions.explode;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class StaggeredExplodeAction extends Action
{
	protected WallpaperActor origin;
	protected WallpaperActor current;

	private boolean finished = false;

	@Override
	public boolean act(float delta)
	{
		// finished makes the scheduling happen once; restart leaves it set, so a reused action
		// needs reset.
		if (!finished)
		{
			explodeDown(delta);
			explodeUp(delta);
			explodeLeft(delta);
			explodeRight(delta);
			finished = true;
		}
		return true;
	}

	protected boolean explodeUp(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			// Each direction starts again at 0, so the four arms ripple in step.
			float delay = 0;
			WallpaperActor node = current;
			while (node != null)
			{
				// A lookup returning the node itself would never advance, so the walk stops there.
				if (node == sg.getUpperShape(node))
					break;

				node = sg.getUpperShape(node);
				if (node == null)
					return true;

				if (node.canEnter(EffectType.Explode))
				{
					node.addAction(Actions.delay(delay, ShapeActions.createBurst()));
					// Only shapes that burst raise the delay: if the first, second and third
					// neighbours are burstable, unburstable and burstable, they get delays 0, none
					// and 0.1.
					delay += 0.1F;
				}
			}
		}
		return true;
	}

	protected boolean explodeLeft(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			float delay = 0;
			WallpaperActor node = current;
			while (node != null)
			{
				if (node == sg.getLeftShape(node))
					break;

				node = sg.getLeftShape(node);
				if (node == null)
					return true;

				if (node.canEnter(EffectType.Explode))
				{
					node.addAction(Actions.delay(delay, ShapeActions.createBurst()));
					delay += 0.1F;
				}
			}
		}
		return true;
	}

	protected boolean explodeRight(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			float delay = 0;
			WallpaperActor node = current;
			while (node != null)
			{
				if (node == sg.getRightShape(node))
					break;

				node = sg.getRightShape(node);
				if (node == null)
					return true;
				if (node.canEnter(EffectType.Explode))
				{
					node.addAction(Actions.delay(delay, ShapeActions.createBurst()));
					delay += 0.1F;
				}
			}
		}
		return true;
	}

	protected boolean explodeDown(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			float delay = 0;
			WallpaperActor node = current;
			while (node != null)
			{
				if (node == sg.getLowerShape(node))
					break;

				node = sg.getLowerShape(node);
				if (node == null)
					return true;

				if (node.canEnter(EffectType.Explode))
				{
					node.addAction(Actions.delay(delay, ShapeActions.createBurst()));
					delay += 0.1F;
				}
			}
		}
		return true;
	}

	@Override
	public void restart()
	{
		super.restart();
		// Rewinds current to the origin; finished stays set until reset.
		current = origin;
	}

	@Override
	public void reset()
	{
		super.reset();
		current = null;
		origin = null;
		finished = false;
	}

	/**
	 * Sets current as well, so the first act can sweep without a restart.
	 */
	public void setOrigin(WallpaperActor origin)
	{
		this.origin = origin;
		this.current = origin;
	}
}
