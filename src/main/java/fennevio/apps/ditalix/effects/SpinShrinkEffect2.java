/*
 * Spins a tile a full turn in a random direction while it shrinks to half size and grows back. The
 * back layer is shown, faded out and hidden again. Only the exit action animates, since
 * createAction(next, tile) returns null. decorate sets the front to full scale.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class SpinShrinkEffect2 extends BaseEffect {

	@Override
	public float getBaseScale() {
		return 0.6f;
	}
    
    @Override
    public void link(WallpaperActor next, WallpaperActor tile){

    }
 

	@Override
	public Action createAction(WallpaperActor next, WallpaperActor tile){	//Enter Action

		return null;
}
    
    @Override
    public void decorate(WallpaperActor tile){

    	tile.front.setScale(1f, 1f); 
    	
    }
	
	@Override
	public Action createAction(WallpaperActor tile){	//Exit Action
    	
		float rotation = tile.getRotation();
		// Either sign of by ends at the same visible angle as rotation, so the reset steps keep
		// the stored angle from drifting by 360 on each run.
		float by = MathUtils.random.nextBoolean() ? -360.0f : (360.0f);
		
		// Shrink and grow take scale/4 each, so together they last scale/2, the same as the spin
		// and the fade, and all three end together before the reset; scale 1 gives 0.25 + 0.25
		// against 0.5.
		return ShapeActions.createSequence(
				
				tile.back.action( ShapeActions.createVisibility(true) ),   //prepare background				
				tile.back.action(Actions.alpha(1)),  //fade in background
				
				
	    		ShapeActions.createParallel(								//Shrink&spin
	    				ShapeActions.createSequence(
		    				ShapeActions.createParallel(
		    						tile.front.action( Actions.scaleTo(0.5f,0.5f, scale/4f) ),		//shrink
		    						tile.back.action( Actions.scaleTo(0.5f,0.5f, scale/4f) )
		    				),
		    				ShapeActions.createParallel(
		    						tile.front.action( Actions.scaleTo(1.0f,1.0f, scale/4f) ),		//grow back
		    						tile.back.action( Actions.scaleTo(1.0f,1.0f, scale/4f) )
		    				)
	    				),
	    		
				    	tile.back.action(Actions.rotateTo(rotation+by, scale/2f)),		  //Spin	   							
				    	tile.front.action(Actions.rotateTo(rotation+by, scale/2f)),
	    								
				    	tile.back.action(Actions.fadeOut(scale/2f))
	    		),
			    			
			    //Reset rotation
				tile.back.action(Actions.rotateTo(rotation)),
				tile.front.action(Actions.rotateTo(rotation)),				    			
			    			 	    			
			    tile.back.action(ShapeActions.createVisibility(false)) //Finally hide the back
    			);
    	}

}
