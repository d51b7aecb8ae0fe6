package tiny.lib.sorm.collection;

import tiny.lib.sorm.PersistentDbObject;

/**
 * Told by PersistentDbObject about rows inserted, updated and deleted through it.
 */
public interface DbObserver {
    void onInsert(PersistentDbObject object);

    void onUpdate(PersistentDbObject object);

    void onDelete(PersistentDbObject object);
}
