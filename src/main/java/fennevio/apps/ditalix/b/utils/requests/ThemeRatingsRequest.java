/*
 * Asks /user/ratings/themes for the user's theme ratings, keeping its own copy of the token behind
 * the overridden accessors.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeRatingsRequest extends GetRatingsRequest {
    private String token;

    public ThemeRatingsRequest(String token) {
        super("/user/ratings/themes", token);
        Intrinsics.checkParameterIsNotNull(token, "token");
        this.token = token;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

}
