/*
 * Drives the inherited zig-zag movement and turns it perpendicular, restarting from the last shape
 * reached, either when the parent reports completion or when a random delay has passed. It always
 * returns false, so it runs until removed.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.math.MathUtils;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public class RandomTurnTimedAction extends ZigZagAction implements Interpolator
{
   private WallpaperActor lastShape;
   private float          sinceTurn;
   /**
    * MathUtils.random(2, 4) is the int overload and gives 2, 3 or 4 seconds; delays after a timed
    * turn are drawn from 2 to 6.
    */
   private float          delay = MathUtils.random( 2, 4 );


   @Override public void reset()
   {
      super.reset();
      lastShape = null;
      sinceTurn = 0;
      delay = MathUtils.random( 2, 4 );
   }


   @Override public boolean act(float delta)
   {
      // Recorded before super.act can null currentShape, so a turn restarts from the last non-null
      // shape.
      if (currentShape != null) lastShape = currentShape;

      if (super.act( delta ))
      {
         setDirection( chooseDirection() );
         setStartShape( lastShape );
      }
      else if (sinceTurn > delay)
      {
         setDirection( chooseDirection() );
         setStartShape( lastShape );
         sinceTurn = 0;
         delay = MathUtils.random( 2, 6 );
      }
      else
         sinceTurn += delta;

      return false;
   }


   @Override public float interpolate(float percent)
   {
      return distance - sinceTurn - percent;
   }


   private Direction chooseDirection()
   {
      Direction d;
      switch (direction)
      {
      case Down:
      case Up:
         d = (MathUtils.randomBoolean()) ? Direction.Left : Direction.Right;
         break;
      case Left:
      case Right:
         d = (MathUtils.randomBoolean()) ? Direction.Up : Direction.Down;
         break;
      default:
         d = Direction.Up;
         break;
      }

      return d;
   }
}
