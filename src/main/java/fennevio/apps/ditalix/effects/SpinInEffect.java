/*
 * Builds a spin-in transition and its exit. The two-argument createAction scales both layers from
 * 0 to 1 over half of scale while turning them one full revolution. The turn is positive or
 * negative depending on the box's horizontal place in the container, and the back layer fades out.
 * The one-argument createAction spins the front to 360 while shrinking it to 0, then hides the
 * box. Both finish by snapping rotation back to 0.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class SpinInEffect extends BaseEffect
{
	float spinAngle = -5f;
	Interpolation interpolation = Interpolation.pow2;
	Interpolation easing = null;
	
	public SpinInEffect()
	{
		next = new SpinShrinkEffect2(); 
	}
	
	@Override
	public void link(WallpaperActor box, WallpaperActor container)
	{
		// Both layers start at normal size; createAction collapses them to 0 instantly before
		// regrowing them.
		box.front.setScale(1f);
		box.back.setScale(1f);
	}
	
	
	@Override
	public Action createAction(final WallpaperActor box, WallpaperActor container)
	{
		float fullTurn = 360f;
		final float halfSize = container.getWidth() / 2;
		float x = container.getX(), y = container.getY();
		
		// spin direction depends on the side of the container the box lies on
		float directionX = box.getX() >= x + box.getWidth() ? halfSize : -halfSize;
		float directionY = box.getY() >= y + box.getHeight() ? halfSize : -halfSize;
		
		// With the container at x 0 and a 100-wide box at x 100, directionX is positive and both
		// layers turn to 360; with the box at x 0 they turn to -360. The back layer's chain takes
		// scale/2 to grow and scale to fade, so it outlasts the scale-long spin and is hidden at
		// 1.5 * scale. Both rotations then snap to 0, which looks the same as ±360 but lets the
		// next run turn a full revolution again.
		Action backRevealAction = ShapeActions.createSequence 
		(
			ShapeActions.createParallel
			(
				ShapeActions.attach(box.front, Actions.scaleTo(0f, 0f)),
				ShapeActions.attach(box.back, Actions.scaleTo(0f, 0f)),
				ShapeActions.attach(box.back, Actions.moveTo(box.getX(), box.getY())),
				ShapeActions.attach(box.front, Actions.moveTo(box.getX(), box.getY())),
				ShapeActions.attach(box.back, ShapeActions.createVisibility(true)),
				ShapeActions.attach(box.back, Actions.alpha(1f))
			),
			
			ShapeActions.createParallel
			(
				//spin
				ShapeActions.attach(box.front, Actions.scaleTo(1f, 1f, scale/2)), 
				ShapeActions.attach(box.back, Actions.scaleTo(1f, 1f, scale/2)), 
				ShapeActions.attach(box.front, Actions.rotateTo(directionX > 0 ? fullTurn : -fullTurn, scale)),
				ShapeActions.attach(box.back, Actions.rotateTo(directionX > 0 ? fullTurn : -fullTurn, scale)),
				
				//on back layer
				ShapeActions.createSequence
				(
					ShapeActions.attach(box.back, Actions.scaleTo(1f, 1f, scale/2)),
					ShapeActions.attach(box.back, Actions.fadeOut(scale)),
					ShapeActions.attach(box.back, ShapeActions.createVisibility(false))
				)
			),
			ShapeActions.attach(box.front, Actions.rotateTo(0)),
			ShapeActions.attach(box.back, Actions.rotateTo(0))
		);
		
		return ShapeActions.attach(box, backRevealAction);
	}
	
	@Override
	public void decorate(WallpaperActor box)
	{
		
	}
	@Override
	public Action createAction(WallpaperActor box)
	{
		final float halfSize = box.getWidth() / 2;
		
		float x = box.getX(), y = box.getY();

		// The front turns a full revolution while shrinking to 0 over scale. Alpha and rotation
		// are reset after the box is hidden so the next reveal starts upright and opaque.
		Action action = ShapeActions.createSequence
		(
			ShapeActions.createEmptySequence(),

			ShapeActions.createSequence
			(
				ShapeActions.createParallel//spin up + shrink
				(
					ShapeActions.attach(box.front, Actions.rotateTo(360, scale)),
					ShapeActions.attach(box.front, Actions.scaleTo(0f, 0f, scale))
				),
				
				//hide
				ShapeActions.attach(box, Actions.visible(false)),

				//reset
				ShapeActions.attach(box.front, Actions.alpha(1)),
				ShapeActions.attach(box.front, Actions.rotateTo(0))
			)
		);
		
		
		return action;
	}
}
