/*
 * Builds the single OkHttpClient that the loader hands out, with a 15-second connect timeout, no
 * read timeout, and a disk cache only when a writable cache directory exists.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.android.extensions.SizeUnitsKt;
import tiny.lib.misc.AppContext;

final class HttpClientFactory extends Lambda implements Function0 {
    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    @Override
    public OkHttpClient invoke() {
        return createHttpClient();
    }

    public final OkHttpClient createHttpClient() {
        try {
            OkHttpClient client = new OkHttpClient();
            OkHttpClient settings = client;
            settings.setConnectTimeout(15L, TimeUnit.SECONDS);
            // OkHttp treats a read timeout of 0 as no timeout, so a slow body read is never cut
            // off by the client.
            settings.setReadTimeout(0L, TimeUnit.SECONDS);
            File cacheDir = ApiResourceLoader.getCacheDir(ApiResourceLoader.INSTANCE);
            if (cacheDir != null) {
                settings.setCache(new Cache(cacheDir, SizeUnitsKt.megabytesToBytes(100)));
                // Writes the ".nomedia" marker on the app thread pool, off the calling thread.
                AppContext.context.getThreadPool().submit(new NoMediaFileCreator(cacheDir));
            }
            return client;
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves as the original throwable. The lazy holder then
            // keeps no value, so the next getClient call tries again.
            throw rethrow(thrown);
        }
    }

    HttpClientFactory() {
        super(0);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
