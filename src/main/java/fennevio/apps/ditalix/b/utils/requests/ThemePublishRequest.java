/*
 * Publishes a theme by sending a POST form with the access token and the theme id to
 * themes/publish. It builds on the verified-token base request. The response is handed back
 * unchanged, so the caller checks the status code and reads the body.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public final class ThemePublishRequest extends VerifiedTokenRequest<Response> {
    private String id;
    private String token;

    public ThemePublishRequest(String token, String id) {
        // The base constructor receives the token before the null checks below run.
        super("themes/publish", token);
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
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
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @Override
    public void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // getToken returns this class's own field, so a token changed through setToken is the one
        // sent in the form.
        request.post(new FormEncodingBuilder().add("access_token", getToken()).add("id", this.id).build());
    }

    @Override
    public Response response(Response response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Nothing is read from the body here, so the caller is responsible for consuming the
        // returned Response.
        return response;
    }
}
