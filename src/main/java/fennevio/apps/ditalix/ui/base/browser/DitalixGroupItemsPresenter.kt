/*
 * Shows several groups of item cards, each filled from its own list request, with optional card
 * selection driving an action mode. loadItems starts one fetch per group, marks each item as
 * downloaded and attaches its stored rating, and gathers all group results into one list. On the
 * main thread bindGroup then shows or hides each group and fills its grid through bindCard. Card
 * clicks either reach onCardClick or change selectedItems, which starts or finishes the action
 * mode that shows the download button. The scroll position of a ScrollView itemsView is saved in
 * onSaveInstanceState and restored once loading completes.
 */
package fennevio.apps.ditalix.ui.base.browser

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.melnykov.fab.FloatingActionButton
import fennevio.apps.ditalix.b.data.DataFactory
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView
import fennevio.apps.ditalix.core.utils.ApiResourceLoader
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.free.R
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import tiny.lib.android.extensions.ContextFactory
import tiny.lib.misc.AppContext
import tiny.lib.android.extensions.asSequence
import tiny.lib.android.extensions.doAsyncContext
import tiny.lib.log.Logger
import tiny.lib.misc.annotations.Layout
import tiny.lib.misc.app.ExKtFragment
import tiny.lib.misc.app.bindView
import tiny.lib.views.recycler.ItemSelectionSupport.SelectionMode
import java.util.LinkedList

@Layout("R.layout.items_grouped_list_fragment")
public abstract class DitalixGroupItemsPresenter<T : fennevio.apps.ditalix.b.data.DownloadEntity, V : fennevio.apps.ditalix.b.data.model.DownloadItemContainer<T>> : tiny.lib.misc.app.ExKtFragment(), android.support.v7.view.ActionMode.Callback, fennevio.apps.ditalix.ui.base.ActionModeClient, fennevio.apps.ditalix.ui.base.browser.ItemDownloader<T, V>, fennevio.apps.ditalix.ui.base.browser.RatingHost<T>, fennevio.apps.ditalix.ui.base.ErrorViewHolder
{
    override val itemsView by bindView<android.view.View>();
    override val loadingView by bindView<android.view.View>();
    override val errorView by bindView<android.view.View>();
    override val errorRetryButton by bindView<TextView>();
    override val errorMessage by bindView<TextView>();
    override val progressView by bindView<android.view.View>();
    val downloadButton by bindView<FloatingActionButton>();

    // Only stored here: isLoading and setLoading read and write it, and nothing else in this class
    // changes it.
    private var loading = false

    override fun isLoading() = loading

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    // With NONE a click goes to onCardClick. With SINGLE at most one card stays checked. With
    // MULTIPLE the action mode subtitle also shows the count.
    abstract fun getSelectionMode(): tiny.lib.views.recycler.ItemSelectionSupport.SelectionMode

    open val actionModeTitle: CharSequence get() = ""

    open fun getActionTitle(): CharSequence = actionModeTitle

    // Zero means onCreateActionMode inflates no menu.
    open fun getActionMenuRes(): Int = 0

    // It is called again in onComplete, toggleRating and refreshCards, and each call looks up the
    // groups by their view ids.
    abstract fun getGroups(): Array<GroupItem<T>>

    // view is the id of a container holding itemsGrid, headerView and moreView. headerText and
    // moreText are string resource ids passed to setText. headerTextId and data only return
    // headerText and request.
    data class GroupItem<T>(val view: Int, val headerText: Int, val moreText: Int, val request: ApiListRequest<T>) {
        val headerTextId: Int get() = headerText
        val data: ApiListRequest<T> get() = request
    }

    /** The cards' image request tag (the subclasses give one). */
    open fun getItemTag(): Int = 0

    // A hosting activity that is not an AccountRequester makes this cast throw ClassCastException.
    override fun getDownloader(): fennevio.apps.ditalix.ui.base.AccountRequester =
        getActivity() as fennevio.apps.ditalix.ui.base.AccountRequester

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super<ExKtFragment>.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super<ExKtFragment>.onViewCreated(view, savedInstanceState);

        // The button stays hidden, with no animation, until onCreateActionMode shows it.
        downloadButton.hide(false);
        downloadButton.setOnClickListener {
            // Finishing the mode leads to onDestroyActionMode, which clears the selection and
            // hides this button.
            if (isActionModeAllowed())
                actionMode?.finish();
        }

