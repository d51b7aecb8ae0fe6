/*
 * Pulses a tile in place. Only the exit action animates, since createAction(next, tile) returns
 * null and link does nothing. decorate sets the front to full size. The exit shows the back layer,
 * shrinks both layers to 0.75 while dimming the back to half, then grows them back as the back
 * fades out and is hidden.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class PulseFadeEffect extends BaseEffect {

	@Override
	public float getBaseScale() {
		return 0.6f;
	}
    
    @Override
    public void link(WallpaperActor next, WallpaperActor tile){
   
    }
 

	@Override
	public Action createAction(WallpaperActor next, WallpaperActor tile){

		return null;
    }
    
    @Override
    public void decorate(WallpaperActor tile){

    	tile.front.setScale(1f, 1f); 
    	
    }
	
	@Override
	public Action createAction(WallpaperActor tile){	//Exit Action

		// Two phases of scale/2 each make the pulse last scale seconds in all; with scale 1 that
		// is 0.5 down plus 0.5 back.
		return ShapeActions.createSequence(

				tile.back.action( ShapeActions.createVisibility(true) ),
				tile.back.action(Actions.alpha(1)),
				
				//Pulse down				
				ShapeActions.createParallel(				
						tile.back.action(Actions.alpha(0.5f, scale/2f)),				
						tile.back.action(Actions.scaleTo(0.75f,0.75f, scale/2f)),
						tile.front.action(Actions.scaleTo(0.75f,0.75f, scale/2f))						
				),
						
				//Pulse back
				ShapeActions.createParallel(				
						tile.back.action(Actions.fadeOut(scale/2f)),
						tile.back.action(Actions.scaleTo(1.0f,1.0f, scale/2f)),
						tile.front.action(Actions.scaleTo(1.0f,1.0f, scale/2f))						
				),
				
				tile.back.action(ShapeActions.createVisibility(false))
	
		);
    }

}
