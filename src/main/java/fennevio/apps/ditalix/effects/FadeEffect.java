/*
 * Builds libGDX scene2d action trees for a wallpaper transition, animating the front and back
 * parts of each WallpaperActor. The two-actor createAction first snaps both parts of the old actor
 * to a point inside the new actor's area, tilted 10 degrees, with the back shown at full alpha. It
 * then, in parallel, fades out and hides the back, straightens and scales both parts to 1, and
 * moves them to the old actor's own position with a bouncing ease. The one-actor createAction
 * fades and halves the front, hides the actor, then restores front alpha. Durations come from the
 * inherited scale value.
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

public class FadeEffect extends BaseEffect {
	@Override
	public float getBaseScale() {
		return .4f;
	}

	@Override
	public void link(WallpaperActor oldAct, WallpaperActor newAct) {
		// Only the front is reset to full size here; the back keeps its current scale until the
		// timed scaleTo(1, 1) in createAction brings it to 1.
		oldAct.front.setScale(1f);
	}

	@Override
	public Action createAction(WallpaperActor oldAct, WallpaperActor newAct) {
		// Half the new actor's width; adding quad / 2 moves the start point a quarter width in on
		// both axes, e.g. width 400 at 0,0 gives a start of 100,100.
		float quad = newAct.getWidth() / 2f;
		float x = newAct.getX();
		float y = newAct.getY();

		return attach(
				oldAct,
				createSequence(

						createParallel(attach(oldAct.back,
										createVisibility(true)),
								attach(oldAct.back, alpha(1)),
								attach(oldAct.front,
										moveTo(x + quad / 2f, y + quad / 2f)),
								attach(oldAct.back,
										moveTo(x + quad / 2f, y + quad / 2f)),
								attach(oldAct.front, rotateTo(10)),
								attach(oldAct.back, rotateTo(10))),

						createParallel(
								createSequence(attach(oldAct.back, fadeOut(scale * .6f)),
										attach(oldAct.back, createVisibility(false))),
								attach(oldAct.front, scaleTo(1f, 1f, scale)),
								attach(oldAct.front, rotateTo(0f, scale)),
								attach(oldAct.back, scaleTo(1f, 1f, scale)),
								attach(oldAct.back, rotateTo(0f, scale)),
								attach(oldAct.front,
										moveTo(oldAct.getX(), oldAct.getY(),
												scale, Interpolation.bounceOut)),
								attach(oldAct.back,
										moveTo(oldAct.getX(), oldAct.getY(),
												scale, Interpolation.bounceOut)))));
	}

	@Override
	public void decorate(WallpaperActor act) {
	}

	@Override
	public Action createAction(WallpaperActor act) {
		// alpha(1f) runs only after visible(false), so undoing the fadeOut is never seen and the
		// front is opaque if the actor is shown again.
		return createSequence(

				// Fade and shrink what we start with
				createParallel(attach(act.front, fadeOut(scale)),
						attach(act.front, scaleTo(0.5f, 0.5f, scale))),

				// No longer visible
				attach(act, visible(false)),

				// Cleanup
				attach(act.front, alpha(1f))

				);

	}
}
