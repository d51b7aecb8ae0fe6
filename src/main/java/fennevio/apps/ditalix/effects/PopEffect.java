/*
 * Builds a pop transition. The two-argument createAction nudges both layers outward, doubles their
 * size while tilting and then fading them, and slides them toward the container's quarter point;
 * the box is then hidden and reset. decorate halves the front layer so the one-argument
 * createAction can grow it back to full size while it slides from the box's quarter point to the
 * box origin. Coordinates are captured when each action is built.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class PopEffect extends BaseEffect
{
	/**
	 * Tilt in degrees; -spinAngle * 2 gives a 10-degree swing the other way.
	 */
	float spinAngle = -5;
	
	@Override
	public void link(WallpaperActor box, WallpaperActor container)
	{
		// Sets the back layer to normal size so each pop doubles it from 1 to 2.
		box.back.setScale(1f);
	}
	
	@Override
	public Action createAction(WallpaperActor box, WallpaperActor container)
	{
		final float halfSize = container.getWidth() / 2;
		final float wobble = 0.1f;
		// A 300-wide container gives halfSize 150 and a 15-unit outward nudge. Its sign on each
		// axis depends on which side of the container origin the box lies.
		final float wobbleDistance = wobble * halfSize;
	
		// Front and back both start at -5 degrees and full alpha. The tilt to 10 takes 0.8 *
		// scale, and the fade with rotation home takes 0.2 * scale, together matching the
		// scale-long growth and slide. The trailing steps hide the box, return its own scale to 1,
		// hide the back layer and restore front alpha so the next reveal begins opaque.
		return
			ShapeActions.attach(box, 
				ShapeActions.createSequence
				(
					ShapeActions.createParallel
					(
						ShapeActions.attach(box.front, Actions.rotateTo(spinAngle)),
						ShapeActions.attach(box.front, Actions.alpha(1))
					), 
					ShapeActions.createParallel
					(
						ShapeActions.attach(box.back, Actions.rotateTo(spinAngle)),
						ShapeActions.attach(box.back, ShapeActions.createVisibility(true)),
						ShapeActions.attach(box.back, Actions.alpha(1))
					), 
					ShapeActions.createSequence
					(
						ShapeActions.createParallel
						(
							ShapeActions.attach(box.front, Actions.moveTo(box.getX() + (box.getX() > container.getX() ? wobbleDistance : -wobbleDistance), box.getY() + (box.getY() > container.getY() ? wobbleDistance : -wobbleDistance), scale * 0.4f)),
							ShapeActions.attach(box.back, Actions.moveTo(box.getX() + (box.getX() > container.getX() ? wobbleDistance : -wobbleDistance), box.getY() + (box.getY() > container.getY() ? wobbleDistance : -wobbleDistance), scale * 0.4f))
						),
						ShapeActions.createParallel
						(
							ShapeActions.attach(box.front, Actions.scaleTo(2, 2, scale)),
							ShapeActions.attach(box.back, Actions.scaleTo(2, 2, scale)),
							ShapeActions.createSequence
							(
								ShapeActions.createParallel
								(
									ShapeActions.attach(box.front, Actions.rotateTo(-spinAngle * 2, scale * 0.8f)),
									ShapeActions.attach(box.back, Actions.rotateTo(-spinAngle * 2, scale * 0.8f))
								),
								ShapeActions.createParallel
								(
									ShapeActions.createParallel(ShapeActions.attach(box.back, Actions.fadeOut(scale * 0.2f)), ShapeActions.attach(box.back, Actions.rotateTo(0, scale * 0.2f))),
									ShapeActions.createParallel(ShapeActions.attach(box.front, Actions.fadeOut(scale * 0.2f)), ShapeActions.attach(box.front, Actions.rotateTo(0, scale * 0.2f)))
								)
							),
							ShapeActions.attach(box.front, Actions.moveTo(container.getX() + container.getWidth()/4, container.getY() + container.getHeight()/4, scale)),
							ShapeActions.attach(box.back, Actions.moveTo(container.getX() + container.getWidth()/4, container.getY() + container.getHeight()/4, scale))
						)
					),
					ShapeActions.attach(box, Actions.visible(false)),
					ShapeActions.attach(box, Actions.scaleTo(1, 1)),  
					ShapeActions.attach(box.back, ShapeActions.createVisibility(false)),  
					ShapeActions.attach(box.front, Actions.alpha(1))
				)
			);
	}
	
	@Override
	public void decorate(WallpaperActor box)
	{
		// Pairs with the scaleTo(1f, 1f, scale) in the one-argument createAction, which grows the
		// front from half size.
		box.front.setScale(0.5f, 0.5f);
	}
	
	@Override
	public Action createAction(WallpaperActor box)
	{
		// The front is placed and tilted before the box becomes visible, so the first drawn frame
		// is already in position. With a 200-wide box at x 0, the front starts at 50, eases to 55
		// over 0.4 * scale, then slides to 0 while growing. Its 0.8 and 0.2 rotation steps
		// together span the same scale as the slide.
		return
			ShapeActions.attach(box,
				ShapeActions.createSequence
				(
					ShapeActions.createParallel
					(
						ShapeActions.attach(box.front, Actions.rotateTo(spinAngle)),
						ShapeActions.attach(box.front, Actions.moveTo(box.getX() + box.getWidth()/4, box.getY() + box.getHeight()/4))
					),
					ShapeActions.attach(box, Actions.visible(true)),
					ShapeActions.attach(box.front, Actions.moveTo(box.getX() + box.getWidth()/4 * 1.1f, box.getY() + box.getHeight()/4 * 1.1f, scale * 0.4f)),
					ShapeActions.createParallel
					(
						ShapeActions.createSequence
						(
							ShapeActions.attach(box.front, Actions.rotateTo(-spinAngle * 2, scale * 0.8f)),
							ShapeActions.attach(box.front, Actions.rotateTo(0, scale * 0.2f))
						),
						ShapeActions.attach(box.front, Actions.moveTo(box.getX(), box.getY(), scale)),
						ShapeActions.attach(box.front, Actions.scaleTo(1f, 1f, scale))
					)
				)
			);
	}


}
