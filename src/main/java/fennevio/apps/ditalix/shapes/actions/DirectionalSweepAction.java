/*
 * Moves a cursor across the grid of shapes held by the target ShapesGroup, one cell per interval
 * in a fixed direction, bursting the current shape and a band of neighbours beside it on each
 * step. act sends each frame to one of four move methods. They share the elapsed, currentShape and
 * limit state and advance currentShape through the group's neighbour lookups until one returns
 * null, after which the next act reports completion. Set direction, interval, limit and start
 * shape before the first act; restart replays the sweep from the start shape and reset clears the
 * per-run state for pooling.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;

public class DirectionalSweepAction extends Action implements Interpolator
{
   /**
    * Must be non-null when act runs, since a switch on a null enum throws NullPointerException;
    * reset sets it back to null.
    */
   protected Direction     direction;
   /**
    * Seconds to wait between steps; a step fires only once elapsed strictly exceeds it.
    */
   protected float         interval;
   protected WallpaperActor startShape;
   protected WallpaperActor currentShape;
   /**
    * Upper bound on the summed width (vertical moves) or height (horizontal moves) of the shapes
    * burst in one step, the current shape included.
    */
   protected int           limit;
   /**
    * Seconds accumulated since the last step; zeroed on each step, restart and reset.
    */
   protected float         elapsed;


   @Override public boolean act(float delta)
   {
      boolean complete = false;
      switch (direction)
      {
      case Down:
         complete = moveDown( delta );
         break;
      case Up:
         complete = moveUp( delta );
         break;
      case Left:
         complete = moveLeft( delta );
         break;
      case Right:
         complete = moveRight( delta );
         break;
      default:
         complete = true;
         break;
      }

      return complete;
   }


   @Override public float interpolate(float percent)
   {
      float inteval = this.interval;
      float elapsed = this.elapsed;
      // Time left before the next step, minus percent; with interval 0.5, elapsed 0.2 and percent
      // 0.1 this yields 0.2.
      return inteval - elapsed - percent;
   }


   protected boolean moveUp(float delta)
   {
      ShapesGroup group = (ShapesGroup) target;
      boolean complete = false;

      // Completion is reported only on the call after a neighbour lookup has returned null, so the
      // frame that steps off the grid still returns false.
      if (currentShape == null)
         complete = true;
      else
         if (elapsed > interval)
         {
            // The frame that triggers a step does not add its delta, so timing restarts from zero;
            // with interval 0.1 and deltas of 0.04 the step fires on the fourth call, when elapsed
            // has reached 0.12.
            elapsed = 0;
            if ((currentShape.canEnter( EffectType.Implode )))
                  currentShape.addAction( ShapeActions.createBurst() );

            // Burst the neighbouring shapes that fit within the limit
            int total = (int) currentShape.getWidth();
            // Walks left from the current shape: with unit widths and limit 3 the band is the
            // current shape plus two left neighbours, while a current width of 2 followed by a
            // neighbour of width 2 stops at once because 4 exceeds 3. Widths are truncated to int
            // as they are summed.
            WallpaperActor sound = currentShape;
            while (total < limit)
            {
               sound = group.getLeftShape( sound );
               if (sound == null || !(total + sound.getWidth() <= limit)) break;
               if (sound.canEnter( EffectType.Explode )) sound.addAction( ShapeActions.createBurst() );
               total += sound.getWidth();
            }

            // The cursor moves only after the band is burst, so the band is anchored on the shape
            // that was current during this step.
            currentShape = group.getUpperShape( currentShape );
         }
         else
            elapsed += delta;

      return complete;
   }


   protected boolean moveLeft(float delta)
   {
      ShapesGroup group = (ShapesGroup) target;
      boolean complete = false;

      if (currentShape == null)
         complete = true;
      else
         if (elapsed > interval)
         {
            elapsed = 0;
            if (currentShape.canEnter( EffectType.Implode ))
                  currentShape.addAction( ShapeActions.createBurst() );

            // Burst the neighbouring shapes that fit within the limit
            int total = (int) currentShape.getHeight();
            // Horizontal moves build the band downward by height instead of leftward by width.
            WallpaperActor sound = currentShape;
            while (total < limit)
            {
               sound = group.getLowerShape( sound );
               if (sound == null || !(total + sound.getHeight() <= limit)) break;
               if (sound.canEnter( EffectType.Explode )) sound.addAction( ShapeActions.createBurst() );
               total += sound.getHeight();
            }

            currentShape = group.getLeftShape( currentShape );
         }
         else
            elapsed += delta;

      return complete;
   }


   protected boolean moveRight(float delta)
   {
      ShapesGroup group = (ShapesGroup) target;
      boolean complete = false;

      if (currentShape == null)
         complete = true;
      else
         if (elapsed > interval)
         {
            elapsed = 0;
            if (currentShape.canEnter( EffectType.Implode ))
                  currentShape.addAction( ShapeActions.createBurst() );

            // Burst the neighbouring shapes that fit within the limit
            int total = (int) currentShape.getHeight();
            WallpaperActor sound = currentShape;
            while (total < limit)
            {
               sound = group.getLowerShape( sound );
               if (sound == null || !(total + sound.getHeight() <= limit)) break;
               if (sound.canEnter( EffectType.Explode )) sound.addAction( ShapeActions.createBurst() );
               total += sound.getHeight();
            }

            currentShape = group.getRightShape( currentShape );
         }
         else
            elapsed += delta;

      return complete;
   }


   protected boolean moveDown(float delta)
   {
      ShapesGroup group = (ShapesGroup) target;
      boolean complete = false;

      if (currentShape == null)
         complete = true;
      else
         if (elapsed > interval)
         {
            elapsed = 0;
            if (currentShape.canEnter( EffectType.Implode ))
                  currentShape.addAction( ShapeActions.createBurst() );

            // Burst the neighbouring shapes that fit within the limit
            int total = (int) currentShape.getWidth();
            WallpaperActor sound = currentShape;
            while (total < limit)
            {
               sound = group.getLeftShape( sound );
               if (sound == null || !(total + sound.getWidth() <= limit)) break;
               if (sound.canEnter( EffectType.Explode )) sound.addAction( ShapeActions.createBurst() );
               total += sound.getWidth();
            }

            currentShape = group.getLowerShape( currentShape );
         }
         else
            elapsed += delta;

      return complete;
   }


   /**
    * Keeps direction, interval and limit and rewinds the cursor to the start shape.
    */
   @Override public void restart()
   {
      super.restart();

      currentShape = startShape;
      elapsed = 0;
   }


   /**
    * Interval and limit are left as they were, so a reused pooled instance keeps the previous
    * values until its setters are called again.
    */
   @Override public void reset()
   {
      super.reset();

      currentShape = null;
      startShape = null;
      direction = null;
      elapsed = 0;
   }


   public void setDirection(Direction direction)
   {
      this.direction = direction;
   }


   public void setInterval(float interval)
   {
      this.interval = interval;
   }


   /**
    * Sets both fields so a freshly configured action starts from this shape without needing
    * restart.
    */
   public void setStartShape(WallpaperActor start)
   {
      startShape = start;
      currentShape = start;
   }


   public void setLimit(int limit)
   {
      this.limit = limit;
   }

   public static enum Direction
   {
      Up, Down, Left, Right
   }
}
