/*
 * Sets a given actor's shape color and its glow color through two separate calls.
 */
package fennevio.apps.ditalix.effect.decorator;

import com.badlogic.gdx.graphics.Color;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public interface TileColorizer
{
	public void applyShapeColor( WallpaperActor victim, Color color );
	public void applyGlowColor( WallpaperActor victim, Color color );
}
