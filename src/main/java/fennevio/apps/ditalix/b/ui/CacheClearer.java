/*
 * Clears the cache directory that ApiResourceLoader reports, using PicassoCacheHelper, then asks
 * the runtime for garbage collection and returns Unit so the class can act as a Kotlin Function1
 * singleton.
 */
package fennevio.apps.ditalix.b.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.squareup.picasso.PicassoCacheHelper;

import fennevio.apps.ditalix.core.utils.ApiResourceLoader;

import tiny.lib.android.extensions.AsyncContext;
import tiny.lib.log.Logger;

/**
 * Run from onDestroy through doAsyncContext. It passes both media cache directories to PicassoCacheHelper.clearCacheDir, then
 * requests garbage collection.
 */
final class CacheClearer extends Lambda implements Function1 {
    public static final CacheClearer INSTANCE;
    
    @Override
    public Object invoke(final Object o) {
        // The argument is cast to AsyncContext<MainActivity> without a check, so any other
        // argument type fails with ClassCastException; clear does not use the context itself.
        return this.clear((AsyncContext<MainActivity>) o);
    }
    
    public final Unit clear(final AsyncContext<MainActivity> asyncContext) {
        Logger.debug("MainActivity", "Clearing cache");
        PicassoCacheHelper.clearCacheDir(ApiResourceLoader.getCacheDir(ApiResourceLoader.INSTANCE));
        PicassoCacheHelper.clearCacheDir(ApiResourceLoader.getCacheDir(ApiResourceLoader.INSTANCE));
        // This only requests a collection; the JVM is free to ignore it.
        Runtime.getRuntime().gc();
        return Unit.INSTANCE;
    }

    CacheClearer() {
        // Arity 1 tells the Kotlin Lambda base class that invoke takes one parameter.
        super(1);
    }
    
    static {
        INSTANCE = new CacheClearer();
    }
}
