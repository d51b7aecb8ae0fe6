/*
 * Lists theme search results. The search request is restored from the fragment arguments when the
 * view is created. Every page load then copies it with a new start and count, so the query and
 * sort stay fixed. The action bar subtitle shows the query text.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import fennevio.apps.ditalix.b.data.ThemeData
import fennevio.apps.ditalix.b.data.model.DitalixTheme
import fennevio.apps.ditalix.ui.base.browser.RatingHost
import fennevio.apps.ditalix.ui.base.browser.RatedSource
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.b.utils.requests.ThemesSearchRequest
import tiny.lib.misc.annotations.Layout
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates
import fennevio.apps.ditalix.free.R

@Layout("R.layout.items_list_fragment")
class ThemeSearchFragment : BaseThemeListFragment<ThemesSearchRequest>(), RatingHost<ThemeData>, RatedSource<ThemeData, DitalixTheme> {
    /**
     * Delegates.notNull throws IllegalStateException if this is read before onViewCreated assigns
     * it.
     */
    var request: ThemesSearchRequest by Delegates.notNull()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The request is assigned before super.onViewCreated, so anything the base class reaches
        // from there already sees it.
        request = JsonMapper.instance.readValue(arguments.getString("search_request"), ThemesSearchRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createRequest(start: Int, count: Int): ApiListRequest<ThemeData> {
        // For example, start 20 and count 20 keep the same query, sort and direction but ask for
        // that window of results.
        return request.copy(start, count)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.run {
            setTitle(R.string.themes)
            subtitle = request.query
        }
    }
}
