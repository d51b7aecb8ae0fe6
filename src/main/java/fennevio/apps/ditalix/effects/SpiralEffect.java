/*
 * Builds scene2d action trees for a spiral transition of a wallpaper actor's front and back parts.
 * The two-actor createAction snaps both old parts to zero size at a point offset to the side where
 * the old actor lies, and shows the back. It then grows both back to 1 while they move to the old
 * actor's position; the back fades and is hidden, and the front's rotation is cleared. The
 * one-actor createAction spins both parts two full turns while shrinking them to 0 and fading the
 * back. It then hides the actor and resets alpha and rotation on both parts.
 */
package fennevio.apps.ditalix.effects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createVisibility;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class SpiralEffect extends BaseEffect {

	float tilt = -5f;
	
	Interpolation easing = Interpolation.pow2;
	
	/**
	 * Left null, so the moveTo actions built with it apply their progress linearly, with no easing
	 * curve.
	 */
	Interpolation moveEasing = null;

	public SpiralEffect() {
		// Chains a SpinShrinkEffect2 into the inherited next field.
		this.next = new SpinShrinkEffect2();
	}

	@Override
	public void link(WallpaperActor oldAct, WallpaperActor newAct) {
		// Both parts are doubled here, though the first step of createAction snaps them to 0 at
		// once.
		oldAct.front.setScale(2f);
		oldAct.back.setScale(2f);
	}



	@Override
	public Action createAction(WallpaperActor oldAct, WallpaperActor newAct) {
		float quad = newAct.getWidth() / 2f;
		float x = newAct.getX();
		float y = newAct.getY();

		// Start offset by half the new actor's width, on the side where the
		// old actor lies
		float ofx = oldAct.getX() >= oldAct.getWidth() + x ? quad : -quad;
		// The offset is +quad when the old actor starts at least its own width (or height) beyond
		// the new actor, else -quad. E.g. new x 0, old x 400, old width 400, new width 400: ofx is
		// 200, so the start x is 0 + 100 + 200 = 300.
		float ofy = oldAct.getY() >= oldAct.getHeight() + y ? quad : -quad;

		// In the second parallel the back scales up over scale / 2 and then fades over another
		// scale / 2, so it disappears just as both moves of length scale finish.
		return attach(
				oldAct,
				createSequence(

						createParallel(
								
						// Shrink both...
						attach(oldAct.front, scaleTo(0f, 0f)),
								oldAct.back.action(scaleTo(0f, 0f)),
				// Move both...
						attach(oldAct.front, moveTo(x + quad / 2f + ofx, y + quad / 2f + ofy)),
						oldAct.back.action(moveTo(x + quad / 2f + ofx, y + quad / 2f + ofy)),
				// Bring out the secondary
						oldAct.back.action(createVisibility(true)),
						oldAct.back.action(alpha(1))
				
						),

				createParallel(
						attach(oldAct.front, scaleTo(1f, 1f, scale / 2f)),
								createSequence(oldAct.back.action(scaleTo(1f, 1f, scale / 2f)), 
										oldAct.back.action(fadeOut(scale / 2f)),
										oldAct.back.action(createVisibility(false))), 
										oldAct.back.action(moveTo(oldAct.getX(), oldAct.getY(), scale, moveEasing)), 
										attach(oldAct.front, moveTo(oldAct.getX(), oldAct.getY(), scale, moveEasing))), 

						// Kill the rotation thing on the old
						oldAct.front.action(rotateTo(0))

						));
	}

	@Override
	public void decorate(WallpaperActor act) {
	}

	@Override
	public Action createAction(WallpaperActor act) {
		final float quad = act.getWidth() / 2f;
		final float x = act.getX();
		final float y = act.getY();
		
		// 360 * 2f is two full turns; the resets after visible(false) bring alpha back to 1 and
		// rotation to 0 on both parts, but scale stays at 0.
		return createSequence(
				
				// Bring out the secondary
				createSequence(
						act.back.action(createVisibility(true)),
						act.back.action(alpha(1))), 
						
						createSequence(

		// Rotate, shrink and fade out both actors
				createParallel(attach(act.front, rotateTo(360 * 2f, scale)),
						attach(act.front, scaleTo(0f, 0f, scale)),
						attach(act.back, rotateTo(360 * 2f, scale)),
						attach(act.back, scaleTo(0f, 0f, scale)),
						attach(act.back, fadeOut(scale))

				), attach(act, visible(false)), attach(act.front, alpha(1f)),
					
						attach(act.back, alpha(1f)),
						attach(act.front, rotateTo(0f)),
						attach(act.back, rotateTo(0f))));
	}
}
