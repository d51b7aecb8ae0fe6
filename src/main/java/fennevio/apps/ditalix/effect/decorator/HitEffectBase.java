/*
 * Stores one handler each for explode, implode and tremor and dispatches a hit to one of them. hit
 * asks the subclass's effectFor which EffectType applies, handle maps that type to explode,
 * implode or tremor, and each of those fetches its handler through a protected getter and calls
 * apply. The getters receive the shape, so subclasses can override them to choose a handler per
 * shape; here they ignore it. Every setter goes through setHandler, so the typed setters and
 * setHandler write the same fields.
 */
package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.WallpaperActor;

/**
 * Adapter for effect dispatcher
 */
abstract public class HitEffectBase implements HitDispatcher
{
	
	protected EffectHandler tremorHandler;
	protected EffectHandler explodeHandler;
	protected EffectHandler implodeHandler;
	
	public HitEffectBase() {
		super();
	}

	public HitEffectBase( EffectHandler explodeHandler, EffectHandler implodeHandler, EffectHandler tremorHandler ) {
		super();
		setExplodeHandler( explodeHandler );
		setImplodeHandler( implodeHandler );
		setTremorHandler( tremorHandler );
	}

	public void setTremorHandler( EffectHandler tremorHandler ) {
		setHandler(EffectType.Tremor, tremorHandler);
	}

	/**
	 * Override point: receives the hit shape but here always returns the stored field.
	 */
	protected EffectHandler getTremorHandler( WallpaperActor shape ) {
		return tremorHandler;
	}

	public void setExplodeHandler( EffectHandler explodeHandler ) {
		setHandler(EffectType.Explode, explodeHandler);
	}

	public void setImplodeHandler( EffectHandler implodeHandler ) {
		setHandler(EffectType.Implode, implodeHandler);
	}

	protected EffectHandler getImplodeHandler( WallpaperActor shape ) {
		return implodeHandler;
	}

	protected EffectHandler getExplodeHandler( WallpaperActor shape ) {
		return explodeHandler;
	}

	@Override
	public boolean hit( WallpaperActor shape ) {
		EffectType effect = effectFor( shape );
		return handle( shape, effect );
	}

	public boolean explode( WallpaperActor shape ) {
		EffectHandler w = getExplodeHandler( shape );
		// With no handler registered the effect is simply skipped and false is returned.
		return w != null ? w.apply( shape ) : false;
	}

	public boolean implode( WallpaperActor shape ) {
		EffectHandler w = getImplodeHandler( shape );
		return w != null ? w.apply( shape ) : false;
	}

	public boolean tremor( WallpaperActor shape ) {
		EffectHandler w = getTremorHandler( shape );
		return w != null ? w.apply( shape ) : false;
	}
	
	@Override
	public EffectHandler getHandler( EffectType effect ) {
		EffectHandler handler = null;
		switch(effect) {
		case Explode:
			handler = explodeHandler;
			break;
		case Implode:
			handler = implodeHandler;
			break;
		case Tremor:
			handler = tremorHandler;
			break;
		}
		return handler;
	}

	/**
	 * Types other than the three handled ones are ignored and change no field.
	 */
	public void setHandler( EffectType effect, EffectHandler handler ) {
		switch(effect) {
		case Explode:
			explodeHandler = handler;
			break;
		case Implode:
			implodeHandler = handler;
			break;
		case Tremor:
			tremorHandler = handler;
			break;
		}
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
		case Tremor:
			result = tremor( shape );
			break;
		}
		return result;
	}
	
	/**
	 * Decides which EffectType a hit on the shape should trigger.
	 */
	abstract protected EffectType effectFor( WallpaperActor shape );
}
