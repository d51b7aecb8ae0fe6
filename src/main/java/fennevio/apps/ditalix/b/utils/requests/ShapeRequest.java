package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.z;

import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.core.utils.JsonMapper;

/**
 * Fetches one shape by id from "/shapes/get".
 */
public final class ShapeRequest extends ItemRequest<ShapeData> {

    private String id;

    public ShapeRequest(String id) {
        super("/shapes/get", id);

        j.b(id, "id");

        this.id = id;

    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        j.b(id, "<set-?>");
        this.id = id;
    }

    public ShapeData response(z response) throws java.lang.Throwable {
        j.b(response, "response");
        // When response.d() is false, the call stops here with an exception holding response.c()
        // and response.h().f(), and nothing is parsed.
        if (!response.d()) {
            throw new RuntimeException("Error: " + response.c() + ", " + response.h().f());
        }
        // Otherwise JsonMapper maps response.h().d() directly into a ShapeData.
        Object data = JsonMapper.instance.readValue(response.h().d(), ShapeData.class);
        j.a(data, "JsonProcessor.readValue(\u2026), ShapeData::class.java)");
        return (ShapeData) data;
    }
}
