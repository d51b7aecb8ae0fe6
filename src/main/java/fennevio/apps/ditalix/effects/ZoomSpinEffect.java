/*
 * Builds scene2d action chains for a zoom-and-spin effect: one snaps a wallpaper's doubled front
 * and back layers near the next wallpaper, then shrinks them to normal size while they wobble,
 * drift and return, fading the back; the other shrinks both layers to half size and fades them out
 * while moving them far left. Shared fields set the tilt, rotation timing and easing, and every
 * duration is a multiple of the inherited scale.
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
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class ZoomSpinEffect extends BaseEffect
{

	float angle = -5;
	/**
	 * Multiplies scale for the first swing to angle; returnRotateDuration does the same for the
	 * swing back, and a fixed 0.4 × scale finishes at 0.
	 */
	float rotateDuration = 0.6f;
	float returnRotateDuration = 0.6f;
	Interpolation interpolation = Interpolation.pow2;
	/**
	 * Null leaves the moves without easing, so libGDX advances them linearly.
	 */
	Interpolation moveInterpolation = null;

	@Override
	public void link(WallpaperActor current, WallpaperActor next)
	{
		// Starts both layers at twice their size so the transition's scaleTo(1, 1) shrinks them
		// from 2 to 1.
		current.front.setScale(2);
		current.back.setScale(2);
	}

	@Override
	public Action createAction(WallpaperActor current, final WallpaperActor next)
	{
		// Anchor and drift for the snap: with next at width 800, size is 400 and off is 20, so
		// both layers jump instantly to next's position plus 200 on each axis.
		float size = next.getWidth() / 2;
		float off = size * 0.05f;
		float x = next.getX();
		float y = next.getY();

		// Rotation runs 5 → -5 → 5 → 0 over 1.6 × scale, outlasting the 1.5 × scale drift and the
		// scale-length shrink, so the group ends when rotation does. The drift picks its sign per
		// axis: if current lies right of next it moves +off, then back to current's own position.
		// Back fades during its final rotation step and is hidden once everything finishes.
		return createSequence(

				// show actors to spin to center
				createParallel(
						createParallel(attach(current.front, moveTo(x + size / 2, y + size / 2)),
								attach(current.front, rotateTo(-angle))),
						createParallel(attach(current.back, moveTo(x + size / 2, y + size / 2)),
								attach(current.back, rotateTo(-angle)),
								attach(current.back, createVisibility(true)), attach(current.back, alpha(1)))),

				createParallel(

						// scale, spin and move front
						createParallel(
								attach(current.front, scaleTo(1, 1, scale)),
								createSequence(
										attach(current.front, rotateTo(angle, scale * rotateDuration,
												interpolation)),
										attach(current.front, rotateTo(-angle, scale * returnRotateDuration,
												interpolation)),
										attach(current.front, rotateTo(0, scale * 0.4f, interpolation))),
								createSequence(
										attach(current.front, moveTo(current.getX() +
												((current.getX() > next.getX()) ? off : -off),
												current.getY() + ((current.getY() > next.getY()) ? off : -off),
												scale * 1.2f, moveInterpolation)),
										attach(current.front, moveTo(current.getX(), current.getY(), scale * 0.3f,
												moveInterpolation)))),

						// scale, spin, fade and move back
						createParallel(
								attach(current.back, scaleTo(1, 1, scale)),
								createSequence(
										attach(current.back, rotateTo(angle, scale * rotateDuration,
												interpolation)),
										attach(current.back, rotateTo(-angle, scale * returnRotateDuration,
												interpolation)),
										createParallel(attach(current.back, fadeOut(scale * 0.2f)),
												attach(current.back, rotateTo(0, scale * 0.4f,
														interpolation)))),
								createSequence(
										attach(current.back, moveTo(current.getX() +
												((current.getX() > next.getX()) ? off : -off),
												current.getY() +
														((current.getY() > next.getY()) ? off : -off),
												scale * 1.2f, moveInterpolation)),
										attach(current.back, moveTo(current.getX(), current.getY(), scale * 0.3f,
												moveInterpolation))))

				),

				attach(current.back, createVisibility(false))

		);

	}

	/**
	 * Sets no starting state for this effect.
	 */
	@Override
	public void decorate(WallpaperActor current)
	{
	}

	@Override
	public Action createAction(WallpaperActor wallpaper)
	{
		float size = wallpaper.getWidth() / 2;
		float off = size * 0.05f;
		// The target lies a screen width plus the wallpaper's width left of it: x 100, width 800
		// and a 1080 screen give -1780, and with off 20 the move goes to -1560.
		float x = -Gdx.graphics.getWidth() + wallpaper.getX() - wallpaper.getWidth();
		float y = wallpaper.getY();

		// Front and back are tilted to 5 and back is shown at full alpha before the group;
		// afterwards back and the wallpaper are hidden and front alpha is restored to 1, while
		// both layers stay at half scale.
		return createSequence(

				// prepare rotate
				attach(wallpaper.front, rotateTo(-angle)),
				attach(wallpaper.back, rotateTo(-angle)),
				attach(wallpaper.back, createVisibility(true)),
				attach(wallpaper.back, alpha(1)),

				// spin, shrink and fade actors out
				createParallel(
						attach(wallpaper.front, fadeOut(scale)),
						attach(wallpaper.back, fadeOut(scale)),

						attach(wallpaper.front, scaleTo(0.5f, 0.5f, scale)),
						attach(wallpaper.back, scaleTo(0.5f, 0.5f, scale)),

						attach(wallpaper.front,
								moveTo(x + size / 2 + off, y + size / 2 + off, scale * 1.2f, moveInterpolation)),
						attach(wallpaper.back,
								moveTo(x + size / 2 + off, y + size / 2 + off, scale * 1.2f, moveInterpolation)),

						createSequence(
								attach(wallpaper.front, rotateTo(angle, scale * rotateDuration,
										interpolation)),
								attach(wallpaper.front, rotateTo(-angle, scale * returnRotateDuration,
										interpolation)),
								attach(wallpaper.front, rotateTo(0, scale * 0.4f, interpolation))),

						createSequence(
								attach(wallpaper.back, rotateTo(angle, scale * rotateDuration,
										interpolation)),
								attach(wallpaper.back, rotateTo(-angle, scale * returnRotateDuration,
										interpolation)),
								attach(wallpaper.back, rotateTo(0, scale * 0.4f, interpolation))

						)

				),

				attach(wallpaper.back, createVisibility(false)),
				attach(wallpaper, visible(false)),

				attach(wallpaper.front, alpha(1))

		);

	}

}
