/*
 * Loads shapes with texture regions from an atlas and hands shapes, regions and glow regions out
 * by index; randomIndex picks an index for an actor.
 */
package fennevio.apps.ditalix.effect.decorator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.shapes.WallpaperActor;

import java.util.List;

public interface ShapeSource2
{
	
	public void load( List<DitalixShape> shapes, TextureAtlas atlas );
	
	public TextureRegion getGlowRegion( int index );
	public TextureRegion getRegion( int index );

	public DitalixShape getShape( int index );
	public int randomIndex( WallpaperActor actor );
}
