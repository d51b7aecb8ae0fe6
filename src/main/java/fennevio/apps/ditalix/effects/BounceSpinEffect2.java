/*
 * Builds a single-tile exit animation: the back face is shown at full opacity, fades out while
 * both faces rock around the tile's rotation, and is hidden again at the end. link does nothing,
 * and the two-tile createAction returns null.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

/**
 * Exit-only effect of BounceSpinEffect: both faces tilt -5, 5 and back to their angle while the
 * back fades out.
 */
public class BounceSpinEffect2 extends BaseEffect {

	/**
	 * The angle is negative, so the faces turn to the rotation minus 5 first and then to plus 5.
	 */
	float spinAngle = -5;
	Interpolation interpolation = Interpolation.pow2;

	@Override
	public void link(WallpaperActor next, WallpaperActor tile) {
	}

	@Override
	public Action createAction(WallpaperActor next, WallpaperActor tile) {
		return null;
	}

	@Override
	public void decorate(WallpaperActor tile) {
		tile.front.setScale(1f, 1f);
	}

	@Override
	public Action createAction(WallpaperActor tile) {
		// The rotation is read once, when the action is built. With scale 1 and a rotation of 30,
		// the faces turn to 25, then to 35, then back to 30, over 0.6, 0.6 and 0.4 seconds.
		float rotation = tile.getRotation();
		// The tilt takes 0.6 + 0.6 + 0.4 of scale, as in BounceSpinEffect; the back fades over all of it.
		return ShapeActions.createSequence(
				tile.back.action(ShapeActions.createVisibility(true)),
				tile.back.action(Actions.alpha(1)),
				ShapeActions.createParallel(
						tile.back.action(Actions.fadeOut(scale * 1.6f)),
						ShapeActions.createSequence(
								ShapeActions.createParallel(
										tile.front.action(Actions.rotateTo(rotation + spinAngle, scale * 0.6f, interpolation)),
										tile.back.action(Actions.rotateTo(rotation + spinAngle, scale * 0.6f, interpolation))),
								ShapeActions.createParallel(
										tile.front.action(Actions.rotateTo(rotation - spinAngle, scale * 0.6f, interpolation)),
										tile.back.action(Actions.rotateTo(rotation - spinAngle, scale * 0.6f, interpolation))),
								ShapeActions.createParallel(
										tile.front.action(Actions.rotateTo(rotation, scale * 0.4f, interpolation)),
										tile.back.action(Actions.rotateTo(rotation, scale * 0.4f, interpolation))))),
				tile.back.action(ShapeActions.createVisibility(false)));
	}
}
