/*
 * Builds a paged GET query for the shape list endpoint and turns the reply body into a list of
 * ShapeData. The paging, source, author, sort, direction and featured values come from the
 * constructors or the setters. transformUri adds them as query parameters after the base class has
 * done its own URI work, and transformRequest marks the call as GET. createRequest copies the
 * current values into a new instance. The masked constructor and the no-argument constructor fill
 * in defaults: from 0, count 50, source All, empty author, sort Updated, direction 1 and featured
 * With.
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

public class ShapesListRequest extends DitalixListRequest<ShapeData> {
    private int from;
    private int count;
    private ShapeSource source;
    private String author;
    private ApiConfig.SortOrder sort;
    private int direction;
    private ApiConfig.FilterMode featured;

    /**
     * Values are stored as given, with no null checks. A null source, author, sort or featured
     * mode only fails later, when transformUri dereferences it.
     */
    public ShapesListRequest(int from, int count, ShapeSource source, String author, ApiConfig.SortOrder sort, int direction, ApiConfig.FilterMode featured) {
        super("/shapes/list");
        this.from = from;
        this.count = count;
        this.source = source;
        this.author = author;
        this.sort = sort;
        this.direction = direction;
        this.featured = featured;
    }

    // Each set bit of mask selects the default value for the matching parameter.
    public ShapesListRequest(int from, int count, ShapeSource source, String author, ApiConfig.SortOrder sort, int direction, ApiConfig.FilterMode featured, int mask, DefaultConstructorMarker marker) {
        // Bit 1 maps to from, 2 to count, 4 to source, 8 to author, 16 to sort, 32 to direction
        // and 64 to featured. For example, mask 3 gives from 0 and count 50 and keeps the other
        // arguments. The marker argument is never read.
        this((mask & 1) != 0 ? 0 : from, (mask & 2) != 0 ? 50 : count, (mask & 4) != 0 ? ShapeSource.All : source, (mask & 8) != 0 ? "" : author, (mask & 16) != 0 ? ApiConfig.SortOrder.Updated : sort, (mask & 32) != 0 ? 1 : direction, (mask & 64) != 0 ? ApiConfig.FilterMode.With : featured);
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

    public ShapeSource getSource() {
        return this.source;
    }

    public void setSource(ShapeSource shapeSource) {
        // The setters reject null through the Intrinsics check. This keeps the non-null values
        // that transformUri dereferences.
        Intrinsics.checkParameterIsNotNull(shapeSource, "<set-?>");
        this.source = shapeSource;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        Intrinsics.checkParameterIsNotNull(author, "<set-?>");
        this.author = author;
    }

    public ApiConfig.SortOrder getSort() {
        return this.sort;
    }

    public void setSort(ApiConfig.SortOrder sortOrder) {
        Intrinsics.checkParameterIsNotNull(sortOrder, "<set-?>");
        this.sort = sortOrder;
    }

    public int getDirection() {
        return this.direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public ApiConfig.FilterMode getFeatured() {
        return this.featured;
    }

    public void setFeatured(ApiConfig.FilterMode filterMode) {
        Intrinsics.checkParameterIsNotNull(filterMode, "<set-?>");
        this.featured = filterMode;
    }

    @Override
    protected ApiListRequest<ShapeData> createRequest() {
        // Builds a new instance from the current getter values, so later setter calls on this
        // object do not change the copy's parameters.
        return (ApiListRequest<ShapeData>)new ShapesListRequest(getFrom(), getCount(), getSource(), getAuthor(), getSort(), getDirection(), getFeatured());
    }

    @Override
    public List<ShapeData> response(Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Reads the whole body stream with the shared JsonMapper, using the shapes list JavaType.
        // A body that does not match that type makes Jackson throw, and that exception is an
        // IOException.
        Object readValue = JsonMapper.instance.readValue(response.body().byteStream(), (JavaType) JsonMapper.ListTypes.instance.getShapesListType());
        Intrinsics.checkExpressionValueIsNotNull(readValue, "JsonProcessor.readValue(\u2026sor.Types.ShapesListType)");
        return (List<ShapeData>)((List) readValue);
    }

    @Override
    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        // The base class changes the builder first, so its parameters come before the ones added
        // here.
        super.transformUri(uri);
        uri.appendQueryParameter("from", String.valueOf(getFrom()));
        uri.appendQueryParameter("count", String.valueOf(getCount()));
        uri.appendQueryParameter("source", getSource().toString());
        // The author parameter is added only when the author is non-empty, so the default "" sends
        // no author.
        if ((getAuthor().length() > 0 ? 1 : 0) != 0) {
            uri.appendQueryParameter("author", getAuthor());
        }
        uri.appendQueryParameter("sort", getSort().getValue());
        uri.appendQueryParameter("direction", String.valueOf(getDirection()));
        // With adds nothing. Without adds featured=0 and Only adds featured=1. The return and the
        // breaks have the same effect, because nothing follows the switch.
        switch (getFeatured()) {
            case With:
                break;
            case Without:
                uri.appendQueryParameter("featured", "0");
                return;
            case Only:
                uri.appendQueryParameter("featured", "1");
                break;
        }

    }

    public ShapesListRequest() {
        // Mask 127 sets all seven low bits, so each null or zero passed here is replaced by its
        // default before the main constructor runs.
        this(0, 0, null, null, null, 0, null, 127,null );
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // Sets the method to GET after the base class has changed the builder, so no body is
        // attached.
        request.get();
    }
}
