/*
 * Routes a hit shape to an effect: hit picks an EffectType, handle runs it, and getHandler returns
 * the handler registered for a type.
 */
package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public interface HitDispatcher
{
	public boolean hit( WallpaperActor shape );
	public boolean handle( WallpaperActor shape, EffectType effect );
	public EffectHandler getHandler( EffectType effect );
}
