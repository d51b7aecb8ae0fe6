package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.aa;
import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

import fennevio.apps.ditalix.core.utils.ErrorCodeException;

public final class AdminDeleteThemeRequest extends DitalixRequest<Boolean> implements VerifiedRequest {

	private String token;
	private String id;

	public AdminDeleteThemeRequest(final String token, final String id) {
		super("/admin/themes/delete");
		j.b(token, "token");
		j.b(id, "id");
		this.token = token;
		this.id = id;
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

	/**
	 * The only outcomes are true or an ErrorCodeException; a failure without a body passes null as
	 * the second argument.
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
	 * The base transform runs before the form is attached, so anything it sets comes first.
	 */
	@Override public void transformRequest(x.a_2 request) {
		j.b(request, "request");
		super.transformRequest(request);

		o form = new o();
		form.a("access_token", getToken())
			.a("admin_token", "")
			.a("id", id);
		request.a(form.a());
	}
}
