/*
 * Lazy initializer that parses, once, a plain-text media type naming UTF-8 as its charset, for
 * getTextMediaType.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.MediaType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TextMediaTypeFactory extends Lambda implements Function0 {
    public static final TextMediaTypeFactory INSTANCE = new TextMediaTypeFactory();

    @Override
    public MediaType invoke() {
        return createTextMediaType();
    }

    public final MediaType createTextMediaType() {
        return MediaType.parse("text/plain; charset=utf-8");
    }

    TextMediaTypeFactory() {
        super(0);
    }
}
