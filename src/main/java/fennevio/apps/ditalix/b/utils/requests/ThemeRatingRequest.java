/*
 * Sends a rating for one theme to /themes/rate. The endpoint path is the only thing it adds to the
 * base rating request. It also keeps its own token, id and rating, and the overridden getters and
 * setters read and write those copies.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeRatingRequest extends RatingRequest {
    private String id;
    private int rating;
    private String token;

    public ThemeRatingRequest(String token, String id, int rating) {
        // The values go to the base constructor before the null checks. This class then stores its
        // own copies for the overridden accessors.
        super("/themes/rate", token, id, rating);
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.token = token;
        this.id = id;
        this.rating = rating;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public int getRating() {
        return this.rating;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @Override
    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }
}
