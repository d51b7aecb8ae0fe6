/*
 * Sends four random walkers out from the origin, one starting in each direction, and bursts each
 * shape they land on. Every act advances all four through walk. walk steps a walker one shape per
 * interval and then rerolls its heading, never straight back. A walker goes idle when its steps
 * run out or it leaves the grid, and the action completes when all four are idle. initWalkers
 * builds the walkers from current, so setOrigin must come before initWalkers, and both before the
 * first act.
 */
package fennevio.apps.ditalix.wallpaper.shapes.scene.actions.explode;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.actions.DirectionalSweepAction.Direction;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class RandomWalkAction extends Action
{
    protected WallpaperActor origin;
    protected WallpaperActor current;

    private Walker downWalker;
    private Walker upWalker;
    private Walker leftWalker;
    private Walker rightWalker;

    /**
     * Per-walker state: steps left, heading, time since the last step, the shape it stands on, and
     * the time between steps.
     */
    private class Walker {
        public int steps;
        public Direction direction;
        public float elapsed = 0;
        public WallpaperActor shape;
        public float interval;

        public Walker(int steps, Direction direction, WallpaperActor shape) {
            this.steps = steps;
            this.direction = direction;
            this.shape = shape;
            // Every walker steps at most once per 0.1 of accumulated delta.
            this.interval = 0.1f;
        }
    }

    @Override
    public boolean act(float delta)
    {
        // The plain | steps every walker each frame; the action ends once all of them are idle.
        return !(walk(downWalker, delta) | walk(upWalker, delta)
                | walk(leftWalker, delta) | walk(rightWalker, delta));
    }

    /**
     * Returns true while the walker still counts as active, including the frame of its last step,
     * so the action ends one act after the last walker finishes.
     */
    private boolean walk(Walker w, float delta) {
        final ShapesGroup sg = (ShapesGroup) target;
        boolean working = false;

        // A walker with no steps left, or off the grid, counts as idle.
        if (current != null && w.steps > 0 && w.shape != null)
        {
            // A step happens on the frame after elapsed exceeds interval, and that frame adds no
            // delta; at a steady delta of 0.04, elapsed reads 0.04, 0.08, 0.12 and every fourth
            // frame steps.
            if (w.elapsed > w.interval) {
                w.elapsed = 0;
                WallpaperActor nextShape = null;

                // step once, then pick a random new direction
                switch (w.direction)
                {
                    case Down:
                        nextShape = sg.getLowerShape(w.shape);
                        // MathUtils.random(3) yields 0 to 3 inclusive, and 3 matches no case, so
                        // the heading is kept; heading down, the walker turns left or right with
                        // chance 1 in 4 each, keeps going down with 2 in 4, and never reverses to
                        // up; the other three headings follow the same pattern.
                        switch (MathUtils.random(3))
                        {
                            case 0:
                                w.direction = Direction.Left;
                                break;
                            case 1:
                                w.direction = Direction.Right;
                                break;
                            case 2:
                                w.direction = Direction.Down;
                                break;
                        }
                        break;
                    case Up:
                        nextShape = sg.getUpperShape(w.shape);
                        switch (MathUtils.random(3))
                        {
                            case 0:
                                w.direction = Direction.Left;
                                break;
                            case 1:
                                w.direction = Direction.Right;
                                break;
                            case 2:
                                w.direction = Direction.Up;
                                break;
                        }
                        break;
                    case Left:
                        nextShape = sg.getLeftShape(w.shape);
                        switch (MathUtils.random(3))
                        {
                            case 0:
                                w.direction = Direction.Down;
                                break;
                            case 1:
                                w.direction = Direction.Left;
                                break;
                            case 2:
                                w.direction = Direction.Up;
                                break;
                        }
                        break;
                    case Right:
                        nextShape = sg.getRightShape(w.shape);
                        switch (MathUtils.random(3))
                        {
                            case 0:
                                w.direction = Direction.Right;
                                break;
                            case 1:
                                w.direction = Direction.Down;
                                break;
                            case 2:
                                w.direction = Direction.Up;
                                break;
                        }
                        break;

                    default:
                        break;
                }
                // The move comes before the burst check, so a step off the grid leaves shape null
                // and the walker idle from its next call.
                w.shape = nextShape;

                if (nextShape != null) {
                    if (nextShape.canEnter(EffectType.Explode))
                        nextShape.addAction(ShapeActions.createBurst());
                }

                // A step off the grid still uses up one of the steps.
                w.steps--;
            } else
                w.elapsed += delta;

            working = true;
        }

        return working;
    }

    /**
     * Only current is rewound; the walkers keep their spent steps and positions until initWalkers
     * runs again.
     */
    @Override
    public void restart()
    {
        super.restart();
        current = origin;
    }

    @Override
    public void reset()
    {
        super.reset();
        current = null;
        origin = null;
    }

    /**
     * Builds four walkers of six steps each, all starting on current; reset and restart leave the
     * walkers untouched, so a fresh walk needs this call again.
     */
    public void initWalkers() {
        downWalker = new Walker(6, Direction.Down, current);
        upWalker = new Walker(6, Direction.Up, current);
        leftWalker = new Walker(6, Direction.Left, current);
        rightWalker = new Walker(6, Direction.Right, current);
    }

    /**
     * Sets current too, which initWalkers reads for every walker's starting shape.
     */
    public void setOrigin(WallpaperActor origin)
    {
        this.origin = origin;
        this.current = origin;
    }
}
