/*
 * Pooled scene2d actor that links to others of its own type through left, right, parent and child
 * references. Right links form a horizontal chain that the reusable iterators walk, and child
 * links lead down a level. The Iterables returned by getSiblings and getChildren hand out
 * preallocated iterators instead of new ones, and reset clears every link so a pooled node carries
 * no stale references.
 */
package fennevio.apps.ditalix.tree;

import com.badlogic.gdx.scenes.scene2d.BaseActor;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;

public class TreeActor<T extends TreeActor<T>> extends BaseActor implements Pool.Poolable {
    public T left;
    public T right;
    public T parent;
    public T child;

    public T extra;
    public T spare;

    public T getLeft() {
        return left;
    }

    public void setLeft(T left) {
        this.left = left;
    }

    public T getRight() {
        return right;
    }

    public void setRight(T right) {
        this.right = right;
    }

    public T getParentNode() {
        return parent;
    }

    public void setParentNode(T parent) {
        this.parent = parent;
    }

    public T getChild() {
        return child;
    }

    public void setChild(T child) {
        this.child = child;
    }

    /**
     * Null when there is no parent, which leaves the sibling walk empty.
     */
    public T getParentLeft() {
        return parent != null ? parent.left : null;
    }

    /**
     * Follows child links down to the deepest node; returns null when this node has no child.
     */
    public T getLastChild() {
        T child = null;
        T nextChild = getChild();
        while (nextChild != null) {
            child = nextChild;
            nextChild = child.getChild();
        }
        return child;
    }

    /**
     * Preallocated per node; each Iterable alternates between a pair, so at most two walks of the
     * same kind from the same node can be live at once.
     */
    private final NodeIterator<T> childIterA = new NodeIterator<T>();
    private final NodeIterator<T> childIterB = new NodeIterator<T>();
    private final NodeIterator<T> siblingIterA = new NodeIterator<T>();
    private final NodeIterator<T> siblingIterB = new NodeIterator<T>();
    private final SiblingIterable siblings = new SiblingIterable();
    private final ChildIterable children = new ChildIterable();

    /*
     * Walks a node chain through the right links.
     */
    private static class NodeIterator<T extends TreeActor<T>> implements Iterator {
        /**
         * Null ends the walk.
         */
        private T cursor;
        boolean fresh = true;

        /**
         * Call only while hasNext is true; a null cursor would throw here.
         */
        public T advance() {
            T n = cursor;
            cursor =  n.right;
            return n;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public void remove() {
        }

        @Override
        public Object next() {
            return advance();
        }
    }

    /*
     * Hands out two reusable iterators in turn instead of allocating one per call.
     */
    private class SiblingIterable implements Iterable<T> {
        @Override
        public Iterator<T> iterator() {
            // Trace from new: both flags start true, so the first call takes B and clears A's
            // flag, the second finds A not fresh and takes A, and the third takes B again. A
            // nested loop over the same node thus gets its own iterator, but a third concurrent
            // loop rewinds the first.
            NodeIterator<T> iter;
            if (!childIterA.fresh) {
                childIterA.cursor = getParentLeft();
                childIterA.fresh = true;
                childIterB.fresh = false;
                iter = childIterA;
            } else {
                childIterB.cursor = getParentLeft();
                childIterB.fresh = true;
                childIterA.fresh = false;
                iter = childIterB;
            }
            return iter;
        }
    }
    private class ChildIterable implements Iterable<T> {
        @Override
        public Iterator<T> iterator() {
            NodeIterator<T> iter;
            if (!siblingIterA.fresh) {
                // The walk starts at this node itself, so it is the first element, followed by the
                // nodes on its right.
                siblingIterA.cursor = (T) TreeActor.this;
                siblingIterA.fresh = true;
                childIterB.fresh = false;
                iter = siblingIterA;
            } else {
                siblingIterB.cursor = (T) TreeActor.this;
                siblingIterB.fresh = true;
                siblingIterA.fresh = false;
                iter = siblingIterB;
            }
            return iter;
        }
    }

    /**
     * Walks from the parent's left node along its right links.
     */
    public Iterable<T> getSiblings() {
        return siblings;
    }

    public Iterable<T> getChildren() {
        return children;
    }

    @Override
    public void reset() {
        // Clears all six links after the base reset, so a pooled node keeps no references into its
        // old tree.
        super.reset();
        left = null;
        right = null;
        parent = null;
        extra = null;
        child = null;
        spare = null;
    }
}
