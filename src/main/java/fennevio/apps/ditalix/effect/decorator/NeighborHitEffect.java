/*
 * Dispatches hits by priority among explode, implode, imploding neighbours and tremor, and only
 * for shapes that belong to a stage. For ImplodeNeighbors it scans the siblings of the shape's
 * child and bursts the parent node of each sibling that is ready to merge back.
 */
package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class NeighborHitEffect extends HitEffectBase
{
	public NeighborHitEffect( EffectHandler explodeHandler, EffectHandler implodeHandler, EffectHandler tremorHandler ) {
		super( explodeHandler, implodeHandler, tremorHandler );
	}

	@Override
	public boolean handle( WallpaperActor shape, EffectType effect ) {
		boolean result = false;
		switch(effect) {
		case Explode:
			result = explode( shape );
			break;
		case Implode:
			result = implode( shape );
			break;
		case ImplodeNeighbors:
			// Only explode and implode report a result; this branch and plain tremor return false.
			implodeNeighbors( shape.getChild() );
			if( shape.canEnter( EffectType.Tremor ) )
				tremor( shape );
			break;
		case Tremor:
			tremor( shape );
			break;
		}
		return result;
	}

	// bursts siblings whose parent shape can leave the implode state, recursing into hidden ones
	private void implodeNeighbors( WallpaperActor shape ) {
		for( WallpaperActor c: shape.getSiblings() ) {
			// The null checks on the parent node come before canLeave, so the short-circuit keeps
			// it from being called on null.
			if( c.canEnter( EffectType.Implode ) && !c.isVisibleNow() && c.allHidden() && c.getParentNode() != null && c.getOwnerStage() != null
				&& c.getParentNode().canLeave( EffectType.Implode ) )
				c.getParentNode().addAction( ShapeActions.createBurst() );
			else if( !c.isVisibleNow() && c.getParentNode() != null )
				implodeNeighbors( c );
		}
	}

	@Override
	protected EffectType effectFor( WallpaperActor shape ) {
		EffectType effect = EffectType.None;
		// Checked in order Explode, Implode, ImplodeNeighbors, Tremor; the first that holds wins,
		// and a shape without an owner stage gets None.
		if( explodeHandler.canApply( shape ) && shape.getOwnerStage() != null )
			effect = EffectType.Explode;
		else if( implodeHandler.canApply( shape ) && shape.getOwnerStage() != null )
			effect = EffectType.Implode;
		else if( shape.getChild() != null && !shape.getChild().allHidden() && shape.getOwnerStage() != null )
			effect = EffectType.ImplodeNeighbors;
		else if( tremorHandler.canApply( shape ) && shape.getOwnerStage() != null )
			effect = EffectType.Tremor;

		return effect;
	}
}
