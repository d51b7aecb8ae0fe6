/*
 * Lists themes page by page from a ThemesListRequest that is parsed from the JSON "request"
 * argument. Each page request is a copy of it with the given offset and count. The options menu
 * sets the subtitle and adds a search item that opens ThemeSearchFragment. That fragment carries
 * the current source, sort, direction and featured filter together with the typed query.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import fennevio.apps.ditalix.b.data.ThemeData
import fennevio.apps.ditalix.b.data.model.DitalixTheme
import fennevio.apps.ditalix.ui.base.browser.RatedSource
import fennevio.apps.ditalix.ui.base.browser.RatingHost
import fennevio.apps.ditalix.ui.base.browser.SearchQueryHost
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.b.utils.requests.RatingRequest
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingRequest
import fennevio.apps.ditalix.b.utils.requests.ThemesListRequest
import fennevio.apps.ditalix.b.utils.requests.ThemesSearchRequest
import fennevio.apps.ditalix.free.R
import kotlin.properties.Delegates
import tiny.lib.misc.annotations.ContentView
import tiny.lib.misc.app.ExKtActionBarActivity

@ContentView("R.layout.items_list_fragment")
public open class ThemeListFragment : BaseThemeListFragment<ThemesListRequest>(),
        RatingHost<ThemeData>,
        RatedSource<ThemeData, DitalixTheme>,
        SearchQueryHost {

    /**
     * Throws if read before onViewCreated assigns it.
     */
    open var request: ThemesListRequest by Delegates.notNull()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The request is assigned before super.onViewCreated, so it is already set when the base
        // setup runs; the "request" argument has to be present.
        request = JsonMapper.instance.readValue(arguments.getString("request"), ThemesListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Paging keeps every filter of the parsed request and changes only offset and count.
     */
    override fun createRequest(offset: Int, count: Int): ApiListRequest<ThemeData> = request.copy(offset, count)

    override fun createRatingRequest(item: ThemeData): RatingRequest = ThemeRatingRequest("", item.id, 0)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(getSubtitle())
        activity.menuInflater.inflate(R.menu.menu_theme_search, menu)
        menu?.findItem(R.id.menu_item_search)?.let { searchItem ->
            addSearchMenuItem(searchItem, R.string.hint_search_themes) { query ->
                val fragment = ThemeSearchFragment()
                val source = request.source
                val direction = request.direction
                val featured = request.featured
                val sort = request.sort
                fragment.setArguments(ThemesSearchRequest(source = source, sort = sort, direction = direction,
                        featured = featured, query = query).toBundle("search_request", Bundle()))
                fragment
            }
        }
    }
}
