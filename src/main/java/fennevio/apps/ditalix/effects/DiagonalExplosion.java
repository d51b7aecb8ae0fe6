/*
 * Animates a diagonal burst for a tile split into pieces. The whole tile starts at half size and
 * tilted, then spins back upright while growing to full size. Meanwhile each piece flies outward
 * from the tile's centre and shrinks to nothing. decorate and link set the starting scales, and
 * the two createAction overloads build the action trees for the tile and for one piece. The
 * inherited field scale sets the duration of every timed step.
 */
package fennevio.apps.ditalix.effects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createVisibility;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import fennevio.apps.ditalix.shapes.WallpaperActor;

public class DiagonalExplosion extends BaseEffect
{
	/**
	 * Starting tilt in degrees; the spin goes to minus twice this (10) before settling at 0.
	 */
	float angle = -5f;
	
	@Override
	public void decorate(WallpaperActor actor) 
	{	
		// Both layers start at half size so the tile overload of createAction can grow them back
		// to 1.
		actor.front.setScale(0.5f, 0.5f);
		actor.back.setScale(0.5f, 0.5f);
	}

	@Override
	public void link(WallpaperActor back, WallpaperActor front) 
	{
		// The piece's back layer starts at full size so its action can shrink it to zero as it
		// flies.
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

		// Pieces at or past one piece-width from the tile's left edge go right, others left.
		// Example: tile at x 0 with width 200 and pieces of width 100: a piece at x 100 gives ax
		// +100, a piece at x 0 gives -100, and the target x is 0 + 50 + ax.
		float ax = actor.getX() >= x2+actor.getWidth() ? sx : -sx;
		float ay = actor.getY() >= y2+actor.getHeight() ? sy : -sy;
	
		// The back is first shown fully opaque. Then both layers shrink to zero while moving to
		// the tile's quarter point plus the offset, with the back fading over 0.6 of the time.
		// Afterwards the piece and its back are hidden and the tile's scale is reset to 1.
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
		// The rotations and quarter-offset moves have no duration, so they snap into place before
		// the shown tile animates. The spin branch runs 0.8 plus 0.6 of scale, outlasting the
		// move, grow and fade branches, which each take scale or less.
		return createSequence(
				attach(actor.front, rotateTo(angle)),
				attach(actor.front, moveTo(actor.getX()+actor.getWidth()/2/2, actor.getY()+actor.getHeight()/2/2)),
				attach(actor.back, rotateTo(angle)),
				attach(actor.back, moveTo(actor.getX()+actor.getWidth()/2/2, actor.getY()+actor.getHeight()/2/2)),
				attach(actor, visible(true)),
				attach(actor.back, createVisibility(true)),
				attach(actor.back, alpha(1f)),
				createParallel(
					createSequence(
						attach(actor.front, rotateTo(-angle*2, scale*0.8f)),
						attach(actor.front, rotateTo(0, scale*0.6f))
					),
					
					createSequence(
						attach(actor.back, rotateTo(-angle*2, scale*0.8f)),
						attach(actor.back, rotateTo(0, scale*0.6f))
					),
					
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
