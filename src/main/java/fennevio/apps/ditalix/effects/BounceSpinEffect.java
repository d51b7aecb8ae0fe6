/*
 * Builds the scene2d action trees for a spin-and-bounce transition on a WallpaperActor's front and
 * back layers. link enlarges both layers to twice their size. The two-argument createAction
 * shrinks them back to 1 while they rock between plus and minus five degrees and overshoot outward
 * from the box position before settling. The one-argument createAction fades, halves and rocks the
 * front layer away and then hides the box. Every position is read when the action is built, so the
 * box and container must already be placed by then.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ExSequenceAction;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class BounceSpinEffect extends BaseEffect
{
	/**
	 * Rocking amplitude in degrees: rotateTo(-spinAngle) tilts to +5 and rotateTo(spinAngle) tilts
	 * to -5.
	 */
	float spinAngle = -5;
	/**
	 * Rock phase lengths are multiplied by scale; with the final 0.4 step, one full rock lasts
	 * scale * 1.6.
	 */
	float rotationTime = 0.6f;
	float returnTime = 0.6f;
	Interpolation interpolation = Interpolation.pow2;
	/**
	 * Passing null to moveTo leaves the libGDX TemporalAction without an interpolation, so the
	 * overshoot moves run linearly.
	 */
	Interpolation overshootEasing = null;
	
	public BounceSpinEffect()
	{
		next = new BounceSpinEffect2();
	}

	@Override
	public void link(WallpaperActor box, WallpaperActor container)
	{
		// Both layers start at twice their size so the scaleTo(1, 1, scale) steps have something
		// to shrink from.
		box.front.setScale(2f);
		box.back.setScale(2f);
	}

	@Override
	public Action createAction(WallpaperActor box, WallpaperActor container)
	{
		final float factor = 0.2f;
		final float halfSize = container.getWidth() / 2;
		// With a 400-wide container, halfSize is 200 and wobbleDistance is 40, so a box right of
		// and above the container's origin overshoots by (+40, +40) before returning.
		final float wobbleDistance = factor * halfSize;
		
		float x = container.getX(), y = container.getY();
		
		// This setup has no duration, so it applies at once. Both layers jump to the container
		// origin plus a quarter of the container width on each axis and tilt to +5 degrees, and
		// the back layer is shown at full alpha.
		ExParallelAction bounceInUpper = ShapeActions.createParallel
		(
			ShapeActions.createParallel
			(
				ShapeActions.attach(box.front, Actions.moveTo(x + halfSize/2, y + halfSize/2)),
				ShapeActions.attach(box.front, Actions.rotateTo(-spinAngle))
			),
			ShapeActions.createParallel
			(
				ShapeActions.attach(box.back, Actions.moveTo(x + halfSize/2, y + halfSize/2)),
				ShapeActions.attach(box.back, Actions.rotateTo(-spinAngle)),
				ShapeActions.attach(box.back, ShapeActions.createVisibility(true)),
				ShapeActions.attach(box.back, Actions.alpha(1))
			)
		);
	
		Action bounceInInner = ShapeActions.attach(box.front, Actions.scaleTo(1f, 1f, scale));
		Action bounceInLower = ShapeActions.createSequence
		(
			ShapeActions.attach(box.front, Actions.rotateTo(spinAngle, scale * rotationTime, interpolation)),
			ShapeActions.attach(box.front, Actions.rotateTo(-spinAngle, scale * returnTime, interpolation)),
			ShapeActions.attach(box.front, Actions.rotateTo(0, scale * 0.4f, interpolation))
		);
		// Overshoot leg: 1.2 * scale out, away from the container origin, then 0.3 * scale back to
		// the box position recorded when the action was built.
		Action bounceOutUpper = ShapeActions.createSequence
		(
			ShapeActions.attach(box.front, Actions.moveTo(box.getX() + (box.getX() > container.getX() ? wobbleDistance : -wobbleDistance), box.getY() + (box.getY() > container.getY() ? wobbleDistance : -wobbleDistance), scale * 1.2f, overshootEasing)),
			ShapeActions.attach(box.front, Actions.moveTo(box.getX(), box.getY(), scale * 0.3f, overshootEasing))
		);
		ExParallelAction bounceOut = ShapeActions.createParallel
		(
			bounceInInner,
			bounceInLower, 
			bounceOutUpper
		);
		
		// The back layer mirrors the front's shrink, rock and overshoot, but fades out over its
		// last 0.2 * scale while rotating home, so it vanishes as the front settles.
		ExParallelAction bounceInOuter = ShapeActions.createParallel
		(
			ShapeActions.attach(box.back, Actions.scaleTo(1f, 1f, scale)),
			ShapeActions.createSequence
			(
				ShapeActions.attach(box.back, Actions.rotateTo(spinAngle, scale * rotationTime, interpolation)),
				ShapeActions.attach(box.back, Actions.rotateTo(-spinAngle, scale * returnTime, interpolation)),
				ShapeActions.createParallel
				(
					ShapeActions.attach(box.back, Actions.fadeOut(scale * 0.2f)),
					ShapeActions.attach(box.back, Actions.rotateTo(0, scale * 0.4f, interpolation))
				)
			),
			ShapeActions.createSequence
			(
				ShapeActions.attach(box.back, Actions.moveTo(box.getX() + (box.getX() > container.getX() ? wobbleDistance : -wobbleDistance), box.getY() + (box.getY() > container.getY() ? wobbleDistance : -wobbleDistance), scale * 1.2f, overshootEasing)),
				ShapeActions.attach(box.back, Actions.moveTo(box.getX(), box.getY(), scale * 0.3f, overshootEasing))
			)
		);
		
		// The instant setup runs first so its positions and angles are the starting values the
		// timed steps tween from. The back layer is hidden only after both parallel branches
		// finish.
		return
			ShapeActions.createSequence
			(
				bounceInUpper, 
				ShapeActions.createParallel
				(
					bounceOut, 
					bounceInOuter
				),
				ShapeActions.attach(box.back, ShapeActions.createVisibility(false))
			);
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

		// The instant tilt comes first so the rock starts from +5 degrees. The drift goes 5% of
		// halfSize past the quarter point and back: a 200-wide box at x 0 moves to 55, then 50.
		// After the box is hidden, front alpha is restored to 1 so a later reveal is not left
		// transparent.
		Action action = ShapeActions.createSequence
		(
			ShapeActions.attach(box.front, Actions.rotateTo(-spinAngle)),
			
			ShapeActions.createParallel
			(
				ShapeActions.attach(box.front, Actions.fadeOut(scale)),
				ShapeActions.attach(box.front, Actions.scaleTo(0.5f, 0.5f, scale)),
				ShapeActions.createSequence
				(
					ShapeActions.attach(box.front, Actions.rotateTo(spinAngle, scale * rotationTime, interpolation)),
					ShapeActions.attach(box.front, Actions.rotateTo(-spinAngle, scale * returnTime, interpolation)),
					ShapeActions.attach(box.front, Actions.rotateTo(0, scale * 0.4f, interpolation))
				),
				ShapeActions.createSequence
				(
					ShapeActions.attach(box.front, Actions.moveTo(x + halfSize/2 + halfSize * 0.05f, y + halfSize/2 + halfSize * 0.05f, scale * 1.2f, overshootEasing)),
					ShapeActions.attach(box.front, Actions.moveTo(x + halfSize/2, y + halfSize/2, scale * 0.3f, overshootEasing))
				)
			),
			
			ShapeActions.attach(box, Actions.visible(false)),

			//reset
			ShapeActions.attach(box.front, Actions.alpha(1))
		);
		
		
		return action;
	}

}
