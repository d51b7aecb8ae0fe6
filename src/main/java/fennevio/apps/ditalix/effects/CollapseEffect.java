/*
 * Builds a collapse transition between two WallpaperActors, timed by the "scale" value inherited
 * from BaseEffect. The enter action slides next onto the tile and hides it. The exit action shows
 * the tile and restores its front to full size. link and decorate change nothing here.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class CollapseEffect extends BaseEffect {

	@Override
	public void link(WallpaperActor next, WallpaperActor tile){

    }

	@Override
	public Action createAction(WallpaperActor next, WallpaperActor tile){	//Enter Action

						
		// The move target is read from tile and next when the action is built, so a later move of
		// the tile does not change where next ends up; the hide step runs only after the
		// scale-second slide ends.
		return ShapeActions.attach(
				
			next,
			 
			ShapeActions.createSequence(
					
					//Move to tile center, then hide
					ShapeActions.attach(next, Actions.moveTo( tile.getX()+next.getWidth()/2,tile.getY()+next.getHeight()/2, scale)),
    				ShapeActions.attach( next, Actions.visible(false) )
				)
			);
	}
    
    @Override
    public void decorate(WallpaperActor tile){

	
    }
	
	@Override
	public Action createAction(WallpaperActor tile){	//Exit Action

		// Visibility comes first so the whole scale-second scale-up of the front is seen.
		return ShapeActions.createSequence( 					    			
    					
			    			//Show
			    			 ShapeActions.attach( tile, Actions.visible(true) ),    						    				
			    			 ShapeActions.attach(tile.front, Actions.scaleTo(1.0f,1.0f, scale))
			    					    					);
    			
    	
    }
}
