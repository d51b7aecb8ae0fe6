/*
 * Gives a wallpaper actor's two layers a cross-fade whose length is drawn at random each time it
 * is built. The set-up puts both layers at full size on the child's spot, with the back opaque and
 * the front transparent. The back then fades out and is hidden while the front fades in. The exit
 * fades and shrinks the front at the fixed scale duration, then hides the child.
 */
package fennevio.apps.ditalix.effects;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createVisibility;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import fennevio.apps.ditalix.shapes.WallpaperActor;

public class RandomFadeEffect extends BaseEffect {

	public RandomFadeEffect() {
		// Chains a PulseFadeEffect through the inherited next field.
		next = new PulseFadeEffect();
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
		
		//random speed between half and double the base duration
		float spd = MathUtils.random(scale/2f, scale*2f);
		// With scale 0.4, spd falls between 0.2 and 0.8. If spd is 0.5, the back fades over 0.45
		// and is hidden, while the front reaches full alpha at 0.5, so the back always finishes a
		// tenth of spd early.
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
					attach(child.back, Actions.fadeOut(spd-spd/10f)),
					attach(child.back, createVisibility(false))
				),
				attach(child.front, Actions.alpha(1f,spd))
			)
		));
	}

	@Override
	public void decorate(WallpaperActor child) {
	}

	@Override
	public Action createAction(WallpaperActor child) {
		// The exit uses scale rather than a random spd, so it always lasts the same time. Front
		// alpha is restored only after the child is hidden.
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
