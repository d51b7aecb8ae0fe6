/*
 * Walks the background catalogue against the test API server and three pictures added to the
 * device's media. The Colourlovers host is pointed at the same server through a system property.
 * Local items come first: deleting the forest background, which the bundled theme uses, ends in a
 * warning and both backgrounds stay. The Wallpapers, AlphaCoders, Patterns and Gallery tabs each
 * list their items. A pick starts ImagePreviewActivity with request 245 and the background as
 * JSON, which previewed reads back.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.names;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.tap;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import fennevio.apps.ditalix.ScreenRun;
import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.ui.ImagePreviewActivity;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** Each tab of the background catalogue lists its items; a pick opens the preview; a background in use is kept. */
@RunWith(RobolectricTestRunner.class)
public class BackBrowserActivityTest {

    /** The background that the catalogue sent to the preview (request 245). */
    static DitalixBackground previewed(BackBrowserActivity browser) throws Exception {
        // Waits for the pick to start the preview, then takes its intent from the queue so the
        // next pick starts from an empty queue.
        waitFor(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(245, started.requestCode);
        return DitalixBackground.fromJson(started.intent.getStringExtra("background"));
    }

    @Test
    public void listsEachTabAndOpensThePickInThePreview() throws Exception {
        ApiServer server = Catalogue.startServer();
        // The system property points the Colourlovers requests at the test server on its local
        // port.
        System.setProperty("ditalix.colourlovers.host", "127.0.0.1:" + server.port());
        try {
            ScreenRun.addPicture(RuntimeEnvironment.getApplication(), "Pictures");
            ScreenRun.addPicture(RuntimeEnvironment.getApplication(), "Pictures");
            // Two pictures go to Pictures and one to DCIM, so the gallery tab lists both folders.
            ScreenRun.addPicture(RuntimeEnvironment.getApplication(), "DCIM");
            BackBrowserActivity browser = Robolectric.buildActivity(BackBrowserActivity.class).setup().get();
            View screen = browser.getWindow().getDecorView();
            // Only the two bundled backgrounds are stored at first, listed in this order.
            waitFor(() -> names(screen).equals(asList("Navy", "Forest")));

            // the bundled theme uses the background: it is kept
            tap(screen, "Forest");
            tap(screen, "Delete");
            tap(screen, "Yes");
            waitFor(() -> ScreenRun.dialog() != null && ScreenRun.find(ScreenRun.dialog().getWindow().getDecorView(), "Warning") != null);
            // OK closes the warning; the count check then shows the delete was refused.
            tap(screen, "OK");
            assertEquals(2, DataFactory.INSTANCE.getBackgrounds().size());

            tap(screen, "Wallpapers");
            tap(screen, "Just in");
            waitFor(() -> names(screen).equals(asList("Night Purple", "Forest Green", "Deep Blue")));
            // a tap previews the wallpaper, and asks for no vote
            tap(screen, "Forest Green");
            assertEquals("b2", previewed(browser).remoteId);
            // Every dialog shown so far is closed, so the pick opened no vote prompt.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            // Back returns from the wallpaper list before the next tab is opened.
            browser.onBackPressed();

            tap(screen, "AlphaCoders");
            waitFor(() -> names(screen).containsAll(asList("Abstract", "Nature")));
            tap(screen, "Patterns");
            waitFor(() -> names(screen).contains("Pink Checks"));
            tap(screen, "Gallery");
            waitFor(() -> names(screen).containsAll(asList("DCIM", "Pictures")));
            tap(screen, "Pictures");
            waitFor(() -> ScreenRun.find(screen, "itemImage") != null);
            // Taps the first picture tile in the Pictures folder.
            tap(screen, "itemImage");
            DitalixBackground picture = previewed(browser);
            assertEquals(BackgroundSource.Gallery.name, picture.getData().from.name);
            // A gallery pick has no file yet; the preview writes it when the background is saved.
            assertNull(picture.file);
        } finally {
            server.stop();
        }
    }
}
