/*
 * Shows admin-only theme groups for unapproved, in-stock and unpublished themes, each built from
 * its own copy of listRequest plus the user's auth token. listRequest starts from defaultRequest
 * and may be replaced in onViewCreated by a JSON "request" argument. Its author feeds the action
 * bar subtitle and the subtitles of the fragments opened from group headers. loadItems needs a
 * signed account: it fills _items and then hands off to the base presenter on the main thread, or
 * shows a sign-in prompt that retries. Tapping a header opens ThemeAdminListFragment for that
 * group, and tapping a card opens a preview.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import rx.Observable
import rx.compact
import fennevio.apps.ditalix.b.data.DataFactory
import fennevio.apps.ditalix.b.data.ThemeData
import fennevio.apps.ditalix.b.data.ThemeSource
import fennevio.apps.ditalix.b.data.model.DitalixTheme
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter.GroupItem
import fennevio.apps.ditalix.ui.base.browser.SearchQueryHost
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView
import fennevio.apps.ditalix.core.utils.ApiConfig
import fennevio.apps.ditalix.core.utils.AppPrefs
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.core.utils.ApiResourceLoader
import fennevio.apps.ditalix.b.utils.requests.AdminThemeListRequest
import fennevio.apps.ditalix.b.utils.requests.RatingRequest
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingRequest
import fennevio.apps.ditalix.free.R
import kotlin.properties.Delegates
import tiny.lib.misc.AppContext
import tiny.lib.misc.annotations.ContentView
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.sorm.collection.ExDbTable
import tiny.lib.views.recycler.ItemSelectionSupport

@ContentView("R.layout.items_grouped_list_fragment_2")
public class ThemeAdminGroupedBrowser : DitalixGroupItemsPresenter<ThemeData, DitalixTheme>(),
        SearchQueryHost,
        AdminThemeActions,
        ThemePreviewHost {

    override fun getTable(): ExDbTable<DitalixTheme> = DataFactory.INSTANCE.themes

    override fun getSourceId(): Int = 3

    override fun getActionMenuRes(): Int = 0

    override fun getSelectionMode(): ItemSelectionSupport.ChoiceMode = ItemSelectionSupport.ChoiceMode.NONE

    override val actionModeTitle: CharSequence by lazy(LazyThreadSafetyMode.NONE) { AppContext.context.getString(R.string.themes) }

    /**
     * Holds the groups that getGroups returns; it is assigned in loadItems before super.loadItems
     * runs, and reading it earlier throws because of Delegates.notNull.
     */
    var _items: Array<GroupItem<ThemeData>> by Delegates.notNull()

    /**
     * Starts as a copy of defaultRequest and can be replaced only inside this class; every group
     * request in loadItems is derived from it.
     */
    var listRequest: AdminThemeListRequest = defaultRequest.copy() as AdminThemeListRequest
        private set

    /**
     * Returns an empty string when no author is set; with author "kai" it returns "by kai".
     */
    fun getAuthorSubtitle(): String = if (listRequest.author.isNotEmpty()) "by " + listRequest.author else ""

    override fun getGroups(): Array<GroupItem<ThemeData>> = _items

    /**
     * The base result is discarded, so action mode is always allowed here.
     */
    override fun isActionModeAllowed(): Boolean {
        super.isActionModeAllowed()
        return true
    }

    override fun createRatingRequest(item: ThemeData): RatingRequest = ThemeRatingRequest("", item.id, 0)

    override fun downloadItem(item: ThemeData): Observable<DitalixTheme> = ApiResourceLoader.INSTANCE.processTheme(item).compact()

    /**
     * After the base binding, the card loads its thumbnail through the shared Picasso instance
     * with CENTER_CROP, then runs the single-argument bindCard overload.
     */
    override fun bindCard(group: GroupItem<ThemeData>, card: ItemCardView, item: ThemeData) {
        super<DitalixGroupItemsPresenter>.bindCard(group, card, item)
        card.bindWithUriString(item, item.name, ApiResourceLoader.INSTANCE.getPicasso(), ApiResourceLoader.INSTANCE.resolveUrl(item.thumbnail), item.copyrightUrl,
                false, false, ImageView.ScaleType.CENTER_CROP)
        bindCard(card)
        // Uses the item bound to the card at click time, not the item captured when this method
        // ran.
        card.infoButton.setOnClickListener {
            showPopupMenu(card.item as ThemeData, it)
        }
    }

    override fun onGroupHeaderClick(group: GroupItem<ThemeData>, headerView: View) {
        super.onGroupHeaderClick(group, headerView)
        val fragment = ThemeAdminListFragment()
        // The group's request is written into the arguments under "request", and the subtitle
        // joins the header text with the author subtitle; with no author it ends in a space.
        val args = group.request.toBundle("request", Bundle())
        args.putString("subtitle", AppContext.context.getString(group.headerTextId) + " " + getAuthorSubtitle())
        fragment.setArguments(args)
        // The new fragment replaces mainView and goes on the back stack, so Back returns to these
        // groups.
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainView, fragment).addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit()
    }

    override fun onCardClick(group: GroupItem<ThemeData>, card: ItemCardView, item: ThemeData) {
        super.onCardClick(group, card, item)
        openPreview(item)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments may be null, so the request is read only when the "request" key is present;
        // otherwise the copy of defaultRequest stays.
        if (arguments?.containsKey("request") ?: false) {
            listRequest = JsonMapper.instance.readValue(arguments.getString("request"), AdminThemeListRequest::class.java)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The subtitle is set only when an author filter exists.
        if (listRequest.author.isNotEmpty()) {
            (activity as ExKtActionBarActivity).supportActionBar?.setSubtitle("by " + listRequest.author)
        }
    }

    // Builds the admin groups once an auth token is available, otherwise asks the user to sign in.
    override fun loadItems(savedState: Bundle?) {
        // Loading is shown before the token is fetched, because the groups only exist after the
        // callback runs.
        setLoading(true)
        if (AppPrefs.instance.hasSignedAccount()) {
            AppPrefs.instance.withAuthToken { token ->
                _items = arrayOf(
                        GroupItem<ThemeData>(R.id.group1, R.string.header_unapproved, R.string.more,
                                listRequest.copy<AdminThemeListRequest>(0, 12).apply {
                                    // The cast lets the apply block set fields that exist only on
                                    // AdminThemeListRequest.
                                    this as AdminThemeListRequest
                                    this.token = token
                                    sort = ApiConfig.SortOrder.Updated
                                    source = ThemeSource.All
                                    // The unapproved group forces approved to false, while the
                                    // in-stock group below keeps the approved value from
                                    // listRequest.
                                    approved = false
                                    direction = ApiConfig.unsetId
                                }),

                        GroupItem<ThemeData>(R.id.group2, R.string.header_in_stock, R.string.more,
                                listRequest.copy<AdminThemeListRequest>(0, 12).apply {
                                    this as AdminThemeListRequest
                                    this.token = token
                                    sort = ApiConfig.SortOrder.Updated
                                    source = ThemeSource.All
                                    direction = ApiConfig.unsetId
                                }),

                        GroupItem<ThemeData>(R.id.group3, R.string.header_unpublished, R.string.more,
                                listRequest.copy<AdminThemeListRequest>(0, 12).apply {
                                    this as AdminThemeListRequest
                                    this.token = token
                                    sort = ApiConfig.SortOrder.Updated
                                    source = ThemeSource.All
                                    // Unpublished means both published and approved are set to
                                    // false.
                                    published = false
                                    approved = false
                                    direction = ApiConfig.unsetId
                                })
                )

                AppContext.context.getTopActivity()

                // The base loader has to run on the main thread: it runs directly when already
                // there, and is posted otherwise.
                if (Thread.currentThread() == AppContext.getMainThread()) {
                    super.loadItems(savedState)
                } else {
                    AppContext.runOnUiThread(Runnable { super.loadItems(savedState) })
                }
            }
        } else {
            // The sign-in action requests an account and then calls loadItems again with the same
            // saved state.
            showErrorState(R.string.message_auth_needed, R.string.sign_in) {
                getDownloader().requestAccount(false) {
                    loadItems(savedState)
                }
            }
        }

    }

    companion object {
        /**
         * Shared base request that every instance copies; instances should not mutate it directly.
         */
        val defaultRequest: AdminThemeListRequest = AdminThemeListRequest(
                "", 0, 12, ThemeSource.All, "",
                ApiConfig.SortOrder.Updated,
                ApiConfig.unsetId,
                ApiConfig.FilterMode.With, true, true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            243 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // On success the chosen theme_id is passed back as the activity result (0 if
                    // the extra is absent), and the activity finishes.
                    activity?.setResult(Activity.RESULT_OK, Intent().putExtra("theme_id", data.getIntExtra("theme_id", 0)))
                    activity.finish()
                } else {
                    // Any cancel or missing data reloads the groups.
                    loadItems(null)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
