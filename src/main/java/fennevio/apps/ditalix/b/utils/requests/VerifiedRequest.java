package fennevio.apps.ditalix.b.utils.requests;

/**
 * A request signed with the user's auth token. The emitters repeat it once with a fresh token when
 * the server rejects the token with code 400.
 */
public interface VerifiedRequest {

    String getToken();

    void setToken(String token);
}
