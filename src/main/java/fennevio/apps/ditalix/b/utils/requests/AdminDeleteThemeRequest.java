/*
 * Builds a form POST that deletes one theme by id and interprets the reply. The constructor passes
 * the endpoint path to the superclass. transformRequest adds the token and id after the superclass
 * has adjusted the builder. response returns true on any successful status and throws
 * ErrorCodeException otherwise.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.core.utils.ErrorCodeException;

public final class AdminDeleteThemeRequest extends DitalixRequest<Boolean> implements VerifiedRequest {

	private String token;
	private String id;

	public AdminDeleteThemeRequest(final String token, final String id) {
		super("/admin/themes/delete");
		Intrinsics.checkParameterIsNotNull(token, "token");
		Intrinsics.checkParameterIsNotNull(id, "id");
		this.token = token;
		this.id = id;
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

	/**
	 * The body is only read on failure, where its text (or null if absent) travels with the HTTP
	 * code inside the thrown ErrorCodeException.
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
		// The superclass hook must run before post() so its builder changes are not skipped.
		super.transformRequest(request);

		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("access_token", getToken())
			.add("admin_token", "")
			.add("id", id);
		request.post(form.build());
	}
}
