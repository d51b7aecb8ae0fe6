/*
 * Tilts both layers of a wallpaper actor, slides them a full screen away from the parent, then
 * doubles their size while swinging the tilt and fading out. The exit action grows the layers from
 * the half size set by decorate up to full size while the back fades. Both actions share the angle
 * field and use the inherited scale as their duration. No next effect is set here.
 */
package fennevio.apps.ditalix.effects;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createVisibility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class RotateSlideEffect extends BaseEffect {


	/**
	 * Tilt in degrees. The actions also rotate to -angle*2, a 10-degree swing the other way,
	 * before settling at 0.
	 */
	float angle = -5f;

	@Override
	public void link(WallpaperActor child, WallpaperActor parent) {
		// Only the back is reset to scale 1 here; the front keeps whatever scale it already has.
		child.back.setScale(1f);
	}

	@Override
	public Action createAction(WallpaperActor child, WallpaperActor parent) {
		float dist = (parent.getWidth() / 2f) * 0.1f;
		// For each axis, a child position greater than the parent's moves one full screen width or
		// height further out, and an equal or smaller one moves it the other way, so the layers
		// leave the screen away from the parent. After the slide, growing to 2 takes scale while
		// the rotation takes 0.8 plus 0.2 of scale, so both end together. The reset hides the
		// child before it restores scale, back visibility and front alpha.
		return attach(child,createSequence(
			
			//set up visibility and rotation
			createParallel(
				attach(child.front, Actions.rotateTo(angle)),
				attach(child.front, Actions.alpha(1f))
			),
			createParallel(
				attach(child.back, Actions.rotateTo(angle)),
				attach(child.back, createVisibility(true)),
				attach(child.back, Actions.alpha(1f))
			),
				
			createSequence(
				//slide
				createParallel(
					attach(child.front, Actions.moveTo(child.getX()+(child.getX() > parent.getX() ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth()), child.getY()+(child.getY() > parent.getY() ? Gdx.graphics.getHeight() : -Gdx.graphics.getHeight()),scale)),
					attach(child.back, Actions.moveTo(child.getX()+(child.getX() > parent.getX() ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth()), child.getY()+(child.getY() > parent.getY() ? Gdx.graphics.getHeight() : -Gdx.graphics.getHeight()),scale))
				),
					
				//final enlarge and rotation
				createParallel(
					attach(child.front, Actions.scaleTo(2f, 2f,scale)),
					attach(child.back, Actions.scaleTo(2f, 2f,scale)),
						
					createSequence(
						createParallel(
							attach(child.front, Actions.rotateTo(-angle*2f, scale*0.8f)),
							attach(child.back, Actions.rotateTo(-angle*2f, scale*0.8f))
						),
						//fade out while rotating back
						createParallel(
							createParallel(
								attach(child.back, Actions.fadeOut(scale*0.2f)),
								attach(child.back, Actions.rotateTo(0, scale*0.2f))
							),
							createParallel(
								attach(child.front, Actions.fadeOut(scale*0.2f)),
								attach(child.front, Actions.rotateTo(0, scale*0.2f))
							)
						)
					)
				)
			),
				
				
			//reset
			attach(child, Actions.visible(false)),
			attach(child, Actions.scaleTo(1f, 1f)),
			attach(child.back, createVisibility(false)),
			attach(child.front, Actions.alpha(1f))
		));
	}

	@Override
	public void decorate(WallpaperActor child) {
		// The layers start at half size, so the scaleTo(1, 1) calls in createAction(child) grow
		// them to twice that.
		child.front.setScale(0.5f,0.5f);
		child.back.setScale(0.5f,0.5f);
	}

	@Override
	public Action createAction(WallpaperActor child) {
		float endX = child.getX() + Gdx.graphics.getWidth();
		// The back starts opaque and tilted like the front. Both layers swing to 10 degrees over
		// 0.8 of scale and back to 0 over 0.2 while growing. The back fades over the full scale
		// and is then hidden with its alpha restored, which leaves only the front showing.
		return attach(child,createSequence(
			createParallel(
				attach(child.back, createVisibility(true)),
				attach(child.back, Actions.alpha(1f)),
				attach(child.back, Actions.rotateTo(angle)),
				attach(child.front, Actions.rotateTo(angle))
			),
				
			attach(child, Actions.visible(true)),
			createParallel(
				attach(child.back, Actions.fadeOut(scale)),
				createSequence(
					attach(child.front, Actions.rotateTo(-angle*2f, scale*0.8f)),
					attach(child.front, Actions.rotateTo(0, scale*0.2f))
				),
				attach(child.front, Actions.scaleTo(1, 1, scale)),
				createSequence(
					attach(child.back, Actions.rotateTo(-angle*2f, scale*0.8f)),
					attach(child.back, Actions.rotateTo(0, scale*0.2f))
				),
				attach(child.back, Actions.scaleTo(1, 1, scale))
					
			),
			attach(child.back, createVisibility(false)),
			attach(child.back, Actions.alpha(1f))
		));
	}

}
