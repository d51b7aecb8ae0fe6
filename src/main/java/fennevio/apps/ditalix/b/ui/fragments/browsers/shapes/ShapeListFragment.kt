/*
 * Shows a paged list of shapes for one request and offers a search that opens results in
 * ShapeSearchFragment. The request is read from the "request" argument as JSON in onViewCreated.
 * createRequest then copies it for each page's count and offset. Building the menu sets the bar's
 * title and subtitle, inflates the search menu and attaches a search handler. That handler turns a
 * query into a new search fragment.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import fennevio.apps.ditalix.b.data.ShapeData
import fennevio.apps.ditalix.b.data.ShapeSource
import fennevio.apps.ditalix.b.data.model.DitalixShape
import fennevio.apps.ditalix.ui.base.browser.RatedSource
import fennevio.apps.ditalix.ui.base.browser.RatingHost
import fennevio.apps.ditalix.ui.base.browser.SearchQueryHost
import fennevio.apps.ditalix.core.utils.ApiConfig
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.b.utils.requests.RatingRequest
import fennevio.apps.ditalix.b.utils.requests.ShapeRatingRequest
import fennevio.apps.ditalix.b.utils.requests.ShapesListRequest
import fennevio.apps.ditalix.b.utils.requests.ShapesSearchRequest
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.LayoutResource
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@LayoutResource(value = R.layout.items_list_fragment)
open class ShapeListFragment : BaseShapeListFragment<ShapesListRequest>(), RatingHost<ShapeData>, RatedSource<ShapeData, DitalixShape>, SearchQueryHost {

    /* *************************************************************************
     * Members
     *************************************************************************/
    var request: ShapesListRequest by Delegates.notNull()
    /* *************************************************************************
     * Implementation of abstract methods
     *************************************************************************/
    override fun createRequest(count: Int, offset: Int): ApiListRequest<ShapeData> = request.copy(count, offset)
    /**
     * Rating requests use the item id with "" and 0 as the other arguments.
     */
    override fun createRatingRequest(item: ShapeData): RatingRequest = ShapeRatingRequest("", item.id, 0)

    /* *************************************************************************
     * Initial data
     *************************************************************************/
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The "request" key matches the one ShapeGroupedBrowser writes. It is parsed before
        // super.onViewCreated so `request` is set for the base class; reading it earlier makes the
        // notNull delegate throw.
        request = JsonMapper.instance.readValue(arguments.getString("request"), ShapesListRequest::class.java)
        super.onViewCreated(view, savedInstanceState)
    }

    /* *************************************************************************
     * Action bar
     *************************************************************************/
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        (activity as ExKtActionBarActivity).supportActionBar.let {
            it?.setTitle(R.string.shapes)
            // `subtitle` is read from the base class; if supportActionBar is null, both calls are
            // skipped.
            it?.subtitle = subtitle
        }

        // The search menu is inflated into the same menu that super has already filled.
        activity.menuInflater.inflate(R.menu.menu_shape_search, menu)
        // If the menu has no item with menu_item_search, no search handler is bound.
        menu?.findItem(R.id.menu_item_search)?.let {
            bindSearchItem(it, R.string.hint_search_shapes) { query: String ->
                ShapeSearchFragment().apply {
                    // Each query produces a ShapesSearchRequest with the arguments 0 and 50, all
                    // sources, sort by downloads, -1 and FilterMode.With. It is stored under
                    // "search_request", the key CLBackSearchFragment also reads.
                    arguments = ShapesSearchRequest(0, 50, ShapeSource.All, "", ApiConfig.SortOrder.Downloads, -1, ApiConfig.FilterMode.With, query).toBundle("search_request", Bundle())
                }
            }
        }
    }
}
