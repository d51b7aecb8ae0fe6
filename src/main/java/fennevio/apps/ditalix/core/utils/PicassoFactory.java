/*
 * Builds the main Picasso instance, with a memory cache sized by megabytesToBytes(10), network
 * loading through the shared OkHttpClient via ClientDownloader, MediaStoreRequestHandler, and the
 * debug indicators off.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.android.extensions.SizeUnitsKt;
import tiny.lib.misc.AppContext;

final class PicassoFactory extends Lambda implements Function0 {
    public static final PicassoFactory INSTANCE = new PicassoFactory();

    @Override
    public Picasso invoke() {
        return createPicasso();
    }

    public final Picasso createPicasso() {
        return new Picasso.Builder(AppContext.context).memoryCache(new LruCache((int) SizeUnitsKt.megabytesToBytes(10))).downloader(new ClientDownloader(ApiResourceLoader.INSTANCE.getClient())).addRequestHandler(new MediaStoreRequestHandler()).indicatorsEnabled(false).build();
    }

    PicassoFactory() {
        super(0);
    }
}
