/*
 * Reuses the parallel group's child chain but acts one child at a time, tracked by current.
 * addAction points current at the head when it was unset, and act advances it each time the
 * current child finishes. Restart rewinds it, while setActor(null) and reset clear it.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/** Executes actions sequentially, one after another. */
public class ExSequenceAction extends ExParallelAction {
    /**
     * Child being run; null when the chain is empty or the last child has finished.
     */
    protected Action current;

    public ExSequenceAction () {
    }

    public ExSequenceAction (Action action) {
        addAction(action);
    }

    public ExSequenceAction (Action action1, Action action2) {
        addAction(action1);
        addAction(action2);
    }

    public ExSequenceAction (Action action1, Action action2, Action action3) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
    }

    public ExSequenceAction (Action action1, Action action2, Action action3, Action action4) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
        addAction(action4);
    }

    public ExSequenceAction (Action action1, Action action2, Action action3, Action action4, Action action5) {
        addAction(action1);
        addAction(action2);
        addAction(action3);
        addAction(action4);
        addAction(action5);
    }

    @Override
    public void addAction (Action action) {
        super.addAction(action);
        // Only the first add sets current, so later adds leave the running position alone.
        if (current == null) current = this.firstAction;
    }

    @Override
    public boolean act (float delta) {
        // Empty or finished sequences complete immediately.
        if (current == null) return true;

        Pool pool = getPool();
        setPool(null); // Ensure this action can't be returned to the pool while executing.
        try {
            if (current.act(delta)) {
                if (this.actor == null) return true; // This action was removed.
                current = current.next;
                // The next child starts on the following call. For example, three children that
                // each finish on their first act need three calls, and only the third returns
                // true.
                return current == null;
            }
            return false;
        } finally {
            setPool(pool);
        }
    }

    @Override
    public void restart () {
        super.restart();
        // The inherited restart reruns every child; this line rewinds to the head.
        current = this.firstAction;
    }

    @Override
    public void setActor (Actor actor) {
        // The children are unlinked when the actor is cleared, so none stays current.
        if (actor == null) current = null;
        super.setActor(actor);
    }

    @Override
    public void reset () {
        super.reset();
        current = null;
    }
}
