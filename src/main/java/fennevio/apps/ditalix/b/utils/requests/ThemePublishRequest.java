package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

/**
 * Publishes the theme with the given id to themes/publish, using the token given at construction.
 */
public final class ThemePublishRequest extends VerifiedTokenRequest<z> {
    private String id;
    private String token;

    public ThemePublishRequest(String token, String id) {
        super("themes/publish", token);
        j.b(token, "token");
        j.b(id, "id");
        this.token = token;
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    public final void setId(String id) {
        j.b(id, "<set-?>");
        this.id = id;
    }

    @Override
    public void setToken(String token) {
        j.b(token, "<set-?>");
        this.token = token;
    }

    @Override
    public void transformRequest(x.a_2 request) {
        j.b(request, "request");
        super.transformRequest(request);
        // Sends access_token and id as named pairs. Both are read at this point, so setter calls
        // made before this are included.
        request.a(new o().a("access_token", getToken()).a("id", this.id).a());
    }

    @Override
    public z response(z response) {
        j.b(response, "response");
        // Returns the response unchanged for the caller to read.
        return response;
    }
}
