package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

/**
 * Lists the user's shape ratings from "/user/ratings/shapes". It matches BackgroundRatingsRequest
 * apart from the path.
 */
public final class ShapeRatingsRequest extends GetRatingsRequest {

    private String token;

    public ShapeRatingsRequest(String token) {
        super("/user/ratings/shapes", token);

        j.b(token, "token");

        this.token = token;

    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        j.b(token, "<set-?>");
        this.token = token;
    }

}
