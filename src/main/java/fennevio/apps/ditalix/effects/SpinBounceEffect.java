/*
 * Defines a two-turn spin transition on a WallpaperActor's front and back layers. The two-argument
 * createAction spins both layers to 720 degrees while shrinking them to nothing and fading the
 * back one, then hides and resets the box. decorate and the one-argument createAction start both
 * layers at half size and grow them to full size, with the back layer fading as they grow.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class SpinBounceEffect extends BaseEffect
{
	float spinAngle = -5;

	@Override
	public void link(WallpaperActor box, WallpaperActor container)
	{
		// The back layer starts at half size, so its shrink to 0 runs from 0.5.
		box.back.setScale(0.5f, 0.5f);
	}
	
	@Override
	public Action createAction(WallpaperActor box, WallpaperActor container)
	{
		// rotateTo(360 + 360) from 0 turns each layer twice over scale. The instant rotateTo(0)
		// resets at the end matter, because an angle left at 720 would make the next rotateTo(720)
		// do nothing. The back layer's fade and hide run in sequence alongside, so it disappears
		// just as the spin ends.
		return
			ShapeActions.attach(box,
				ShapeActions.createSequence
				(
					ShapeActions.createParallel
					(
						ShapeActions.attach(box.front, Actions.rotateTo(360 + 360, scale)), 
						ShapeActions.attach(box.back, Actions.rotateTo(360 + 360, scale)),
						ShapeActions.attach(box.back, ShapeActions.createVisibility(true)),
						ShapeActions.attach(box.back, Actions.alpha(1.0f)),
						ShapeActions.createSequence(ShapeActions.attach(box.back, Actions.fadeOut(scale)), ShapeActions.attach(box.back, ShapeActions.createVisibility(false))),
						ShapeActions.attach(box.back, Actions.scaleTo(0, 0, scale)),
						ShapeActions.attach(box.front, Actions.scaleTo(0, 0, scale))
					),
					ShapeActions.attach(box, Actions.visible(false)),
					ShapeActions.attach(box, Actions.scaleTo(1, 1)), 
					ShapeActions.attach(box.front, Actions.rotateTo(0)),
					ShapeActions.attach(box.back, Actions.rotateTo(0))
				)
			);
	}
	
	@Override
	public void decorate(WallpaperActor box)
	{
		box.front.setScale(0.5f, 0.5f);
		box.back.setScale(0.5f, 0.5f);
	}
	
	@Override
	public Action createAction(WallpaperActor box)
	{
		// The back layer is shown at full alpha before the growth, so its fade-out over scale
		// overlaps the whole move and scale and ends with the layer hidden.
		return
			ShapeActions.attach(box,
				ShapeActions.createSequence
				(
					ShapeActions.attach(box, Actions.visible(true)),
					ShapeActions.attach(box.back, ShapeActions.createVisibility(true)),
					ShapeActions.attach(box.back, Actions.alpha(1.0f)),
					
					ShapeActions.createParallel
					(
						ShapeActions.attach(box.front, Actions.moveTo(box.getX(), box.getY(), scale)),
						ShapeActions.attach(box.back, Actions.moveTo(box.getX(), box.getY(), scale)),
						ShapeActions.attach(box.front, Actions.scaleTo(1f, 1f, scale)),
						ShapeActions.attach(box.back, Actions.scaleTo(1f, 1f, scale)),
						ShapeActions.createSequence(ShapeActions.attach(box.back, Actions.fadeOut(scale)), ShapeActions.attach(box.back, ShapeActions.createVisibility(false)))
					)
				)
			);
	}


}
