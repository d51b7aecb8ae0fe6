package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.math.MathUtils;

import fennevio.apps.ditalix.shapes.WallpaperActor;

/**
 * In general this action works just like {@link DirectionalSweepAction} with a few notable differences.
 * Instead of continuing along the a single axis, this action will constantly choose randomly between the two
 * remaining axes and will continue along the new path indefinitely. Another difference is that there is a
 * small delay between turns. The delay will be anywhere from 2 to 6 seconds.
 * <p>
 * Note that you will usually want to set both the {@link #setDirection(Direction)} and the
 * {@link #setStartShape(WallpaperActor)} methods after this has been acquired from the pool to configure
 * this action.
 * 
 * @see DirectionalSweepAction
 * @see ShapeActions#createRandomTurn(WallpaperActor, float, int, Direction)
 */
public class RandomTurnAction extends DirectionalSweepAction implements Interpolator
{
   /**
    * Last non-null shape the sweep reached. The superclass clears currentShape when it walks off
    * the grid, and a turn restarts from this shape.
    */
   private WallpaperActor lastShape;
   private float          sinceTurn;
   /**
    * MathUtils.random(int, int) includes both ends, so this is 2 to 6 whole seconds before the
    * next forced turn.
    */
   private float          delay = MathUtils.random( 2, 6 );


   /**
    * Each frame either advances the sweep or turns it. A turn happens when the sweep left the
    * grid, or when the delay has run out.
    */
   @Override public boolean act(float delta)
   {
      if (currentShape != null) lastShape = currentShape;

      if (super.act( delta ))
      {
         // The sweep ran off the edge, so it turns and starts again from the last shape it
         // reached.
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

      // Never reports completion, so the action runs until it is removed.
      return false;
   }


   @Override public void reset()
   {
      super.reset();
      lastShape = null;
      sinceTurn = 0;
      delay = MathUtils.random( 2, 6 );
   }


   @Override public float interpolate(float percent)
   {
      return interval - sinceTurn - percent;
   }


   /**
    * Returns one of the two directions perpendicular to the current one, each with equal chance.
    */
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
