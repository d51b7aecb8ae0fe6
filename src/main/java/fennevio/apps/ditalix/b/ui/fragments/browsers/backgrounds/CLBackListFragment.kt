/*
 * Shows a paged list of patterns driven by a CLPatternsListRequest parsed from the "request"
 * argument JSON, in the same way as BackListFragment. Its options menu adds a search. Each query
 * builds a CLBackSearchFragment from a copy of this list's own request, so it differs from
 * SearchFragmentFactory, which starts from a new request sorted by views.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import fennevio.apps.ditalix.b.data.BackgroundData
import fennevio.apps.ditalix.b.data.model.DitalixBackground
import fennevio.apps.ditalix.ui.base.browser.RatedSource
import fennevio.apps.ditalix.ui.base.browser.RatingHost
import fennevio.apps.ditalix.ui.base.browser.SearchQueryHost
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.CLPatternsListRequest
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.Layout
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@Layout("R.layout.items_list_fragment")
open class CLBackListFragment : CLBackBaseListFragment<CLPatternsListRequest>(), RatingHost<BackgroundData>, RatedSource<BackgroundData, DitalixBackground>, SearchQueryHost {

    /**
     * Delegates.notNull throws if this is read before onViewCreated assigns it.
     */
    var request: CLPatternsListRequest by Delegates.notNull()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // This is parsed before super.onViewCreated, so the request is set for anything the base
        // class does from that call on.
        request = JsonMapper.instance.readValue(arguments.getString("request"), CLPatternsListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Passes from and to straight into the request copy, so every page keeps the list's other
     * request fields.
     */
    override fun createRequest(from: Int, to: Int) = request.copy<CLPatternsListRequest>(from, to)

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.patterns)
        (activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(subtitle)

        // The search menu is inflated each time the options menu is rebuilt for this fragment.
        activity.menuInflater.inflate(R.menu.menu_pattern_search, menu)
        menu?.findItem(R.id.menu_item_search)?.let {
            // The search fragment receives the copied request as the "search_request" bundle,
            // keeping this list's request settings alongside the query.
            handleMenuItem(it, R.string.hint_search_patterns) { query ->
                CLBackSearchFragment().apply { arguments = this@CLBackListFragment.request.copy(query).toBundle("search_request", Bundle()) }
            }
        }
    }

}
