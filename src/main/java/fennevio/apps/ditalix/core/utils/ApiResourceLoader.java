/*
 * Singleton hub for network and image loading: it turns API requests into RxJava observables,
 * downloads remote files to disk, and builds shared OkHttp and Picasso instances on first use.
 * Request work runs on one scheduler backed by the app thread pool. The background, shape and
 * theme pipelines each map incoming data to a model object, download that model's files through
 * downloadToFile, write the absolute paths into the model and emit it. A theme pipeline reuses the
 * background and shape pipelines for its parts, so every download goes through the same client and
 * scheduler.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRequest;
import fennevio.apps.ditalix.b.utils.requests.ShapeRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeRequest;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import rx.Observable;
import rx.Scheduler;

import tiny.lib.misc.AppContext;
import tiny.lib.log.Logger;

public final class ApiResourceLoader {

    public static final ApiResourceLoader INSTANCE;
    /**
     * The media types use LazyThreadSafetyMode.NONE, so the first access takes no lock and two
     * threads arriving together may each parse their own instance.
     */
    private static final Lazy THUMBNAIL_MEDIA_TYPE$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, PngMediaTypeFactory.INSTANCE);
    private static final Lazy JSON_MEDIA_TYPE$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, JsonMediaTypeFactory.INSTANCE);
    private static final Lazy TEXT_MEDIA_TYPE$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, TextMediaTypeFactory.INSTANCE);
    /**
     * These use the default synchronized lazy, so each is built once. Both Picasso factories read
     * the client, so the first getPicasso call also builds the client and its disk cache.
     */
    private static final Lazy scheduler$delegate = LazyKt.lazy(SchedulerFactory.INSTANCE);
    private static final Lazy client$delegate = LazyKt.lazy(HttpClientFactory.INSTANCE);
    private static final Lazy picasso$delegate = LazyKt.lazy(PicassoFactory.INSTANCE);
    private static final Lazy picassoLocal$delegate = LazyKt.lazy(LocalPicassoFactory.INSTANCE);

    static {
        INSTANCE = new ApiResourceLoader();
    }

    private ApiResourceLoader() {
    }

    /**
     * Static entry to the private initCache, used when the HTTP client is built; each call checks
     * the directories again.
     */
    public static final File getCacheDir(ApiResourceLoader loader) {
        return loader.initCache();
    }

    /**
     * A path without the "http" prefix is appended to the configured protocol and host, so
     * "img/a.png" becomes protocol + "://" + host + "/img/a.png"; a value starting with "http" is
     * returned as it is.
     */
    public final String resolveUrl(String resourcePath) {
        return !resourcePath.startsWith("http") ? ApiConfig.INSTANCE.getProtocol() + "://" + ApiConfig.INSTANCE.getHost() + "/" + resourcePath : resourcePath;
    }

    /**
     * Default-argument bridge: when bit 2 of mask is set the cache control is dropped, so mask 2
     * always sends null and mask 0 keeps requestParam; the last parameter is ignored.
     */
    public static Observable downloadResource$default(ApiResourceLoader apiResourceLoader, String resourcePath, CacheControl requestParam, int mask, Object unused) {
        return apiResourceLoader.downloadResource(resourcePath, (mask & 2) != 0 ? null : requestParam);
    }

    public final Observable<Response> downloadResource(String resourcePath, CacheControl requestParam) {
        // After an error the response observable is resubscribed up to three more times, which
        // repeats the request; the work starts on the shared pool scheduler.
        Observable<Response> observable = HttpKt.createResponseObservable(HttpKt.buildRequest(resolveUrl(resourcePath), requestParam)).retry(3L).subscribeOn(getScheduler());
        return observable;
    }

    public final Observable<File> downloadToFile(String resourcePath, File outFile, Function2<? super Long, ? super Long, Boolean> progress) {
        // ResourceFileWriter writes each response to outFile and emits the file. This second
        // retry(3) also covers write and size-check failures, and each of its retries reruns the
        // inner download along with that download's own retries.
        Observable observable = downloadResource$default(this, resourcePath, null, 2, null).map(new ResourceFileWriter(outFile, progress)).retry(3L);
        return observable;
    }

    /**
     * Prefers the external cache directory and falls back to the internal one; a directory is used
     * only if it is present and writable. With neither, the client gets no disk cache.
     */
    private final File initCache() {
        File externalCacheDir = AppContext.context.getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.canWrite()) {
            Logger.info("HTTP", "Initialized external cache in '" + externalCacheDir + "'.");
            return externalCacheDir;
        }
        File cacheDir = AppContext.context.getCacheDir();
        if (cacheDir == null || !cacheDir.canWrite()) {
            return null;
        }
        Logger.info("HTTP", "Initialized internal cache in '" + cacheDir + "'.");
        return cacheDir;
    }

    /**
     * Emits each element of the parsed response separately through RequestEmitter; the request
     * runs on subscription, not when this method is called.
     */
    public final <V, T extends Iterable<? extends V>> Observable<V> fetchList(ApiRequest<T> request) {
        Observable make = Observable.create(new RequestEmitter(request));
        Observable<V> subscribeOn = make.subscribeOn(getScheduler());
        return subscribeOn;
    }

    /**
     * Emits the parsed response as one item, or completes with no item when the request is marked
     * not to be processed.
     */
    public final <T> Observable<T> fetch(ApiRequest<T> request) {
        Observable make = Observable.create(new SingleRequestEmitter(request));
        Observable<T> subscribeOn = make.subscribeOn(getScheduler());
        return subscribeOn;
    }

    public final Observable<DitalixBackground> processBackgroundRequests(Observable<BackgroundData> backgroundRequest) {
        // The progress callback and the per-item download function share this one flag per
        // pipeline: unsubscribing an item's download sets it, and from then on the callback
        // answers false for every progress report.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        // The callback is held in an ObjectRef so every download function of this pipeline reads
        // the same instance.
        Ref.ObjectRef progressRef = new Ref.ObjectRef<>();
        progressRef.element = new BackgroundActiveCheck(cancelled);
        // concatMap handles one background after another: the next item's files are requested only
        // after the previous item's download observable completes.
        Observable map = backgroundRequest.map(BackgroundMapper.INSTANCE).concatMap(new BackgroundDownloadFunc(progressRef, cancelled));
        return map;
    }

    public final Observable<DitalixBackground> processBackground(BackgroundData back) {
        Observable<BackgroundData> just = Observable.just(back);
        return processBackgroundRequests(just);
    }

    public final Observable<DitalixBackground> downloadBackground(BackgroundData back) {
        String id = back.id;
        // The record for this id is requested first; if that request is skipped, nothing is
        // emitted and the pipeline completes empty.
        return processBackgroundRequests(fetch((ApiRequest) new BackgroundRequest(id)));
    }

    public final Observable<DitalixShape> processShapeRequests(Observable<ShapeData> shapeRequest) {
        AtomicBoolean cancelled = new AtomicBoolean(false);
        Ref.ObjectRef progressRef = new Ref.ObjectRef<>();
        progressRef.element = new ShapeActiveCheck(cancelled);
        Observable map = shapeRequest.map(ShapeMapper.INSTANCE).concatMap(new ShapeDownloadFunc(progressRef, cancelled));
        return map;
    }

    public final Observable<DitalixShape> processShape(ShapeData shape) {
        Observable<ShapeData> just = Observable.just(shape);
        return processShapeRequests(just);
    }

    public final Observable<DitalixShape> downloadShape(ShapeData shape) {
        String id = shape.id;
        return processShapeRequests(fetch((ApiRequest) new ShapeRequest(id)));
    }

    public final Observable<DitalixTheme> processThemeRequests(Observable<ThemeData> themeRequest) {
        AtomicBoolean cancelled = new AtomicBoolean(false);
        Ref.ObjectRef progressRef = new Ref.ObjectRef<>();
        progressRef.element = new ThemeActiveCheck(cancelled);
        Observable map = themeRequest.map(ThemeMapper.INSTANCE).concatMap(new ThemeDownloadFunc(progressRef, cancelled));
        return map;
    }

    public final Observable<DitalixTheme> downloadTheme(ThemeData theme) {
        String id = theme.id;
        return processThemeRequests(fetch((ApiRequest) new ThemeRequest(id)));
    }

    public final Observable<DitalixTheme> processTheme(ThemeData theme) {
        Observable<ThemeData> just = Observable.just(theme);
        return processThemeRequests(just);
    }

    public final MediaType getThumbnailMediaType() {
        Lazy delegate = THUMBNAIL_MEDIA_TYPE$delegate;
        return (MediaType) delegate.getValue();
    }

    public final MediaType getJsonMediaType() {
        Lazy delegate = JSON_MEDIA_TYPE$delegate;
        return (MediaType) delegate.getValue();
    }

    public final MediaType getTextMediaType() {
        Lazy delegate = TEXT_MEDIA_TYPE$delegate;
        return (MediaType) delegate.getValue();
    }

    public final Scheduler getScheduler() {
        Lazy delegate = scheduler$delegate;
        return (Scheduler) delegate.getValue();
    }

    public final OkHttpClient getClient() {
        Lazy delegate = client$delegate;
        return (OkHttpClient) delegate.getValue();
    }

    public final Picasso getPicasso() {
        Lazy delegate = picasso$delegate;
        return (Picasso) delegate.getValue();
    }

    public final Picasso getPicassoLocal() {
        Lazy delegate = picassoLocal$delegate;
        return (Picasso) delegate.getValue();
    }
}
