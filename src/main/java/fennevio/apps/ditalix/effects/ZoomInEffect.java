/*
 * Zooms a tile in from half size and out to nothing. link moves next and halves its front. The
 * enter action grows the front to full size over a fixed 0.3 s while moving it to next's position
 * over scale. The exit action shrinks the front to zero over scale, then hides.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class ZoomInEffect extends BaseEffect {
	
	@Override
	public void link(WallpaperActor next, WallpaperActor tile) {

		next.setPosition(tile.getX() + next.getWidth() / 2,
				tile.getY() + next.getWidth() / 2);
		next.front.setScale(0.5f);

	}

	@Override
	public Action createAction(WallpaperActor next, WallpaperActor tile) {

		// next's position is read when the action is built, so link must run first for its
		// position to become the move target.
		return ShapeActions.attach(
				next,
				ShapeActions
						.createParallel(ShapeActions.attach(next.front,
										Actions.scaleTo(1.0f, 1.0f, 0.3f)),
										ShapeActions.attach(
												next.front,
												Actions.moveTo(next.getX(),
														next.getY(), scale))));
	}

	@Override
	public void decorate(WallpaperActor tile) {

		tile.front.setScale(0.5f, 0.5f);

	}

	@Override
	public Action createAction(WallpaperActor tile) {

		return ShapeActions.createSequence(
				tile.front.action(Actions.scaleTo(0.0f, 0.0f, scale)),
				Actions.visible(false));
	}
}
