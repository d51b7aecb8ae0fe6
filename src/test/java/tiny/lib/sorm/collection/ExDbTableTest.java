/*
 * Exercises views over the themes table built by createView. One test checks windowed views
 * ordered by _id. Another routes a view's cursor source through a wrapper that records each cursor
 * it opens, then checks that iteration closes its cursor and that a null cursor iterates as empty.
 * A third checks that swapping in a new cursor tells an observer once, after the main looper is
 * idled.
 */
package tiny.lib.sorm.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Views over the themes table. */
@RunWith(RobolectricTestRunner.class)
public class ExDbTableTest {

    @Test
    public void limitedViewShowsItsWindowOfRows() {
        // With the table's two themes ordered by _id, the arguments (1, 0) give only the second
        // row.
        List<DitalixTheme> fromSecond = (List<DitalixTheme>) DataFactory.INSTANCE.getThemes().createView(1, 0, "_id", null);
        assertEquals(1, fromSecond.size());
        assertEquals("Meadow", fromSecond.get(0).name);
        // The arguments (0, 1) give only the first row, which the other view does not contain.
        List<DitalixTheme> firstOnly = (List<DitalixTheme>) DataFactory.INSTANCE.getThemes().createView(0, 1, "_id", null);
        assertEquals(1, firstOnly.size());
        assertEquals("Red and blue", firstOnly.get(0).name);
        assertEquals(-1, fromSecond.lastIndexOf(firstOnly.get(0)));
    }

    @Test
    public void viewIteratorsCloseTheirCursorAndTreatNoCursorAsEmpty() {
        ObservingCursorList<DitalixTheme> view =
                (ObservingCursorList<DitalixTheme>) DataFactory.INSTANCE.getThemes().createView("_id", null);
        // The original source is kept in a final local so the wrapper can delegate to it after the
        // field is replaced.
        final CursorSource<DitalixTheme> source = view.source;
        final List<Cursor> opened = new ArrayList<Cursor>();
        view.source = new IndexedCursorSource<DitalixTheme>() {
            @Override
            public Cursor openCursor() {
                // Each cursor opened through the view is recorded so the test can check afterwards
                // that it was closed.
                opened.add(source.openCursor());
                return opened.get(opened.size() - 1);
            }

            @Override
            public DitalixTheme readEntity(Cursor cursor) {
                return source.readEntity(cursor);
            }

            @Override
            public String indexColumn() {
                return "_id";
            }
        };
        int rows = 0;
        // The for-each loop runs to the end, which the closed check after it relies on.
        for (DitalixTheme theme : view) rows++;
        assertEquals(view.size(), rows);
        // The first cursor opened after the swap is closed once iteration finishes.
        assertTrue(opened.get(0).isClosed());
        // A list whose openCursor returns null yields an iterator with nothing to return, rather
        // than failing.
        assertFalse(new CursorList<DitalixTheme>(view.source) {
            @Override
            protected Cursor openCursor() {
                return null;
            }
        }.iterator().hasNext());
    }

    @Test
    public void listenersAreToldOnceWhenTheCursorIsSwappedOnTheMainThread() {
        ObservingCursorList<DitalixTheme> view =
                (ObservingCursorList<DitalixTheme>) DataFactory.INSTANCE.getThemes().createView("_id", null);
        final int[] told = {0};
        CursorStateListener listener = new CursorStateListener() {
            @Override
            public void onHasData() {
                told[0]++;
            }

            @Override
            public void onEmpty() {
            }
        };
        // The observer is added before the swap, so it hears about the new cursor.
        view.addObserver(listener);
        view.swapCursor(view.source.openCursor());
        // Idling runs whatever the swap posted to the main looper; the count of 1 shows that the
        // observer was told exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told[0]);
    }
}
