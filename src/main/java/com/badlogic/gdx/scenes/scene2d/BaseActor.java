/*
 * Actor that keeps its own doubly linked list of actions through each Action's prev and next
 * links, tracked by a head, a tail and a count, plus a bounds rectangle refreshed whenever its
 * size or position changes. act runs that list and unlinks finished actions, the hit methods test
 * points or rectangles against the bounds, and reset returns the actor to an empty, detached,
 * visible state for reuse from a pool.
 */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;

import fennevio.apps.ditalix.effect.decorator.HitMode;
import fennevio.apps.ditalix.shape.RectShape;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;

public class BaseActor extends Actor implements Pool.Poolable
{
private static final String TAG = "BaseActor";

/** Bounds of this actor, kept in sync with its position and size **/
private final Rectangle bounds = new Rectangle();

/** Whether adding or running actions requests rendering **/
public boolean 	culled; 

/**
 * Number of linked actions; act checks it before asking for a render, and removeAction lowers it
 * only for actions actually found in the list.
 */
private int actionsSize;
private Action firstAction;
private Action lastAction;

public BaseActor() 
{
	this.culled = true;
}

/** Delegates to {@link ShapeActions#attach}. */
public <T extends Action> T action(T action) 
{
	return ShapeActions.attach(this, action);
}

/** Runs all attached actions and removes those that have finished. **/
@Override
public void act(float delta) 
{
	Action action = firstAction;
	
	// Rendering is requested only when at least one action is linked, the culled flag is set and
	// the stage lets actions request rendering.
	if(this.actionsSize > 0)
	{
		Stage stage =  getStage();
		
		if (this.culled && stage != null && stage.getActionsRequestRendering()) {
			Gdx.graphics.requestRendering();
		}
	}
	
	while (action != null) {
		// The next link is read before removeAction, because removal clears the finished action's
		// next and prev links.
		if (action.act(delta)) {
			Action current = action;
			action = action.next;
			removeAction(current);
		} else
			action = action.next;
	}
}

/** Whether any actions are pending. */
public boolean hasActions () {
	return firstAction != null;
}

@Override
public boolean setZIndex(int idx) {
	// The index value matters only in being positive: with a ShapesGroup parent the actor is
	// pushed back and true is returned, and any other case changes nothing and returns false.
	final Group parent = this.parent;
	if (idx > 0 && (parent != null) && (parent instanceof ShapesGroup)) {
		((ShapesGroup) parent).pushBack(this);
		return true;
	}
	return false;
}

@Override
public void addAction (final Action action) 
{
	// Actions are appended at the tail, so act runs them in the order they were added.
	action.setActor(this);

	if (firstAction == null) {
		firstAction = action;
		if (this.lastAction == null)
			this.lastAction = action;
	} else {
		this.lastAction.next = action;
		action.prev = this.lastAction;
		this.lastAction = action;
	}
	this.actionsSize++;
	
	final Stage stage = getStage();
	if (this.culled && (stage != null) && stage.getActionsRequestRendering()) {
		// Immediately request rendering if possible to handle the action
		Gdx.graphics.requestRendering();
	}
}

/**Detaches an action from this actor, if present. */
@Override
public void removeAction (Action action)
{
	// The list is walked first, so an action not linked here, for example one already removed or
	// held by another actor, leaves the links and the count untouched.
	Action found = this.firstAction;
	while (found != null && found != action) found = found.next;
	if (found == null) return;
	if (action.prev != null) 	action.prev.next = action.next;
	if (action.next != null) 	action.next.prev = action.prev;
	if (this.firstAction == action) this.firstAction = action.next;
	if (this.lastAction == action)  this.lastAction = action.prev;
	action.next = null;
	action.prev = null;
	action.setActor(null);
	this.actionsSize--;
}

@Override
public void clearActions () 
{
	Action action = this.firstAction;
	while (action != null) {
		final Action current_action = action;
		action = action.next;
		removeAction(current_action);
	}
	// After each removal has emptied the list, the head, tail and count are set again so the actor
	// ends in the empty state.
	this.actionsSize = 0;
	this.firstAction = null;
	this.lastAction  = null;
}

/**
 * 
 * @param shape the rect
 * @param touchable respect touchable property
 * @param mode whether to hit shapes 'All'(intersect at least) or 'Intersect' or 'Inside'
 */
public Actor hit(final RectShape shape, final boolean touchable, final HitMode mode) 
{
	// All accepts any overlap, Intersect accepts overlap only when the shape does not fully
	// contain the bounds, and Inside uses isInside; any other mode, null included, gives null.
	if (touchable && !isTouchable())
		return null;
	
	if(HitMode.All == mode) 
	{
		if(!shape.overlaps(this.bounds))
			return null;
	} else if (HitMode.Intersect == mode) {
		if((!shape.overlaps(this.bounds)) || (shape.contains(this.bounds)))
			return null;
	} else 
	{
		if (HitMode.Inside != mode || !shape.isInside(this.bounds))
			return null;
	}
	
	return this;
}

@Override
public Actor hit(float x, float y, boolean touchable) 
{
	if (touchable && !isTouchable())
		return null;
	
	// x and y are compared with bounds built from this actor's own x, y, width and height, so they
	// must be in the same space as that position.
	return this.bounds.contains(x, y) ? this : null;
}

public Actor hit(float x, float y, boolean touchable, boolean useBounds) 
{
	// With useBounds false the superclass test decides; otherwise touchability is read through
	// getTouchable and the point is tested against the bounds.
	if (!useBounds)
		return super.hit(x, y, touchable);
	else {
		if (touchable && getTouchable() != Touchable.enabled)
			return null;
		
		return this.bounds.contains(x, y) ? this : null;
	}
}

@Override
protected void sizeChanged() 
{
	super.sizeChanged();
	// The bounds are refreshed after the superclass hook so later hit tests see the new size.
	this.bounds.set(this.x, this.y, this.width, this.height);
}

@Override
protected void positionChanged() 
{
	super.positionChanged();
	this.bounds.set(this.x, this.y, this.width, this.height);
}

@Override
public String toString() 
{
	return super.toString() + '@' + this.hashCode() + " ";
}

@Override
public void reset() 
{
	// Actions are cleared first so each one is detached from this actor before the actor leaves
	// its stage and parent.
	clearActions();
	setStage(null);
	setParent(null);
	setVisible(true);
}
}
