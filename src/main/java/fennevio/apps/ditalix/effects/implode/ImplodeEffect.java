/*
 * Merges a chain of shapes into the single node returned by shape.getChild(). Each shape in the
 * chain is marked as an implosion part, given a decorator action toward that node and linked to
 * it. The node is added to the stage at scale 0 and runs two phases: first its own decorator
 * action alongside all part actions, then the parts slide out and are removed while the node plays
 * its Imploding slide.
 */
package fennevio.apps.ditalix.effects.implode;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;

import fennevio.apps.ditalix.effect.decorator.Decorator;
import fennevio.apps.ditalix.effect.decorator.ShapeEffect;
import fennevio.apps.ditalix.effect.decorator.TileEffect;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class ImplodeEffect extends TileEffect
{
	public ImplodeEffect( Decorator decorator ) {
		super( decorator );
	}

	@Override
	public boolean apply( final WallpaperActor shape ) {
		final WallpaperActor parent = shape.getChild();
		// When the node has no child of its own, every part's index is reset to 0.
		final boolean hideParts = parent.getChild() == null;
		
		WallpaperActor peer = shape.getLeft();
		ExParallelAction imploding = ShapeActions.createEmptyParallel();
		ExParallelAction success = ShapeActions.createEmptyParallel();
		
		// The walk starts at shape.getLeft(), which in chains built by BoardFiller is the first
		// shape, and follows right links until null, so it also covers the hit shape.
		while( peer != null ) {
			peer.setState( ShapeEffect.ImplosionPart );
			Action action = decorator.createAction( peer, parent );
			imploding.addAction( action );
			peer.setMode( EffectType.None );
			success.addAction( ShapeActions.createParallel(
				ShapeEffect.ImplosionPart.toAction(),
				ShapeActions.attach( peer, Actions.removeActor() ) )
			);
			decorator.link( peer, parent );
			if( hideParts ) peer.setIndex( 0 );
			peer = peer.getRight();
		}
		// The parts are removed only in the second phase, so they stay on the stage while the
		// first phase animates them toward the node.
		parent.refreshLayers();
		parent.setMode( EffectType.Implode );
		parent.setState( ShapeEffect.Imploding );
		shape.getOwnerStage().addActor( parent );
		parent.front.setScale( 0, 0 );

		// The sequence makes success wait for both the node's own action and every part's implode
		// action to finish.
		parent.addAction( ShapeActions.createSequence( 
			ShapeActions.createParallel( 
				decorator.createAction( parent ),
				imploding ),
			ShapeActions.createParallel( 
				success,
				ShapeEffect.Imploding.toAction() ) ) );
		decorator.decorate( parent );
		return true;
	}

	@Override
	public boolean canApply( WallpaperActor shape ) {
		WallpaperActor parent = shape.getChild();
		// Requires a node whose parts are all hidden and a shape able to leave Implode; a paused
		// stage blocks this unless the shape is culled.
		return parent != null
			&& parent.allHidden()
			&& shape.canLeave( EffectType.Implode )
			&& (!shape.getOwnerStage().paused || shape.culled)
			;
	}
}
