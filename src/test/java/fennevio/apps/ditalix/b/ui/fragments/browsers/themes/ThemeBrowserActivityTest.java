/*
 * Walks the theme catalogue through Robolectric. The local tab (page 0) lists the themes on the
 * device, refuses to delete the one in use, and returns a picked theme's database id as the
 * activity result. A second browser then shows the web tab (page 1) from the ApiServer: a page of
 * groups, one group's own list, and a search inside it. The Catalogue helpers run the main looper
 * while they wait, because the lists load in the background.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.names;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.page;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.tap;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fennevio.apps.ditalix.ScreenRun;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The theme catalogue, its local themes and the web themes of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeBrowserActivityTest {

    @Test
    public void picksALocalThemeKeepsTheCurrentOneAndBrowsesTheWebThemes() throws Exception {
        ApiServer server = Catalogue.startServer();
        try {
            ThemeBrowserActivity browser = Robolectric.buildActivity(ThemeBrowserActivity.class).setup().get();
            // The Delete action is in the action bar, outside the page, so taps on it go through
            // the whole decor view.
            View local = page(browser, 0), bar = browser.getWindow().getDecorView();
            waitFor(() -> names(local).size() == 2);
            assertEquals(asList("Meadow", "Red and blue"), names(local));

            // the theme in use is not deleted
            tap(local, "Red and blue");
            // Deleting asks for a "Yes" first, and the refusal comes as a dialog. tap looks in an
            // open dialog before the page, so passing local still finds "Yes" and "OK".
            tap(bar, "Delete");
            tap(local, "Yes");
            waitFor(() -> ScreenRun.dialog() != null && ScreenRun.find(ScreenRun.dialog().getWindow().getDecorView(), "The theme in use can't be deleted") != null);
            tap(local, "OK");
            // Both themes are still stored after the refusal.
            assertEquals(2, DataFactory.INSTANCE.getThemes().size());

            // the picked one goes back to the caller
            tap(local, "Meadow");
            // "downloadButton" is matched as an id name, not as text.
            tap(local, "downloadButton");
            assertTrue(browser.isFinishing());
            // The default of 0 applies only if the extra is missing, and then the lookup below
            // would fail.
            int picked = shadowOf(browser).getResultIntent().getIntExtra("theme_id", 0);
            assertEquals("Meadow", ((DitalixTheme) DataFactory.INSTANCE.getThemes().map().whereWithArgs("_id = ?", picked).first()).name);

            // web themes: the groups, a group's list, a search in it
            ThemeBrowserActivity web = Robolectric.buildActivity(ThemeBrowserActivity.class).setup().get();
            waitFor(() -> names(page(web, 1)).size() == 7);
            // The seven cards are the groups' previews, so the same three theme names repeat
            // across groups.
            assertEquals(asList("Green Field", "Blue Night", "Red Dots", "Red Dots", "Blue Night", "Green Field", "Red Dots"), names(page(web, 1)));
            // Tapping a group's title opens that group's list and sets the title as the action
            // bar's subtitle.
            tap(page(web, 1), "Most downloads");
            waitFor(() -> names(page(web, 1)).size() == 3);
            assertEquals(asList("Red Dots", "Blue Night", "Green Field"), names(page(web, 1)));
            assertEquals("Most downloads", web.getSupportActionBar().getSubtitle());
            tap(web.getWindow().getDecorView(), "Search");
            // The search field is found by its id name. The IME search action submits the query,
            // and the subtitle then shows the query instead of the group.
            TextView query = (TextView) ScreenRun.find(web.getWindow().getDecorView(), "search_src_text");
            query.setText("night");
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> names(page(web, 1)).equals(asList("Blue Night")));
            assertEquals("night", web.getSupportActionBar().getSubtitle());
        } finally {
            server.stop();
        }
    }
}
