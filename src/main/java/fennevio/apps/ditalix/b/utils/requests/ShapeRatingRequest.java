package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

/**
 * Rating call for a shape on "/shapes/rate". Apart from the path, it matches
 * BackgroundRatingRequest.
 */
public final class ShapeRatingRequest extends RatingRequest {

    private String token;

    private String id;

    private int rating;

    public ShapeRatingRequest(String token, String id, int rating) {
        super("/shapes/rate", token, id, rating);

        j.b(token, "token");

        j.b(id, "id");

        this.token = token;

        this.id = id;

        this.rating = rating;

    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        j.b(token, "<set-?>");
        this.token = token;
    }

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

}
