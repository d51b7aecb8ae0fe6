package fennevio.apps.ditalix.effect.decorator;

import com.badlogic.gdx.graphics.Color;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public interface TileColorizer
{
	public void applyFront( WallpaperActor victim, Color color );
	public void applyBack( WallpaperActor victim, Color color );
}
