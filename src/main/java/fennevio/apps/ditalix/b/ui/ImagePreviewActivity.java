/*
 * Shows a wallpaper background passed in as JSON in a crop view, lets the user choose a crop, and
 * returns the updated background as a JSON result. onCreate parses the background and stores it in
 * the not-null image property. It then decodes the bitmap on a worker through loadBitmap, handing
 * it to BitmapApplier on the UI thread or showing a close-only error. The download button copies
 * the view's crop into the background, calls saveCroppedImage and, for remote sources, starts a
 * download request. saveCroppedImage works off the UI thread: backgrounds without a file are cut
 * into a new JPEG with ImageMagick, others are stored with their crop record, and both finish the
 * activity with the result.
 */
package fennevio.apps.ditalix.b.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Unit;

import com.badlogic.gdx.files.FileHandle;
import com.melnykov.fab.FloatingActionButton;

import rx.Observable;

import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.CropInfo;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.TileMode;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.ui.base.ErrorViewHolder;
import fennevio.apps.ditalix.ui.base.OrientationLockable;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.ContentFiles;
import fennevio.apps.ditalix.core.utils.MediaStoreRequestHandler;
import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundDownloadRequest;
import fennevio.apps.ditalix.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.imagemagick.ImageInfo;
import org.imagemagick.MagickImage;

import tiny.lib.ads.AdRequests;
import tiny.lib.android.extensions.AsyncContext;
import tiny.lib.android.extensions.AsyncKt;
import tiny.lib.android.extensions.BitmapOptionsKt;
import tiny.lib.android.extensions.ContextDisplayKt;
import tiny.lib.android.extensions.LogKt;
import tiny.lib.android.extensions.ReferencesKt;
import tiny.lib.misc.AppContext;
import tiny.lib.android.extensions.app.Dialogs;
import tiny.lib.misc.annotations.ContentLayout;
import tiny.lib.misc.app.BaseActivity;
import tiny.lib.misc.app.ViewBindingsKt;
import tiny.lib.views.cropview.view.ImageCropView;

@ContentLayout("R.layout.image_preview_activity")
public final class ImagePreviewActivity extends BaseActivity implements OrientationLockable, ErrorViewHolder
{

