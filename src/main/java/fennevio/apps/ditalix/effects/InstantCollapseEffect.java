/*
 * Gives the same collapse as the timed variant, but every step has zero duration. The enter action
 * puts next at the tile offset and hides it at once. The exit action shows the tile with its front
 * at full scale immediately.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class InstantCollapseEffect extends BaseEffect {

	@Override
	public void link(WallpaperActor next, WallpaperActor tile){

    }

	@Override
	public Action createAction(WallpaperActor next, WallpaperActor tile){	//Enter Action

						
		// Neither step has a duration, so running them in parallel applies both together and their
		// order has no visible effect.
		return ShapeActions.attach( 
			next, 
				ShapeActions.createParallel( ShapeActions.attach(next, Actions.moveTo( tile.getX()+next.getWidth()/2,tile.getY()+next.getHeight()/2)),    						    				
						ShapeActions.attach( next, Actions.visible(false) )
				)
			);
	}
    
    @Override
    public void decorate(WallpaperActor tile){

	
    }
	
	@Override
	public Action createAction(WallpaperActor tile){	//Exit Action

		return ShapeActions.createParallel( ShapeActions.attach( tile, Actions.visible(true) ),    						    				
		ShapeActions.attach(tile.front, Actions.scaleTo(1.0f,1.0f))
			);
    			
    	
    }
}
