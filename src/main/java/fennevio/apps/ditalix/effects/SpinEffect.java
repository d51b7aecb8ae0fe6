/*
 * Builds scene2d action chains for a spin effect: one sends a wallpaper's front and back layers
 * off screen, then doubles their size while they tilt, spin and fade out; the other brings the
 * half-scaled front in from the right and settles it at full size. link and decorate set the
 * starting scales these chains expect, and every timed step derives its duration from the
 * inherited scale field.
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

public class SpinEffect extends BaseEffect {

	/**
	 * Tilt in degrees; steps rotate to angle and then to -2 × angle, so -5 swings through 15
	 * degrees to 10 before easing back to 0.
	 */
	float angle = -5;

	@Override
	public void link(WallpaperActor current, WallpaperActor next) {

		current.back.setScale(1);

	}

	@Override
	public Action createAction(WallpaperActor current, final WallpaperActor next) {

		float off = next.getWidth() / 2 * 0.1f;

		// Each axis picks its own direction: if current lies right of next, both layers travel one
		// screen width right, otherwise left, so current x 0 with next x -800 targets x equal to
		// the screen width. The trailing steps hide current, reset its scale to 1, hide back and
		// restore front alpha, so later chains begin from these values.
		return attach(current, createSequence(

		// setup front to rotate out
				createParallel(attach(current.front, rotateTo(angle)), attach(current.front, alpha(1))),

				// show back
				createParallel(attach(current.back, rotateTo(angle)), attach(current.back, createVisibility(true)),
						attach(current.back, alpha(1))),

				// move front and back away
				createSequence(createParallel(
						attach(current.front, moveTo(current.getX() +
								((current.getX() > next.getX()) ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth()),
								current.getY() +
								((current.getY() > next.getY()) ? Gdx.graphics.getHeight() : -Gdx.graphics.getHeight()),
								scale)),
						attach(current.back, moveTo(current.getX() +
								((current.getX() > next.getX()) ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth()),
								current.getY() +
								((current.getY() > next.getY()) ? Gdx.graphics.getHeight() : -Gdx.graphics.getHeight()),
								scale))),

						// scale up, spin and fade out
						createParallel(attach(current.front, scaleTo(2, 2, scale)),
								attach(current.back, scaleTo(2, 2, scale)),
								createSequence(
										createParallel(
												attach(current.front, rotateTo(-angle * 2, scale * 0.8f)),
												attach(current.back, rotateTo(-angle * 2, scale * 0.8f))),
										createParallel(
												createParallel(
														attach(current.back, fadeOut(scale * 0.2f)),
														attach(current.back, rotateTo(0, scale * 0.2f))),
												createParallel(
														attach(current.front, fadeOut(scale * 0.2f)),
														attach(current.front, rotateTo(0, scale * 0.2f))))))),

				attach(current, visible(false)),

				attach(current, scaleTo(1, 1)),
				attach(current.back, createVisibility(false)),
				attach(current.front, alpha(1))
				));
	}

	@Override
	public void decorate(WallpaperActor current) {
		current.front.setScale(0.5f, 0.5f);
	}

	@Override
	public Action createAction(WallpaperActor wallpaper) {

		// Start point, set instantly before the actor becomes visible: one screen width right of
		// the wallpaper's x and a quarter of its height above its y.
		float newXdelta = wallpaper.getX() + Gdx.graphics.getWidth();

		float newYdelta = wallpaper.getY() + wallpaper.getHeight() / 4;

		// The first slide targets 1.1 quarter-widths and quarter-heights from the wallpaper's
		// origin, so x 100 with width 400 gives x 210; the last group then returns front to that
		// origin while growing it from 0.5 to 1 and swinging it -5 → 10 → 0.
		return attach(wallpaper, createSequence(

				createParallel(
						attach(wallpaper.front, rotateTo(angle)),
						attach(wallpaper.front, moveTo(newXdelta, newYdelta))),

				attach(wallpaper, visible(true)),

				attach(wallpaper.front, moveTo(
						wallpaper.getX() + wallpaper.getWidth() / 4 * 1.1f,
						wallpaper.getY() + wallpaper.getHeight() / 4 * 1.1f,
						scale * 0.4f)),

				createParallel(
						createSequence(
								attach(wallpaper.front, rotateTo(-angle * 2, scale * 0.8f)),
								attach(wallpaper.front, rotateTo(0, scale * 0.2f))),
						attach(wallpaper.front, moveTo(wallpaper.getX(), wallpaper.getY(), scale)),
						attach(wallpaper.front, scaleTo(1, 1, scale)))));

	}

}
