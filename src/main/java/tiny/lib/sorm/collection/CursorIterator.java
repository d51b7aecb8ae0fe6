/*
 * Walks a Cursor one row at a time and hands each row to the subclass's readEntity. The position
 * starts before the first row. With a limit, hasNext compares against that fixed count; without
 * one, it checks the cursor's live row count and whether the cursor is closed. hasNext and next
 * both lock on the cursor itself, so iterators sharing one cursor take turns moving it.
 */
package tiny.lib.sorm.collection;

import android.database.Cursor;

import java.util.Iterator;

public abstract class CursorIterator<E> implements Iterator<E> {
    private final Cursor cursor;
    private int position = -1;
    /**
     * -1 means no fixed limit; hasNext then asks the cursor each time.
     */
    private int limit = -1;

    public CursorIterator(Cursor cursor) {
        this.cursor = cursor;
    }

    public CursorIterator(Cursor cursor, int limit) {
        this.cursor = cursor;
        this.limit = limit;
    }

    @Override
    public boolean hasNext() {
        synchronized (cursor) {
            return limit >= 0
                    ? limit > position + 1
                    : !cursor.isClosed() && cursor.getCount() > position + 1;
        }
    }

    @Override
    public E next() {
        synchronized (cursor) {
            // The position is advanced before the move, so the first call reads row 0.
            return cursor.moveToPosition(++position)/*moveToPosition()只有在position在有效范围内才成功*/
                    ? readEntity(cursor) : null;
        }
    }

    @Override
    public void remove() {
        throw new NoSuchMethodError("SelfCloseCursorIterator doesn't have remove!");
    }

    public void close() {
        // Checks the closed state first, so calling close more than once has no extra effect.
        if (!cursor.isClosed()) cursor.close();
    }

    protected abstract E readEntity(Cursor cursor);
}
