/*
 * Walks a zigzag path across the ShapesGroup target, one shape per step, and bursts shapes as it
 * goes. act picks one of four move methods from direction. Those methods share the timer (elapsed
 * against distance), the current shape and the reversed flag. At each step the current shape
 * bursts, and neighbours along the perpendicular axis burst while their summed size stays within
 * length. The walk then moves one shape forward and one shape sideways, alternating sides each
 * step. The action finishes once the walk steps off the grid.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;

public class ZigZagAction extends Action implements Interpolator
{
	public enum Direction
	{
		Up, Down, Left, Right,
	}

	/**
	 * Size budget for the sideways sweep at each step, compared against the summed widths or
	 * heights of neighbouring shapes.
	 */
	protected int length;
	/**
	 * Axis of travel that act switches on; reset sets it back to null.
	 */
	protected Direction direction;
	/**
	 * Time threshold between steps, in the same units as the delta passed to act.
	 */
	protected float distance;

	/**
	 * Where each run begins; restart copies it back into currentShape.
	 */
	protected WallpaperActor startShape;
	/**
	 * Advances one step at a time and becomes null when the walk leaves the grid.
	 */
	protected WallpaperActor currentShape;

	/**
	 * Time accumulated since the last step; zeroed at each step, on restart and on reset.
	 */
	protected float elapsed;

    /**
     * Picks which side the forward step shifts to; it flips after every step and keeps its value
     * across restart and reset.
     */
    public boolean reversed = false;

    /**
     * Returns the chosen move's result: false while a shape remains to step from, true once the
     * walk has ended, which completes the action.
     */
    @Override
	public boolean act(float delta)
	{
        boolean result;
		switch (direction)
		{
			case Up:
                result = moveUp(delta);
				break;

			case Down:
                result = moveDown(delta);
				break;

			case Left:
                result = moveLeft(delta);
				break;

			case Right:
                result = moveRight(delta);
                break;

            default:
                result = true;
                break;
        }

        return result;
    }

	/**
	 * Returns the time left before the next step, minus a; for example, distance 0.5, elapsed 0.2
	 * and a 0.1 give 0.2.
	 */
	@Override
	public float interpolate(float a)
	{
        return distance - elapsed - a;
	}

	/**
	 * Steps upward: bursts the current shape, sweeps leftward, moves to the shape above, then
	 * shifts one shape left or right by reversed so that consecutive rows alternate sides.
	 */
	protected boolean moveUp(float delta)
	{
        boolean finished = true;
        final ShapesGroup sg = (ShapesGroup) target;

        if (currentShape != null) {
            // A step fires only on the frame after elapsed passes distance, and that frame adds no
            // delta; with distance 0.25 and a steady delta of 0.1, elapsed reads 0.1, 0.2, 0.3 and
            // the fourth frame steps.
            if (elapsed > distance)
            {
                elapsed = 0;

                // This gate tests Implode while the sideways shapes below are tested on Explode;
                // both add the same burst.
                if (currentShape.canEnter(EffectType.Implode))
                    currentShape.addAction(ShapeActions.createBurst());

                // burst the shapes beside the current one until the length is covered
                int width = (int) currentShape.getWidth();
                WallpaperActor current = currentShape;
                // width starts at the current shape's own width, so length includes it; with
                // current width 10, length 30 and neighbours of 10, two left neighbours burst and
                // width reaches 30.
                while (width < length)
                {
                    current = sg.getLeftShape(current);
                    // A missing neighbour ends the sweep at the grid edge, and a neighbour that
                    // would overshoot length stops it without bursting.
                    if (current == null || !(width + current.getWidth() <= length))
                        break;

                    if (current.canEnter(EffectType.Explode))
                        current.addAction(ShapeActions.createBurst());

                    width += current.getWidth();
                }

                // move to next shape
                currentShape = sg.getUpperShape(currentShape);
                // adjust position
                if (currentShape != null)
                    if (reversed) currentShape = sg.getRightShape(currentShape);
                    else currentShape = sg.getLeftShape(currentShape);

                // Flipping after every step alternates the sideways shift, which makes the zigzag.
                reversed = !reversed;
            } else
                elapsed += delta;
            // The step frame still reports unfinished; only the next act, finding a null
            // currentShape, ends the action.
            finished = false;
        }

        return finished;
	}

	/**
	 * Mirror of moveUp on the other axis: the sweep sums the heights of the shapes below, the walk
	 * moves left, then shifts up or down by reversed.
	 */
	protected boolean moveLeft(float delta)
	{
        boolean finished = true;
        final ShapesGroup sg = (ShapesGroup) target;

        if (currentShape != null) {
            if (elapsed > distance)
            {
                elapsed = 0;

                if (currentShape.canEnter(EffectType.Implode))
                    currentShape.addAction(ShapeActions.createBurst());

                // burst the shapes beside the current one until the length is covered
                int width = (int) currentShape.getHeight();
                WallpaperActor current = currentShape;
                while (width < length)
                {
                    current = sg.getLowerShape(current);
                    if (current == null || !(width + current.getHeight() <= length))
                        break;

                    if (current.canEnter(EffectType.Explode))
                        current.addAction(ShapeActions.createBurst());

                    width += current.getHeight();
                }

                // move to next shape
                currentShape = sg.getLeftShape(currentShape);
                // adjust position
                if (currentShape != null)
                    if (reversed) currentShape = sg.getUpperShape(currentShape);
                    else currentShape = sg.getLowerShape(currentShape);

                reversed = !reversed;
            } else
                elapsed += delta;
            finished = false;
        }

        return finished;
	}

	/**
	 * Same as moveLeft but advancing to the right; its sweep also runs through the shapes below.
	 */
	protected boolean moveRight(float delta)
	{
        boolean finished = true;
        final ShapesGroup sg = (ShapesGroup) target;

        if (currentShape != null) {
            if (elapsed > distance)
            {
                elapsed = 0;

                if (currentShape.canEnter(EffectType.Implode))
                    currentShape.addAction(ShapeActions.createBurst());

                // burst the shapes beside the current one until the length is covered
                int width = (int) currentShape.getHeight();
                WallpaperActor current = currentShape;
                while (width < length)
                {
                    current = sg.getLowerShape(current);
                    if (current == null || !(width + current.getHeight() <= length))
                        break;

                    if (current.canEnter(EffectType.Explode))
                        current.addAction(ShapeActions.createBurst());

                    width += current.getHeight();
                }

                // move to next shape
                currentShape = sg.getRightShape(currentShape);
                // adjust position
                if (currentShape != null)
                    if (reversed) currentShape = sg.getUpperShape(currentShape);
                    else currentShape = sg.getLowerShape(currentShape);

                reversed = !reversed;
            } else
                elapsed += delta;
            finished = false;
        }

        return finished;
	}

	/**
	 * Same as moveUp but advancing to the shape below; its sweep also runs leftward over widths.
	 */
	protected boolean moveDown(float delta)
	{
	    boolean finished = true;
        final ShapesGroup sg = (ShapesGroup) target;

        if (currentShape != null) {
            if (elapsed > distance)
            {
                elapsed = 0;

                if (currentShape.canEnter(EffectType.Implode))
                    currentShape.addAction(ShapeActions.createBurst());

                // burst the shapes beside the current one until the length is covered
                int width = (int) currentShape.getWidth();
                WallpaperActor current = currentShape;
                while (width < length)
                {
                    current = sg.getLeftShape(current);
                    if (current == null || !(width + current.getWidth() <= length))
                        break;

                    if (current.canEnter(EffectType.Explode))
                        current.addAction(ShapeActions.createBurst());

                    width += current.getWidth();
                }

                // move to next shape
                currentShape = sg.getLowerShape(currentShape);
                // adjust position
                if (currentShape != null)
                    if (reversed) currentShape = sg.getRightShape(currentShape);
                    else currentShape = sg.getLeftShape(currentShape);

                reversed = !reversed;
            } else
                elapsed += delta;
            finished = false;
        }

        return finished;
	}

	/**
	 * Rewinds to startShape with a fresh timer, so the same configuration can run again.
	 */
	@Override
	public void restart()
	{
		super.restart();
		currentShape = startShape;
		elapsed = 0;
	}

	/**
	 * Clears the shapes, direction and timer; length, distance and reversed keep their values
	 * until set again.
	 */
	@Override
	public void reset()
	{
		super.reset();
		startShape = currentShape = null;
		direction = null;
		elapsed = 0;
	}

	public void setDirection(Direction d)
	{
		direction = d;
	}

	public void setDistance(float s)
	{
		distance = s;
	}

	/**
	 * Sets both fields, so the action can run without a restart first.
	 */
	public void setStartShape(WallpaperActor s)
	{
		startShape = s;
		currentShape = s;
	}

	public void setLength(int l)
	{
		length = l;
	}
}
