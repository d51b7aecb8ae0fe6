/*
 * Runs actions together from a chain of pooled Node wrappers, optionally staggering their start by
 * a fixed delay per list position. addAction obtains a Node, appends it and can bind the action to
 * a given actor. delegate, called from the DelegateAction act, steps the nodes that have started,
 * unlinks and frees each node whose action finishes, and reports done once the chain is empty.
 * free and reset return all nodes to the pool.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class LinkedParallelAction extends DelegateAction implements Pool.Poolable {
    protected Node first, last;
    /**
     * delay is the start gap between neighbouring nodes; acc is the time elapsed since the last
     * reset.
     */
    protected float delay, acc;

    public LinkedParallelAction () {
    }

    public void addAction (Action action) {
        addAction(null, action);
    }

    public void addAction (Actor actor, Action action) {
        Node last = this.last;
        Node node = Pools.obtain(Node.class);
        node.action = action;
        this.last = node;
        if (last == null) first = node;
        else {
            last.next = node;
            this.last.prev = last;
        }
        if(actor != null) {
            // With a null actor, the action keeps whatever actor it already has.
            action.setActor(actor);
        }
    }

    public void addAction (Actor actor, Action action1, Action... actions) {
        addAction(actor, action1);
        for(Action action : actions) {
            addAction(actor, action);
        }
    }

    public void setActionDelays (float delay) {
        this.delay = delay;
    }

    protected void free () {
        Node node = this.first;
        while (node != null) {
            Node next = node.next;
            Pools.free(node);
            node = next;
        }
    }

    protected boolean delegate (float delta) {
        // Without an actor, the chain is freed and the group ends.
        if (this.actor == null) {
            free();
            last = first = null;
            return true; // The action can be finished if the actor is removed.
        }
        boolean result = true;
        Node node = this.first;
        float acc = 0;
        this.acc += delta;
        while (node != null) {
            Node next = node.next;
            // The node at position i starts once elapsed time exceeds i times delay; for example,
            // with delay 0.5 and elapsed time 0.6 the first two nodes run. Positions count the
            // current chain, so a node moves earlier when one ahead of it finishes and is removed.
            if (acc < this.acc) {
                if (node.action.act(delta)) {
                    if (node.prev != null) node.prev.next = node.next;
                    else this.first = node.next;
                    if (node.next != null) node.next.prev = node.prev;
                    else this.last = node.prev;
                    // Only the wrapper goes back to the pool; the action itself is not freed here.
                    Pools.free(node);
                }
            }
            node = next;
            acc += delay;
        }
        if (this.first != null) result = false;
        return result;
    }

    @Override
    public void reset () {
        free();
        last = first = null;
        delay = 0;
        acc = 0;
        super.reset();
    }

    protected static class Node implements Pool.Poolable {
        Action action;
        Node next, prev;

        @Override
        public void reset () {
            next = null;
            prev = null;
            action = null;
        }
    }
}
