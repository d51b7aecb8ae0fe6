/*
 * Shows a paged list of patterns matching a saved search. The search arrives as JSON under the
 * "search_request" argument and is parsed into `request` in onViewCreated. After that,
 * createRequest copies it for each page with the count and offset it is given. The action bar
 * title and subtitle come from the same request, so `request` must be assigned before the options
 * menu is built.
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
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.b.utils.requests.CLPatternsListRequest
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.LayoutResource
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@LayoutResource(value = R.layout.items_list_fragment)
open class CLBackSearchFragment : CLBackBaseListFragment<CLPatternsListRequest>(), RatingHost<BackgroundData>, RatedSource<BackgroundData, DitalixBackground> {

    /* *************************************************************************
     * Members
     *************************************************************************/
    var request: CLPatternsListRequest by Delegates.notNull()
    /* *************************************************************************
     * Implementation of abstract methods
     *************************************************************************/
    override fun createRequest(count: Int, offset: Int): ApiListRequest<BackgroundData> = request.copy(count, offset)

    /* *************************************************************************
     * Initial data
     *************************************************************************/
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // `request` is assigned before super.onViewCreated, so it is already set for anything the
        // base class does during that call. The notNull delegate throws if `request` is read
        // before this line runs.
        request = JsonMapper.instance.readValue(arguments.getString("search_request"), CLPatternsListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    /* *************************************************************************
     * Action bar
     *************************************************************************/
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // supportActionBar may be null. In that case both `it?.` calls are skipped and the bar is
        // left unchanged.
        super.onCreateOptionsMenu(menu, inflater)

        (activity as ExKtActionBarActivity).supportActionBar.let {
            it?.setTitle(R.string.patterns)
            // The subtitle shows the search text held in the request, so the user sees which query
            // produced the list.
            it?.subtitle = request.search
        }
    }

}
