package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.z;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.core.utils.JsonMapper;

/**
 * Fetches one background by id from "/backgrounds/get".
 */
public final class BackgroundRequest extends ItemRequest<BackgroundData> {

    private String id;

    public BackgroundRequest(String id) {
        super("/backgrounds/get", id);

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

    public BackgroundData response(z response) throws java.lang.Throwable {
        j.b(response, "response");
        // When response.d() is false, nothing is parsed. The exception text carries response.c()
        // and response.h().f().
        if (!response.d()) {
            throw new RuntimeException("Error: " + response.c() + ", " + response.h().f());
        }
        // Otherwise JsonMapper maps response.h().d() directly into a BackgroundData.
        Object data = JsonMapper.instance.readValue(response.h().d(), BackgroundData.class);
        j.a(data, "JsonProcessor.readValue(\u2026ckgroundData::class.java)");
        return (BackgroundData) data;
    }
}
