/*
 * Presents the rows of a cursor from a CursorSource as a read-only List. Each entity is built on
 * demand: get moves the single shared cursor to the requested row, then asks the source to read
 * it. The cursor is opened once, in the constructor. A null or closed cursor gives size 0 and null
 * from get. Every cursor move and read happens under the shared lock, because readItem reads
 * whatever row the cursor currently points at. Subclasses hook in through openCursor, readItem and
 * reset.
 */
package tiny.lib.sorm.collection;

import android.database.Cursor;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import tiny.lib.misc.collect.AbstractFunctionalCollection;

public class CursorList<E> extends AbstractFunctionalCollection<E> implements CursorCollection<E> {
    CursorSource<E> source;
    Cursor cursor;

    public CursorList(CursorSource<E> source) {
        this.source = source;
        // openCursor runs here before any subclass field initializers, so an override must not
        // depend on subclass fields.
        this.cursor = openCursor();
    }

    protected Cursor openCursor() {
        synchronized (lock) {
            return source.openCursor();
        }
    }

    protected E readItem(int position) {
        // Reads the cursor's current row and ignores position; it is valid only right after get
        // moves the cursor, inside the same lock.
        return source.readEntity(cursor);
    }

    @Override
    public Iterator<E> iterator() {
        // Shares this list's cursor, so iterating moves the same row pointer that get() uses;
        // each step holds the list lock, as get() does. No cursor iterates as empty.
        if (cursor == null) return Collections.<E>emptyIterator();
        return new CursorIterator<E>(cursor) {
            @Override
            public E next() {
                synchronized (lock) {
                    return super.next();
                }
            }

            @Override
            protected E readEntity(Cursor cursor) {
                return source.readEntity(CursorList.this.cursor);
            }
        };
    }

    @Override
    public int lastIndexOf(Object o) {
        // Scans from the last row backwards, building each entity through get, so the cost grows
        // with the number of rows checked.
        for (int i = size() - 1; i >= 0; i--) {
            if (o == null ? get(i) == null : o.equals(get(i))) return i;
        }
        return -1;
    }

    @Override
    public ListIterator<E> listIterator() {
        return null;
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return null;
    }

    @Override
    public E remove(int location) {
        return null;
    }

    @Override
    public E set(int location, E object) {
        return null;
    }

    @Override
    public int size() {
        synchronized (lock) {
            // Reads the live row count of the current cursor, so size follows the cursor if a
            // subclass swaps it.
            return null == cursor || cursor.isClosed() ? 0 : cursor.getCount();
        }
    }

    @Override
    public List<E> subList(int start, int end) {
        return null;
    }

    @Override
    public void add(int location, E object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final E get(int position) {
        synchronized (lock) {
            // A position outside the cursor's range makes the move fail, and null is returned
            // instead of an exception.
            return null != cursor && !cursor.isClosed() && cursor.moveToPosition(position)
                    ? readItem(position) : null;
        }
    }

    @Override
    public int indexOf(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return String.format("%s[%x]:(size = %s, cursor: %s)", getClass().getName(), 0, size(), cursor);
    }

    /**
     * Hook run under the lock when caches are cleared or the cursor is swapped; it does nothing at
     * this level.
     */
    protected void reset() {
    }

    /**
     * Guards the shared cursor's row position across get, size and iteration.
     */
    final Object lock = new Object();
}
