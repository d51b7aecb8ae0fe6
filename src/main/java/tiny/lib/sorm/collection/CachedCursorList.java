/*
 * Adds an entity cache to CursorList so each row's object is built once and reused on later get
 * calls. When the source is an IndexedCursorSource, entities are keyed by the value of its index
 * column, and a second map links row positions to those values. Otherwise entities are keyed by
 * row position. clearCaches empties both maps under the list lock, so no stale entries remain when
 * a subclass brings in a new cursor.
 */
package tiny.lib.sorm.collection;

import android.database.Cursor;

import java.util.Iterator;

import tiny.lib.misc.util.IndexMap;
import tiny.lib.misc.util.IntKeyedCache;
import tiny.lib.misc.collect.FunctionalWrappers;

class CachedCursorList<E> extends CursorList<E> implements IndexedCollection<E> {
    private final boolean indexed;
    private final String indexColumn;
    /**
     * Maps row position to index-column value; null when the source is not indexed.
     */
    private final IndexMap positionCache;

    public CachedCursorList(CursorSource<E> s) {
        super(s);
        indexed = s instanceof IndexedCursorSource;
        if (indexed) {
            indexColumn = ((IndexedCursorSource) s).indexColumn();
            positionCache = FunctionalWrappers.synchronizedIntList(new IndexMap());
        } else {
            indexColumn = null;
            positionCache = null;
        }
    }

    @Override
    public Iterator<E> iterator() {
        // The indexed iterator opens a fresh cursor from the source, bounded by the size of this
        // list's cursor at the time of the call, and closes it once the rows run out.
        return indexed && cursor != null ? new CursorIterator<E>(source.openCursor(), size()) {
            @Override
            public boolean hasNext() {
                if (super.hasNext()) return true;
                close();
                return false;
            }

            @Override
            protected E readEntity(Cursor cursor) {
                return source.readEntity(cursor);
            }
        } : super.iterator();
    }

    protected IntKeyedCache<E> getCache() {
        return cache;
    }

    protected IndexMap getPositionCache() {
        return positionCache;
    }

    // When indexed, items are cached by the value of the index column rather than by position.
    protected E getItem(int position) {
        E item = null;
        if (indexed) {
            // 0 doubles as the "not cached" default, so a row whose index column holds 0 is never
            // found here and is read again each time.
            int index = getPositionCache().get(position, 0);
            if (index != 0) item = getCache().get(index);
        } else {
            item = getCache().get(position);
        }
        return item;
    }

    protected E putItem(int position, E item) {
        if (indexed) {
            // get has already moved the cursor to this position, so this reads the index of the
            // row just built; e.g. row 3 with id 42 stores 3→42 and 42→entity.
            int index = cursor.getInt(cursor.getColumnIndexOrThrow(indexColumn));
            getPositionCache().put(position, index);
            getCache().put(index, item);
        } else {
            getCache().put(position, item);
        }
        return item;
    }

    @Override
    protected E readItem(int position) {
        E item = getItem(position);
        if (item == null) {
            // Cache miss: build the entity from the current row and remember it for the next get.
            putItem(position, item = super.readItem(position));
        }
        return item;
    }

    public void clearCaches() {
        synchronized (lock) {
            // Lets a subclass reset its own state inside the same locked step that drops the
            // caches.
            reset();
            getCache().clear();
            getPositionCache().clear();
        }
    }

    private final IntKeyedCache<E> cache = FunctionalWrappers.synchronizedList(new IntKeyedCache<E>());
}
