package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

/**
 * Base for rate calls. The raw response is passed back once it is accepted.
 */
public abstract class RatingRequest extends VerifiedTokenRequest<z> {

    private String id;

    private int rating;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        j.b(id, "<set-?>");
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

        j.b(path, "path");

        j.b(token, "token");

        j.b(id, "id");

        this.id = id;

        this.rating = rating;

    }

    public void transformRequest(x.a_2 request) {
        j.b(request, "request");
        super.transformRequest(request);
        // access_token, id and rating go into one o instance, in that order. The rating is sent as
        // decimal text, so 4 becomes "4".
        request.a(new o().a("access_token",this.getToken()).a("id",this.getId()).a("rating",String.valueOf(this.getRating())).a());
    }

    public z response(z response) throws java.lang.Throwable {
        j.b(response, "response");
        // When response.d() is false, the exception carries response.c() and response.h().f().
        // Otherwise the response is returned unchanged.
        if (!response.d()) {
            throw new RuntimeException("Error: " + response.c() + ", " + response.h().f());
        }
        return response;
    }

}
