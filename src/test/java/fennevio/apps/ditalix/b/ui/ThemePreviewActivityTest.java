/*
 * Starts the test API server, opens the theme browser and taps the web theme "Green Field", which
 * starts the preview for a result with request 243. The preview is built from that intent. Its
 * download stores the theme as a third local theme with remote id t3 and returns its id, which the
 * browser passes on as it finishes. A second download of the same theme shows a dialog with Create
 * new, Replace and No. Replace keeps the count at three and returns the same id. The server is
 * stopped in finally.
 */
package fennevio.apps.ditalix.b.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import fennevio.apps.ditalix.ScreenRun;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.ThemeBrowserActivity;
import fennevio.apps.ditalix.shapes.DayDreamRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import server.ApiServer;

/** A web theme of the catalogue in its preview, downloaded into the local themes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DayDreamRun.ShadowAndroidGraphics.class)
public class ThemePreviewActivityTest {

    @Test
    public void aWebThemeDownloadsAsANewLocalThemeAndASecondDownloadAsksFirst() throws Exception {
        ApiServer server = Catalogue.startServer();
        try {
            ThemeBrowserActivity browser = Robolectric.buildActivity(ThemeBrowserActivity.class).setup().get();
            Catalogue.waitFor(() -> Catalogue.names(Catalogue.page(browser, 1)).contains("Green Field"));
            Catalogue.tap(Catalogue.page(browser, 1), "Green Field");
            // The tap starts the preview asynchronously; peek leaves the intent queued and the get
            // below takes it.
            Catalogue.waitFor(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult preview = shadowOf(browser).getNextStartedActivityForResult();
            assertEquals(243, preview.requestCode);

            // Robolectric does not launch a started activity by itself, so the preview is built
            // from the intent the browser sent.
            ThemePreviewActivity first = Robolectric.buildActivity(ThemePreviewActivity.class, preview.intent).setup().get();
            assertEquals("Green Field", first.getSupportActionBar().getTitle());
            Catalogue.tap(first.getWindow().getDecorView(), "downloadButton");
            Catalogue.waitFor(first::isFinishing);
            // 0 is the default if the extra is missing, which would make the lookup below find
            // nothing.
            int id = shadowOf(first).getResultIntent().getIntExtra("theme_id", 0);
            DitalixTheme stored = (DitalixTheme) DataFactory.INSTANCE.getThemes().map().whereWithArgs("_id = ?", id).first();
            assertEquals("Green Field", stored.name);
            assertEquals("t3", stored.remoteId);
            assertEquals(3, DataFactory.INSTANCE.getThemes().size());
            // Hands the preview's result to the browser as the result of request 243.
            shadowOf(browser).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(first).getResultIntent());
            assertTrue(browser.isFinishing());
            assertEquals(id, shadowOf(browser).getResultIntent().getIntExtra("theme_id", 0));

            // stored already: create new, replace or no; replace keeps the stored one
            ThemePreviewActivity second = Robolectric.buildActivity(ThemePreviewActivity.class, preview.intent).setup().get();
            Catalogue.tap(second.getWindow().getDecorView(), "downloadButton");
            Catalogue.waitFor(() -> ScreenRun.dialog() != null);
            // The dialog's buttons are found by their text in its window's view tree.
            View dialog = ScreenRun.dialog().getWindow().getDecorView();
            assertNotNull(ScreenRun.find(dialog, "Create new"));
            assertNotNull(ScreenRun.find(dialog, "No"));
            Catalogue.tap(dialog, "Replace");
            Catalogue.waitFor(second::isFinishing);
            // Replace gives back the stored theme's id and adds no theme.
            assertEquals(id, shadowOf(second).getResultIntent().getIntExtra("theme_id", 0));
            assertEquals(3, DataFactory.INSTANCE.getThemes().size());
        } finally {
            server.stop();
        }
    }
}
