/*
 * Builds the paged, filtered theme listing query and parses its JSON reply into ThemeData objects.
 * Every filter lives in a mutable field set by the constructor or setters. transformRequest turns
 * those fields into one form POST. createRequest clones the current settings into a new instance.
 * response reads the body with the shared JsonMapper, or throws ErrorCodeException when the status
 * is not successful. The mask constructor and the no-argument constructor supply defaults for any
 * omitted arguments.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.ThemeSource;
import fennevio.apps.ditalix.core.utils.ApiConfig;
import fennevio.apps.ditalix.core.utils.ErrorCodeException;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.util.List;

public final class AdminThemeListRequest extends DitalixListRequest<ThemeData> implements VerifiedRequest {

	/**
	 * Token, source, author, sort and featured must be non-null, and each is checked before any
	 * field is assigned. from, count and direction are stored as given, without range checks.
	 */
	public AdminThemeListRequest(String token, int from, int count, ThemeSource source, String author, ApiConfig.SortOrder sort, int direction, ApiConfig.FilterMode featured, boolean published, boolean approved, boolean sane) {
		super("/admin/themes/list");
		Intrinsics.checkParameterIsNotNull(token, "token");
		Intrinsics.checkParameterIsNotNull(source, "source");
		Intrinsics.checkParameterIsNotNull(author, "author");
		Intrinsics.checkParameterIsNotNull(sort, "sort");
		Intrinsics.checkParameterIsNotNull(featured, "featured");
		this.token = token;
		this.from = from;
		this.count = count;
		this.source = source;
		this.author = author;
		this.sort = sort;
		this.direction = direction;
		this.featured = featured;
		this.published = published;
		this.approved = approved;
		this.sane = sane;

	}

	private String token;
	private int from;
	private int count;
	private ThemeSource source;
	private String author;
	private ApiConfig.SortOrder sort;
	private int direction;
	private ApiConfig.FilterMode featured;
	private boolean published;
	private boolean approved;
	private boolean sane;

	@Override public String getToken() {
		return token;
	}

	@Override public void setToken(String token) {
		Intrinsics.checkParameterIsNotNull(token, "<set-?>");
		this.token = token;
	}

	@Override public int getFrom() {
		return from;
	}

	@Override public void setFrom(int n) {
		from = n;
	}

	@Override public int getCount() {
		return count;
	}

	@Override public void setCount(int n) {
		count = n;
	}

	public final ThemeSource getSource() {
		return source;
	}

	public final void setSource(ThemeSource value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		source = value;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		author = value;
	}

	public final ApiConfig.SortOrder getSort() {
		return sort;
	}

	public final void setSort(ApiConfig.SortOrder value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		sort = value;
	}

	public final int getDirection() {
		return direction;
	}

	public final void setDirection(int n) {
		direction = n;
	}

	public final ApiConfig.FilterMode getFeatured() {
		return featured;
	}

	public final void setFeatured(ApiConfig.FilterMode mode) {
		Intrinsics.checkParameterIsNotNull(mode, "<set-?>");
		featured = mode;
	}

	public final boolean getPublished() {
		return published;
	}

	public final void setPublished(boolean value) {
		published = value;
	}

	public final boolean getApproved() {
		return approved;
	}

	public final void setApproved(boolean value) {
		approved = value;
	}

	public final boolean getSane() {
		return sane;
	}

	public final void setSane(boolean value) {
		sane = value;
	}

	/**
	 * The new instance receives every current field value, including changes made through setters
	 * since construction.
	 */
	@Override protected ApiListRequest<ThemeData> createRequest() {
		return new AdminThemeListRequest(getToken(), getFrom(), getCount(), source, author, sort, direction, featured, published, approved, sane);
	}

	/**
	 * The reply is decoded with the shared mapper's theme list type, and the cast to
	 * List<ThemeData> depends on that type matching. A non-successful status never reaches the
	 * parser.
	 */
	@Override public List<ThemeData> response(Response response) throws Throwable {
		Intrinsics.checkParameterIsNotNull(response, "response");
		if (response.isSuccessful()) {
			Object themes = JsonMapper.instance.readValue(response.body().byteStream(), (JavaType) JsonMapper.ListTypes.instance.getThemesListType());
			Intrinsics.checkExpressionValueIsNotNull(themes, "JsonProcessor.readValue(\u2026sor.Types.ThemesListType)");
			return (List<ThemeData>) themes;
		} else {
			ResponseBody body;
			throw new ErrorCodeException(response.code(), (body = response.body()) != null ? body.string() : null);
		}
	}

	/**
	 * The superclass hook runs before post(), so any builder changes it makes come first.
	 */
	@Override public void transformRequest(Request.Builder request) {
		Intrinsics.checkParameterIsNotNull(request, "request");
		super.transformRequest(request);

		FormEncodingBuilder form = new FormEncodingBuilder();
		// source is sent by its name field and sort by getValue(), while featured uses the enum
		// constant's name(). Each value must therefore be non-null, which the constructor and
		// setters enforce.
		form.add("access_token", getToken())
			.add("admin_token", "")
			.add("from", String.valueOf(getFrom()))
			.add("count", String.valueOf(getCount()))
			.add("source", source.name)
			.add("sort", sort.getValue())
			.add("direction", String.valueOf(direction))
			.add("featured", featured.name())
			.add("published", String.valueOf(published))
			.add("approved", String.valueOf(approved))
			.add("sane", String.valueOf(sane));

		// Only and Without are additionally sent as numeric flags
		switch (featured) {
			// With adds no second value, so the server then sees only the name sent above.
			case Only:
				form.add("featured", "1");
				break;
			case Without:
				form.add("featured", "0");
				break;
			default:
		}

		// An empty author adds no author field at all, so an empty value never reaches the server.
		if (author.length() > 0) {
			form.add("author", author);
		}
		request.post(form.build());
	}

	// Each bit set in mask replaces the matching argument with its default value
	public AdminThemeListRequest(String token, int from, int count, ThemeSource source, String author, ApiConfig.SortOrder sort, int direction, ApiConfig.FilterMode featured, boolean published, boolean approved, boolean sane, int mask, DefaultConstructorMarker marker) {
		// Bit values map to arguments in order: 1 token, 2 from, 4 count, 8 source, 16 author, 32
		// sort, 64 direction, 128 featured, 256 published, 512 approved, 1024 sane. For example,
		// mask 4 keeps everything but sets count to 50, and mask 160 (128 + 32) uses
		// FilterMode.With and SortOrder.Updated.
		this((mask & 1) != 0 ? "" : token, (mask & 2) != 0 ? 0 : from, (mask & 4) != 0 ? 50 : count, (mask & 8) != 0 ? ThemeSource.All : source, (mask & 16) != 0 ? "" : author, (mask & 32) != 0 ? ApiConfig.SortOrder.Updated : sort, (mask & 64) != 0 ? 1 : direction, (mask & 128) != 0 ? ApiConfig.FilterMode.With : featured, (mask & 256) != 0 ? true : published, (mask & 512) != 0 ? true : approved, (mask & 1024) != 0 ? true : sane);
	}

	public AdminThemeListRequest() {
		// 2047 has all eleven low bits set, so every argument is replaced by its default and the
		// nulls and zeros passed here are never used. The result is from 0, count 50, source All,
		// sort Updated, direction 1, featured With, and all three flags true.
		this(null, 0, 0, null, null, null, 0, null, false, false, false, 2047, null);
	}
}
