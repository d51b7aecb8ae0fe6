/*
 * Walks an Android Cursor as a Kotlin iterator or sequence, and reads columns by name. Every
 * element is the same cursor object, moved row by row. Values must therefore be read before
 * advancing, and collecting the elements gives repeated references to one cursor. The sequence
 * positions the cursor before each iteration and hands it to cursorIterator, which steps with
 * moveToNext.
 */
package tiny.lib.android.extensions;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CursorKt {
   public static final <C extends Cursor> CloseableIterator<C> cursorIterator(final C cursor) {
      Intrinsics.checkParameterIsNotNull(cursor, "$receiver");
      return (CloseableIterator)(new CloseableIterator() {
         private boolean started;
         private boolean hasMore;

         public void close() {
            cursor.close();
         }

         public Object next() {
            return this.advance();
         }

         // Yields the cursor itself, moved to the next row after the first call.
         public C advance() {
            // The first call does not move the cursor, so it must already sit on the first row to
            // visit; cursorSequenceFrom does that with moveToPosition.
            if(this.started && !cursor.moveToNext()) {
               throw new NoSuchElementException("Cursor is on the last position");
            } else {
               // Once the last row is reached, hasMore turns false, so hasNext ends iteration
               // without a failing moveToNext. Example: a two-row cursor at 0 yields row 0 with
               // hasMore true, then row 1 with hasMore false.
               this.hasMore = !cursor.isLast();
               this.started = true;
               return cursor;
            }
         }

         public boolean hasNext() {
            // For an empty cursor, isAfterLast is true, so hasNext is false from the start.
            return this.hasMore && !cursor.isAfterLast();
         }

         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }

         {
            this.hasMore = true;
         }
      });
   }

   public static Sequence cursorSequenceFrom$default(Cursor cursor, int position, int mask, Object marker) {
      if((mask & 1) != 0) {
         position = 0;
      }

      return cursorSequenceFrom(cursor, position);
   }

   public static final <C extends Cursor> Sequence<C> cursorSequenceFrom(final C cursor, final int position) {
      Intrinsics.checkParameterIsNotNull(cursor, "$receiver");
      return (Sequence)(new Sequence<C>() {
         public Iterator<C> iterator() {
            // Each new iterator rewinds to position, so the sequence can be iterated again, but
            // two iterations at once share and disturb one cursor.
            cursor.moveToPosition(position);
            return CursorKt.cursorIterator(cursor);
         }
      });
   }

   public static final String getStringByName(Cursor cursor, String column) {
      Intrinsics.checkParameterIsNotNull(cursor, "$receiver");
      Intrinsics.checkParameterIsNotNull(column, "column");
      // getColumnIndexOrThrow throws IllegalArgumentException when no column has that name.
      return cursor.getString(cursor.getColumnIndexOrThrow(column));
   }

   public static final long getLongByName(Cursor cursor, String column) {
      Intrinsics.checkParameterIsNotNull(cursor, "$receiver");
      Intrinsics.checkParameterIsNotNull(column, "column");
      return cursor.getLong(cursor.getColumnIndexOrThrow(column));
   }
}
