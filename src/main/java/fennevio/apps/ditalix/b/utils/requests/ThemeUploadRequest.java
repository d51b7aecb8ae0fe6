/*
 * Uploads a theme and its thumbnail image to themes/upload as one multipart POST and parses the
 * reply into an UploadResponse. The token, theme and thumbnail are set in the constructor or
 * through the setters. transformRequest serialises the theme and builds the body after the base
 * class's request step. A response that is not successful becomes a ThemeValidateException that
 * carries the status code and the body text.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.UploadResponse;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.File;
import java.io.IOException;

public final class ThemeUploadRequest extends VerifiedTokenRequest<UploadResponse> {
    private String token;
    private ThemeData theme;
    private File thumbnail;

    public ThemeUploadRequest(String token, ThemeData themeData, File file) {
        // The base constructor receives the token before this class checks it for null.
        super("themes/upload", token);
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        Intrinsics.checkParameterIsNotNull(file, "thumbnail");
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
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

    public final ThemeData getTheme() {
        return this.theme;
    }

    public final void setTheme(ThemeData themeData) {
        Intrinsics.checkParameterIsNotNull(themeData, "<set-?>");
        this.theme = themeData;
    }

    public final File getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(File file) {
        Intrinsics.checkParameterIsNotNull(file, "<set-?>");
        this.thumbnail = file;
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        try {
            // The form has three parts: data holds the theme as JSON, thumbnail holds the file
            // under the fixed name thumbnail.png, and access_token holds the token as text. The
            // media types come from ApiResourceLoader.
            request.post(new MultipartBuilder().type(MultipartBuilder.FORM).addPart(Headers.of("Content-Disposition", "form-data; name=\"data\""), RequestBody.create(ApiResourceLoader.INSTANCE.getJsonMediaType(), JsonMapper.instance.writeValueAsString(this.theme))).addFormDataPart("thumbnail", "thumbnail.png", RequestBody.create(ApiResourceLoader.INSTANCE.getThumbnailMediaType(), this.thumbnail)).addPart(Headers.of("Content-Disposition", "form-data; name=\"access_token\""), RequestBody.create(ApiResourceLoader.INSTANCE.getTextMediaType(), getToken())).build());
        } catch (IOException e) {
            // The IOException can come from writeValueAsString. It is wrapped in a
            // RuntimeException because transformRequest declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public UploadResponse response(Response response) throws Throwable {
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (!response.isSuccessful()) {
            int code = response.code();
            // The error body is read fully as a string here, so it can no longer be read
            // afterwards.
            String body = response.body().string();
            Intrinsics.checkExpressionValueIsNotNull(body, "response.body().string()");
            throw (Throwable) new ThemeValidateException(code, body);
        }
        // Reached only for a successful status. The JSON is mapped directly onto UploadResponse.
        Object value = JsonMapper.instance.readValue(response.body().byteStream(), UploadResponse.class);
        Intrinsics.checkExpressionValueIsNotNull(value, "JsonProcessor.readValue(\u2026loadResponse::class.java)");
        return (UploadResponse) value;
    }
}
