/*
 * Lazy initializer that parses "application/json" once, on the first getJsonMediaType call.
 */
package fennevio.apps.ditalix.core.utils;

import com.squareup.okhttp.MediaType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class JsonMediaTypeFactory extends Lambda implements Function0 {
    public static final JsonMediaTypeFactory INSTANCE = new JsonMediaTypeFactory();

    @Override
    public MediaType invoke() {
        return createJsonMediaType();
    }

    public final MediaType createJsonMediaType() {
        return MediaType.parse("application/json");
    }

    JsonMediaTypeFactory() {
        super(0);
    }
}
