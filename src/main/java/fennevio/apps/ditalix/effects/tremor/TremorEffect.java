/*
 * Makes a shape tremble in place: it is placed again at its own position, index and width, then
 * plays the decorator's action followed by the Tremor slide. It can apply whenever the shape can
 * enter the Tremor state.
 */
package fennevio.apps.ditalix.effects.tremor;

import fennevio.apps.ditalix.effect.decorator.Decorator;
import fennevio.apps.ditalix.effect.decorator.ShapeEffect;
import fennevio.apps.ditalix.effect.decorator.TileEffect;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class TremorEffect extends TileEffect
{
	public TremorEffect( Decorator decorator ) {
		super( decorator );
	}

	@Override
	public boolean apply( final WallpaperActor shape ) {
		// Width is cast to int, so 31.7 becomes 31.
		shape.getOwnerStage().placeShape( shape, shape.getX(), shape.getY(), shape.getIndex(), (int) shape.getWidth() ); 
		shape.setState( ShapeEffect.Tremor );
		// The Tremor slide starts only after the decorator action finishes.
		shape.addAction( ShapeActions.createSequence( 
			ShapeActions.createParallel( decorator.createAction( shape ) ),
			ShapeActions.createParallel( ShapeEffect.Tremor.toAction() ) ) );
		decorator.decorate( shape );
		return true;
	}

	@Override
	public boolean canApply( WallpaperActor shape ) {
		return shape.canEnter( EffectType.Tremor );
	}
}
