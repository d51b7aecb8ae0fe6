package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.aa;
import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

import fennevio.apps.ditalix.core.utils.ErrorCodeException;

public final class AdminApproveThemeRequest extends DitalixRequest<Boolean> implements VerifiedRequest {

	private String token;
	private String id;
	private boolean approved;

	public AdminApproveThemeRequest(final String token, final String id, final boolean approved) {
		super("/admin/themes/approve");
		j.b(token, "token");
		j.b(id, "id");
		this.token = token;
		this.id = id;
		this.approved = approved;
	}

	@Override public String getToken() {
		return token;
	}

	@Override public void setToken(String token) {
		j.b(token, "<set-?>");
		this.token = token;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		j.b(id, "<set-?>");
		this.id = id;
	}

	public final boolean getApproved() {
		return approved;
	}

	public final void setApproved(boolean value) {
		approved = value;
	}

	/**
	 * Returns true or throws; it never returns false. A failure with no body still throws, with
	 * null as the second ErrorCodeException argument.
	 */
	@Override public Boolean response(z response) throws Throwable {
		j.b(response, "response");
		if (response.d()) {
			return true;
		} else {
			aa body;
			throw new ErrorCodeException(response.c(), (body = response.h()) != null ? body.f() : null);
		}
	}

	/**
	 * The base transform runs first, so anything it sets comes before this form is attached.
	 * approved goes as the text "true" or "false".
	 */
	@Override public void transformRequest(x.a_2 request) {
		j.b(request, "request");
		super.transformRequest(request);

		o form = new o();
		form.a("access_token", getToken())
			.a("admin_token", "")
			.a("id", id)
			.a("approved", String.valueOf(approved));
		request.a(form.a());
	}
}
