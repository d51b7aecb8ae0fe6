/*
 * Keeps the auth token of a DitalixRequest, so that emitters can read it and swap in a new one
 * through VerifiedRequest.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base for requests that carry the user's auth token.
 */
public abstract class VerifiedTokenRequest<T> extends DitalixRequest<T> implements VerifiedRequest {

    private String token;

    public VerifiedTokenRequest(String path, String token) {
        super(path);

        // A null token fails at construction, and setToken rejects null too.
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
