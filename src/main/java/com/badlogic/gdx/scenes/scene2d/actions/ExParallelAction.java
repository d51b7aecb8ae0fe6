/*
 * Runs a chain of child actions together on one actor. The children are linked through their own
 * next and prev fields between firstAction and lastAction. The constructors and addAction append
 * to the tail. Each frame, act steps every child and latches complete once all report done in the
 * same frame; restart reruns them. Setting an actor pushes it to every child, clearing it unlinks
 * them all, and reset unlinks them without touching their actors.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/** Executes a number of linked actions at the same time. */
public class ExParallelAction extends Action {
    /**
     * Head and tail of the child chain; both are null when the group is empty.
     */
    protected Action firstAction, lastAction;
    /**
     * Latched true once one frame sees every child finish, and cleared by restart; until then act
     * keeps stepping all children.
     */
    private boolean complete;

    public ExParallelAction() {
    }

    public ExParallelAction(Action action) {
        addAction(action);
    }

    public ExParallelAction(Action action1, Action action2) {
        addAction(action1);
        addAction(action2);
    }

    public ExParallelAction(Action action1, Action action2, Action action3) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
    }

    public ExParallelAction(Action action1, Action action2, Action action3, Action action4) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
        addAction(action4);
    }

    public ExParallelAction(Action action1, Action action2, Action action3, Action action4, Action action5) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
        addAction(action4);
        addAction(action5);
    }

    @Override
    public boolean act(float delta) {
        if (!complete) {
            // Assume done and let any child still running flip it back, so an empty chain
            // completes on its first act.
            complete = true;
            Pool pool = getPool();
            setPool(null); // Ensure this action can't be returned to the pool while executing.
            try {
                Action firstAction = this.firstAction;
                Action action = firstAction;
                while (action != null) {
                    // Each child is acted every frame, even one that already finished, until the
                    // whole group completes in a single frame.
                    if (!action.act(delta)) complete = false;
                    // A child may have removed this action from its actor, which clears this.actor
                    // and unlinks the chain through setActor(null), so stop walking and report
                    // done.
                    if (this.actor == null) return true; // This action was removed.
                    action = action.next;
                }
            } finally {
                setPool(pool);
            }
        }
        // Once latched, later calls return true without acting any child.
        return complete;
    }

    @Override
    public void restart() {
        complete = false;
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
            // Next is read before the links are cleared, or the walk would stop at the first
            // child.
            action = action.next;
            current.next = null;
            current.prev = null;
        }
        firstAction = lastAction = null;
    }

    @Override
    public void setActor(Actor actor) {
        Action action = firstAction;
        while (action != null) {
            action.setActor(actor);
            // Clearing the actor detaches every child from both the chain and the actor, so the
            // group is empty afterwards.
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
        // A child added after the group is attached gets the current actor at once; otherwise it
        // gets one when setActor runs.
        if (this.actor != null) action.setActor(this.actor);
    }

    /**
     * Splices the child out by joining its neighbours and moving the head or tail if it was one of
     * them; its actor is left unchanged.
     */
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
}
