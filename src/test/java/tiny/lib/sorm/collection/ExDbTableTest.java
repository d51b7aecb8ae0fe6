package tiny.lib.sorm.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Views over the themes table. */
@RunWith(RobolectricTestRunner.class)
public class ExDbTableTest {

    @Test
    public void limitedViewShowsItsWindowOfRows() {
        List<DitalixTheme> fromSecond = (List<DitalixTheme>) DataFactory.INSTANCE.getThemes().createView(1, 0, "_id", null);
        assertEquals(1, fromSecond.size());
        assertEquals("Meadow", fromSecond.get(0).name);
        List<DitalixTheme> firstOnly = (List<DitalixTheme>) DataFactory.INSTANCE.getThemes().createView(0, 1, "_id", null);
        assertEquals(1, firstOnly.size());
        assertEquals("Red and blue", firstOnly.get(0).name);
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
        view.addObserver(listener);
        view.swapCursor(view.source.openCursor());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told[0]);
    }
}
