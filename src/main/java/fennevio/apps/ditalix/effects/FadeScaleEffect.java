/*
 * Builds the scene2d actions that move a wallpaper actor's front and back layers.
 * createAction(child, parent) snaps both layers to full size at the child's position, with the
 * back opaque and the front transparent, and then cross-fades them. createAction(child) fades the
 * front out while shrinking it. getBaseScale reports 0.4, and link puts the front back to scale 1.
 */
package fennevio.apps.ditalix.effects;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createVisibility;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class FadeScaleEffect extends BaseEffect {

	public FadeScaleEffect() {
		// Chains a SpinFadeEffect through the inherited next field.
		next = new SpinFadeEffect();
	}
	
	@Override
	public float getBaseScale() {
		return 0.4f;
	}

	@Override
	public void link(WallpaperActor child, WallpaperActor parent) {
		child.front.setScale(1f);
	}

	@Override
	public Action createAction(WallpaperActor child, WallpaperActor parent) {
		float min =  (parent.getWidth()/2f);
		
		float dx = parent.getX();
		float dy = parent.getY();
		
		// The instant set-up step makes every run start from the same state whatever came before.
		// With a scale of 1, the back fades for 0.6 and is then hidden, while the front reaches
		// full alpha at 1.
		return attach(child,createSequence(
			
			//set up visibility and scale and position
			createParallel(
				attach(child.back, createVisibility(true)),
				attach(child.back, Actions.alpha(1f)),
				attach(child.front, Actions.scaleTo(1,1)),
				attach(child.back, Actions.scaleTo(1,1)),
				attach(child.front, Actions.alpha(0)),
				attach(child.front, Actions.moveTo(child.getX(), child.getY())),
				attach(child.back, Actions.moveTo(child.getX(), child.getY()))		
			),
								
			//scale foreground, fade background
			createParallel(
				createSequence(
					attach(child.back, Actions.fadeOut(scale*0.6f)),
					attach(child.back, createVisibility(false))
				),
				attach(child.front, Actions.alpha(1f,scale))
			)
		));
	}

	/**
	 * Does nothing here, because link and the set-up step already set every value this effect
	 * relies on.
	 */
	@Override
	public void decorate(WallpaperActor child) {
	}

	@Override
	public Action createAction(WallpaperActor child) {
		// The front shrinks toward half size while fading over scale. Its alpha goes back to 1
		// only after the child is hidden, so the restore is never seen.
		return createSequence(
			//scale, fade
			createParallel(
				attach(child.front, Actions.fadeOut(scale)),
				attach(child.front, Actions.scaleTo(0.5f, 0.5f,scale))
			),
				
			//reset
			attach(child, Actions.visible(false)),
			attach(child.front, Actions.alpha(1f))
		);
	}
}
