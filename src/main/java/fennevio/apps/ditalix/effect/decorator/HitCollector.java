/*
 * Gathers hit shapes through add and reports whether an effect is wanted.
 */
package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public interface HitCollector
{
	public boolean add( WallpaperActor shape );
	public boolean wantsEffect();
}
