package fennevio.apps.ditalix.effect.decorator;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public interface HitCollector
{
	public boolean collect( WallpaperActor shape );
	public boolean isEmpty();
}
