/*
 * Pages through backgrounds for one request given as JSON in the "request" argument, with an
 * optional "title" for the action bar. Each createRequest call replaces the stored request with a
 * copy that carries the next page number in from. Because of this, the page sent depends on how
 * many calls came before.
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
import fennevio.apps.ditalix.b.utils.requests.AlphaCodersListRequest
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.R
import kotlin.properties.Delegates
import tiny.lib.log.Logger
import tiny.lib.misc.annotations.FragmentLayout
import tiny.lib.misc.app.ExKtActionBarActivity

/**
 * Browser for browsing backgrounds from website.

 */
@FragmentLayout(layout = "R.layout.items_list_fragment")
open class ACBackListFragment : ACBackBaseListFragment<AlphaCodersListRequest>(), RatedSource<BackgroundData, DitalixBackground>,
        RatingHost<BackgroundData> {

    /**
     * The notNull delegate throws if this is read before onViewCreated assigns it.
     */
    open var request by Delegates.notNull<AlphaCodersListRequest>()
    private var title: String? = null

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Arguments are read before super.onViewCreated, so request and title are set before the
        // base class sets up the view.
        request = JsonMapper.instance.readValue(arguments.getString("request"), AlphaCodersListRequest::class.java)
        title = arguments?.getString("title")
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Any result with at least one item is reported as a full page.
     */
    override fun isFullPage(itemCount: Int) = itemCount > 0

    override fun createRequest(offset: Int, limit: Int): ApiListRequest<BackgroundData>? {
        // Storing the copy back into request lets the next call advance from it.
        request = (request.copy<AlphaCodersListRequest>() as AlphaCodersListRequest).apply {
            // the next page is derived from the request currently in use, not from the copy
            val current = this@ACBackListFragment.request
            // Offset 0 restarts at page 1. After that, a current from of 1 gives 2 and then 3. A
            // current from of 0 gives 2, the same as if page 1 had already been loaded.
            from = if (offset == 0) 1 else if (current.from == 0) 2 else current.from + 1
        }

        Logger.log("AC", "result: $request")
        return request
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val ab = (activity as ExKtActionBarActivity).supportActionBar
        // Falls back to the backgrounds string when no "title" argument was passed.
        if (title != null)
            ab?.setTitle(title)
        else
            ab?.setTitle(R.string.backgrounds)
        ab?.setSubtitle(subtitle)
    }

}
