/*
 * Opens the image preview on a background passed as JSON in the intent, waits for its image, taps
 * download and reads the background that comes back in the result. A gallery picture added through
 * ScreenRun is expected back as a .jpg file, checked by its first two bytes. The bundled forest
 * background is expected back with the same _id, and the background count stays at the two bundled
 * ones.
 */
package fennevio.apps.ditalix.b.ui;

import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import fennevio.apps.ditalix.ScreenRun;
import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.ColorData;
import fennevio.apps.ditalix.b.data.CropInfo;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preview saves a gallery picture cropped to a JPEG, and any other background as a stored copy. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    /** Opens the preview on the background, saves it and gives what it returned. */
    static DitalixBackground save(DitalixBackground background) throws Exception {
        // The background goes in, and comes back out, as JSON under the "background" extra.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent().putExtra("background", background.toJson())).setup().get();
        // Download is tapped only after the preview shows a drawable.
        waitFor(() -> preview.getItemsView2().getDrawable() != null);
        preview.findViewById(R.id.downloadButton).performClick();
        waitFor(preview::isFinishing);
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, shadowOf(preview).getResultCode());
        return DitalixBackground.fromJson(shadowOf(preview).getResultIntent().getStringExtra("background"));
    }

    @Test
    public void cropsAGalleryPictureToAJpegAndStoresOtherBackgrounds() throws Exception {
        // the libGDX files that the app's main screen has set up before
        ContextWrapper app = RuntimeEnvironment.getApplication();
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, true);
        Uri picture = ScreenRun.addPicture(app, "DCIM");
        BackgroundData data = new BackgroundData();
        // The picture's media id is the last segment of its content URI; a URI ending in /media/42
        // gives "42".
        data.id = picture.getLastPathSegment();
        data.from = BackgroundSource.Gallery;
        // Crop and colour keep the default values of new objects.
        data.crop = new CropInfo();
        data.color = new ColorData();
        DitalixBackground cropped = save(new DitalixBackground(null, data));
        assertTrue(cropped.file.endsWith(".jpg"));
        try (InputStream jpeg = new FileInputStream(new File(cropped.file))) {
            // 0xFF followed by 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, jpeg.read());
            assertEquals(0xD8, jpeg.read());
        }

        DitalixBackground forest = (DitalixBackground) DataFactory.INSTANCE.getBackgrounds().map().whereWithArgs("remoteId = ?", "background-forest").first();
        DitalixBackground stored = save(forest);
        // The same _id shows the existing row was reused, not copied into a new one.
        assertEquals(forest._id, stored._id);
        assertNotNull(DataFactory.INSTANCE.getBackgrounds().map().whereWithArgs("_id = ?", stored._id).first());
        // Still only the two bundled backgrounds.
        assertEquals(2, DataFactory.INSTANCE.getBackgrounds().size());
    }
}
