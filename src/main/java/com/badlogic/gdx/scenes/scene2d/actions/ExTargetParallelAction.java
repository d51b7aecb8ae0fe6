/*
 * Runs a chain of child actions together like the owner-bound parallel group, but drives them
 * against target instead of the actor holding this action. The first act after construction or
 * restart binds each child to target as it is reached, and the set flag then stops rebinding.
 * Children are stepped each frame until all report done in one frame. Clearing the actor unlinks
 * and detaches every child, while setting an actor leaves the children untouched.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class ExTargetParallelAction extends Action {
    protected Action firstAction, lastAction;
    /**
     * Latched once all children finish in one frame; restart clears it.
     */
    private boolean complete;
    /**
     * True once the children were bound to target; subclasses read it too.
     */
    protected boolean set;
    /**
     * Actor the children act on, which may differ from the actor holding this action.
     */
    protected Actor target;

    public ExTargetParallelAction() {
    }

    public ExTargetParallelAction(Action action) {
        addAction(action);
    }

    public ExTargetParallelAction(Action action1, Action action2) {
        addAction(action1);
        addAction(action2);
    }

    public ExTargetParallelAction(Action action1, Action action2, Action action3) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
    }

    public ExTargetParallelAction(Action action1, Action action2, Action action3, Action action4) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
        addAction(action4);
    }

    public ExTargetParallelAction(Action action1, Action action2, Action action3, Action action4, Action action5) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
        addAction(action4);
        addAction(action5);
    }

    @Override
    public boolean act(float delta) {
        if (!complete) {
            complete = true;
            Pool pool = getPool();
            setPool(null); // Ensure this action can't be returned to the pool while executing.
            try {
                Action firstAction = this.firstAction;
                Action action = firstAction;
                while (action != null) {
                    // Binding happens just before each child's first act, so a null target gives
                    // each child a null actor.
                    if (!set) action.setActor(target);
                    if (!action.act(delta)) complete = false;
                    // Same early exit as the owner-bound group: a child removed this action, which
                    // unlinked the chain.
                    if (this.actor == null) return true; // This action was removed.
                    action = action.next;
                }
            } finally {
                // Set in finally so the binding is not repeated even when the loop exits early.
                set = true;
                setPool(pool);
            }
        }
        return complete;
    }

    @Override
    public void restart() {
        complete = false;
        // Clearing set makes the next act rebind the children, picking up any target changed
        // since.
        set = false;
        Action action = firstAction;
        while (action != null) {
            action.restart();
            action = action.next;
        }
    }

    @Override
    public void reset() {
        super.reset();
        Action action = firstAction;
        while (action != null) {
            Action current = action;
            action = action.next;
            current.next = null;
            current.prev = null;
        }
        firstAction = lastAction = null;
        // Pooled instances start unbound and without a target.
        set = false;
        target = null;
    }

    @Override
    public void setActor(Actor actor) {
        Action action = firstAction;
        while (action != null) {
            // Only a null actor touches the children; a non-null one stays on this action, because
            // act binds the children to target.
            if (actor == null) {
                Action current = action;
                action = action.next;
                current.next = null;
                current.prev = null;
                current.setActor(null);
            } else
                action = action.next;
        }
        if (actor == null) firstAction = lastAction = null;
        super.setActor(actor);
    }

    public void addAction(Action action) {
        if (this.firstAction == null) {
            this.firstAction = action;
            if (this.lastAction == null) this.lastAction = action;
        }
        else {
            this.lastAction.next = action;
            action.prev = this.lastAction;
            this.lastAction = action;
        }
        // This binding to the owner is replaced by target on the next act that runs with set
        // cleared.
        if (this.actor != null) action.setActor(this.actor);
    }

    public void removeAction(Action action) {
        // Remove the action
        if (action.prev != null) action.prev.next = action.next;
        if (action.next != null) action.next.prev = action.prev;
        // Change first and/or last actions
        if (this.firstAction == action) this.firstAction = action.next;
        if (this.lastAction == action) this.lastAction = action.prev;
        // Reset the action
        action.next = null;
        action.prev = null;
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    @Override
    public void setTarget(Actor target) {
        // Reaches the children only on the next binding pass, which is the first act after
        // construction or restart.
        this.target = target;
    }
}
