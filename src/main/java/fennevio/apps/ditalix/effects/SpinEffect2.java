/*
 * Builds scene2d action trees that fly a wallpaper actor's front and back parts in from the right
 * and spin out the old actor. The two-actor createAction tilts both old parts and shows the back,
 * then drifts them slightly away from the new actor. Next, in parallel, it doubles their size,
 * swings the rotation past zero and back, fades both out and moves them toward a quarter-offset
 * point in the new actor. Finally it hides the old actor and resets its scale, back visibility and
 * front alpha. decorate halves both parts, and the one-actor createAction grows them back to 1 as
 * they land.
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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class SpinEffect2 extends BaseEffect {

	/**
	 * Rotation in degrees; both effects rotate to tilt, overshoot to -tilt * 2 (10 degrees with
	 * the default) and settle at 0.
	 */
	float tilt = -5f;

	@Override
	public void link(WallpaperActor oldAct, WallpaperActor newAct) {
		// Only the back is set to full size; the front's scale is left as it is.
		oldAct.back.setScale(1f);
	}

	@Override
	public Action createAction(WallpaperActor oldAct, WallpaperActor newAct) {
		// Drift distance is 5% of the new actor's width, e.g. 20 for a width of 400. It is added
		// on an axis when the old actor's x or y is greater than the new actor's, and subtracted
		// otherwise, so the old parts first move away from the new actor.
		float offset = newAct.getWidth() / 2f * 0.1f;
		// In the spin phase the two rotations take scale * .8 and scale * .2, ending together with
		// the scaleTo and moveTo of length scale. The trailing resets come after that phase, and
		// the old actor is hidden before its scale and alpha are restored.
		return attach(
				oldAct,
				createSequence(
						// Initialize...
						createParallel(attach(oldAct.front, rotateTo(tilt)),
								attach(oldAct.front, alpha(1))),
						createParallel(
								attach(oldAct.back, rotateTo(tilt)),
								attach(oldAct.back, createVisibility(true)),
								attach(oldAct.back, alpha(1))),

						createSequence(
								// Set others in motion
								createParallel(attach(
										oldAct.front,
										moveTo(oldAct.getX()
												+ (oldAct.getX() > newAct.getX() ? offset
														: -offset), oldAct.getY()
												+ (oldAct.getY() > newAct.getY() ? offset
														: -offset), scale)),
										attach(oldAct.back,
												moveTo(oldAct.getX()
														+ (oldAct.getX() > newAct
																.getX() ? offset
																: -offset), oldAct
														.getY()
														+ (oldAct.getY() > newAct
																.getY() ? offset
																: -offset), scale))),

								// Spin it down
								createParallel(
										attach(oldAct.front, scaleTo(2f, 2f, scale)),
										attach(oldAct.back, scaleTo(2f, 2f, scale)),
										// Rotate and fade out the oldAct, as well as
										// everything else
										createSequence(
												createParallel(
														attach(oldAct.front, rotateTo(
																-tilt * 2f, scale * .8f)),
														attach(oldAct.back, rotateTo(
																-tilt * 2f, scale * .8f))),
												createParallel(
														createParallel(
																attach(oldAct.back,
																		fadeOut(scale * .2f)),
																attach(oldAct.back,
																		rotateTo(0f,
																				scale * .2f))),
														createParallel(
																attach(oldAct.front,
																		fadeOut(scale * .2f)),
																attach(oldAct.front,
																		rotateTo(0f,
																				scale * .2f))))),
										attach(oldAct.front, moveTo(
												newAct.getX() + newAct.getWidth() / 4f,
												newAct.getY() + newAct.getHeight() / 4f,
												scale)),
										attach(oldAct.back, moveTo(
												newAct.getX() + newAct.getWidth() / 4f,
												newAct.getY() + newAct.getHeight() / 4f,
												scale)))),
						// Reset the oldAct so it's ready for the next one's
						// close
						attach(oldAct, visible(false)),
						attach(oldAct, scaleTo(1f, 1f)),
						attach(oldAct.back, createVisibility(false)),
						attach(oldAct.front, alpha(1f))));
	}

	@Override
	public void decorate(WallpaperActor actor) {
		// Both parts start at half size; the landing step in createAction(act) scales them back to
		// 1 over scale.
		actor.front.setScale(.5f, .5f);
		actor.back.setScale(.5f, .5f);
	}

	@Override
	public Action createAction(WallpaperActor act) {
		// One full screen width, from Gdx.graphics, to the right of the actor, so both parts start
		// off screen.
		float tx = act.getX() + Gdx.graphics.getWidth();

		// The fly-in target lies 1.1 quarter widths and 1.1 quarter heights past the origin, e.g.
		// 110 for a width of 400. The landing parallel then moves both parts to the exact origin
		// while each rotation overshoots for 80% of scale and returns to 0 in the last 20%.
		return attach(
				act,
				createSequence(
						// Provide tilt and place both off screen to the right
						attach(act.back, createVisibility(true)),
						attach(act.back, alpha(1)),
						attach(act.front, rotateTo(tilt)),
						attach(act.front,
								moveTo(tx, act.getY() + act.getHeight()
										/ 4f)),
						attach(act.back, rotateTo(tilt)),
						attach(act.back,
								moveTo(tx, act.getY() + act.getHeight()
										/ 4f)),
						attach(act, visible(true)),

						// Wait for it to fly in
						createParallel(
								attach(act.front,
										moveTo(act.getX() + act.getWidth() / 4f
												* 1.1f,
												act.getY() + act.getHeight() / 4f
														* 1.1f, scale)),
								attach(act.back,
										moveTo(act.getX() + act.getWidth() / 4f
												* 1.1f,
												act.getY() + act.getHeight() / 4f
														* 1.1f, scale))),

						// Bring both back together
						createParallel(
								createSequence(
										attach(act.front,
												rotateTo(-tilt * 2f, scale * .8f)),
										attach(act.front, rotateTo(0f, scale * .2f))),
								createSequence(
										attach(act.back,
												rotateTo(-tilt * 2f, scale * .8f)),
										attach(act.back, rotateTo(0f, scale * .2f))),
								attach(act.front, moveTo(act.getX(), act.getY(),
										scale)),
								attach(act.front, scaleTo(1f, 1f, scale)),
								attach(act.back, moveTo(act.getX(), act.getY(),
										scale)),
								attach(act.back, scaleTo(1f, 1f, scale))),

						// reset the secondary actor
						attach(act.back, createVisibility(false))));
	}

}
