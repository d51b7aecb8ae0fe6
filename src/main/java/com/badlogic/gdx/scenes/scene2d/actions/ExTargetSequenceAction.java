/*
 * Runs target-bound children one at a time, with current walking the inherited chain. The first
 * act after construction or restart binds every child to target at once, then steps only current.
 * Each finished child hands over to the next on the following call, and the sequence reports done
 * when the last one finishes.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class ExTargetSequenceAction extends ExTargetParallelAction {
    /**
     * Child being run; null when the chain is empty, finished, or the actor was cleared.
     */
    protected Action current;

    public ExTargetSequenceAction() {
    }

    public ExTargetSequenceAction(Action action) {
        addAction(action);
    }

    public ExTargetSequenceAction(Action action1, Action action2) {
        addAction(action1);
        addAction(action2);
    }

    public ExTargetSequenceAction(Action action1, Action action2, Action action3) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
    }

    public ExTargetSequenceAction(Action action1, Action action2, Action action3, Action action4) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
        addAction(action4);
    }

    public ExTargetSequenceAction(Action action1, Action action2, Action action3, Action action4, Action action5) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
        addAction(action4);
        addAction(action5);
    }

    @Override
    public void addAction(Action action) {
        super.addAction(action);
        // Set only by the first add, so a running position is left unchanged.
        if (current == null) current = this.firstAction;
    }

    @Override
    public boolean act(float delta) {
        // An empty or finished sequence completes at once, without binding anything.
        if (current == null) return true;

        Pool pool = getPool();
        setPool(null); // Ensure this action can't be returned to the pool while executing.
        try {
            // Bind every child action to the target once.
            if (!set) {
                Action firstAction = this.firstAction;
                while (firstAction != null) {
                    // All children are bound up front, unlike the parallel parent, which binds
                    // each one as it reaches it, so later children already act on target when they
                    // become current.
                    firstAction.setActor(target);
                    firstAction = firstAction.next;
                }
                set = true;
            }
            if (current.act(delta)) {
                if (this.actor == null) return true; // This action was removed.
                current = current.next;
                // True only when the child that just finished was the last. With two children, the
                // second call that sees a child finish returns true.
                return current == null;
            }
            return false;
        } finally {
            setPool(pool);
        }
    }

    @Override
    public void restart() {
        super.restart();
        // Inherited restart clears set and restarts each child; this line rewinds to the head.
        current = this.firstAction;
    }

    @Override
    public void setActor(Actor actor) {
        // The children are unlinked when the actor is cleared, so none stays current.
        if (actor == null) current = null;
        super.setActor(actor);
    }

    @Override
    public void reset() {
        super.reset();
        current = null;
    }
}
