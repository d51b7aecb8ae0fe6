/*
 * Slides the next actor in from an offset corner near the tile while it grows back from half size,
 * with its back layer shown and fading out on the way. link doubles both layers' scale. The enter
 * action first snaps them to half scale at the offset, then eases front and back to next's own
 * position over scale seconds. The exit action only blinks the tile hidden and keeps its front
 * alpha.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class EdgeSlideEffect extends BaseEffect {

    float tiltAngle = -5.0f;
    
    Interpolation easeIn = Interpolation.pow2;
    Interpolation easeOut = Interpolation.pow2;
    
	@Override
	public void link(WallpaperActor next, WallpaperActor tile){

	    next.front.setScale(2f);
	    next.back.setScale(2f);

    }

	@Override
	public Action createAction(WallpaperActor next, WallpaperActor tile){	//Enter Action

		float s = tile.getWidth()/2f;
		float w = tile.getX();
		float h = tile.getY();
		
		// s is half the tile width and sets both offsets. For example, a tile at x 100 with width
		// 200 gives s 100; next at x 150 with width 200 passes 150 < 300, so diffH flips to -100
		// and the front starts at x 50+100-100 = 50.
		float diffH = s;
		float diffV = s;
			
		//corner edge sliding 
		if (next.getX() < (next.getWidth()+w))
			diffH *= -1f;
		if (next.getY() < (next.getHeight()+h))
			diffV *= -1f;
		
			// The final moves read next's position when the action is built, so next returns to
			// where it stood before the slide. The back's grow and fade together last scale,
			// matching the scale-long pow2 move.
			return ShapeActions.attach(
				next, 
				ShapeActions.createSequence(

						//Place shrunk at the edge offset
						ShapeActions.createParallel(
						ShapeActions.attach(next.front,Actions.scaleTo(0.5f, 0.5f)),
						ShapeActions.attach(next.back,Actions.scaleTo(0.5f, 0.5f)),
						ShapeActions.attach(next.front, Actions.moveTo( (s/2f)+w+diffH, (s/2f)+h+diffV) ),
						ShapeActions.attach(next.back, Actions.moveTo( (w+(s/2f))+diffH, (s/2f)+h+diffV) ),    						    				
	    				ShapeActions.attach( next.back, ShapeActions.createVisibility(true) ),    								   							
	    				ShapeActions.attach( next.back, Actions.alpha(1) )
						),
							ShapeActions.createParallel(
										ShapeActions.attach(next.front, Actions.scaleTo(1f,1f, scale/2f) ),
	    								ShapeActions.createSequence(				//Grow and fade out back
	    		
			    							ShapeActions.attach(next.back, Actions.scaleTo(1f,1f, scale/2f) ),
		    								ShapeActions.attach(next.back, Actions.fadeOut(scale/2f)),		
											ShapeActions.attach( next.back, ShapeActions.createVisibility(false) )						
	    								), 
							
	    								ShapeActions.attach(next.back, Actions.moveTo( next.getX(),next.getY(), scale, easeOut)),    						    				
	    							    ShapeActions.attach(next.front, Actions.moveTo( next.getX(),next.getY(), scale, easeOut)) 
							)   			//reset to middle
				)
				
			);

	}
    
    @Override
    public void decorate(WallpaperActor tile){

	
    }
	
	@Override
	public Action createAction(WallpaperActor tile){	//Exit Action

		float s = tile.getWidth()/2f;
		float w = tile.getX();
		float h = tile.getY();

		// The alpha to restore is read when the action is built, so the front gets back the
		// opacity it had then, after being zeroed while the tile is hidden.
		return ShapeActions.createSequence(ShapeActions.createEmptySequence(),

				ShapeActions.createSequence(
						ShapeActions.attach(tile.front, Actions.alpha(0)),
						ShapeActions.attach(tile, Actions.visible(false) ),
						ShapeActions.attach(tile.front, Actions.alpha(tile.front.getColor().a))
						
				)
		);
    	
    }
}
