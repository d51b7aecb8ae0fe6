/*
 * Fetches one background by id. ItemRequest appends the id as a query parameter to
 * "/backgrounds/get" and makes the call a GET. response then turns a successful reply into a
 * BackgroundData or throws. Because getId overrides ItemRequest's getter, setId here changes the
 * id sent in the query.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.core.utils.JsonMapper;

public final class BackgroundRequest extends ItemRequest<BackgroundData> {

    private String id;

    public BackgroundRequest(String id) {
        super("/backgrounds/get", id);

        Intrinsics.checkParameterIsNotNull(id, "id");

        this.id = id;

    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    public BackgroundData response(Response response) throws java.lang.Throwable {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // When response.isSuccessful() is false, nothing is parsed. The exception text carries response.code()
        // and response.body().string().
        if (!response.isSuccessful()) {
            throw new RuntimeException("Error: " + response.code() + ", " + response.body().string());
        }
        // Otherwise JsonMapper maps response.body().byteStream() directly into a BackgroundData.
        Object data = JsonMapper.instance.readValue(response.body().byteStream(), BackgroundData.class);
        // If the body is the JSON literal null, the mapper returns null and this check throws
        // instead of returning a null BackgroundData.
        Intrinsics.checkExpressionValueIsNotNull(data, "JsonProcessor.readValue(\u2026ckgroundData::class.java)");
        return (BackgroundData) data;
    }
}
