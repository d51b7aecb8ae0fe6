/*
 * Builds a paged GET query for the shape search endpoint and turns the reply into a list of
 * ShapeData. It carries the same list filters as the shape list request, plus a search query that
 * is always sent as the term parameter. The constructors or setters fill the fields. transformUri
 * writes them after the base class's URI step, and transformRequest marks the call as GET.
 * createRequest copies the paging values through the getters and copies the other values straight
 * from the fields. The defaults are from 0, count 50, source All, empty author, sort Updated,
 * direction 1, featured With and an empty query.
 */
package fennevio.apps.ditalix.b.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.b.data.ShapeSource;
import fennevio.apps.ditalix.core.utils.ApiConfig;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

public class ShapesSearchRequest extends DitalixListRequest<ShapeData> {
    private int from;
    private int count;
    private ShapeSource source;
    private String author;
    private ApiConfig.SortOrder sort;
    private int direction;
    private ApiConfig.FilterMode featured;
    /**
     * Sent as the term query parameter. It is the only field the shape list request does not have.
     */
    private String query;

    /**
     * Values are stored without null checks. A null field only throws when transformUri
     * dereferences it or passes it on.
     */
    public ShapesSearchRequest(int from, int count, ShapeSource source, String author, ApiConfig.SortOrder sort, int direction, ApiConfig.FilterMode featured, String query) {
        super("/shapes/search");
        this.from = from;
        this.count = count;
        this.source = source;
        this.author = author;
        this.sort = sort;
        this.direction = direction;
        this.featured = featured;
        this.query = query;
    }

    // Each set bit of mask selects the default value for the matching parameter.
    public ShapesSearchRequest(int from, int count, ShapeSource source, String author, ApiConfig.SortOrder sort, int direction, ApiConfig.FilterMode featured, String query, int mask, DefaultConstructorMarker marker) {
        // The bits are 1 from, 2 count, 4 source, 8 author, 16 sort, 32 direction, 64 featured and
        // 128 query. For example, mask 136 (8 + 128) sets both author and query to "" and keeps
        // the rest as given.
        this((mask & 1) != 0 ? 0 : from, (mask & 2) != 0 ? 50 : count, (mask & 4) != 0 ? ShapeSource.All : source, (mask & 8) != 0 ? "" : author, (mask & 16) != 0 ? ApiConfig.SortOrder.Updated : sort, (mask & 32) != 0 ? 1 : direction, (mask & 64) != 0 ? ApiConfig.FilterMode.With : featured, (mask & 128) != 0 ? "" : query);
    }

    @Override
    public int getFrom() {
        return this.from;
    }

    @Override
    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The getters from source onward are final. Only the paging getters can be overridden, so
     * transformUri and createRequest can read the other fields directly.
     */
    public final ShapeSource getSource() {
        return this.source;
    }

    public final void setSource(ShapeSource shapeSource) {
        // The setters reject null, which keeps the fields non-null for the dereferences in
        // transformUri.
        Intrinsics.checkParameterIsNotNull(shapeSource, "<set-?>");
        this.source = shapeSource;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        Intrinsics.checkParameterIsNotNull(author, "<set-?>");
        this.author = author;
    }

    public final ApiConfig.SortOrder getSort() {
        return this.sort;
    }

    public final void setSort(ApiConfig.SortOrder sortOrder) {
        Intrinsics.checkParameterIsNotNull(sortOrder, "<set-?>");
        this.sort = sortOrder;
    }

    public final int getDirection() {
        return this.direction;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final ApiConfig.FilterMode getFeatured() {
        return this.featured;
    }

    public final void setFeatured(ApiConfig.FilterMode filterMode) {
        Intrinsics.checkParameterIsNotNull(filterMode, "<set-?>");
        this.featured = filterMode;
    }

    public final String getQuery() {
        return this.query;
    }

    public final void setQuery(String query) {
        Intrinsics.checkParameterIsNotNull(query, "<set-?>");
        this.query = query;
    }

    @Override
    protected ApiListRequest<ShapeData> createRequest() {
        // The copy takes paging values through the overridable getters and the other parameters
        // directly from the fields.
        return (ApiListRequest<ShapeData>)new ShapesSearchRequest(getFrom(), getCount(), this.source, this.author, this.sort, this.direction, this.featured, this.query);
    }

    @Override
    public List<ShapeData> response(Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // The result is parsed with the same list type as the shape list request. A body with the
        // wrong shape makes Jackson throw an IOException.
        Object readValue = JsonMapper.instance.readValue(response.body().byteStream(), (JavaType) JsonMapper.ListTypes.instance.getShapesListType());
        Intrinsics.checkExpressionValueIsNotNull(readValue, "JsonProcessor.readValue(\u2026sor.Types.ShapesListType)");
        return (List<ShapeData>)((List) readValue);
    }

    @Override
    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        uri.appendQueryParameter("from", String.valueOf(getFrom()));
        uri.appendQueryParameter("count", String.valueOf(getCount()));
        uri.appendQueryParameter("source", this.source.toString());
        // An empty author adds no author parameter.
        if ((this.author.length() > 0 ? 1 : 0) != 0) {
            uri.appendQueryParameter("author", this.author);
        }
        uri.appendQueryParameter("sort", this.sort.getValue());
        uri.appendQueryParameter("direction", String.valueOf(this.direction));
        // With adds nothing, Without adds featured=0 and Only adds featured=1. Each case breaks
        // instead of returning, so the term line below is still reached.
        switch (this.featured) {
            case With:
                break;
            case Without:
                uri.appendQueryParameter("featured", "0");
                break;
            case Only:
                uri.appendQueryParameter("featured", "1");
                break;
        }
        // Always added, even when the query is the default empty string.
        uri.appendQueryParameter("term", this.query);

    }

    public ShapesSearchRequest() {
        // Mask 255 sets all eight bits, so every null or zero argument is replaced by its default.
        this(0, 0, null, null, null, 0, null, null, 255, null);
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // GET is set after the base class step, so the request carries no body.
        request.get();
    }
}
