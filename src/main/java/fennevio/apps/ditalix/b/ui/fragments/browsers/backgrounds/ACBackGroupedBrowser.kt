/*
 * Shows backgrounds from a website in two grouped rows, both built from one request that arrives
 * as JSON in the "request" argument. onCreate parses that request and stores the groups in
 * myItems, which getGroups hands to the base presenter; myItems must be set there before anything
 * reads it. Tapping a group header opens ACBackListFragment with that group's request, and tapping
 * a card downloads the background through ApiResourceLoader and opens ImagePreviewActivity with it
 * as JSON.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import rx.compact
import rx.Observable
import fennevio.apps.ditalix.b.data.BackgroundData
import fennevio.apps.ditalix.b.data.DataFactory
import fennevio.apps.ditalix.b.data.model.DitalixBackground
import fennevio.apps.ditalix.b.ui.ImagePreviewActivity
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter.GroupItem
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView
import fennevio.apps.ditalix.core.utils.ApiResourceLoader
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.AlphaCoders
import fennevio.apps.ditalix.b.utils.requests.AlphaCodersListRequest
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest
import fennevio.apps.ditalix.b.utils.requests.RatingRequest
import fennevio.apps.ditalix.free.R
import kotlin.properties.Delegates
import tiny.lib.misc.AppContext
import tiny.lib.core.android.toIntent
import tiny.lib.misc.annotations.FragmentLayout
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.app.bindView
import tiny.lib.sorm.collection.ExDbTable
import tiny.lib.views.recycler.ItemSelectionSupport

/**
 * Browser for browsing backgrounds from website.

 */
@FragmentLayout(layout = "R.layout.items_grouped_list_fragment")
class ACBackGroupedBrowser : DitalixGroupItemsPresenter<BackgroundData, DitalixBackground>() {

    /**
     * Made visible in onViewCreated; tapping it opens an external web page in a browser.
     */
    val copyrightView: View by bindView()

    /**
     * Backgrounds table from DataFactory, given to the base presenter through getTable.
     */
    private val backgroundStore: ExDbTable<DitalixBackground> = DataFactory.INSTANCE.backgrounds

    private var actionMenuRes = 0
    private val sourceId = 2

    /**
     * Holds the "subtitle" argument, or an empty string if there is none. It is shown as the
     * action bar subtitle and passed on as the "title" of the list opened from a group header.
     */
    private var subtitle: String? = null

    /**
     * Resolved once on first read, without locking, so it must be read from the main thread.
     */
    override val actionModeTitle: CharSequence by lazy(LazyThreadSafetyMode.NONE) { AppContext.context.getString(R.string.backgrounds) }

    override fun getTable() = backgroundStore
    override fun getSourceId() = sourceId
    override fun getActionMenuRes() = actionMenuRes
    /**
     * With choice mode NONE, cards cannot be selected.
     */
    override fun getSelectionMode() = ItemSelectionSupport.ChoiceMode.NONE
    override fun getGroups(): Array<GroupItem<BackgroundData>> = myItems

    /**
     * The notNull delegate throws IllegalStateException if this is read before onCreate assigns
     * it.
     */
    var myItems by Delegates.notNull<Array<GroupItem<BackgroundData>>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subtitle = arguments?.getString("subtitle") ?: ""

        // Unlike the line above, this needs non-null arguments and a "request" string. Without
        // them it fails with an exception rather than falling back to a default.
        val request = JsonMapper.instance.readValue(arguments.getString("request"), AlphaCodersListRequest::class.java)
        // Both groups copy the same parsed request with the arguments 0 and 12 and differ only in
        // sort order. Newest feeds the just-in header and rating feeds the most-downloads header.
        myItems = arrayOf(
                GroupItem<BackgroundData>(R.id.justIn, R.string.header_just_in, R.string.more,
                        request.copy(0, 12, AlphaCoders.Sort.INSTANCE.newest)),
                GroupItem<BackgroundData>(R.id.mostDownloads, R.string.header_most_downloads, R.string.more,
                        request.copy(0, 12, AlphaCoders.Sort.INSTANCE.rating))
        )
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        copyrightView.visibility = View.VISIBLE
        copyrightView.setOnClickListener {
            // If no app can handle the view intent, the exception is swallowed and the tap does
            // nothing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://wall.alphacoders.com")))
            } catch (ignored: Exception) {
            }

        }
    }

    override fun createRatingRequest(item: BackgroundData): RatingRequest {
        return BackgroundRatingRequest("", "", 0)
    }

    override fun downloadItem(item: BackgroundData): Observable<DitalixBackground> {
        return ApiResourceLoader.INSTANCE.processBackground(item).compact()
    }

    override fun bindCard(group: GroupItem<BackgroundData>, cardView: ItemCardView, item: BackgroundData) {
        super.bindCard(group, cardView, item)

        cardView.bindWithUriString(item, item.name, ApiResourceLoader.INSTANCE.getPicasso(), item.thumbnail, item.copyrightUrl, false, false, ImageView.ScaleType.CENTER_CROP)
        // Voting is switched off on these cards: the listener is removed, clicks are disabled and
        // the background is cleared so the button no longer looks tappable.
        cardView.voteButton.setOnClickListener(null)
        cardView.voteButton.setClickable(false)
        cardView.voteButton.setBackground(null)
    }

    override fun onGroupHeaderClick(group: GroupItem<BackgroundData>, headerView: View) {
        super.onGroupHeaderClick(group, headerView)
        val fragment = ACBackListFragment()
        val itemInfo = group.data
        // The group's request is stored under "request". The keys also swap roles: the group
        // header text becomes the list's "subtitle", and this browser's subtitle becomes the
        // list's "title".
        val arguments = itemInfo.toBundle("request", Bundle().apply {
            putString("subtitle", AppContext.context.getString(group.headerTextId))
            putString("title", subtitle)
        })
        fragment.arguments = arguments
        // The list replaces mainView and is added to the back stack, so Back returns to the
        // grouped view.
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainView, fragment)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit()
    }

    override fun onCardClick(group: GroupItem<BackgroundData>, cardView: ItemCardView, item: BackgroundData) {
        super.onCardClick(group, cardView, item)

        // Downloads only the tapped item. first() throws if the callback receives an empty list.
        downloadItems(arrayListOf(item), false) { items: List<DitalixBackground> ->
            activity.startActivityForResult(ImagePreviewActivity::class.java.toIntent()
                    .putExtra("background", items.first().toJson())
                    , 245)
        }
    }

    fun onItemSelected(group: GroupItem<BackgroundData>, cardView: ItemCardView, item: BackgroundData) {}

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        // The cast assumes the host is an ExKtActionBarActivity; any other host throws
        // ClassCastException.
        val ab = (activity as ExKtActionBarActivity).supportActionBar
        ab?.setTitle(R.string.alphacoders)
        ab?.setSubtitle(subtitle)
    }
}
