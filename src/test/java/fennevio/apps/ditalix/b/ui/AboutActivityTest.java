/*
 * Drives the about screen. The test first waits for the loaded page to replace the loading text,
 * then checks the title, the version and developer lines and the privacy link. The left button
 * opens the licence list, which must name the asset files under about/licenses in sorted order.
 * Tapping a row shows that file's text, with the file name minus .txt as the title. The until
 * helper polls because the pages load off the main thread.
 */
package fennevio.apps.ditalix.b.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import fennevio.apps.ditalix.free.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Built and set up once per test, since JUnit makes a new instance of the class for each test
     * method.
     */
    final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

    /** Lets the page loaders' threads and the main thread run until the screen shows what is asked. */
    void until(BooleanSupplier shown) throws InterruptedException {
        // Polls up to 200 times, each time sleeping 10 ms and then running queued main-thread
        // work, about two seconds in all; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.getAsBoolean());
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.wizardTitle)).getText().toString();
    }

    CharSequence text() {
        return ((TextView) activity.findViewById(R.id.wizardText)).getText();
    }

    @Test
    public void showsTheFilledAboutPageAndOpensALicence() throws Exception {
        until(() -> !text().toString().equals(activity.getString(R.string.loading)));
        String page = text().toString();
        assertEquals("About Ditalix", title());
        assertTrue(page, page.contains("Ditalix") && page.contains("Version 1.0 (1)") && page.contains(activity.getString(R.string.developer)));
        // A percent sign left in the page would show a format placeholder that was not filled.
        assertFalse(page, page.contains("%"));
        // The first URL span in the page is expected to be the privacy link.
        URLSpan[] links = ((Spanned) text()).getSpans(0, text().length(), URLSpan.class);
        assertEquals(activity.getString(R.string.privacy_url), links[0].getURL());

        activity.findViewById(R.id.wizardLeftButton).performClick();
        until(() -> activity.findViewById(R.id.licenseList) != null && ((ListView) activity.findViewById(R.id.licenseList)).getAdapter() != null);
        ListView list = activity.findViewById(R.id.licenseList);
        String[] files = activity.getAssets().list("about/licenses");
        // AssetManager.list promises no order, so the names are sorted to match the list's order.
        Arrays.sort(files);
        String[] listed = new String[list.getCount()];
        for (int i = 0; i < listed.length; i++) listed[i] = (String) list.getItemAtPosition(i);
        assertArrayEquals(files, listed);

        // Clicks the second row; files[1] is the matching file, since both arrays are in the same
        // sorted order.
        list.performItemClick(null, 1, 0);
        String licence;
        try (InputStream in = activity.getAssets().open("about/licenses/" + files[1])) {
            licence = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        until(() -> text().toString().equals(licence));
        // For a file named x.txt the title is expected to be x.
        assertEquals(files[1].replace(".txt", ""), title());
    }
}
