/*
 * Supplies the visuals of an effect: ImplodeEffect and TremorEffect request actions from it, call
 * link for each merged shape and call decorate at the end.
 */
package fennevio.apps.ditalix.effect.decorator;

import com.badlogic.gdx.scenes.scene2d.Action;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public interface Decorator
{
	public Action createAction( WallpaperActor shape );
	public Action createAction( WallpaperActor shape, WallpaperActor parent );
	public Decorator getNext();
	public void setProgress( float progress );
	public void decorate( WallpaperActor shape );
	public void link( WallpaperActor shape, WallpaperActor parent );
	
}
