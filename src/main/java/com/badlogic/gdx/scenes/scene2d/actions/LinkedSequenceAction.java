/*
 * Runs actions one after another from a singly linked chain of pooled Node wrappers. addAction
 * appends a node and points current at the first one. delegate, called from the DelegateAction
 * act, steps only current; when that action finishes, it frees the node and moves to the next. The
 * sequence ends when current runs out or the actor is cleared.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class LinkedSequenceAction extends DelegateAction implements Pool.Poolable {
    public Node first, last;
    public Node current;
    protected float delay, acc;

    /**
     * Holds the next node while current is being freed.
     */
    private Node tmp;

    public LinkedSequenceAction() {
    }

    public void addAction (Action action) {
        addAction(null, action);
    }

    public void addAction (Actor actor, Action action) {
        Node last = this.last;
        Node node = Pools.obtain(Node.class);
        node.action = action;
        this.last = node;
        // The first node added becomes both the head and the running node.
        if (last == null) current = first = node;
        else last.next = node;
        if(actor != null) {
            action.setActor(actor);
        }
    }

    public void addAction (Actor actor, Action action, Action... actions) {
        addAction(actor, action);
        for(Action a : actions) {
            addAction(actor, a);
        }
    }

    protected void free () {
        // Frees from current onward; nodes before it were already freed as they finished.
        while (current != null) {
            Node next = current.next;
            Pools.free(current);
            current = next;
        }
    }

    protected boolean delegate (float delta) {
        if (this.actor == null) {
            free();
            return true; // The action can be finished if the actor is removed.
        }

        boolean result = true;
        if (current != null && current.action.act(delta)) {
            tmp = current.next;
            Pools.free(current);
            current = tmp;
            // The chain is used up, so last is cleared to match.
            if (current == null) last = null;
        }

        if (current != null) result = false;
        return result;
    }

    @Override
    public void reset () {
        free();
        last = first = current = null;
        delay = 0;
        super.reset();
    }

    private static class Node implements Pool.Poolable {
        /**
         * Only a forward link is kept, since the chain is walked in one direction.
         */
        Action action;
        Node next;

        @Override
        public void reset () {
            next = null;
            action = null;
        }
    }
}
