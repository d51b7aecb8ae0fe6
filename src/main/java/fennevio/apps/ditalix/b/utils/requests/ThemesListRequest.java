/*
 * Builds a paged GET query for the theme list endpoint and turns the reply into a list of
 * ThemeData. The constructors or setters fill in paging, source, sort, direction and featured
 * mode. transformUri writes them as query parameters after the base class's URI step, and
 * transformRequest marks the call as GET. createRequest copies the current values into a new
 * instance. The defaults are from 0, count 50, source All, sort Updated, direction 1 and featured
 * With. Unlike the shape requests, there is no author parameter.
 */
package fennevio.apps.ditalix.b.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.ThemeSource;
import fennevio.apps.ditalix.core.utils.ApiConfig;
import fennevio.apps.ditalix.core.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

public class ThemesListRequest extends DitalixListRequest<ThemeData> {
    private int from;
    private int count;
    private ThemeSource source;
    private ApiConfig.SortOrder sort;
    private int direction;
    private ApiConfig.FilterMode featured;

    /**
     * Stored as given, with no null checks. A null source, sort or featured mode throws later in
     * transformUri.
     */
    public ThemesListRequest(int from, int count, ThemeSource source, ApiConfig.SortOrder sort, int direction, ApiConfig.FilterMode featured) {
        super("/themes/list");
        this.from = from;
        this.count = count;
        this.source = source;
        this.sort = sort;
        this.direction = direction;
        this.featured = featured;
    }

    // Each set bit of mask selects the default value for the matching parameter.
    public ThemesListRequest(int from, int count, ThemeSource source, ApiConfig.SortOrder sort, int direction, ApiConfig.FilterMode featured, int mask, DefaultConstructorMarker marker) {
        // There is no author slot, so the bits are 1 from, 2 count, 4 source, 8 sort, 16 direction
        // and 32 featured. For example, mask 20 (4 + 16) gives source All and direction 1.
        this((mask & 1) != 0 ? 0 : from, (mask & 2) != 0 ? 50 : count, (mask & 4) != 0 ? ThemeSource.All : source, (mask & 8) != 0 ? ApiConfig.SortOrder.Updated : sort, (mask & 16) != 0 ? 1 : direction, (mask & 32) != 0 ? ApiConfig.FilterMode.With : featured);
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
     * The non-paging accessors are final, so the field reads in createRequest and transformUri see
     * the same values as these getters.
     */
    public final ThemeSource getSource() {
        return this.source;
    }

    public final void setSource(ThemeSource themeSource) {
        // The setters reject null, which keeps the values non-null for the dereferences in
        // transformUri.
        Intrinsics.checkParameterIsNotNull(themeSource, "<set-?>");
        this.source = themeSource;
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

    @Override
    protected ApiListRequest<ThemeData> createRequest() {
        // Paging values come through the overridable getters. The rest come straight from the
        // fields.
        return (ApiListRequest<ThemeData>)new ThemesListRequest(getFrom(), getCount(), this.source, this.sort, this.direction, this.featured);
    }

    @Override
    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        uri.appendQueryParameter("from", String.valueOf(getFrom()));
        uri.appendQueryParameter("count", String.valueOf(getCount()));
        // Uses the source's toString as the parameter value.
        uri.appendQueryParameter("source", this.source.toString());
        uri.appendQueryParameter("sort", this.sort.getValue());
        uri.appendQueryParameter("direction", String.valueOf(this.direction));
        // Every branch returns, because this switch ends the method. With adds nothing, Without
        // adds featured=0 and Only adds featured=1.
        switch (this.featured) {
            case With:
                return;
            case Without:
                uri.appendQueryParameter("featured", "0");
                return;
            case Only:
                uri.appendQueryParameter("featured", "1");
                return;
            default:
                return;
        }
    }

    public ThemesListRequest() {
        // Mask 63 sets all six bits, so every argument passed here is replaced by its default.
        this(0, 0, null, null, 0, null, 63,null);
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // The method is set to GET after the base class step.
        request.get();
    }

    @Override
    public List<ThemeData> response(Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Parses the whole body with the themes list JavaType. A body that does not match makes
        // Jackson throw an IOException.
        Object readValue = JsonMapper.instance.readValue(response.body().byteStream(), (JavaType) JsonMapper.ListTypes.instance.getThemesListType());
        Intrinsics.checkExpressionValueIsNotNull(readValue, "JsonProcessor.readValue(\u2026sor.Types.ThemesListType)");
        return (List<ThemeData>)((List) readValue);
    }
}
