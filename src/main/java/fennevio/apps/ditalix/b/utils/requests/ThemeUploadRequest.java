package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.q;
import com.c.a.u;
import com.c.a.x;
import com.c.a.y;
import com.c.a.z;

import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.UploadResponse;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.File;

/**
 * Uploads a theme and its thumbnail to themes/upload and returns the parsed UploadResponse.
 */
public final class ThemeUploadRequest extends VerifiedTokenRequest<UploadResponse> {
    private String token;
    private ThemeData theme;
    private File thumbnail;

    public ThemeUploadRequest(String token, ThemeData themeData, File file) {
        super("themes/upload", token);
        j.b(token, "token");
        j.b(themeData, "theme");
        j.b(file, "thumbnail");
        this.token = token;
        this.theme = themeData;
        this.thumbnail = file;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public void setToken(String token) {
        j.b(token, "<set-?>");
        this.token = token;
    }

    public final ThemeData getTheme() {
        return this.theme;
    }

    public final void setTheme(ThemeData themeData) {
        j.b(themeData, "<set-?>");
        this.theme = themeData;
    }

    public final File getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(File file) {
        j.b(file, "<set-?>");
        this.thumbnail = file;
    }

    @Override
    public void transformRequest(x.a_2 request) {
        j.b(request, "request");
        super.transformRequest(request);
        // Adds three form-data parts in this order: data holds the theme as JSON, thumbnail holds
        // the file under the fixed name thumbnail.png whatever the file is called, and
        // access_token holds the token as text. The theme is serialized here, so setTheme only
        // changes requests built after it.
        request.a(new u().a(u.e).a(q.a("Content-Disposition", "form-data; name=\"data\""), y.a(ApiResourceLoader.Media.jsonType(), JsonMapper.instance.writeValueAsString(this.theme))).a("thumbnail", "thumbnail.png", y.a(ApiResourceLoader.Media.imageType(), this.thumbnail)).a(q.a("Content-Disposition", "form-data; name=\"access_token\""), y.a(ApiResourceLoader.Media.textType(), getToken())).a());
    }

    @Override
    public UploadResponse response(z response) throws Throwable {
        j.b(response, "response");
        // On failure it throws a ThemeValidateException that carries the code and the full body
        // text, so callers can read both instead of parsing.
        if (!response.d()) {
            int code = response.c();
            String body = response.h().f();
            j.a(body, "response.body().string()");
            throw (Throwable) new ThemeValidateException(code, body);
        }
        Object value = JsonMapper.instance.readValue(response.h().d(), UploadResponse.class);
        j.a(value, "JsonProcessor.readValue(\u2026loadResponse::class.java)");
        return (UploadResponse) value;
    }
}
