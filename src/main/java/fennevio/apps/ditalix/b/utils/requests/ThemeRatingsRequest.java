package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

/**
 * Requests /user/ratings/themes with the given token.
 */
public final class ThemeRatingsRequest extends GetRatingsRequest {
    private String token;

    public ThemeRatingsRequest(String token) {
        super("/user/ratings/themes", token);
        j.b(token, "token");
        this.token = token;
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

}
