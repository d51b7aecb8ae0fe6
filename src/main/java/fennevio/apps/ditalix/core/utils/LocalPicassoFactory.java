/*
 * Builds the second Picasso instance, which differs from the main one only in its smaller memory
 * cache, sized by megabytesToBytes(2). It adds MediaStoreRequestHandler, loads through the shared
 * OkHttpClient via ClientDownloader, and turns the debug indicators off.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.android.extensions.SizeUnitsKt;
import tiny.lib.misc.AppContext;

final class LocalPicassoFactory extends Lambda implements Function0 {
    public static final LocalPicassoFactory INSTANCE = new LocalPicassoFactory();

    @Override
    public Picasso invoke() {
        return createLocalPicasso();
    }

    public final Picasso createLocalPicasso() {
        return new Picasso.Builder(AppContext.context).memoryCache(new LruCache((int) SizeUnitsKt.megabytesToBytes(2))).addRequestHandler(new MediaStoreRequestHandler()).downloader(new ClientDownloader(ApiResourceLoader.INSTANCE.getClient())).indicatorsEnabled(false).build();
    }

    LocalPicassoFactory() {
        super(0);
    }
}
