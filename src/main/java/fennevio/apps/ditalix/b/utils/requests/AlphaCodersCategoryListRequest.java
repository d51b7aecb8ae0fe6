/*
 * Requests the list of wallpaper categories as one page, defined by from and count, and parses the
 * JSON reply into AlphaCodersCategory objects. createRequest rebuilds an equal request from the
 * current paging values. The mask constructor fills in defaults for omitted arguments.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.b.data.model.AlphaCodersCategory;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

public final class AlphaCodersCategoryListRequest extends DitalixListRequest<AlphaCodersCategory> {

	public AlphaCodersCategoryListRequest(int from, int count) {
		super("/backgrounds/alphacoders/categories");
		this.from = from;
		this.count = count;
	}

	private int from;
	private int count;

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

	@Override protected ApiListRequest<AlphaCodersCategory> createRequest() {
		return new AlphaCodersCategoryListRequest(getFrom(), getCount());
	}

	/**
	 * Unlike the admin requests, this one does not check the status first. Any reply body is
	 * parsed with the shared mapper's category list type, and a body that is not a category list
	 * fails inside the mapper.
	 */
	@Override public List<AlphaCodersCategory> response(Response response) throws IOException {
		Intrinsics.checkParameterIsNotNull(response, "response");
		Object categories = JsonMapper.instance.readValue(response.body().byteStream(), (JavaType) JsonMapper.ListTypes.instance.getAcCategoriesListType());
		Intrinsics.checkExpressionValueIsNotNull(categories, "JsonProcessor.readValue(\u2026pes.ACCategoriesListType)");
		return (List<AlphaCodersCategory>) categories;
	}

	// Each bit set in mask replaces the matching argument with its default value
	public AlphaCodersCategoryListRequest(int from, int count, int mask, DefaultConstructorMarker marker) {
		// Bit 1 resets from to 0 and bit 2 sets count to 50. For example, mask 2 with from 7 gives
		// from 7 and count 50.
		this((mask & 1) != 0 ? 0 : from, (mask & 2) != 0 ? 50 : count);
	}

	public AlphaCodersCategoryListRequest() {
		// Mask 3 sets both bits, so the result is from 0 and count 50.
		this(0, 0, 3, null);
	}
}
