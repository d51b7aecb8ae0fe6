package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.z;

import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.core.utils.JsonMapper;

/**
 * Fetches a single theme by id from /themes/get.
 */
public final class ThemeRequest extends ItemRequest<ThemeData> {
    private String id;

    public ThemeRequest(String id) {
        super("/themes/get", id);
        j.b(id, "id");
        this.id = id;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        j.b(id, "<set-?>");
        this.id = id;
    }

    @Override
    public ThemeData response(z response) throws Throwable {
        j.b(response, "response");
        // When response.d() is false it throws before parsing, with a message in the same "Error:
        // code, text" form as ThemeValidateException.
        if (!response.d()) {
            throw (Throwable) new RuntimeException("Error: " + response.c() + ", " + response.h().f());
        }
        // Otherwise the whole payload maps to one ThemeData.
        Object value = JsonMapper.instance.readValue(response.h().d(), ThemeData.class);
        j.a(value, "JsonProcessor.readValue(\u2026), ThemeData::class.java)");
        return (ThemeData) value;
    }
}
