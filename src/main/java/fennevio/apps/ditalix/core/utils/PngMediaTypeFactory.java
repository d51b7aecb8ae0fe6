/*
 * Lazy initializer that parses "image/png" once, on the first getThumbnailMediaType call.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.MediaType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PngMediaTypeFactory extends Lambda implements Function0 {
    public static final PngMediaTypeFactory INSTANCE = new PngMediaTypeFactory();

    @Override
    public MediaType invoke() {
        return createPngMediaType();
    }

    public final MediaType createPngMediaType() {
        return MediaType.parse("image/png");
    }

    PngMediaTypeFactory() {
        super(0);
    }
}
