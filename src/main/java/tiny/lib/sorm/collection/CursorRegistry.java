/*
 * Keeps process-wide caches of PersistentDbObject instances, one per class and keyed by integer
 * id. It also keeps per-class observer sets, held weakly so registering does not keep an observer
 * alive. All methods are static and synchronized on the class, so both maps are changed by one
 * call at a time. putCached files an instance under its runtime class, so getCached finds it only
 * when asked with that exact class.
 */
package tiny.lib.sorm.collection;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import tiny.lib.misc.compat.collections.WeakSets;
import tiny.lib.misc.util.IntKeyedCache;
import tiny.lib.sorm.PersistentDbObject;

class CursorRegistry {
    private static final Map<Class<? extends PersistentDbObject>, IntKeyedCache<? extends PersistentDbObject>> caches
            = new HashMap<Class<? extends PersistentDbObject>, IntKeyedCache<? extends PersistentDbObject>>();
    private static final Map<Class<? extends PersistentDbObject>, Set<Observer<?>>> observers
            = new HashMap<Class<? extends PersistentDbObject>, Set<Observer<?>>>();

    static synchronized <T extends PersistentDbObject> void registerObserver(Class<T> cls, Observer<?> o) {
        Set<Observer<?>> s = observers.get(cls);
        // The set for a class is created on first registration; its weak entries disappear once
        // nothing else references the observer.
        if (s == null) observers.put(cls, s = WeakSets.weakSet(new WeakHashMap<>()));
        s.add(o);
    }

    static synchronized <T extends PersistentDbObject> T getCached(Class<T> cls, int id) {
        IntKeyedCache<T> cache = (IntKeyedCache<T>) caches.get(cls);
        return cache == null ? null : cache.get(id);
    }

    static synchronized <T extends PersistentDbObject> T putCached(int id, T instance) {
        if (instance != null) {
            // Keyed by the instance's runtime class, so a subclass instance lands in the
            // subclass's cache, not its parent's.
            IntKeyedCache<T> cache = (IntKeyedCache<T>) caches.get(instance.getClass());
            if (cache == null) {
                cache = new IntKeyedCache<T>();
                caches.put(instance.getClass(), cache);
            }
            cache.put(id, instance);
        }
        // A null instance is not stored and is simply returned.
        return instance;
    }

    static synchronized void clearCache(Class<? extends PersistentDbObject> cls) {
        IntKeyedCache<? extends PersistentDbObject> cache = caches.get(cls);
        // A class that has never been cached has nothing to clear.
        if (null != cache) cache.clear();
    }

    static synchronized void removeCached(Class<? extends PersistentDbObject> cls, int id) {
        IntKeyedCache<? extends PersistentDbObject> cache = caches.get(cls);
        if (null != cache) cache.remove(id);
    }
}
