/*
 * Shows a paged list of backgrounds described by a BackgroundsListRequest that arrives as JSON in
 * the "request" argument. The request is parsed in onViewCreated, and each page is a copy of it
 * with the paging window passed to createRequest. Ratings are built from the item id alone.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import fennevio.apps.ditalix.b.data.BackgroundData
import fennevio.apps.ditalix.b.data.DownloadEntity
import fennevio.apps.ditalix.b.data.model.DitalixBackground
import fennevio.apps.ditalix.ui.base.browser.RatedSource
import fennevio.apps.ditalix.ui.base.browser.RatingHost
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest
import fennevio.apps.ditalix.b.utils.requests.BackgroundsListRequest
import fennevio.apps.ditalix.b.utils.requests.RatingRequest
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.Layout
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@Layout("R.layout.items_list_fragment")
open class BackListFragment : BaseBackListFragment<BackgroundsListRequest>(), RatedSource<BackgroundData, DitalixBackground>, RatingHost<BackgroundData> {

    /**
     * Delegates.notNull throws if this is read before onViewCreated assigns it.
     */
    var request: BackgroundsListRequest by Delegates.notNull()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // This is assigned before super.onViewCreated, so the request already exists for anything
        // the base class does from that call on.
        request = JsonMapper.instance.readValue(arguments.getString("request"), BackgroundsListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Copies the parsed request with first and limit, so the filters from the argument are kept on
     * every page.
     */
    override fun createRequest(first: Int, limit: Int) = request.copy<BackgroundsListRequest>(first, limit)

    override fun createRatingRequest(item: BackgroundData): RatingRequest =
        BackgroundRatingRequest("", item.id, 0)

    /**
     * The subtitle field is inherited, and "Wallpapers" replaces the title the base class set.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.wallpapers)
        (activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(subtitle)
    }
}
