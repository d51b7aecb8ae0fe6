/*
 * Bursts shapes in a straight line from the origin in all four directions, with two limits. Each
 * direction visits at most maxSteps shapes. Each burst is wrapped in a delay that shrinks with
 * distance, so the far shapes go first and the wave closes in toward the origin. All four arms are
 * scheduled on the first act, and the action completes at once. The delays then play out on the
 * burst shapes themselves. A neighbour lookup returning null or the node itself ends that arm
 * early.
 */
package fennevio.apps.ditalix.wallpaper.shapes.scene.actions.explode;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class LimitedExplodeAction extends Action
{
	protected WallpaperActor origin;
	protected WallpaperActor current;

	private boolean finished = false;

	/**
	 * Caps the shapes visited per direction, counted whether or not they burst.
	 */
	private int maxSteps = 5;
	/**
	 * Delay for the nearest burst in each direction; each farther burst waits 0.1 less.
	 */
	private float delay = 0.5F;

	public void setup() {
		
	}
	
	@Override
	public boolean act(float delta)
	{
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
			// Local copy, so every direction starts from the same delay and the four arms fire in
			// step.
			float delay = this.delay;
			WallpaperActor node = current;

			int step = maxSteps;
			while (node != null && step > 0)
			{
				if (node == sg.getUpperShape(node))
					break;

				node = sg.getUpperShape(node);
				if (node == null)
					return true;

				if (node.canEnter(EffectType.Explode))
				{
					node.addAction(Actions.delay(delay, ShapeActions.createBurst()));
					// With the defaults, five burstable neighbours get delays 0.5, 0.4, 0.3, 0.2
					// and 0.1; a shape that cannot enter Explode uses up a step but does not lower
					// the delay.
					delay -= 0.1F;
				}
				// The step count drops for every visited shape, so the cap bounds distance rather
				// than the number of bursts.
				step--;
			}
		}
		return true;
	}

	protected boolean explodeLeft(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			float delay = this.delay;
			WallpaperActor node = current;

			int step = maxSteps;
			while (node != null && step > 0)
			{
				if (node == sg.getLeftShape(node))
					break;

				node = sg.getLeftShape(node);
				if (node == null)
					return true;

				if (node.canEnter(EffectType.Explode))
				{
					node.addAction(Actions.delay(delay, ShapeActions.createBurst()));
					delay -= 0.1F;
				}
				step--;
			}
		}
		return true;
	}

	protected boolean explodeRight(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			float delay = this.delay;
			WallpaperActor node = current;

			int step = maxSteps;
			while (node != null && step > 0)
			{
				if (node == sg.getRightShape(node))
					break;

				node = sg.getRightShape(node);
				if (node == null)
					return true;
				if (node.canEnter(EffectType.Explode))
				{
					node.addAction(Actions.delay(delay, ShapeActions.createBurst()));
					delay -= 0.1F;
				}
				step--;
			}
		}
		return true;
	}

	protected boolean explodeDown(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			float delay = this.delay;
			WallpaperActor node = current;
			
			int step = maxSteps;
			while (node != null && step > 0)
			{
				if (node == sg.getLowerShape(node))
					break;

				node = sg.getLowerShape(node);
				if (node == null)
					return true;

				if (node.canEnter(EffectType.Explode))
				{
					node.addAction(Actions.delay(delay, ShapeActions.createBurst()));
					delay -= 0.1F;
				}
				step--;
			}
		}
		return true;
	}

	@Override
	public void restart()
	{
		super.restart();
		// Rewinds current; finished stays set, so the sweeps run again only after reset.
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
