/*
 * Drives the shape catalogue against the test API server; the result intent carries the picked
 * shapes' ids under "shape_ids", and picked turns them back into names through the store. Deleting
 * the triangle, which the bundled theme uses, ends in a warning and all three shapes stay. Two
 * local picks come back in tap order. On the web side, the Downloads tab and Most downloads list
 * three shapes; a search for "green" narrows them to Green Square. Downloading it stores the
 * shape, remote id s2, before its id is returned.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.names;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.tap;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fennevio.apps.ditalix.ScreenRun;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The shape catalogue returns the ids of stored shapes, local or picked on the web, and keeps the shapes a theme uses. */
@RunWith(RobolectricTestRunner.class)
public class ShapeBrowserActivityTest {

    static List<String> picked(ShapeBrowserActivity browser) {
        List<String> names = new ArrayList<>();
        for (int id : shadowOf(browser).getResultIntent().getIntArrayExtra("shape_ids"))
            names.add(((DitalixShape) DataFactory.INSTANCE.getShapes().map().whereWithArgs("_id = ?", id).first()).shapeData.name);
        return names;
    }

    @Test
    public void returnsLocalAndDownloadedShapesAndKeepsTheUsedOnes() throws Exception {
        ApiServer server = Catalogue.startServer();
        try {
            ShapeBrowserActivity local = Robolectric.buildActivity(ShapeBrowserActivity.class).setup().get();
            View screen = local.getWindow().getDecorView();
            waitFor(() -> names(screen).contains("Circle"));

            // the bundled theme uses the shape: it is kept
            tap(screen, "Triangle");
            tap(screen, "Delete");
            tap(screen, "Yes");
            waitFor(() -> ScreenRun.dialog() != null && ScreenRun.find(ScreenRun.dialog().getWindow().getDecorView(), "Warning") != null);
            tap(screen, "OK");
            // All three bundled shapes are still stored after the refused delete.
            assertEquals(3, DataFactory.INSTANCE.getShapes().size());

            tap(screen, "Triangle");
            // The picks are returned in the order they were tapped, Triangle then Circle.
            tap(screen, "Circle");
            tap(screen, "downloadButton");
            // The local pick finishes at once, while the web pick below is waited for because it
            // must first store the shape.
            assertTrue(local.isFinishing());
            assertEquals(asList("Triangle", "Circle"), picked(local));

            // web shapes: picked ones are stored first, a search finds them by name
            ShapeBrowserActivity web = Robolectric.buildActivity(ShapeBrowserActivity.class).setup().get();
            View webScreen = web.getWindow().getDecorView();
            tap(webScreen, "Downloads");
            waitFor(() -> names(webScreen).contains("Blue Triangle"));
            tap(webScreen, "Most downloads");
            // Most downloads is expected to list three shapes.
            waitFor(() -> names(webScreen).size() == 3);
            tap(webScreen, "Search");
            TextView query = (TextView) ScreenRun.find(webScreen, "search_src_text");
            query.setText("green");
            // Setting the text alone starts no search; the IME search action submits the query.
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> names(webScreen).equals(asList("Green Square")));
            tap(webScreen, "Green Square");
            tap(webScreen, "downloadButton");
            waitFor(web::isFinishing);
            assertEquals(asList("Green Square"), picked(web));
            // The downloaded shape is now stored under its remote id s2.
            assertNotNull(DataFactory.INSTANCE.getShapes().map().whereWithArgs("remoteId = ?", "s2").first());
        } finally {
            server.stop();
        }
    }
}
