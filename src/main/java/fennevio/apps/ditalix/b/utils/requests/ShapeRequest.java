package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.core.utils.JsonMapper;

/**
 * Fetches one shape by id from "/shapes/get".
 */
public final class ShapeRequest extends ItemRequest<ShapeData> {

    private String id;

    public ShapeRequest(String id) {
        super("/shapes/get", id);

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

    public ShapeData response(Response response) throws java.lang.Throwable {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // When response.isSuccessful() is false, the call stops here with an exception holding response.code()
        // and response.body().string(), and nothing is parsed.
        if (!response.isSuccessful()) {
            throw new RuntimeException("Error: " + response.code() + ", " + response.body().string());
        }
        // Otherwise JsonMapper maps response.body().byteStream() directly into a ShapeData.
        Object data = JsonMapper.instance.readValue(response.body().byteStream(), ShapeData.class);
        Intrinsics.checkExpressionValueIsNotNull(data, "JsonProcessor.readValue(\u2026), ShapeData::class.java)");
        return (ShapeData) data;
    }
}
