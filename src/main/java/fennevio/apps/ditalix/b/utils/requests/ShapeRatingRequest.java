/*
 * Rates one shape by giving RatingRequest the path "/shapes/rate" with token, id and rating;
 * RatingRequest posts them as a form and throws on an unsuccessful reply. These getters override
 * the inherited ones, so the posted values come from this class's fields.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

public final class ShapeRatingRequest extends RatingRequest {

    private String token;

    private String id;

    private int rating;

    public ShapeRatingRequest(String token, String id, int rating) {
        super("/shapes/rate", token, id, rating);

        Intrinsics.checkParameterIsNotNull(token, "token");

        Intrinsics.checkParameterIsNotNull(id, "id");

        // The super call already stored id and rating in RatingRequest, but only these copies
        // change through the setters below, and they are what gets sent.
        this.token = token;

        this.id = id;

        this.rating = rating;

    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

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

}