    public static final Companion Companion = new Companion(null);
    private static final String TAG = "ThemePreviewActivity";
    /**
     * Property metadata passed to the delegates. Getters index it by position (0 loadingView, 1
     * errorView, 2 errorRetryButton, 3 errorMessage, 4 progressView, 5 itemsView, 7 image, 8
     * downloadButton), so entries must keep this order.
     */
    private static final KProperty[] propertyDelegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "loadingView", "getLoadingView()Landroid/view/View;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "errorView", "getErrorView()Landroid/view/View;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "errorRetryButton", "getErrorRetryButton()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "errorMessage", "getErrorMessage()Landroid/widget/TextView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "progressView", "getProgressView()Landroid/view/View;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "itemsView", "getItemsView()Ltiny/lib/views/cropview/view/ImageCropView;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "wallpaper", "getWallpaper()Lfahrbot/apps/ditalix/b/graphics/DitalixWallpaperListener;")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "image", "getImage()Lfahrbot/apps/ditalix/b/data/model/DitalixBackground;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "downloadButton", "getDownloadButton()Lcom/melnykov/fab/FloatingActionButton;"))};
    private final kotlin.properties.ReadOnlyProperty loadingView = ViewBindingsKt.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty errorView = ViewBindingsKt.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty errorRetryButton = ViewBindingsKt.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty errorMessage = ViewBindingsKt.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty progressView = ViewBindingsKt.bindView(this, null, 1, null);
    private final kotlin.properties.ReadOnlyProperty itemsView = ViewBindingsKt.bindView(this, null, 1, null);
    /**
     * Built by DefaultOptionsProvider on first access; LazyThreadSafetyMode.NONE adds no locking,
     * so it must be read from one thread only.
     */
    private final kotlin.Lazy defaultOptions$delegate = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, (kotlin.jvm.functions.Function0) DefaultOptionsProvider.INSTANCE);
    /**
     * Delegates.notNull: reading through getImage2 before setImage has run in onCreate throws
     * IllegalStateException.
     */
    private final kotlin.properties.ReadWriteProperty image$delegate = kotlin.properties.Delegates.INSTANCE.notNull();
    private final kotlin.properties.ReadOnlyProperty downloadButton = ViewBindingsKt.bindView(this, null, 1, null);

    /**
     * Static bridge that lets the local LoadBitmapTask reach the private loadBitmap; any
     * IOException or decode failure passes straight to the caller.
     */
    public static final Bitmap decodeBackground(ImagePreviewActivity activity, DitalixBackground background) throws IOException
    {
        return activity.loadBitmap(background);
    }

    @Override
    public void showErrorState(int i, int i2, kotlin.jvm.functions.Function0<Unit> onClick)
    {
        // Delegates to ErrorViewHolder's default implementation with a message resource, a button
        // text resource and the button's action.
        ErrorViewHolder.ErrorViewDefaults.showErrorImpl(this, i, i2, onClick);
    }

    @Override
    public void setLoading(boolean z)
    {
        // Toggles the loading view through ErrorViewHolder's default implementation; BitmapApplier
        // calls it with false once the bitmap is in place.
        ErrorViewHolder.ErrorViewDefaults.setLoadingState(this, z);
    }

    @Override
    public View getContentView()
    {
        return getItemsView2();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        String string;
        // Saved instance state wins over the launch intent; only when the bundle is null or lacks
        // "background" is the intent extra of the same key used.
        if (bundle == null || (string = bundle.getString("background")) == null)
        {
            string = getStringExtra("background");
        }
        DitalixBackground background = DitalixBackground.fromJson(string);
        // An unparsable or absent background closes the screen at once without setting image, so
        // nothing in the else branch runs.
        if (background == null)
        {
            finish();
        }
        else
        {
            // 16:10 matches the 2048x1280 cap used when saving crops (2048 / 1280 = 1.6 = 16 /
            // 10). Grid and outer background stay off until BitmapApplier knows the tile mode.
            getItemsView2().setAspectRatio(16, 10);
            getItemsView2().setDrawGrid(false);
            getItemsView2().setDrawOuterBackground(false);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null)
            {
                supportActionBar.setTitle(R.string.preview);
            }
            ActionBar supportActionBar2 = getSupportActionBar();
            if (supportActionBar2 != null)
            {
                // The up arrow is handled by onSupportNavigateUp, which acts as back.
                supportActionBar2.setDisplayHomeAsUpEnabled(true);
            }
            // image must be set before the async task starts, since the task reads it through
            // getImage2.
            setImage(background);
            // Loading stays visible until BitmapApplier calls setLoading(false) or the error state
            // replaces it.
            setLoading(true);

            // Decodes the background off the UI thread and shows it, or an error state on failure
            final class LoadBitmapTask extends Lambda implements kotlin.jvm.functions.Function1
            {

                @Override
                public Object invoke(Object obj)
                {
                    load((AsyncContext) obj);
                    return Unit.INSTANCE;
                }

                public final void load(AsyncContext<ImagePreviewActivity> receiver)
                {
                    try
                    {
                        // Runs on a worker; decoding also writes the image bounds into the
                        // background's crop, which the download button reads later.
                        Bitmap bitmap = ImagePreviewActivity.decodeBackground(ImagePreviewActivity.this, ImagePreviewActivity.this.getImage2());
                        // View changes must happen on the UI thread, so the decoded bitmap is
                        // posted there.
                        receiver.uiThread(new BitmapApplier(bitmap));
                        return;
                    }
                    catch (Exception e)
                    {
                        final class CloseAction extends Lambda implements kotlin.jvm.functions.Function0
                        {

                            @Override
                            public Object invoke()
                            {
                                closeScreen();
                                return Unit.INSTANCE;
                            }

                            public final void closeScreen()
                            {
                                ImagePreviewActivity.this.finish();
                            }

                            CloseAction()
                            {
                                super(0);
                            }
                        }
                        // Any exception, including a null decode turned into NullPointerException,
                        // ends in a message whose only button closes the screen.
                        showErrorState(R.string.message_content_download_error, R.string.close, new CloseAction());
                        Unit a1 = Unit.INSTANCE;
                        if (a1 == null || !((Object) a1 instanceof CharSequence))
                        {
                            LogKt.logDebug(receiver, "Error", (Throwable) e);
                        }
                        else
                        {
                            LogKt.logDebug(receiver, a1, (Throwable) e);
                        }
                        return;
                    }
                }

                LoadBitmapTask()
                {
                    super(1);
                }
            }
            // Starts the load on a background thread; the button below is wired at once, before
            // loading completes.
            AsyncKt.doAsyncContext(this, null, new LoadBitmapTask(), 1, null);
            getDownloadButton2().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public final void onClick(View view)
                {
                    // Untiled images leave a drawable in the view, so the crop is read from it;
                    // without a drawable the crop is reset rather than read.
                    if (getItemsView2().getDrawable() != null)
                    {
                        // loadBitmap set crop to (0, 0, width, height), so right and bottom pass
                        // the image size it recorded; e.g. a 4000x2500 record gives
                        // getCropRect(4000, 2500).
                        Rect rect = getItemsView2().getCropRect(getImage2().getData().crop.right, getImage2().getData().crop.bottom);
                        // Writes the rectangle in place into the crop of the background held by
                        // image.
                        getImage2().getData().crop.set(rect.left, rect.top, rect.right, rect.bottom);
                    }
                    else
                    {
                        getImage2().getData().crop.reset();
                    }
                    // saveCroppedImage returns at once and saves in the background, so the
                    // download request below starts alongside the save.
                    saveCroppedImage();
                    // Only backgrounds from a remote source trigger a download request, keyed by
                    // the background id.
                    if (getImage2().getData().from.isRemote())
                    {
                        ApiResourceLoader apiLoader = ApiResourceLoader.INSTANCE;
                        String id = getImage2().backgroundData.id;
                        Observable observable = apiLoader.fetch((ApiRequest) new BackgroundDownloadRequest(id));
                        // The subscriber is given only a weak reference to the activity, and its
                        // errors are routed to ErrorLogger.
                        WeakReference reference = ReferencesKt.weakRef(ImagePreviewActivity.this);
                        rx.AsyncContextSubscriber subscriber = new rx.AsyncContextSubscriber(reference);
                        subscriber.onError(ErrorLogger.INSTANCE);
                        // Subscribing starts the request; only its errors are handled here.
                        observable.subscribe((rx.Subscriber) subscriber);
                    }
                }
            });
            getDownloadButton2().show();
            // Attaches an ad banner at the bottom of this activity.
            AdRequests.getInstance().attach((Activity) this, AdRequests.Position.Bottom);
        }
    }

    /**
     * Decodes the preview bitmap and, as a side effect, sets the background's crop to the full
     * image as (0, 0, width, height). Gallery items are read twice from the media store by numeric
     * id, first for bounds and then for pixels, because the bounds read consumes the stream. Other
     * items go through a content-file handle, and tiled ones are decoded from the file path and
     * scaled up for screen density. A null decode is turned into an exception, so the method
     * returns a bitmap or throws.
     */
    private final Bitmap loadBitmap(DitalixBackground background) throws IOException
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap;
            // Compares source names, so any background whose source carries the Gallery name takes
            // the media store path.
            if (Intrinsics.areEqual((Object) BackgroundSource.Gallery.name, (Object) background.backgroundData.from.name))
            {
                // Long.parseLong throws NumberFormatException on a non-numeric id, which reaches
                // the load task's catch.
                InputStream boundsStream = MediaStoreRequestHandler.helper.openMediaStream(Long.parseLong(background.getData().id));
                // If reading fails the stream is closed quietly and the original error rethrown;
                // otherwise finally closes it, and the flag stops a second close.
                boolean boundsClosed = false;
                BitmapFactory.Options boundsOptions;
                try
                {
                    boundsOptions = BitmapOptionsKt.readBounds(options, boundsStream);
                }
                catch (Exception e)
                {
                    boundsClosed = true;
                    try
                    {
                        if (boundsStream != null)
                        {
                            boundsStream.close();
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                    throw e;
                }
                finally
                {
                    if (!boundsClosed && boundsStream != null)
                    {
                        boundsStream.close();
                    }
                }
                // Sample size is chosen from the bounds and display metrics; the crop is then
                // recorded from this options object's outWidth and outHeight.
                BitmapFactory.Options sampledOptions = BitmapOptionsKt.setSampleSizeForDisplay(boundsOptions, ContextDisplayKt.displayMetrics(this));
                background.getData().crop.set(0, 0, sampledOptions.outWidth, sampledOptions.outHeight);
                // A fresh stream is needed because the first was consumed and closed by the bounds
                // read.
                InputStream bitmapStream = MediaStoreRequestHandler.helper.openMediaStream(Long.parseLong(background.getData().id));
                boolean bitmapClosed = false;
                Bitmap decoded;
                try
                {
                    decoded = BitmapOptionsKt.decodeStream(sampledOptions, bitmapStream);
                    if (decoded == null)
                    {
                        // A null decode becomes a NullPointerException instead of a null return.
                        Intrinsics.throwNpe();
                    }
                }
                catch (Exception e)
                {
                    bitmapClosed = true;
                    try
                    {
                        if (bitmapStream != null)
                        {
                            bitmapStream.close();
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                    throw e;
                }
                finally
                {
                    if (!bitmapClosed && bitmapStream != null)
                    {
                        bitmapStream.close();
                    }
                }
                bitmap = decoded;
            }
            else
            {
                ContentFiles contentFiles = ContentFiles.INSTANCE;
                String file = background.file;
                // Resolved once; each read() on the handle opens a new stream, used first for
                // bounds and then for pixels.
                FileHandle handle = contentFiles.resolveFileHandle(file);
                InputStream boundsStream = handle.read();
                boolean boundsClosed = false;
                BitmapFactory.Options boundsOptions;
                try
                {
                    boundsOptions = BitmapOptionsKt.readBounds(options, boundsStream);
                }
                catch (Exception e)
                {
                    boundsClosed = true;
                    try
                    {
                        if (boundsStream != null)
                        {
                            boundsStream.close();
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                    throw e;
                }
                finally
                {
                    if (!boundsClosed && boundsStream != null)
                    {
                        boundsStream.close();
                    }
                }
                // Unlike the gallery path, the crop here is recorded before the sample size is
                // set, from the bounds as read.
                background.getData().crop.set(0, 0, boundsOptions.outWidth, boundsOptions.outHeight);
                BitmapOptionsKt.setSampleSizeForDisplay(boundsOptions, ContextDisplayKt.displayMetrics(this));
                if (Intrinsics.areEqual(background.backgroundData.tileMode, TileMode.None))
                {
                    InputStream bitmapStream = handle.read();
                    boolean bitmapClosed = false;
                    Bitmap decoded;
                    try
                    {
                        // Decoded with the same options object passed to readBounds above.
                        decoded = BitmapOptionsKt.decodeStream(options, bitmapStream);
                    }
                    catch (Exception e)
                    {
                        bitmapClosed = true;
                        try
                        {
                            if (bitmapStream != null)
                            {
                                bitmapStream.close();
                            }
                        }
                        catch (Exception ignored)
                        {
                        }
                        throw e;
                    }
                    finally
                    {
                        if (!bitmapClosed && bitmapStream != null)
                        {
                            bitmapStream.close();
                        }
                    }
                    if (decoded == null)
                    {
                        Intrinsics.throwNpe();
                    }
                    bitmap = decoded;
                }
                else
                {
                    // Tiled backgrounds are upscaled for high density screens
                    float max = Math.max(1.0F, ((float) ContextDisplayKt.displayMetrics(this).densityDpi) / 240F);
                    String file1 = background.file;
                    // Decoded straight from the background's file path rather than through the
                    // content-file handle.
                    Bitmap source = BitmapOptionsKt.decodeFile(options, file1);
                    if (source == null)
                    {
                        Intrinsics.throwNpe();
                    }
                    bitmap = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * max), (int) (max * source.getHeight()), true);
                    // createScaledBitmap may return the source itself when the size is unchanged
                    // (factor 1.0), so the source is recycled only when a new bitmap was made.
                    if (bitmap != source)
                    {
                        source.recycle();
                    }
                }
            }
            return bitmap;
        }
        catch (Throwable undeclared$0)
        {
            throw rethrow$(undeclared$0);
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up navigation behaves as back; returning true marks it handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Must be called on the UI thread, as checkUiThread enforces, because it builds the progress
     * dialog. The dialog is shown only on the path without a file and is dismissed through posts
     * to the UI thread on success or failure. All file and database work runs in SaveTask off the
     * UI thread and ends by finishing the activity with result -1 and the background JSON under
     * "background".
     */
    public final void saveCroppedImage()
    {
        AppContext.checkUiThread();
        Dialogs.ProgressBuilder builder;
        Dialogs.ProgressBuilder builder1 = builder = new Dialogs.ProgressBuilder();
        Dialogs.ProgressBuilder builder2 = builder;
        builder2.title(R.string.title_working);
        builder2.message(R.string.title_working);
        ProgressDialog dialog;
        ProgressDialog dialog1 = dialog = builder1.build();
        // Not cancelable, so the user cannot dismiss it while the save runs.
        dialog.setCancelable(false);
        ProgressDialog progress = dialog1;

        // Gallery images are cropped into a new file; other backgrounds are stored with their crop
        final class SaveTask extends Lambda implements kotlin.jvm.functions.Function1
        {

            @Override
            public Object invoke(Object obj)
            {
                return save((AsyncContext) obj);
            }

            public final Object save(AsyncContext<ImagePreviewActivity> asyncContext)
            {
                try
                {
                    Object result;
                    // With no local file the background is read from the media store by its id,
                    // cropped and saved as a new file.
                    if (getImage2().file == null)
                    {

                        final class ShowProgressAction extends Lambda implements kotlin.jvm.functions.Function1
                        {

                            @Override
                            public Object invoke(Object obj)
                            {
                                showProgress((ImagePreviewActivity) obj);
                                return Unit.INSTANCE;
                            }

                            public final void showProgress(ImagePreviewActivity receiver)
                            {
                                // progress is the dialog built in saveCroppedImage; this action
                                // runs on the UI thread.
                                progress.show();
                            }

                            ShowProgressAction()
                            {
                                super(1);
                            }
                        }
                        asyncContext.uiThread(new ShowProgressAction());
                        ContentFiles contentFiles = ContentFiles.INSTANCE;
                        String id = getImage2().getData().id;
                        // Temporary copy named after the media id in backgrounds/images/gallery;
                        // it is deleted after the crop has been written.
                        File file = contentFiles.createFile("backgrounds/images/gallery", id, "tmp");
                        FileOutputStream output = new FileOutputStream(file);
                        boolean outputClosed = false;
                        // Nested blocks close the input first and then the output; on any failure
                        // each is closed quietly and the first error rethrown.
                        try
                        {
                            InputStream input = MediaStoreRequestHandler.helper.openMediaStream(Long.parseLong(getImage2().getData().id));
                            boolean inputClosed = false;
                            try
                            {
                                // Copies the whole media stream into the temporary file using
                                // Kotlin's default buffer size.
                                kotlin.io.ByteStreamsKt.copyTo(input, output, kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE);
                                output.flush();
                            }
                            catch (Exception e)
                            {
                                inputClosed = true;
                                try
                                {
                                    if (input != null)
                                    {
                                        input.close();
                                    }
                                }
                                catch (Exception ignored)
                                {
                                }
                                throw e;
                            }
                            finally
                            {
                                if (!inputClosed && input != null)
                                {
                                    input.close();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            outputClosed = true;
                            try
                            {
                                output.close();
                            }
                            catch (Exception ignored)
                            {
                            }
                            throw e;
                        }
                        finally
                        {
                            if (!outputClosed)
                            {
                                output.close();
                            }
                        }
                        // ImageMagick reads the temporary copy by its absolute path; the same info
                        // is passed again when writing.
                        ImageInfo info = new ImageInfo(file.getAbsolutePath());
                        MagickImage image = new MagickImage(info);
                        CropInfo crop = (CropInfo) getImage2().getData().crop;
                        // ImageMagick crop geometry WIDTHxHEIGHT+LEFT+TOP: a crop with left 10,
                        // top 20, width 100 and height 50 yields "100x50+10+20".
                        String Reflection = crop.width() + "x" + crop.height() + "+" + crop.left + "+" + crop.top;
                        ContentFiles contentFiles1 = ContentFiles.INSTANCE;
                        String s2 = "backgrounds/images/gallery/" + getImage2().getData().id;
                        String id1 = getImage2().getData().id;
                        CropInfo crop1 = (CropInfo) getImage2().getData().crop;
                        // The name encodes the crop edges, so different crops of one image get
                        // different files: id 42 with crop 10,20,110,70 gives 42_10-20-110-70 in
                        // backgrounds/images/gallery/42.
                        File file1 = contentFiles1.createFile(s2, id1 + "_" + (crop1.left + "-" + crop1.top + "-" + crop1.right + "-" + crop1.bottom), ".jpg");
                        // Crops larger than 2048x1280 are also scaled down
                        try
                        {
                            // null keeps the cropped size; a crop wider than 2048 or taller than
                            // 1280, e.g. 3000x1000, passes "2048x1280^" instead.
                            image.transformImage(Reflection, getImage2().getData().crop.width() <= 2048 && getImage2().getData().crop.height() <= 1280 ? null : "2048x1280^");
                            image.setImageFormat("JPG");
                            image.setFileName(file1.getAbsolutePath());
                            // Format and file name are set on the image before writing, so output
                            // goes to file1 as JPG.
                            image.writeImage(info);
                        }
                        finally
                        {
                            // Runs even when the transform or write throws, so the image and its
                            // info are released on every path.
                            image.destroyImages();
                            info.destroyImageInfo();
                        }
                        file.delete();
                        // The new file holds only the cropped region, so the crop is reset and
                        // both file and thumbnail point at it.
                        getImage2().getData().crop.reset();
                        getImage2().file = file1.getAbsolutePath();
                        getImage2().thumbnail = file1.getAbsolutePath();

                        final class FinishWithResultAction extends Lambda implements kotlin.jvm.functions.Function1
                        {

                            @Override
                            public Object invoke(Object obj)
                            {
                                deliverResult((ImagePreviewActivity) obj);
                                return Unit.INSTANCE;
                            }

                            public final void deliverResult(ImagePreviewActivity receiver)
                            {
                                progress.dismiss();
                                // -1 is Activity.RESULT_OK; the caller receives the updated
                                // background as JSON.
                                receiver.setResult(-1, new Intent().putExtra("background", receiver.getImage2().toJson()));
                                receiver.finish();
                            }

                            FinishWithResultAction()
                            {
                                super(1);
                            }
                        }
                        // result holds whatever uiThread returns; the other branch returns Unit.
                        result = asyncContext.uiThread(new FinishWithResultAction());
                    }
                    else
                    {
                        // Looks up a stored background with the same remoteId, taking the first
                        // match; a null result is handled below.
                        DitalixBackground background = (DitalixBackground) DataFactory.INSTANCE.getBackgrounds().map().whereWithArgs(new StringBuilder().append("remoteId").append(" = ?").toString(), new Object[]{getImage2().remoteId}).first();
                        // A new object carries the current crop; when a stored row was found its
                        // _id is copied before update() is called.
                        DitalixBackground background1 = getImage2().createNew();
                        background1.getData().crop = getImage2().getData().crop;
                        if (background != null)
                        {
                            background1._id = background._id;
                        }
                        background1.update();
                        // Result and finish are posted to the UI thread; no progress dialog was
                        // shown on this path.
                        runOnUiThread(new Runnable()
                        {

                            @Override
                            public final void run()
                            {
                                ImagePreviewActivity.this.setResult(-1, new Intent().putExtra("background", background1.toJson()));
                                ImagePreviewActivity.this.finish();
                            }

                        });
                        result = Unit.INSTANCE;
                    }
                    return result;
                }
                catch (Throwable undeclared$0)
                {
                    // On any failure the progress dialog is dismissed on the UI thread before the
                    // error is rethrown from the worker.
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public final void run()
                        {
                            progress.dismiss();
                        }

                    });
                    throw rethrow$(undeclared$0);
                }
            }

            SaveTask()
            {
                super(1);
            }
        }
        // Starts SaveTask off the UI thread; the method returns before saving is done.
        AsyncKt.doAsyncContext(this, null, new SaveTask(), 1, null);
    }

    public final DitalixBackground getImage2()
    {
        // Throws IllegalStateException if called before setImage.
        return (DitalixBackground) image$delegate.getValue(this, propertyDelegates[7]);
    }

    public final void setImage(DitalixBackground background)
    {
        image$delegate.setValue(this, propertyDelegates[7], background);
    }

    public final FloatingActionButton getDownloadButton2()
    {
        return (FloatingActionButton) downloadButton.getValue(this, propertyDelegates[8]);
    }

    @Override
    public View getRetryContainer()
    {
        return (View) errorView.getValue(this, propertyDelegates[1]);
    }

    @Override
    public TextView getRetryButton()
    {
        return (TextView) errorRetryButton.getValue(this, propertyDelegates[2]);
    }

    @Override
    public TextView getMessageView()
    {
        return (TextView) errorMessage.getValue(this, propertyDelegates[3]);
    }

    @Override
    public View getLoadingView2()
    {
        return (View) progressView.getValue(this, propertyDelegates[4]);
    }

    @Override
    public View getErrorView2()
    {
        // Reads the loadingView binding at index 0; getLoadingView returns this.
        return (View) loadingView.getValue(this, propertyDelegates[0]);
    }

    public ImageCropView getItemsView2()
    {
        return (ImageCropView) itemsView.getValue(this, propertyDelegates[5]);
    }

    // ErrorViews' views by their bound names
    @Override
    public ImageCropView getItemsView()
    {
        return getItemsView2();
    }

    @Override
    public View getLoadingView()
    {
        // Resolves to the loadingView binding through getErrorView2, while getProgressView goes to
        // progressView.
        return getErrorView2();
    }

    @Override
    public View getErrorView()
    {
        return getRetryContainer();
    }

    @Override
    public TextView getErrorRetryButton()
    {
        return getRetryButton();
    }

    @Override
    public TextView getErrorMessage()
    {
        return getMessageView();
    }

    @Override
    public View getProgressView()
    {
        return getLoadingView2();
    }

    /**
     * The generic cast is erased, so the original throwable propagates unchanged and unwrapped,
     * even when it is a checked type the caller does not declare.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable undeclared$0) throws T
    {
        throw (T) undeclared$0;
    }

    /**
     * Holds no members; the constructor taking DefaultConstructorMarker only calls the private
     * one.
     */
    public static final class Companion
    {

        private Companion()
        {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker)
        {
            this();
        }
    }

}
