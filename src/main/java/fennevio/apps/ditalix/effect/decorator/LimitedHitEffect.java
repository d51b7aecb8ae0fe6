/*
 * Dispatches hits to explode or tremor, capping growth of the board: an explosion runs only while
 * the shape's group holds fewer children than a bound scaled by limit, and otherwise the whole
 * stage is reset. Implode is never chosen.
 */
package fennevio.apps.ditalix.effect.decorator;

import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.ShapesStage;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class LimitedHitEffect extends HitEffectBase
{
	/**
	 * Multiplier on the child-count bound; 0 makes the bound 0, so every explosion becomes a
	 * reset.
	 */
	private float limit = 0;

	public LimitedHitEffect( EffectHandler explodeHandler, EffectHandler implodeHandler, EffectHandler tremorHandler,
		float limit ) {
		super( explodeHandler, implodeHandler, tremorHandler );
		this.limit = limit;
	}

	@Override
	public boolean handle( WallpaperActor shape, EffectType effect ) {
		boolean result = false;
		switch(effect) {
		case Explode:
			// The shape's parent must be a ShapesGroup on a ShapesStage. Bound example: maxDepth 2
			// and limit 0.5 give 160 × 4 × 0.5 = 320 children.
			ShapesGroup ch = (ShapesGroup) shape.getParent();
			// explode only while the board holds fewer shapes than the limit, otherwise reset the stage
			if( ((ShapesGroup) shape.getParent()).getChildrenSize() < 160.0 * Math.pow( 4, ch.maxDepth - 1 ) * limit )
				result = explode( shape );
			else
				((ShapesStage) ch.getStage()).reset();
			break;
		case Tremor:
			// Tremor runs, but its outcome is not returned, so the result stays false.
			tremor( shape );
			break;
		}
		return result;
	}

	@Override
	protected EffectType effectFor( WallpaperActor shape ) {
		EffectType effect = EffectType.None;
		// Both the explode and tremor handlers must be non-null here; explode wins when both
		// apply.
		if( explodeHandler.canApply( shape ) )
			effect = EffectType.Explode;
		else if( tremorHandler.canApply( shape ) )
			effect = EffectType.Tremor;

		return effect;
	}
}
