/*
 * Whenever no shape is current, picks a random grid edge, a random cell on it and the direction
 * leading away from that edge, and otherwise hands the frame to the inherited zig-zag act.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

public class EdgeSpawnAction extends ZigZagAction implements Interpolator
{
   @Override public boolean act(float delta)
   {
      return (currentShape == null) ? begin() : super.act( delta );
   }


   private boolean begin()
   {
      ShapesGroup group = (ShapesGroup) target;
      boolean complete = false;

      if (actor != null)
      {
         // MathUtils.random(3) yields 0 to 3 inclusive, so each of the four edges is equally
         // likely, and the start cell always lies on the edge opposite the chosen direction.
         switch (MathUtils.random( 3 ))
         {
         case 0:
            direction = Direction.Left;
            currentShape = group.getShape( group.granWidth - 1, MathUtils.random( group.granHeight - 1 ) );
            break;
         case 1:
            direction = Direction.Down;
            currentShape = group.getShape( MathUtils.random( group.granWidth - 1 ), group.granHeight - 1 );
            break;
         case 2:
            direction = Direction.Right;
            currentShape = group.getShape( 0, MathUtils.random( group.granHeight - 1 ) );
            break;
         case 3:
            direction = Direction.Up;
            currentShape = group.getShape( MathUtils.random( group.granWidth - 1 ), 0 );
            break;
         }

         startShape = currentShape;
         elapsed = 0;
      }
      else
         complete = true;

      return complete;
   }
}
