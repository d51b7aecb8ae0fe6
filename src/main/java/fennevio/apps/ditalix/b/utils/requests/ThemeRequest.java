/*
 * Fetches one theme by id from /themes/get and maps the body to ThemeData. The id is held in this
 * class and exposed through the overridden accessors. A response that is not successful is turned
 * into an exception instead of being parsed.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.core.utils.JsonMapper;

public final class ThemeRequest extends ItemRequest<ThemeData> {
    private String id;

    public ThemeRequest(String id) {
        super("/themes/get", id);
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @Override
    public ThemeData response(Response response) throws Throwable {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // When response.isSuccessful() is false it throws before parsing, with a message in the same "Error:
        // code, text" form as ThemeValidateException.
        if (!response.isSuccessful()) {
            throw (Throwable) new RuntimeException("Error: " + response.code() + ", " + response.body().string());
        }
        // The body is read as a stream only on the success path. The failure path above has
        // already read it as a string.
        Object value = JsonMapper.instance.readValue(response.body().byteStream(), ThemeData.class);
        // Jackson returns the mapped object. The Intrinsics check rejects a null result before the
        // cast.
        Intrinsics.checkExpressionValueIsNotNull(value, "JsonProcessor.readValue(\u2026), ThemeData::class.java)");
        return (ThemeData) value;
    }
}
