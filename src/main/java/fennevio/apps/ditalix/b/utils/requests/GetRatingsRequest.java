/*
 * Base for requests that list the current user's ratings. The subclass gives the path, and the
 * token reaches VerifiedTokenRequest. The token is posted as a form field, and the reply is parsed
 * into a list of RatingResult. Subclasses that override getToken decide which token is posted.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.b.data.model.RatingResult;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

public abstract class GetRatingsRequest extends VerifiedTokenRequest<List<? extends RatingResult>> {

    public GetRatingsRequest(String path, String token) {
        super(path, token);

        Intrinsics.checkParameterIsNotNull(path, "path");

        Intrinsics.checkParameterIsNotNull(token, "token");

    }

    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // The token goes in the form body under access_token, after the base has added its
        // headers.
        request.post(new FormEncodingBuilder().add("access_token",this.getToken()).build());
    }

    public List<RatingResult> response(Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // No isSuccessful check comes first, unlike RatingRequest. An error body reaches the
        // mapper and throws there unless it happens to be a JSON list of ratings.
        Object list = JsonMapper.instance.readValue(response.body().byteStream(), (JavaType) JsonMapper.ListTypes.instance.getRatingResultListType());
        Intrinsics.checkExpressionValueIsNotNull(list, "JsonProcessor.readValue(\u2026pes.RatingResultListType)");
        return (List<RatingResult>) list;
    }

}
