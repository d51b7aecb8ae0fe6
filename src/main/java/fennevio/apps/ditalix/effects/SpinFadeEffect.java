/*
 * Spins a tile one full turn while its back layer fades out. Only the exit action animates: the
 * enter action is null and decorate resets the front to full scale. The start angle is taken from
 * the tile itself and applied to both layers.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class SpinFadeEffect extends BaseEffect {

	@Override
	public float getBaseScale() {
		return 0.6f;
	}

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

		float rotation = tile.getRotation();
		// The direction is picked at random per build. Since ±360 ends at the starting angle, the
		// later instant rotateTo(rotation) resets the stored angle with no visible jump, e.g. 0 to
		// -360 then back to 0.
		float by = MathUtils.random.nextBoolean() ? -360.0f : (360.0f);

		return ShapeActions
				.createSequence(tile.back.action(ShapeActions
						.createVisibility(true)), tile.back
						.action(Actions.alpha(1)),
						ShapeActions.createParallel(tile.back.action(Actions
								.rotateTo(rotation + by, scale / 2f)), tile.front
								.action(Actions.rotateTo(rotation + by, scale / 2f)),
								tile.back.action(Actions.fadeOut(scale / 2f))),

						tile.back.action(Actions.rotateTo(rotation)), tile.front
								.action(Actions.rotateTo(rotation)),
						tile.back.action(ShapeActions.createVisibility(false)));
	}
}
