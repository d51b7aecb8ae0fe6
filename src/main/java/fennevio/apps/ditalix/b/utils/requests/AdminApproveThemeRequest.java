/*
 * Builds and interprets a form POST that sets a theme's approval flag on the server. The
 * constructor passes the endpoint path to the superclass. transformRequest lets the superclass
 * adjust the builder, then attaches a form with the token, theme id and flag. response maps any
 * successful reply to true and anything else to a thrown ErrorCodeException.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.core.utils.ErrorCodeException;

public final class AdminApproveThemeRequest extends DitalixRequest<Boolean> implements VerifiedRequest {

	private String token;
	private String id;
	private boolean approved;

	public AdminApproveThemeRequest(final String token, final String id, final boolean approved) {
		super("/admin/themes/approve");
		Intrinsics.checkParameterIsNotNull(token, "token");
		Intrinsics.checkParameterIsNotNull(id, "id");
		this.token = token;
		this.id = id;
		this.approved = approved;
	}

	@Override public String getToken() {
		return token;
	}

	@Override public void setToken(String token) {
		Intrinsics.checkParameterIsNotNull(token, "<set-?>");
		this.token = token;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		Intrinsics.checkParameterIsNotNull(id, "<set-?>");
		this.id = id;
	}

	public final boolean getApproved() {
		return approved;
	}

	public final void setApproved(boolean value) {
		approved = value;
	}

	/**
	 * A successful reply is never read, because the call only signals completion. On failure the
	 * HTTP code and the body text (null when there is no body) go into ErrorCodeException, so
	 * callers get a thrown error rather than false.
	 */
	@Override public Boolean response(Response response) throws Throwable {
		Intrinsics.checkParameterIsNotNull(response, "response");
		if (response.isSuccessful()) {
			return true;
		} else {
			ResponseBody body;
			throw new ErrorCodeException(response.code(), (body = response.body()) != null ? body.string() : null);
		}
	}

	@Override public void transformRequest(Request.Builder request) {
		Intrinsics.checkParameterIsNotNull(request, "request");
		// The superclass runs first so that its changes are in place before post() sets the method
		// and form body.
		super.transformRequest(request);

		FormEncodingBuilder form = new FormEncodingBuilder();
		// The flag is sent as the text "true" or "false" through String.valueOf.
		form.add("access_token", getToken())
			.add("admin_token", "")
			.add("id", id)
			.add("approved", String.valueOf(approved));
		request.post(form.build());
	}
}
