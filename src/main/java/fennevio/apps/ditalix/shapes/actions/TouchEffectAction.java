/*
 * Fires a touch effect at random grid positions of the target ShapesGroup. After each wait of
 * duration seconds, if the current shape can enter the explode effect and is on a stage, it
 * triggers the effect chosen by setEffect, and then a new random shape becomes current. Group-wide
 * effects go onto the stage root's action list, while bursts go onto the shape itself. Like
 * RandomTargetAction, it draws its wait once when the first shape is picked and never reports
 * completion.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.b.data.ThemeSettingsData;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;

public class TouchEffectAction extends Action implements Interpolator
{
   protected float     duration, minDuration, maxDuration;
   protected WallpaperActor startShape;
   protected WallpaperActor currentShape;
   private float       elapsed;
   /**
    * Must be set before the first pop, since a switch on a null value throws NullPointerException;
    * reset leaves it unchanged.
    */
   private ThemeSettingsData.TouchEffect effect;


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

      if (currentShape == null)
         complete = begin();
      else
         if (elapsed > duration)
         {
            elapsed = 0;
            // Sight adds both a flash on the root and a burst on the shape, None only bursts the
            // shape, and any other value adds nothing, yet the cursor still moves on.
            if (currentShape.canEnter( EffectType.Explode ) && currentShape.getStage() != null) switch (effect)
            {
            case Worms:
               currentShape.getStage().getRoot().addAction( ShapeActions.createFade( currentShape ) );
               break;
            case Sight:
               currentShape.getStage().getRoot().addAction( ShapeActions.createFlash( currentShape ) );
               currentShape.addAction( ShapeActions.createBurst() );
               break;
            case AllLineAnnihilation:
               currentShape.getStage().getRoot().addAction( ShapeActions.createExplode( currentShape ) );
               break;
            case AllLineWave:
               currentShape.getStage().getRoot().addAction( ShapeActions.createImplode( currentShape ) );
               break;
            case None:
               currentShape.addAction( ShapeActions.createBurst() );
               break;
            default:
               break;
            }

            // The cursor moves whether or not an effect fired, so a shape that cannot enter the
            // explode effect is skipped rather than retried.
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
         // Any duration given through setDuration is replaced here, so the bounds alone decide the
         // wait.
         duration = MathUtils.random( minDuration, maxDuration );
         currentShape = group.getShape( MathUtils.random( group.granWidth - 1 ),
               MathUtils.random( group.granHeight - 1 ) );
         startShape = currentShape;
      }

      elapsed = 0;

      return false;
   }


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


   public void setEffect(ThemeSettingsData.TouchEffect effect)
   {
      this.effect = effect;
   }
}
