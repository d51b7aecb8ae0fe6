/*
 * Renders a theme's thumbnail to a PNG and reports when it is done. Implementers supply
 * saveScreenshot and the DitalixWallpaper2 renderer. captureThumbnail picks a centered capture
 * rectangle from the libGDX screen size, points the theme at a file under themes/thumbnails, and
 * optionally shows a progress dialog. It then hands all of this to the renderer's layout, with a
 * callback that stores the bitmap through Picasso's cache helper, runs done and closes the dialog.
 * saveScreenshotDefaults fills in the showProgress default before delegating to saveScreenshot.
 */
package fennevio.apps.ditalix.ui.base;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.squareup.picasso.PicassoCacheHelper;

import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.shapes.ShapesStage;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.ContentFiles;
import fennevio.apps.ditalix.free.R;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import tiny.lib.misc.app.ProgressDialogs;

public interface ThemeScreenshotSaver {
    void saveScreenshot(DitalixTheme theme, boolean showProgress, Function0<Unit> done);

    DitalixWallpaper2 getRenderer();

    public static final class ThemeScreenshotDefaults {

        // Fills in the default arguments selected by the mask
        public static void saveScreenshotDefaults(ThemeScreenshotSaver saver, DitalixTheme theme, boolean showProgress,
                                                  Function0 done, int mask, Object marker) {
            // A non-null marker means a super call, which this default-argument bridge rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: saveScreenshot");
            } else {
                // Bit 2 stands for showProgress, whose default is true; theme and done have no
                // defaults here.
                if ((mask & 2) != 0) {
                    showProgress = true;
                }

                saver.saveScreenshot(theme, showProgress, done);
            }
        }

        public static void captureThumbnail(final ThemeScreenshotSaver self, final DitalixTheme theme,
                                            boolean showProgress, final Function0<Unit> done) {
            Intrinsics.checkParameterIsNotNull(theme, "theme");
            Intrinsics.checkParameterIsNotNull(done, "done");
            // The name part is "internal_" plus the theme id, for example internal_7 for id 7,
            // with the .png suffix passed separately.
            final File file = ContentFiles.INSTANCE.createFile("themes/thumbnails",
                    "internal_" + theme._id,
                    ".png"
            );
            // The path is stored before rendering, so the theme already holds it when theme.update
            // runs in the callback and when layout receives it.
            theme.thumbnailFile = file.getAbsolutePath();

            // The ObjectRef lets the anonymous callback read the dialog, which may be assigned
            // after the reference is created.
            final Ref.ObjectRef progress = new Ref.ObjectRef();
            progress.element = (ProgressDialog) null;
            if (showProgress) {
                progress.element = ProgressDialogs.create(R.string.title_working, R.string.message_saving_theme, true, false);
                ((ProgressDialog) progress.element).show();
            }
            // Capture area: at most 1280 px wide with a 1.6 aspect ratio, centered on screen
            int canvasWidth = Math.min(1280, Gdx.graphics.getWidth());
            // On a 1920x1080 screen the width is min(1280, 1920) = 1280, the height is min(1080,
            // 800) = 800, left is 960 - 640 = 320 and top is 540 - 400 = 140. On a 720x1280 screen
            // the width is 720, the height is 450, left is 0 and top is 415.
            int canvasHeight = Math.min(Gdx.graphics.getHeight(), (int) ((float) canvasWidth / 1.6F));
            final int wndLeft = (int) (((float) Gdx.graphics.getWidth() / 2.0F) - ((float) canvasWidth / 2.0F));
            int wndTop = (int) (((float) Gdx.graphics.getHeight() / 2.0F) - ((float) canvasHeight / 2.0F));
            ShapesStage.BitmapCallback cb = (ShapesStage.BitmapCallback)(new ShapesStage.BitmapCallback() {
                @Override
                public final void onBitmap(Bitmap bitmap) {
                    // A null bitmap skips the theme update and the save, but done still runs and
                    // the dialog still closes, so the caller is notified either way.
                    if (bitmap != null) {
                        theme.update();
                        PicassoCacheHelper.saveAndInvalidate(ApiResourceLoader.INSTANCE.getPicassoLocal(), file, bitmap);
                    }

                    done.invoke();
                    ProgressDialog dialog = (ProgressDialog) progress.element;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });

            // The rectangle goes to layout as left, top, width and height, together with the
            // thumbnail path. Saving and completion happen in the callback rather than here.
            self.getRenderer().layout(wndLeft, wndTop, canvasWidth, canvasHeight, theme.thumbnailFile, cb);
        }
    }
}
