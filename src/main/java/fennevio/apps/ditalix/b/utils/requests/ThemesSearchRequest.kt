/*
 * Builds a GET request for one page of theme search results and parses the reply into ThemeData.
 * The page, the filters and the query all become URL query parameters in transformUri, and
 * response reads the body as a JSON list.
 */
package fennevio.apps.ditalix.b.utils.requests

import android.net.Uri
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import fennevio.apps.ditalix.b.data.ThemeData
import fennevio.apps.ditalix.b.data.ThemeSource
import fennevio.apps.ditalix.core.utils.ApiConfig
import fennevio.apps.ditalix.core.utils.JsonMapper

/**
 * Searches themes at /themes/search. It takes the same filters as the theme list, plus a query
 * that is sent as term.
 */
class ThemesSearchRequest(override var from: Int = 0,
                          override var count: Int = 50,
                          var source: ThemeSource = ThemeSource.All,
                          var sort: ApiConfig.SortOrder = ApiConfig.SortOrder.Updated,
                          var direction: Int = 1,
                          var featured: ApiConfig.FilterMode = ApiConfig.FilterMode.With,
                          var query: String = "") :
        DitalixListRequest<ThemeData>("/themes/search") {

    /**
     * Returns a new request that carries every current field, the page and the filters included.
     */
    override fun createRequest(): ApiListRequest<ThemeData> =
            ThemesSearchRequest(from, count, source, sort, direction, featured, query)

    override fun transformUri(uri: Uri.Builder) {
        // Runs the base class's URI changes before these parameters are appended.
        super.transformUri(uri)
        uri.appendQueryParameter("from", from.toString())
        uri.appendQueryParameter("count", count.toString())
        uri.appendQueryParameter("source", source.toString())
        uri.appendQueryParameter("sort", sort.value)
        uri.appendQueryParameter("direction", direction.toString())
        // With adds no featured parameter. Without sends 0 and Only sends 1.
        when (featured) {
            ApiConfig.FilterMode.Without -> uri.appendQueryParameter("featured", "0")
            ApiConfig.FilterMode.Only -> uri.appendQueryParameter("featured", "1")
            ApiConfig.FilterMode.With -> Unit
        }
        // The term is sent even when query is empty, with an empty value.
        uri.appendQueryParameter("term", query)
    }

    override fun transformRequest(request: Request.Builder) {
        super.transformRequest(request)
        request.get()
    }

    /**
     * The body is read as a stream straight into JsonMapper's themes list type.
     */
    override fun response(response: Response): List<ThemeData> =
            JsonMapper.instance.readValue(response.body().byteStream(), JsonMapper.ListTypes.instance.themesListType)
}
