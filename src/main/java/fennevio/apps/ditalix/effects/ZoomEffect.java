/*
 * Builds scene2d action trees for a zoom transition of a wallpaper actor's front and back parts.
 * The two-actor createAction snaps both old parts to half size at a point offset to the side where
 * the old actor lies, and shows the back. It then grows both to full size over half the inherited
 * scale duration and moves them to the old actor's position over the full duration, with the back
 * also fading out. The back is hidden only once that parallel finishes. The one-actor createAction
 * spins and fades only the front, then hides the actor and restores front alpha and rotation.
 */
package fennevio.apps.ditalix.effects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createEmptySequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createVisibility;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class ZoomEffect extends BaseEffect {

	float tilt = -5f;
	
	Interpolation easing = Interpolation.pow2;
	Interpolation moveEasing = null;

	public ZoomEffect() {
		// Chains a SpinFadeEffect into the inherited next field.
		this.next = new SpinFadeEffect();
	}

	@Override
	public void link(WallpaperActor oldAct, WallpaperActor newAct) {
		// Both parts are doubled here, but createAction snaps them to 0.5 in its first step.
		oldAct.front.setScale(2f);
		oldAct.back.setScale(2f);
	}



	@Override
	public Action createAction(WallpaperActor oldAct, WallpaperActor newAct) {
		float quad = newAct.getWidth() / 2f;
		float x = newAct.getX();
		float y = newAct.getY();

		// +quad when the old actor is at least its own width beyond the new actor's x, else -quad;
		// e.g. new x 0, width 400, old x 100 gives -200, so the start x is 0 + 100 - 200 = -100.
		float ofx = oldAct.getX() >= oldAct.getWidth() + x ? quad : -quad;
		float ofy = oldAct.getY() >= oldAct.getHeight() + y ? quad : -quad;

		// The back scales over scale / 2 and then fades over scale / 2, finishing with the moves;
		// the trailing createVisibility(false) waits for the whole parallel.
		return attach(
				oldAct,
				createSequence(

				createParallel(
				
						// Shrink both...
						attach(oldAct.front, scaleTo(0.5f, 0.5f)),
						attach(oldAct.back, scaleTo(0.5f, 0.5f)),
				
						// Move both...
						attach(oldAct.front, moveTo(x + quad / 2f + ofx, y + quad / 2f + ofy)),
						attach(oldAct.back, moveTo(x + quad / 2f + ofx, y + quad / 2f + ofy)),
				
						// Bring out the secondary
						attach(oldAct.back, createVisibility(true)),
						attach(oldAct.back, alpha(1))),

				createParallel(
						
						attach(oldAct.front, scaleTo(1f, 1f, scale / 2f)),
	
						createSequence(
								attach(oldAct.back, scaleTo(1f, 1f, scale / 2f)),
								attach(oldAct.back, fadeOut(scale / 2f))

						),
						
						attach(oldAct.back,
										moveTo(oldAct.getX(), oldAct.getY(),
												scale, moveEasing)),
						attach(oldAct.front, moveTo(oldAct.getX(), oldAct.getY(),
								scale, moveEasing))),
				attach(oldAct.back, createVisibility(false))));
	}

	@Override
	public void decorate(WallpaperActor act) {
	}

	@Override
	public Action createAction(WallpaperActor act) {
		final float quad = act.getWidth() / 2f;
		final float x = act.getX();
		final float y = act.getY();

		// After an empty leading sequence, the front turns twice (720 degrees) while fading over
		// scale. The back is not animated, and alpha and rotation are reset only after the actor
		// is hidden.
		return createSequence(

		createEmptySequence(), createSequence(

		// Rotate and fade out the actor
				createParallel(attach(act.front, rotateTo(360 * 2f, scale)),
						attach(act.front, fadeOut(scale))

				), attach(act, visible(false)), attach(act.front, alpha(1f)),

				attach(act.front, rotateTo(0f))));
	}
}
