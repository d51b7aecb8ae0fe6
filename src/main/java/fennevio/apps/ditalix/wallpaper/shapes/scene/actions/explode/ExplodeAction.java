/*
 * Bursts every shape in a straight line from the origin in all four directions, all on the first
 * act. Each explode method follows the ShapesGroup target's neighbour lookups from current. The
 * walk ends when a lookup returns null or returns the node itself. Along the way it adds a burst
 * to each visited shape that can enter Explode. The origin itself is never burst, and with no
 * origin set nothing bursts. The action completes on its first act.
 */
package fennevio.apps.ditalix.wallpaper.shapes.scene.actions.explode;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class ExplodeAction extends Action
{
	protected WallpaperActor origin;
	protected WallpaperActor current;

	private boolean finished = false;

	@Override
	public boolean act(float delta)
	{
		// finished keeps a second act from repeating the sweeps; only reset clears it, not
		// restart.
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
			WallpaperActor node = current;
			while (node != null)
			{
				// A lookup that returns the node itself would never advance, so it ends the walk.
				if (node == sg.getUpperShape(node))
					break;

				node = sg.getUpperShape(node);
				if (node == null)
					return true;

				// Shapes that cannot enter Explode are skipped, but the walk continues past them.
				if (node.canEnter(EffectType.Explode))
					node.addAction(ShapeActions.createBurst());
			}
		}
		return true;
	}

	protected boolean explodeLeft(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			WallpaperActor node = current;
			while (node != null)
			{
				if (node == sg.getLeftShape(node))
					break;

				node = sg.getLeftShape(node);
				if (node == null)
					return true;

				if (node.canEnter(EffectType.Explode))
					node.addAction(ShapeActions.createBurst());
			}
		}
		return true;
	}

	protected boolean explodeRight(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			WallpaperActor node = current;
			while (node != null)
			{
				if (node == sg.getRightShape(node))
					break;

				node = sg.getRightShape(node);
				if (node == null)
					return true;
				if (node.canEnter(EffectType.Explode))
					node.addAction(ShapeActions.createBurst());
			}
		}
		return true;
	}

	protected boolean explodeDown(float delta)
	{
		final ShapesGroup sg = (ShapesGroup) target;

		if (current != null)
		{
			WallpaperActor node = current;
			while (node != null)
			{
				if (node == sg.getLowerShape(node))
					break;

				node = sg.getLowerShape(node);
				if (node == null)
					return true;

				if (node.canEnter(EffectType.Explode))
					node.addAction(ShapeActions.createBurst());
			}
		}
		return true;
	}

	@Override
	public void restart()
	{
		super.restart();
		// Rewinds current to the origin; finished is left as is, so the sweeps run again only
		// after reset.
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
