/*
 * Holds observers in a synchronized set backed by a WeakHashMap, so an observer drops out once
 * nothing else references it. It notifies observers through a visitor. Null observers are rejected
 * on add and remove.
 */
package tiny.lib.sorm.collection;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import tiny.lib.misc.compat.collections.WeakSets;
import tiny.lib.sorm.collection.Observable.ObserverVisitor;

public class ObserverSet<T> implements Observable<T> {
    @Override
    public void addObserver(T o) {
        if (o == null) throw new IllegalArgumentException("The observer is null.");
        observers.add(o);
    }

    @Override
    public void removeObserver(T o) {
        if (o == null) throw new IllegalArgumentException("The observer is null.");
        observers.remove(o);
    }

    @Override
    public void clearObservers() {
        observers.clear();
    }

    @Override
    public void notifyObservers(ObserverVisitor<T> v) {
        int i, n = observers.size();
        // Copies the set into an array first, so a visitor can add or remove observers during
        // notification without disturbing the loop.
        Object[] a = observers.toArray(new Object[n]);
        for (i = 0; i < a.length; ++i) {
            try {
                // An exception from one observer is caught here, so the remaining observers are
                // still visited.
                v.visit((T) a[i]);
            } catch (Exception e) {
            }
        }
    }

    protected final Set<T> observers
            = Collections.synchronizedSet(WeakSets.weakSet(new WeakHashMap<>()));
}
