/*
 * Shows a grouped browser of shapes where users can select several shapes and return their ids to
 * the calling activity. It builds four fixed groups, each backed by its own ShapesListRequest, and
 * binds each item to a card with a resolved thumbnail. Clicking a group header opens
 * ShapeListFragment and passes it that group's request as JSON under "request". When action mode
 * is requested, the selected shapes are downloaded. The callback puts their ids into the activity
 * result and finishes the activity.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import rx.compact
import fennevio.apps.ditalix.b.data.DataFactory
import fennevio.apps.ditalix.b.data.DownloadEntity
import fennevio.apps.ditalix.b.data.ShapeData
import fennevio.apps.ditalix.b.data.ShapeSource
import fennevio.apps.ditalix.b.data.model.DitalixShape
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter
import fennevio.apps.ditalix.ui.base.browser.SearchQueryHost
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView
import fennevio.apps.ditalix.core.utils.ApiConfig
import fennevio.apps.ditalix.core.utils.ApiResourceLoader
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.b.utils.requests.RatingRequest
import fennevio.apps.ditalix.b.utils.requests.ShapeRatingRequest
import fennevio.apps.ditalix.b.utils.requests.ShapesListRequest
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.AppContext
import tiny.lib.misc.annotations.LayoutResource
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.views.recycler.ItemSelectionSupport

@LayoutResource(value = R.layout.items_grouped_list_fragment)
class ShapeGroupedBrowser : DitalixGroupItemsPresenter<ShapeData, DitalixShape>(), SearchQueryHost {

    /* *************************************************************************
     * Source
     *************************************************************************/
    override fun getTable() = DataFactory.INSTANCE.shapes
    override fun getSourceId() = 1
    /* *************************************************************************
     * Items selection
     *************************************************************************/
    override fun getSelectionMode() = ItemSelectionSupport.ChoiceMode.MULTIPLE
    override fun getActionMenuRes() = 0
    /**
     * With LazyThreadSafetyMode.NONE the title is computed on first access without
     * synchronization, so first access is expected on a single thread.
     */
    override val actionModeTitle: CharSequence by lazy(LazyThreadSafetyMode.NONE) { AppContext.context.getString(R.string.shapes) }
    /* *************************************************************************
     * Groups and loading data
     *************************************************************************/
    override fun downloadItem(item: ShapeData) = loadShape(item)
    override fun getGroups() = groups

    /**
     * The groups are built once, when the fragment is constructed. Each request shares the
     * arguments 0, 12 and "". They differ in source, sort order, id argument and filter mode:
     * "ditalix" uses the Ditalix source, sorts by name and passes firstPage, and "featured" alone
     * uses FilterMode.Only.
     */
    private val groups: Array<GroupItem<ShapeData>> = run {
        val justIn: ApiListRequest<ShapeData> = ShapesListRequest(0, 12, ShapeSource.All, "", ApiConfig.SortOrder.Updated, ApiConfig.unsetId, ApiConfig.FilterMode.With)
        val mostDownloads: ApiListRequest<ShapeData> = ShapesListRequest(0, 12, ShapeSource.All, "", ApiConfig.SortOrder.Downloads, ApiConfig.unsetId, ApiConfig.FilterMode.With)
        val ditalix: ApiListRequest<ShapeData> = ShapesListRequest(0, 12, ShapeSource.Ditalix, "", ApiConfig.SortOrder.Name, ApiConfig.firstPage, ApiConfig.FilterMode.With)
        val featured: ApiListRequest<ShapeData> = ShapesListRequest(0, 12, ShapeSource.All, "", ApiConfig.SortOrder.Featured, ApiConfig.unsetId, ApiConfig.FilterMode.Only)

        // This array order is the order getGroups returns. Every header uses R.string.more as its
        // second text.
        arrayOf(
                GroupItem(R.id.justIn, R.string.header_just_in, R.string.more, justIn),
                GroupItem(R.id.mostDownloads, R.string.header_most_downloads, R.string.more, mostDownloads),
                GroupItem(R.id.ditalix, R.string.header_ditalix, R.string.more, ditalix),
                GroupItem(R.id.featured, R.string.header_featured, R.string.more, featured)
        )
    }

    override fun onGroupHeaderClick(group: GroupItem<ShapeData>, header: View) {
        super.onGroupHeaderClick(group, header)

        val backgroundListFragment = ShapeListFragment().apply {
            // The group's request is stored under "request", the key ShapeListFragment parses in
            // onViewCreated. The group's header text is passed as "subtitle".
            arguments = group.request.toBundle("request", Bundle().apply { putString("subtitle", AppContext.context.getString(group.headerTextId)) })
        }
        // Replacing the content of mainView and adding the transaction to the back stack means
        // Back returns to this grouped browser.
        activity.supportFragmentManager.beginTransaction().replace(R.id.mainView, backgroundListFragment).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit()
    }

    /* *************************************************************************
     * Helpers
     *************************************************************************/
    fun loadShape(item: ShapeData) = ApiResourceLoader.INSTANCE.downloadShape(item).compact()

    override fun bindCard(group: GroupItem<ShapeData>, card: ItemCardView, item: ShapeData) {
        super.bindCard(group, card, item)
        // item.thumbnail is passed through resolveUrl before binding, and the result is loaded
        // with the loader's Picasso instance.
        val thumb = ApiResourceLoader.INSTANCE.resolveUrl(item.thumbnail)
        card.bindWithUriString(item, item.name, ApiResourceLoader.INSTANCE.getPicasso(), thumb, item.copyrightUrl, true, false, ImageView.ScaleType.FIT_CENTER)
    }

    /**
     * Only the item id comes from the shape; the string argument is "" and the last argument is 0.
     */
    override fun createRatingRequest(item: ShapeData): RatingRequest = ShapeRatingRequest("", item.id, 0)

    /* *************************************************************************
     * UI utils
     *************************************************************************/
    override fun isActionModeAllowed(): Boolean {
        super.isActionModeAllowed()
        // The selection is copied into an ArrayList before the download. In the callback, each
        // downloaded shape's _id is written into an IntArray in list order and returned as
        // "shape_ids" with RESULT_OK. For example, shapes with _id 4 and 9 give [4, 9].
        downloadItems(selectedEntities.toCollection(ArrayList()), true) { shapes: List<DitalixShape> -> activity?.setResult(Activity.RESULT_OK, Intent().apply { putExtra("shape_ids", IntArray(shapes.size).apply { var i = 0; shapes.forEach { set(i, it._id); i = i.inc() } }) }); activity.finish() }
        // This returns true whatever the base call returned, after the download has been started.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The subtitle is cleared so that one set by ShapeListFragment, for example, does not stay
        // visible after returning here.
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.subtitle = null
    }
}
