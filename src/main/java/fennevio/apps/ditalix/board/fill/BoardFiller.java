/*
 * Lays the stage out as a grid of equal square shapes at the theme's start depth, adding them in
 * rows from y = 0 upward and x = 0 rightward, and can fade and grow each shape in. All shapes are
 * joined into one chain: each links right to the next shape created, and each has its left link
 * set to the first shape, so a walk can begin at any shape's left link and follow right links.
 */
package fennevio.apps.ditalix.board.fill;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.effect.decorator.BoardBuilder;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;
import fennevio.apps.ditalix.shapes.ShapesStage;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

/**
 * Fills the stage row by row with shapes of the start depth.
 * Every shape's left link points to the first shape created.
 */
public class BoardFiller implements BoardBuilder
{
	@Override
	public void build( ShapesStage stage, boolean animate ) {
		final float width = stage.getWidth();
		final float height = stage.getHeight();
		float delta = 0;

		DitalixTheme theme = stage.getTheme();
		// The theme's shape size is halved once per depth step below the first, using integer
		// division: size 128 at start depth 3 gives 128 / 4 = 32.
		int shapeW = theme.settings.getShapeSize( stage.getSettingsProvider().cellSize ) / (1<<(theme.settings.startDepth - 1));

		WallpaperActor left = null;
		WallpaperActor right = null;
		for( int y = 0; y < height; y += shapeW ) {
			// Columns start while x is still inside the width, so the last one may overhang the
			// edge: width 100 and step 32 give x = 0, 32, 64, 96.
			for( int x = 0; x < width - delta; x += shapeW ) {
				right = stage.createShape( x, y, theme.settings.startDepth, shapeW );
				// The first shape points left at itself, and every later one copies its
				// predecessor's left link, so they all share that first shape.
				if( left == null ) {
					right.setLeft( right );
				} else {
					left.setRight( right );
					right.setLeft( left.getLeft() );
				}
				stage.addActor( right );
				if( animate ) {
					// The front starts at scale 0, then fades in and scales to 1 together over one
					// random duration between 0.2 and 0.5 seconds, so shapes appear at staggered
					// speeds.
					right.front.setScale( 0, 0 );
					final float duration = MathUtils.random( 0.2f, 0.5f );
					right.addAction( ShapeActions.createParallel( 
						ShapeActions.attach( right.front, Actions.fadeIn( duration ) ),
						ShapeActions.attach( right.front, Actions.scaleTo( 1, 1, duration ) ) ) );
				}
				left = right;
			}
		}
	}
}
