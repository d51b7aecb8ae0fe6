/*
 * Pops shapes at random positions in the target ShapesGroup. After each wait of duration seconds,
 * the current shape gets a burst if it can enter the explode effect and has an owner stage, and a
 * new random shape becomes current. The wait is drawn from the min and max bounds when the first
 * shape is picked and is then kept. act never returns true, so the action runs until it is
 * removed.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;

public class RandomTargetAction extends Action implements Interpolator
{
   protected float     duration, minDuration, maxDuration;
   protected WallpaperActor startShape;
   protected WallpaperActor currentShape;
   private float       elapsed;


   @Override public boolean act(float delta)
   {
      return updateTarget(delta);
   }


   @Override public float interpolate(float percent)
   {
      float inteval = this.duration;
      float elapsed = this.elapsed;
      return inteval - elapsed - percent;
   }


   private boolean updateTarget(float delta)
   {
      ShapesGroup group = (ShapesGroup) target;
      boolean complete = false;

      // While there is no actor, begin leaves currentShape null, so it is retried on every frame.
      if (currentShape == null)
         complete = begin();
      else
         if (elapsed > duration)
         {
            elapsed = 0;
            if ((currentShape.canEnter( EffectType.Explode ) && currentShape.getOwnerStage() != null))
                  currentShape.addAction( ShapeActions.createBurst() );
            currentShape = group.getShape( MathUtils.random( group.granWidth - 1 ),
                  MathUtils.random( group.granHeight - 1 ) );
         }
         else
            elapsed += delta;

      return complete;
   }


   @Override public void restart()
   {
      super.restart();
   }


   private boolean begin()
   {
      ShapesGroup group = (ShapesGroup) target;

      if (actor != null)
      {
         // Replaces any duration given through setDuration with a fresh draw from the bounds.
         duration = MathUtils.random( minDuration, maxDuration );
         currentShape = group.getShape( MathUtils.random( group.granWidth - 1 ),
               MathUtils.random( group.granHeight - 1 ) );
         startShape = currentShape;
      }

      elapsed = 0;

      return false;
   }


   /**
    * The duration bounds are kept, and because currentShape becomes null the next act draws a new
    * duration.
    */
   @Override public void reset()
   {
      super.reset();

      currentShape = null;
      startShape = null;
      elapsed = 0;
   }


   public void setDuration(float duration)
   {
      this.duration = duration;
   }


   public void setMinDuration(float duration)
   {
      this.minDuration = duration;
   }


   public void setMaxDuration(float duration)
   {
      this.maxDuration = duration;
   }
}
