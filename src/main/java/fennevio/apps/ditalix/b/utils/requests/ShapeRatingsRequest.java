/*
 * Asks for the user's shape ratings by posting the token to "/user/ratings/shapes" through
 * GetRatingsRequest. Because getToken overrides the inherited getter, setToken here changes the
 * token that is sent.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

public final class ShapeRatingsRequest extends GetRatingsRequest {

    private String token;

    public ShapeRatingsRequest(String token) {
        super("/user/ratings/shapes", token);

        Intrinsics.checkParameterIsNotNull(token, "token");

        this.token = token;

    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

}
