/*
 * Animates a straight burst for a tile split into pieces. The tile starts at half size and grows
 * back in place without turning, while each piece flies outward from the tile's centre and shrinks
 * away. decorate and link set the starting scales, and the two createAction overloads build the
 * tile's and a piece's actions. Timed steps take the inherited scale as their duration.
 */
package fennevio.apps.ditalix.effects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createVisibility;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public class StraightExplosion extends BaseEffect
{
	float angle = -5f;
	
	@Override
	public void decorate(WallpaperActor actor) 
	{	
		// Half-size start; only the tile overload of createAction scales these layers back to 1.
		actor.front.setScale(0.5f, 0.5f);
		actor.back.setScale(0.5f, 0.5f);
	}

	@Override
	public void link(WallpaperActor back, WallpaperActor front) 
	{
		// The piece's back starts at full size so it can shrink to zero during the fly-out.
		back.back.setScale(1f);
	}	
	
	@Override
	public Action createAction(WallpaperActor actor, WallpaperActor front) 
	{
		float w2 = front.getWidth()/2;
		
		float x2 = front.getX();
		float y2 = front.getY();
		
		// both offsets use half of the width
		float sx = w2;
		float sy = w2;

		// Direction per axis: right or up when the piece starts at least one piece-size past the
		// tile's edge, otherwise left or down, each by half the tile width. Example: tile at y 0
		// with pieces of height 100: a piece at y 100 gives ay +100.
		float ax = actor.getX() >= x2+actor.getWidth() ? sx : -sx;
		float ay = actor.getY() >= y2+actor.getHeight() ? sy : -sy;
	
		return attach(actor, 
				createSequence(
						createParallel(				
								attach(actor.back, createVisibility(true)),
								attach(actor.back, alpha(1f))),
						createParallel(
							attach(actor.back, Actions.fadeOut(scale*0.6f)),
							attach(actor.back, scaleTo(0, 0, scale)),
							attach(actor.front, scaleTo(0f, 0f, scale)),
							attach(actor.front, moveTo(front.getX()+front.getWidth()/2/2 + ax, front.getY()+front.getHeight()/2/2 + ay, scale)),
							attach(actor.back, moveTo(ax + (front.getX()+front.getWidth()/2/2), ay + (front.getY()+front.getHeight()/2/2), scale))
						),
						attach(actor, visible(false)),						
						attach(actor.back, createVisibility(false)),
						attach(actor, scaleTo(1, 1))	
						));			
	}
	
	@Override
	public Action createAction(WallpaperActor actor) 
	{
		// The layers snap to the tile's own position first, so unlike the diagonal form they grow
		// from there with no quarter offset. The back fades over 0.8 of scale while the growth
		// lasts the full scale, and then the back is hidden.
		return createSequence(
				attach(actor.front, moveTo(actor.getX(), actor.getY())),
				attach(actor.back, moveTo(actor.getX(), actor.getY())),
				attach(actor, visible(true)),
				attach(actor.back, createVisibility(true)),
				attach(actor.back, alpha(1f)),
				createParallel(			
					attach(actor.back, fadeOut(scale*0.8f)),				

					attach(actor.front, moveTo(actor.getX(), actor.getY(), scale)),
					attach(actor.back, moveTo(actor.getX(), actor.getY(), scale)),					
								
					attach(actor.back, scaleTo(1, 1, scale)),
					attach(actor.front, scaleTo(1, 1, scale))
				),
				attach(actor.back, createVisibility(false))						
			);				
	}
}
