/*
 * Builds a paged, filtered query for the background list. The seven fields become query parameters
 * in transformUri, transformRequest makes it a GET after the base adds its headers, and response
 * parses the body into a list of BackgroundData. The mask constructor and the no-argument
 * constructor fill in defaults, and createRequest copies the current settings into a new request.
 */
package fennevio.apps.ditalix.b.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.core.utils.ApiConfig.FilterMode;
import fennevio.apps.ditalix.core.utils.ApiConfig.SortOrder;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

public final class BackgroundsListRequest extends DitalixListRequest<BackgroundData> {

    /**
     * Each non-null check runs after defaults are applied, so only callers of this constructor can
     * trip them with null.
     */
    public BackgroundsListRequest(int from, int count, BackgroundSource source, String author, SortOrder sort, int direction, FilterMode featured) {
        super("/backgrounds/list");

        Intrinsics.checkParameterIsNotNull(source, "source");

        Intrinsics.checkParameterIsNotNull(author, "author");

        Intrinsics.checkParameterIsNotNull(sort, "sort");

        Intrinsics.checkParameterIsNotNull(featured, "featured");

        this.from = from;

        this.count = count;

        this.source = source;

        this.author = author;

        this.sort = sort;

        this.direction = direction;

        this.featured = featured;

    }

    /**
     * Bit 4 of the mask selects BackgroundSource.All. For example, mask 4 turns any given source,
     * null included, into All, and mask 0 keeps the given source.
     */
    private static BackgroundSource defaultSource(BackgroundSource source, int mask) {
        BackgroundSource result;
        if((mask & 4) != 0) {
            result = BackgroundSource.All;
            Intrinsics.checkExpressionValueIsNotNull(result, "BackgroundSource.All");
        } else {
            result = source;
        }

        return result;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public BackgroundsListRequest(int from, int count, BackgroundSource source, String author, SortOrder sort, int direction, FilterMode featured, int mask, DefaultConstructorMarker marker) {
        // Worked case: mask 34 (2 + 32) keeps from, source, author, sort and featured as given,
        // but sets count to 50 and direction to 1.
        this(((mask & 1) == 0 ? from : 0), ((mask & 2) == 0 ? count : 50), defaultSource(source, mask), ((mask & 8) == 0 ? author : ""), ((mask & 16) == 0 ? sort : SortOrder.Updated), ((mask & 32) == 0 ? direction : 1), ((mask & 64) == 0 ? featured : FilterMode.With));
    }

    /**
     * Returns a fresh request with the current from, count, source, author, sort, direction and
     * featured. All of these are primitives, enum constants or a String, so later setter calls on
     * either object do not reach the other.
     */
    protected ApiListRequest<BackgroundData> createRequest() {
        ApiListRequest<BackgroundData> request = new BackgroundsListRequest(this.getFrom(), this.getCount(), this.source, this.author, this.sort, this.direction, this.featured);
        return request;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFrom() {
        return this.from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        Intrinsics.checkParameterIsNotNull(author, "<set-?>");
        this.author = author;
    }

    public final FilterMode getFeatured() {
        return this.featured;
    }

    public final void setFeatured(FilterMode featured) {
        Intrinsics.checkParameterIsNotNull(featured, "<set-?>");
        this.featured = featured;
    }

    public final int getDirection() {
        return this.direction;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final BackgroundSource getSource() {
        return this.source;
    }

    public final void setSource(BackgroundSource source) {
        Intrinsics.checkParameterIsNotNull(source, "<set-?>");
        this.source = source;
    }

    public final SortOrder getSort() {
        return this.sort;
    }

    public final void setSort(SortOrder sort) {
        Intrinsics.checkParameterIsNotNull(sort, "<set-?>");
        this.sort = sort;
    }

    public List<BackgroundData> response(Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Unlike BackgroundRequest, this does not check isSuccessful, so an error body goes
        // straight to the mapper. That throws if the body is not a JSON list of backgrounds.
        Object list = JsonMapper.instance.readValue(response.body().byteStream(), (JavaType) JsonMapper.ListTypes.instance.getBackgroundsListType());
        Intrinsics.checkExpressionValueIsNotNull(list, "JsonProcessor.readValue(\u2026ypes.BackgroundsListType)");
        return (List<BackgroundData>) list;
    }

    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        // The base runs first and adds the X-Ditalix headers, and then the method is set to GET.
        super.transformRequest(request);
        request.get();
    }

    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        uri.appendQueryParameter("from", String.valueOf(this.getFrom()));
        uri.appendQueryParameter("count", String.valueOf(this.getCount()));
        // The source is sent by its name field.
        uri.appendQueryParameter("source", this.source.name);
        String authorText = this.author;
        // An empty author is left out entirely rather than sent as "author=". The default author
        // "" therefore adds no author filter.
        boolean hasAuthor = ((CharSequence)authorText).length() > 0 ? true : false;
        if (hasAuthor) {
            uri.appendQueryParameter("author", this.author);
        }

        uri.appendQueryParameter("sort", this.sort.getValue());
        uri.appendQueryParameter("direction", String.valueOf(this.direction));
        // Only Only and Without send a featured parameter: Only sends "1" and Without sends "0".
        // The default With sends nothing, so defaults give from=0, count=50, source, sort,
        // direction=1 and no author or featured.
        if (this.featured == FilterMode.Only) {
            uri.appendQueryParameter("featured", "1");
        } else if (this.featured == FilterMode.Without) {
            uri.appendQueryParameter("featured", "0");
        }
    }

    /**
     * The fields are set only in the seven-argument constructor and the setters, and every request
     * built here reads from them.
     */
    private int count;

    private BackgroundSource source;

    private String author;

    private SortOrder sort;

    private int direction;

    private FilterMode featured;

    private int from;

    public BackgroundsListRequest() {
        // Mask 127 sets all seven bits (1+2+4+8+16+32+64), so every null and zero here is replaced
        // by its default before the null checks run.
        this(0, 0, null, null, null, 0, null, 127, null);
    }
}
