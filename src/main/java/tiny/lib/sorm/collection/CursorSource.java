package tiny.lib.sorm.collection;

import android.database.Cursor;

/**
 * Opens the cursor of a list view and reads one entity from its current row.
 */
public interface CursorSource<E> {
    Cursor openCursor();

    E readEntity(Cursor cursor);
}
