package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.aa;
import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

import fennevio.apps.ditalix.core.utils.ErrorCodeException;

public final class AdminPublishThemeRequest extends DitalixRequest<Boolean> implements VerifiedRequest {

	private String token;
	private String id;
	private boolean published;

	public AdminPublishThemeRequest(final String token, final String id, final boolean published) {
		super("/admin/themes/publish");
		j.b(token, "token");
		j.b(id, "id");
		this.token = token;
		this.id = id;
		this.published = published;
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

	public final boolean getPublished() {
		return published;
	}

	public final void setPublished(boolean value) {
		published = value;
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
	 * published goes as the text "true" or "false".
	 */
	@Override public void transformRequest(x.a_2 request) {
		j.b(request, "request");
		super.transformRequest(request);

		o form = new o();
		form.a("access_token", getToken())
			.a("admin_token", "")
			.a("published", String.valueOf(published))
			.a("id", id);
		request.a(form.a());
	}
}
