/*
 * Sets the target's visibility from the visible field on its first act and completes at once.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class VisibilityAction extends Action
{
   public boolean visible = false;


   @Override public boolean act(float delta)
   {
      target.setVisible( visible );

      return true;
   }


   @Override public void reset()
   {
      super.reset();

      visible = false;
   }
}
