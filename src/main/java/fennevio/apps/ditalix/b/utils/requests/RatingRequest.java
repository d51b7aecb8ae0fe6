package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Base for rate calls. The raw response is passed back once it is accepted.
 */
public abstract class RatingRequest extends VerifiedTokenRequest<Response> {

    private String id;

    private int rating;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    public int getRating() {
        return this.rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public RatingRequest(String path, String token, String id, int rating) {
        super(path, token);

        Intrinsics.checkParameterIsNotNull(path, "path");

        Intrinsics.checkParameterIsNotNull(token, "token");

        Intrinsics.checkParameterIsNotNull(id, "id");

        this.id = id;

        this.rating = rating;

    }

    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // access_token, id and rating go into one FormEncodingBuilder, in that order. The rating is sent as
        // decimal text, so 4 becomes "4".
        request.post(new FormEncodingBuilder().add("access_token",this.getToken()).add("id",this.getId()).add("rating",String.valueOf(this.getRating())).build());
    }

    public Response response(Response response) throws java.lang.Throwable {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // When response.isSuccessful() is false, the exception carries response.code() and response.body().string().
        // Otherwise the response is returned unchanged.
        if (!response.isSuccessful()) {
            throw new RuntimeException("Error: " + response.code() + ", " + response.body().string());
        }
        return response;
    }

}
