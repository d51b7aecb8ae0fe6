package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.o;
import com.c.a.x;
import com.c.a.z;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.b.data.model.RatingResult;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

/**
 * Base for fetching the user's ratings. The token travels with the request, not in the URI.
 */
public abstract class GetRatingsRequest extends VerifiedTokenRequest<List<? extends RatingResult>> {

    public GetRatingsRequest(String path, String token) {
        super(path, token);

        j.b(path, "path");

        j.b(token, "token");

    }

    public void transformRequest(x.a_2 request) {
        j.b(request, "request");
        super.transformRequest(request);
        // The token is sent under the name "access_token".
        request.a(new o().a("access_token",this.getToken()).a());
    }

    public List<RatingResult> response(z response) throws IOException {
        j.b(response, "response");
        // The response is parsed as a list of RatingResult, using the list type from
        // JsonMapper.ListTypes.
        Object list = JsonMapper.instance.readValue(response.h().d(), (JavaType) JsonMapper.ListTypes.instance.getRatingResultListType());
        j.a(list, "JsonProcessor.readValue(\u2026pes.RatingResultListType)");
        return (List<RatingResult>) list;
    }

}
