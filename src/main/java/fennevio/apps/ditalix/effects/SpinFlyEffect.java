/*
 * Flies a wallpaper actor's two layers down from a screen height above the parent while they
 * wobble through a tilt and shrink from double to normal size. On the way in they overshoot
 * slightly away from the parent and then settle. The back fades during the last wobble, so only
 * the front remains. The exit fades both layers, shrinks them to half and wobbles them again.
 * Tilt, step lengths and easing are held in fields shared by both actions.
 */
package fennevio.apps.ditalix.effects;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createVisibility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class SpinFlyEffect extends BaseEffect {

	/**
	 * Tilt in degrees: each wobble goes from -angle (5) to angle (-5), back to 5, then to 0.
	 */
	float angle = -5;
	/**
	 * inDuration and outDuration are fractions of scale. With a scale of 0.4, the three rotation
	 * steps take 0.24, 0.24 and 0.16.
	 */
	float inDuration = 0.6f;
	float outDuration = 0.6f;
	Interpolation interpolation = Interpolation.pow2;
	/**
	 * A null interpolation leaves a libGDX temporal action linear, so the moves are not eased.
	 */
	Interpolation moveInterpolation = null;
	
	public SpinFlyEffect() {
		// Chains a SpinShrinkEffect2 through the inherited next field.
		next = new SpinShrinkEffect2();
	}
	

	@Override
	public void link(WallpaperActor child, WallpaperActor parent) {
		// Both layers begin at double size, so the entry's scaleTo(1, 1) shrinks them to normal
		// over scale.
		child.front.setScale(2f);
		child.back.setScale(2f);
	}

	@Override
	public Action createAction(WallpaperActor child, WallpaperActor parent) {
		// The overshoot is a twentieth of the parent's half width. For a parent 400 wide it is 10.
		// The outward move takes a random spd between half and double scale, and the return takes
		// 0.3 of scale, which is 0.12 for a scale of 0.4.
		float dist = (0.05f) * (parent.getWidth() / 2f);
		float spd = MathUtils.random(scale/2f, scale*2f);
		float bringBack = scale * 0.3f;
				
		float parentX = parent.getX();
		float parentY = parent.getY();
		// After the set-up places both layers one screen height above the parent, the first moveTo
		// carries them down to dist past the child's spot, moving outward from the parent on each
		// axis. The second moveTo brings them back to the child's spot. The back's fade over spd
		// overlaps its last rotation step, and the back is hidden only after every parallel branch
		// has finished.
		return createSequence(
			
			//set up visibility and rotation and position
			createParallel(
					
				createParallel(
					attach(child.front, Actions.moveTo(parentX, parentY + Gdx.graphics.getHeight())),
					attach(child.front, Actions.rotateTo(-angle))
				),
						
				createParallel(
					attach(child.back, Actions.moveTo(parentX, parentY + Gdx.graphics.getHeight())),
					attach(child.back, Actions.rotateTo(-angle)),
					attach(child.back, createVisibility(true)),
					attach(child.back, Actions.alpha(1f))						
				)
			),
								

			createParallel(
				createParallel(
					
					//scale larger
					attach(child.front, Actions.scaleTo(1,1,scale)),
					
					createSequence(
						attach(child.front, Actions.rotateTo(angle, scale*inDuration,interpolation)),
						attach(child.front, Actions.rotateTo(-angle, scale*outDuration,interpolation)),
						attach(child.front, Actions.rotateTo(0, scale*0.4f,interpolation))
					),
						
					//add some movement near the end, then return to the original spot
					createSequence(
						attach(child.front, Actions.moveTo(child.getX()+(child.getX() > parent.getX() ? dist : -dist), child.getY()+(child.getY() > parent.getY() ? dist : -dist),spd,moveInterpolation)),
						attach(child.front, Actions.moveTo(child.getX(), child.getY(),bringBack,moveInterpolation))
					)
				),
					
				//for the back, do the same
				createParallel(
					
					//scale larger, fade
					attach(child.back, Actions.scaleTo(1,1,scale)),
					createSequence(
						attach(child.back, Actions.rotateTo(angle, scale*inDuration,interpolation)),
						attach(child.back, Actions.rotateTo(-angle, scale*outDuration,interpolation)),
						
						createParallel(
							attach(child.back, Actions.fadeOut(spd)),
							attach(child.back, Actions.rotateTo(0, scale*0.4f,interpolation))
						)
					),
						
					//add some movement near the end, then return to the original spot
					createSequence(
						attach(child.back, Actions.moveTo(child.getX()+(child.getX() > parent.getX() ? dist : -dist), child.getY()+(child.getY() > parent.getY() ? dist : -dist),spd,moveInterpolation)),
						attach(child.back, Actions.moveTo(child.getX(), child.getY(),bringBack,moveInterpolation))
					)
					
					
				)
			),
			attach(child.back, createVisibility(false))
		);

		
	}

	/**
	 * No decoration: link already sets the starting scale.
	 */
	@Override
	public void decorate(WallpaperActor child) {
		
	}

	@Override
	public Action createAction(WallpaperActor child) {
		// The wobble lasts 1.6 times scale, longer than the fades over scale. The layers therefore
		// keep turning while invisible at half size until the wobble ends. Only then are the back
		// and the child hidden and front alpha restored.
		return createSequence(
			//set up visibility and rotation
			attach(child.front, Actions.rotateTo(-angle)),
			attach(child.back, Actions.alpha(1f)),
			attach(child.back, Actions.rotateTo(-angle)),
			attach(child.back, createVisibility(true)),
					
			//wiggle
			createParallel(
				attach(child.back, Actions.fadeOut(scale)),
				attach(child.front, Actions.fadeOut(scale)),
				attach(child.front, Actions.scaleTo(0.5f, 0.5f,scale)),
				attach(child.back, Actions.scaleTo(0.5f, 0.5f,scale)),

					
				createSequence(
					attach(child.front, Actions.rotateTo(angle, scale*inDuration,interpolation)),
					attach(child.front, Actions.rotateTo(-angle, scale*outDuration,interpolation)),
					attach(child.front, Actions.rotateTo(0, scale*0.4f,interpolation))
				),
					
				createSequence(
					attach(child.back, Actions.rotateTo(angle, scale*inDuration,interpolation)),
					attach(child.back, Actions.rotateTo(-angle, scale*outDuration,interpolation)),
					attach(child.back, Actions.rotateTo(0, scale*0.4f,interpolation))
				)
			),
				
			//reset
			attach(child.back, createVisibility(false)),
			attach(child, Actions.visible(false)),
			attach(child.front, Actions.alpha(1f))
		);
	}

}