        loadItems(savedInstanceState);
    }

    open fun loadItems(savedInstanceState: Bundle?) {
        // Each group's items are gathered by toList and paired with the group. merge emits pairs
        // in the order the fetches finish, not in getGroups order, and an error from any one fetch
        // fails the whole chain into onError.
        Observable.merge(getGroups().map { group ->
            ApiResourceLoader.INSTANCE.fetchList(group.request).doOnNext {
                // An item counts as downloaded when the query on getTable() finds at least one row
                // whose remoteId equals its id.
                it.downloaded = getTable().map().whereWithArgs("remoteId = ?", it.id).count() > 0;
                // With no stored rating for this sourceId and item id, the rating is 0.
                it.userRating = DataFactory.INSTANCE.ratings.get(sourceId, it.id)?.vote ?: 0;
            }.toList()
            .map { result -> group to result }

        }).collect(
            { ArrayList<Pair<GroupItem<T>, List<T>>>() },
            { groupList, group -> groupList.add(group) })
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(rx.AsyncContextSubscriber<ArrayList<Pair<GroupItem<T>, List<T>>>>(ContextFactory.create(this)).let { subscriber ->

             subscriber.onStart {
                 showLoading(true);
             }

             // An exception skips only that group, which keeps whatever visibility it had before,
             // so the other groups still bind.
             subscriber.onNext {
                 for (b in it) {
                     try {
                         bindGroup(b.first, b.second);
                     } catch (e: Exception) {
                         // a group that fails to bind is skipped
                     }
                 }
             }

             subscriber.onError {
                 showErrorState(onClickError = { loadItems(savedInstanceState) });
                 Logger.d("DitalixGroupItemsPresenter", "loadItems()", it);
             }

             subscriber.onComplete {
                 // Counts the group containers left VISIBLE. For example, with three groups where
                 // two are empty (GONE) and one failed to bind while hidden, the count is 0 and
                 // the error state is shown. Retry calls loadItems again with the same bundle.
                 val visibleGroups = getGroups().count { findViewByIdEx(it.view)?.getVisibility() == android.view.View.VISIBLE };
                 if (visibleGroups == 0) {
                     showErrorState(onClickError = { loadItems(savedInstanceState); });
                 } else {
                     // Restores the scroll offsets only for a ScrollView and only when a bundle
                     // exists. The keys match the ones onSaveInstanceState writes.
                     if (itemsView is android.widget.ScrollView) {
                         if (savedInstanceState != null)
                             itemsView.setScrollX(savedInstanceState.getInt("fad_scrollview_x"));
                         if (savedInstanceState != null)
                             itemsView.setScrollY(savedInstanceState.getInt("fad_scrollview_y"));
                     }

                     // Loading is hidden only on this branch; the other branch replaces it with
                     // the error state.
                     showLoading(false);
                 }

             }

             // let returns the configured subscriber, which is then passed to subscribe.
             subscriber
        })
    }

    open fun bindGroup(group: GroupItem<T>, items: List<T>) {
        findViewByIdEx(group.view).let { thisGroup ->
            val gridLayout = thisGroup.findViewById(R.id.itemsGrid) as tiny.lib.views.widgets.AutoFitGridLayout;
            // An empty result hides the whole group, header included.
            if (items.isEmpty()) {
                thisGroup.setVisibility(android.view.View.GONE);
            } else {
                thisGroup.setVisibility(android.view.View.VISIBLE);

                val headerView = thisGroup.findViewById<View>(R.id.headerView);
                val headerText = thisGroup.findViewById(R.id.headerText) as android.widget.TextView;
                val moreView = thisGroup.findViewById<View>(R.id.moreView);
                val moreText = thisGroup.findViewById(R.id.moreText) as android.widget.TextView;

                headerView.setOnClickListener { onGroupHeaderClick(group, moreView) };
                moreView.setOnClickListener { onGroupHeaderClick(group, moreView) };
                headerText.setText(group.headerText);
                moreText.setText(group.moreText);

                // Grid children at index items.size and above are set GONE. For example, with 8
                // cards and 5 items, cards 0–4 are bound and cards 5–7 are hidden. Every child is
                // cast to ItemCardView.
                gridLayout.setMaxViews(items.size);

                gridLayout.asSequence().forEachIndexed { index, view: View ->
                    val displayView = view as ItemCardView;
                    if (items.size > index) {
                        displayView.visibility = View.VISIBLE
                        bindCard(group, displayView, items[index])
                    } else {
                        displayView.visibility = View.GONE
                    }
                }

            }
        }
    }

    // After the base toggle, copies the item's new userRating onto every card in every group whose
    // item has the same id. This keeps the same entity consistent when it appears in several
    // groups. completed then runs through runAsync.
    override fun toggleRating(item: T, completed: () -> Unit) {
        super.toggleRating(item) {
            doAsyncContext {
                for (group in getGroups().asSequence()) {
                    val groupLayout = findViewByIdEx(group.view).findViewById(R.id.itemsGrid) as ViewGroup
                    for (view in groupLayout.asSequence()) {
                        // The safe cast skips grid children that are not cards.
                        val itemCard = view as? ItemCardView;
                        if (itemCard != null) {
                            val card = itemCard.item;
                            if (card?.id == item.id) {
                                itemCard.item.userRating = item.userRating;
                            }
                        }
                    }
                }
                runAsync { completed() };
            }
        }
    }

    open fun bindCard(group: GroupItem<T>, card: ItemCardView, item: T) {
        card.setOnClickListener {
            if (getSelectionMode() == SelectionMode.NONE) {
                onCardClick(group, card, item);
            } else {
                card.toggle();

                // The card is toggled first and every previously selected card is then unchecked
                // and removed. This way selectedItems ends up holding only this card, or nothing
                // if the click unchecked it.
                if (getSelectionMode() == SelectionMode.SINGLE) {
                    for (otherCard in selectedItems)
                        otherCard.setChecked(false);
                    selectedItems.clear();
                }

                if (card.isChecked()) {
                    selectedItems.add(card);
                } else {
                    selectedItems.remove(card);
                }

                val selectionCount = selectedItems.size;
                // The action mode is started only once, while actionMode is null. An empty
                // selection finishes it.
                if (selectionCount > 0) {
                    if (actionMode == null)
                        startActionMode(this);
                } else {
                    finishActionMode();
                }

                if (getSelectionMode() == SelectionMode.MULTIPLE) {
                    actionMode?.setSubtitle(AppContext.context.getString(R.string.selected_count, selectionCount));
                }
            }
        }

        // The vote button has its own listener, so voting never changes the selection.
        card.voteButton.setOnClickListener { onCardCheckToggled(group, card, item) };
    }

    // Each selected card's item is cast to T without a check.
    val selectedEntities: Sequence<T>
        get() = selectedItems.asSequence().map { it.item as T }

    // Holds the checked cards in the order they were selected. onDestroyActionMode empties it.
    private val selectedItems = LinkedList<ItemCardView>();

    override fun onActionItemClicked(mode: android.support.v7.view.ActionMode?, item: MenuItem?): Boolean {
        // Returns true for any menu item without acting on it.
        return true;
    }

    override fun onCreateActionMode(mode: android.support.v7.view.ActionMode?, menu: Menu): Boolean {
        // Stored so bindCard does not start a second mode and the download button can finish this
        // one.
        actionMode = mode;
        mode?.setTitle(getActionTitle());
        if (getActionMenuRes() != 0)
            getActivity().getMenuInflater().inflate(getActionMenuRes(), menu);
        downloadButton.show();
        return true;
    }

    override fun onDestroyActionMode(mode: android.support.v7.view.ActionMode?) {
        // Unchecks every selected card, so the UI and selectedItems are both cleared when the mode
        // ends.
        for (card in selectedItems)
            card.setChecked(false);
        selectedItems.clear();
        downloadButton.hide();
        actionMode = null;
    }

    override fun onPrepareActionMode(mode: android.support.v7.view.ActionMode?, menu: Menu): Boolean =
        true;

    open fun onGroupHeaderClick(group: GroupItem<T>, header: View) {
    }

    open fun onCardClick(group: GroupItem<T>, card: ItemCardView, item: T) {
    }

    open fun onCardCheckToggled(group: GroupItem<T>, card: ItemCardView, item: T) {
        // Once the rating changes, refreshCards recolours the vote state of every card.
        toggleRating(item) { refreshCards(); }
    }

    fun refreshCards() {
        for (group in getGroups()) {
            val view = findViewByIdEx(group.view).findViewById(R.id.itemsGrid) as ViewGroup
            // Every child of each grid is treated as an ItemCardView here.
            for (child in view.asSequence()) {
                val card = child as ItemCardView;
                card.updateVoteColor();
            }
        }
    }

    open fun isActionModeAllowed(): Boolean = true

    override fun onSaveInstanceState(outState: Bundle?) {
        super<ExKtFragment>.onSaveInstanceState(outState);
        // Writes the keys that onComplete reads back after the next load.
        if (itemsView is ScrollView) {
            if (outState != null)
                outState.putInt("fad_scrollview_x", itemsView.getScrollX());
            if (outState != null)
                outState.putInt("fad_scrollview_y", itemsView.getScrollY());
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super<ExKtFragment>.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the activity returned by getDownloader.
        downloader.onActivityResult(requestCode, resultCode, data);
    }

}
