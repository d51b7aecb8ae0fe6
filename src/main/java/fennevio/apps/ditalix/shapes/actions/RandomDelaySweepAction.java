package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

/**
 * Like {@link DirectionalSweepAction}, except that when it has no current shape it starts from a random
 * shape in the top row and picks its interval at random between {@link #setMinInterval(float)} and
 * {@link #setMaxInterval(float)}.
 */
public class RandomDelaySweepAction extends DirectionalSweepAction implements Interpolator
{
   protected float minInterval, maxInterval;


   @Override public boolean act(float delta)
   {
      // The superclass clears currentShape after stepping off the grid, so the next act starts a
      // new sweep here. It completes only when there is no actor.
      return (currentShape == null) ? begin() : super.act(delta);
   }


   private boolean begin()
   {
      ShapesGroup group = (ShapesGroup) target;
      boolean complete = false;

      if (actor != null)
      {
         // The row index granHeight - 1 is the top row, where every new sweep starts.
         currentShape = group.getShape( MathUtils.random( 0, group.granWidth - 1 ), group.granHeight - 1 );
         // Each new sweep draws its own interval, replacing the one the factory set.
         this.interval = MathUtils.random( minInterval, maxInterval );
         startShape = currentShape;
         elapsed = 0;
      }
      else
         complete = true;

      return complete;
   }


   public void setMaxInterval(float interval)
   {
      this.maxInterval = interval;
   }


   public void setMinInterval(float interval)
   {
      this.minInterval = interval;
   }
}
