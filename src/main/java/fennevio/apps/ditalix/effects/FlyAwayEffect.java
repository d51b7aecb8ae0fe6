/*
 * Animates a tile flying off to the right with a tilt and zoom as its enter action, and flying
 * back in from the left as its exit action, all timed from the inherited scale. Front and back are
 * moved, rotated and scaled with the same values so the two layers stay stacked. link resets the
 * back to full size. decorate halves both layers, and the exit action grows them back to 1 while
 * returning them to the tile position.
 */
package fennevio.apps.ditalix.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class FlyAwayEffect extends BaseEffect {

    /**
     * Steps first rotate to this angle, then to -tiltAngle*2, which is 10 degrees on the opposite
     * side, before settling at 0.
     */
    float tiltAngle = -5.0f; //tilt angle
    
    @Override
    public void link(WallpaperActor next, WallpaperActor tile){

	    // The back starts each flight at full size; the enter sequence later scales both layers to
	    // 2.
	    next.back.setScale(1.0f);
	
    }

	@Override
	public Action createAction(WallpaperActor next, WallpaperActor tile){	//Enter Action

		float d = tile.getWidth()/2f * 0.10f;
		// Each build draws a new flight time between half and double scale, e.g. scale 1 gives 0.5
		// to 2 seconds, so tiles leave at differing speeds.
		float flyDuration = MathUtils.random(scale/2, scale*2);
		
		// Zero-duration steps first tilt both layers and make them opaque, with the back made
		// visible. The flight then moves both by one screen width to the right of next's
		// build-time position. After that the zoom to 2x over scale runs beside the tilt to 10
		// degrees (0.8 scale) and the fade and untilt (0.2 scale), so all end together. The
		// closing steps hide next, reset its scale, hide the back and set the front alpha back to
		// 1.
		return ShapeActions.attach( next, 
				ShapeActions.createSequence(
						//Tilt front
						ShapeActions.createParallel(
								ShapeActions.attach(next.front, Actions.rotateTo(tiltAngle)),
								ShapeActions.attach(next.front, Actions.alpha(1))
						),
						//Show tilted back
						ShapeActions.createParallel(
								ShapeActions.attach(next.back, Actions.rotateTo(tiltAngle)),
								ShapeActions.attach(next.back, ShapeActions.createVisibility(true)),		
								ShapeActions.attach(next.back, Actions.alpha(1))
						), 

						ShapeActions.createSequence(
								//Fly off screen
								ShapeActions.createParallel(
										ShapeActions.attach(next.front, Actions.moveTo(next.getX()+Gdx.graphics.getWidth(), next.getY(), flyDuration )),
										ShapeActions.attach(next.back, Actions.moveTo(next.getX()+Gdx.graphics.getWidth(), next.getY(), flyDuration ))
								),
								
								//Zoom in while tilting
								ShapeActions.createParallel(
										ShapeActions.attach(next.front, Actions.scaleTo(2.0f, 2.0f, scale)),
										ShapeActions.attach(next.back, Actions.scaleTo(2.0f, 2.0f, scale)),
										
										//Tiltings
										ShapeActions.createSequence(
												ShapeActions.createParallel(
														ShapeActions.attach(next.front, Actions.rotateTo(-tiltAngle*2.0f, scale*0.8f)),
														ShapeActions.attach(next.back, Actions.rotateTo(-tiltAngle*2.0f, scale*0.8f))
												),
												
												//Fade out and tilt back
												ShapeActions.createParallel(
														ShapeActions.createParallel(
																ShapeActions.attach(next.back, Actions.fadeOut(scale*0.2f)),
																ShapeActions.attach(next.back, Actions.rotateTo(0, scale*0.2f))
														),
														ShapeActions.createParallel(
																ShapeActions.attach(next.front, Actions.fadeOut(scale*0.2f)),
																ShapeActions.attach(next.front, Actions.rotateTo(0, scale*0.2f))
														)
												)
										)
								)
						),
						
						ShapeActions.attach( next, Actions.visible(false) ),		//hide
						ShapeActions.attach( next, Actions.scaleTo(1.0f,1.0f) ),	//reset
						ShapeActions.attach(next.back, ShapeActions.createVisibility(false)),	
						ShapeActions.attach(next.front, Actions.alpha(1))

						)
				);
	}
    
    @Override
    public void decorate(WallpaperActor tile){

    	// This half size is where the exit action's final phase starts when it scales both layers
    	// back to 1 over scale.
    	tile.front.setScale(0.5f, 0.5f);
    	tile.back.setScale(0.5f, 0.5f);
    	
    }
	
	/**
	 * In the last phase the back's fade-out, return move and scale-up all last scale, the longest
	 * step there, so the back is hidden only once the tile has fully returned.
	 */
	@Override
	public Action createAction(WallpaperActor tile){	//Exit Action
    	
    	// offsetX places the pair one screen width left of the tile, e.g. a tile at x 300 on an
    	// 800-wide screen gives -500; offsetY lifts it by a quarter of the tile height.
    	float offsetX = tile.getX() - Gdx.graphics.getWidth();	//off screen pos
    	float offsetY =  tile.getY()+tile.getHeight()/4f;
    	
    	// Move-in offsets x by width/4*1.1 and y by height/4*1.1, e.g. 200 gives 55. It lasts scale*scale:
    	// scale 0.5 takes 0.25 s, scale 2 takes 4 s. The two tilts sum to 0.8*scale, so they end
    	// before the scale-long return to the tile position.
    	return ShapeActions.attach( tile, 
    			ShapeActions.createSequence(
    					
    					//prepare background in offset position
    					ShapeActions.createParallel(
    							ShapeActions.attach(tile.back, ShapeActions.createVisibility(true)),
    							ShapeActions.attach(tile.back, Actions.alpha(1)),
    							
    							//Offscreen:
    							ShapeActions.attach(tile.back, Actions.rotateTo(tiltAngle)),	   		//tilt slightly
    							ShapeActions.attach(tile.back, Actions.moveTo(offsetX,offsetY)),
    							ShapeActions.attach(tile.front, Actions.rotateTo(tiltAngle)),
    							ShapeActions.attach(tile.front, Actions.moveTo(offsetX,offsetY))
    					),
    					
    					ShapeActions.attach( tile, Actions.visible(true)),
    					
    					//Move in
    					ShapeActions.createParallel(
    							ShapeActions.attach(tile.front, Actions.moveTo( tile.getX()+tile.getWidth()/4f*(1.1f), tile.getY()+tile.getHeight()/4f*(1.1f), scale*scale) ),
    							ShapeActions.attach(tile.back, Actions.moveTo( tile.getX()+tile.getWidth()/4f*(1.1f), tile.getY()+tile.getHeight()/4f*(1.1f), scale*scale) )
    					),

    					ShapeActions.createParallel(
    							ShapeActions.attach(tile.back, Actions.fadeOut(scale)),
    							
							//Tiltings	
    							ShapeActions.createSequence(
									
									ShapeActions.attach(tile.back, Actions.rotateTo(-tiltAngle*2.0f, scale*0.6f)),
									ShapeActions.attach(tile.back, Actions.rotateTo(0, scale*0.2f))
									),
									
								ShapeActions.createSequence(
					    			ShapeActions.attach(tile.front, Actions.rotateTo(-tiltAngle*2.0f, scale*0.6f)),
					    			ShapeActions.attach(tile.front, Actions.rotateTo(0, scale*0.2f))
								),
								
								//Reset to middle position
								ShapeActions.attach(tile.back, Actions.moveTo( tile.getX(),tile.getY(), scale)),
								ShapeActions.attach(tile.back, Actions.scaleTo(1.0f,1.0f, scale)),
								ShapeActions.attach(tile.front, Actions.moveTo( tile.getX(), tile.getY(), scale)),
								ShapeActions.attach(tile.front, Actions.scaleTo(1.0f,1.0f, scale))
    					),
    					ShapeActions.attach(tile.back, ShapeActions.createVisibility(false))
    					)
    			);
    	}

}
