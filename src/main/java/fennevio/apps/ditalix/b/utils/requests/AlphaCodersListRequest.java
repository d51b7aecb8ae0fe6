/*
 * Fetches a page of wallpapers from an external wallpaper service with a GET request and converts
 * each result into a BackgroundData. Paging, sort, screen size and category filters live in
 * mutable fields. transformUri adds them as query parameters, transformRequest makes the call a
 * cached GET, and response parses the JSON, maps each wallpaper and trims the list to count. copy
 * reuses the superclass copy and then overrides the sort.
 */
package fennevio.apps.ditalix.b.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.ColorData;
import fennevio.apps.ditalix.b.data.CropInfo;
import fennevio.apps.ditalix.b.data.TileMode;
import fennevio.apps.ditalix.b.data.model.AlphaCodersResponse;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class AlphaCodersListRequest extends DitalixListRequest<BackgroundData> {

	/**
	 * sort must be non-null. Dimensions and category ids are stored unchecked, and the sentinel
	 * meanings of 0 and -1 are applied only when the URI is built.
	 */
	public AlphaCodersListRequest(int from, int count, String sort, int width, int height, int category_id, int sub_category_id) {
		super("alphacoders/api1.0/get.php");
		Intrinsics.checkParameterIsNotNull(sort, "sort");
		this.from = from;
		this.count = count;
		this.sort = sort;
		this.width = width;
		this.height = height;
		this.category_id = category_id;
		this.sub_category_id = sub_category_id;
	}

	private int from;
	private int count;
	private String sort;
	private int width;
	private int height;
	private int category_id;
	private int sub_category_id;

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

	public final String getSort() {
		return sort;
	}

	public final void setSort(String value) {
		Intrinsics.checkParameterIsNotNull(value, "<set-?>");
		sort = value;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int n) {
		width = n;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int n) {
		height = n;
	}

	public final int getCategory_id() {
		return category_id;
	}

	public final void setCategory_id(int n) {
		category_id = n;
	}

	public final int getSub_category_id() {
		return sub_category_id;
	}

	public final void setSub_category_id(int n) {
		sub_category_id = n;
	}

	@Override protected ApiListRequest<BackgroundData> createRequest() {
		return new AlphaCodersListRequest(getFrom(), getCount(), sort, width, height, category_id, sub_category_id);
	}

	/**
	 * The GET carries the shared 24-hour cache policy, so repeated page requests within that
	 * window can be served from the HTTP cache.
	 */
	@Override public void transformRequest(Request.Builder request) {
		Intrinsics.checkParameterIsNotNull(request, "request");
		super.transformRequest(request);
		request.get().cacheControl(AlphaCoders.INSTANCE.getCacheControl());
	}

	/**
	 * The superclass copy is cast to this class, so it must return an AlphaCodersListRequest. Only
	 * sort is changed afterward, and the other filters carry over.
	 */
	public final AlphaCodersListRequest copy(int from, int count, String sort) {
		Intrinsics.checkParameterIsNotNull(sort, "sort");
		AlphaCodersListRequest request = (AlphaCodersListRequest) copy(from, count);
		request.sort = sort;
		return request;
	}

	@Override public void transformUri(Uri.Builder uri) {
		Intrinsics.checkParameterIsNotNull(uri, "uri");
		super.transformUri(uri);
		// from is used as a page number, with 0 mapped to 1. So from 0 and from 1 both request
		// page 1, and from 3 requests page 3.
		uri.appendQueryParameter("page", getFrom() == 0 ? "1" : String.valueOf(getFrom()));
		uri.appendQueryParameter("sort", sort);

		// The size is only sent when both dimensions are non-zero. A width of 1920 with height 0
		// sends neither value.
		if (width != 0 && height != 0) {
			uri.appendQueryParameter("width", String.valueOf(width));
			uri.appendQueryParameter("height", String.valueOf(height));
		}

		// -1 is the default from the mask constructor and means no category filter, so the
		// parameter is left out.
		if (category_id != -1) {
			uri.appendQueryParameter("category_id", String.valueOf(category_id));
		}

		if (sub_category_id != -1) {
			uri.appendQueryParameter("sub_category_id", String.valueOf(sub_category_id));
		}
	}

	/**
	 * Parsing goes through Float and truncates toward zero, so "4.7" becomes 4. A null or
	 * unparsable string ends in the catch and yields 0 instead of failing the whole list.
	 */
	private long toSafeLong(String value) {
		long l = 0;
		try {
			l = (long) Float.parseFloat(value);
		} catch (Throwable t) {
		}
		return l;
	}

	@Override public List<BackgroundData> response(Response response) throws Throwable {
		Intrinsics.checkParameterIsNotNull(response, "response");
		// One timestamp is taken per reply and shared by every item as its updated time.
		Date date = new Date();
		InputStream stream = response.body().byteStream();

		AlphaCodersResponse alphaResponse;
		// closed records that the catch block has already closed the stream, so finally closes it
		// only on the success path and never twice.
		boolean closed = false;
		try {
			alphaResponse = JsonMapper.instance.readValue(stream, AlphaCodersResponse.class);
		} catch (Exception e) {
			// close quietly so the parse error is the one reported
			closed = true;
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ignored) {
				}
			}
			throw e;
		} finally {
			if (!closed && stream != null) {
				stream.close();
			}
		}

		Iterable<AlphaCodersResponse.Wallpaper> wallpapers = alphaResponse.wallpapers;
		// collectionSizeOrDefault uses the real size when wallpapers is a Collection and 10
		// otherwise, only to size the ArrayList.
		Collection result = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(wallpapers, 10));

		for (AlphaCodersResponse.Wallpaper wallpaper : wallpapers) {
			BackgroundData data = new BackgroundData();
			data.from = BackgroundSource.AlphaCoders;
			data.source = wallpaper.url;
			data.sourceUrl = wallpaper.wallpaper_abyss_url;
			data.thumbnail = wallpaper.thumb.url;
			data.author = wallpaper.user;
			data.authorUrl = wallpaper.user_url;
			Intrinsics.checkExpressionValueIsNotNull(wallpaper.rating, "item.rating");
			data.ratingCount = toSafeLong(wallpaper.rating);
			Intrinsics.checkExpressionValueIsNotNull(wallpaper.downloads, "item.downloads");
			data.downloads = toSafeLong(wallpaper.downloads);
			data.updated = date;
			data.id = wallpaper.id;
			data.name = wallpaper.name;
			data.tileMode = TileMode.None;
			// Each item gets fresh color and crop objects and TileMode.None, since the service
			// provides no such data.
			data.color = new ColorData();
			data.crop = new CropInfo();

			result.add(data);
		}

		List list = (List) result;

		// count -1 disables trimming. Otherwise the first min(count, size) items are kept: with
		// count 50 and 60 results, 50 are returned, and with 30 results, all 30 are returned.
		return count != -1 ? CollectionsKt.take((Iterable) list, Math.min(count, list.size())) : list;
	}

	// Each bit set in mask replaces the matching argument with its default value
	public AlphaCodersListRequest(int from, int count, String sort, int width, int height, int category_id, int sub_category_id, int mask, DefaultConstructorMarker marker) {
		// Bits in order are 1 from, 2 count, 4 sort, 8 width, 16 height, 32 category_id and 64
		// sub_category_id. Defaults are 0, 50, RATING, 0, 0, -1 and -1. These values mean page 1,
		// no size parameters and no category filters.
		this((mask & 1) != 0 ? 0 : from, (mask & 2) != 0 ? 50 : count, (mask & 4) != 0 ? AlphaCoders.Sort.INSTANCE.getRATING() : sort, (mask & 8) != 0 ? 0 : width, (mask & 16) != 0 ? 0 : height, (mask & 32) != 0 ? -1 : category_id, (mask & 64) != 0 ? -1 : sub_category_id);
	}

	public AlphaCodersListRequest() {
		// 127 sets all seven bits, so every argument is replaced by its default.
		this(0, 0, null, 0, 0, 0, 0, 127, null);
	}
}
