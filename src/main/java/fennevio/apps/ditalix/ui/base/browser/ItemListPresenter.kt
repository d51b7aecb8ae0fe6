package fennevio.apps.ditalix.ui.base.browser

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.squareup.picasso.Picasso
import fennevio.apps.ditalix.free.R
import rx.Observable
import rx.subjects.PublishSubject
import tiny.lib.misc.app.ExKtFragment
import tiny.lib.views.recycler.ItemSelectionSupport
import tiny.lib.views.recycler.ItemSelectionSupport.ChoiceMode

/**
 * A catalogue's list screen: the items that [fetchPage] gives, a page of [pageSize] at a time as
 * the list is scrolled to its end (until a page is not full, [isFullPage]), in [itemsView] with
 * [columnCount] columns of [createAdapter]'s rows. A tap on a row selects it when the list selects
 * ([selectionMode], at most [maxSelection] rows, in an action mode titled [getTitle] with the
 * [menuResId] menu) or else goes to [onItemClick]. Loading and error states show in the
 * [fennevio.apps.ditalix.ui.base.ErrorViews] views.
 */
abstract class ItemListPresenter<T> : ExKtFragment(), PagedSource<T>, ActionMode.Callback {
    abstract override val itemsView: RecyclerView

    val selector = ItemSelectionSupport()
    val items: ItemsAdapter<T> get() = getAdapter()
    private var adapter: ItemsAdapter<T>? = null
    private var actionMode: ActionMode? = null
    private var loading = false
    private var lastPageLoaded = false
    private val viewDestroyed = PublishSubject.create<Unit>()

    open val selectionMode: ItemSelectionSupport.SelectionMode get() = ItemSelectionSupport.SelectionMode.NONE
    open val menuResId: Int get() = 0
    open val actionModeTitle: CharSequence? get() = null
    open val spanCount: Int get() = 2
    open val columnCount: Int get() = spanCount
    /** 0: no limit. */
    open val maxSelection: Int get() = 0
    open val initialPosition: Int get() = 0
    /** Items shown as they come (loadItem) instead of a page at once (loadList). */
    open val isItemByItem: Boolean get() = false
    open val pageSize: Int get() = 24

    /** The action mode's title. */
    open fun getTitle(): CharSequence? = actionModeTitle

    abstract fun createAdapter(): ItemsAdapter<T>

    abstract fun getItemViewTag(): String

    abstract fun getImageLoader(): Picasso

    fun getAdapter(): ItemsAdapter<T> = adapter ?: createAdapter().also { adapter = it }

    fun getAdapter2() = getAdapter()

    fun getSelector2() = selector

    fun getItemSelection() = selector

    fun getItemSelectionSupport() = selector

    fun getSelectionTracker() = selector

    fun getSelectedIndexedItems(): Sequence<Pair<Int, T>> =
            (0 until getAdapter().itemCount).asSequence().filter { selector.isItemChecked(it) }.map { it to getAdapter()[it] }

    fun getSelectedItems(): Sequence<T> = getSelectedIndexedItems().map { it.second }

    open fun isSelectionEnabled(): Boolean = selectionMode != ChoiceMode.NONE

    /** Whether a page of [count] items was full, so that another may follow. */
    protected open fun isFullPage(count: Int): Boolean = count >= pageSize

    /** A tap on an item's row when the list does not select. */
    open fun onItemClick(item: T, position: Int, view: View) {
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    open fun isLoading(): Boolean = loading

    override fun loadList(page: Int, pageSize: Int, results: (List<T>) -> Unit) = PagedSource.DefaultImpls.loadList(this, page, pageSize, results)

    override fun loadItem(page: Int, pageSize: Int, result: (T) -> Unit, done: () -> Unit) =
            PagedSource.DefaultImpls.loadItem(this, page, pageSize, result, done)

    /** Ends a stream when this screen's view goes. */
    fun <R> bindToLifecycle(): Observable.Transformer<R, R> = Observable.Transformer { it.takeUntil(viewDestroyed) }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selector.choiceMode = selectionMode
        itemsView.layoutManager = GridLayoutManager(activity, columnCount)
        itemsView.adapter = getAdapter()
        itemsView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(list: RecyclerView, state: Int) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) getImageLoader().resumeTag(getItemViewTag()) else getImageLoader().pauseTag(getItemViewTag())
            }

            override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                if ((list.layoutManager as GridLayoutManager).findLastVisibleItemPosition() >= getAdapter().itemCount - columnCount) loadNextPage()
            }
        })
        if (getAdapter().itemCount == 0) {
            lastPageLoaded = false
            showLoading(true)
            loadNextPage()
        }
    }

    override fun onDestroyView() {
        viewDestroyed.onNext(Unit)
        super.onDestroyView()
    }

    /** Loads the page after the items shown, unless one is loading or the last one came. */
    fun loadNextPage() {
        if (isLoading() || lastPageLoaded) return
        setLoading(true)
        val offset = getAdapter().itemCount
        if (isItemByItem) {
            var count = 0
            loadItem(offset, pageSize, { count++; getAdapter().addAll(listOf(it)) }, { pageLoaded(offset, count) })
        } else {
            loadList(offset, pageSize) {
                getAdapter().addAll(it)
                pageLoaded(offset, it.size)
            }
        }
    }

    private fun pageLoaded(offset: Int, count: Int) {
        lastPageLoaded = !isFullPage(count)
        setLoading(false)
        showLoading(false)
        if (offset == 0 && initialPosition > 0) itemsView.scrollToPosition(initialPosition)
    }

    /** A tap on the row at [position]: selects it (starting or ending the action mode) or opens its item. */
    fun onCardTap(position: Int, view: View) {
        if (position < 0) return
        if (!isSelectionEnabled() || selectionMode == ChoiceMode.NONE) {
            onItemClick(getAdapter()[position], position, view)
            return
        }
        val checked = !selector.isItemChecked(position)
        if (checked && selectionMode == ChoiceMode.MULTIPLE && maxSelection > 0 && selector.checkedItemCount >= maxSelection) return
        selector.setItemChecked(position, checked)
        getAdapter().notifyDataSetChanged()
        val count = selector.checkedItemCount
        if (count == 0) {
            finishActionMode()
            return
        }
        if (actionMode == null) (activity as AppCompatActivity).startSupportActionMode(this)
        if (selectionMode == ChoiceMode.MULTIPLE) actionMode?.subtitle = getString(R.string.selected_count, count)
    }

    fun getActionMode(): ActionMode? = actionMode

    fun finishActionMode() {
        actionMode?.finish()
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
        actionMode = mode
        mode?.title = getTitle()
        if (menuResId != 0) mode?.menuInflater?.inflate(menuResId, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode?) {
        actionMode = null
        selector.clearChoices()
        getAdapter().notifyDataSetChanged()
    }
}

/** The list screens' sources under the names a search screen gives them: a source of pages, and items turned into their stored models. */
typealias ListRequestProvider<T> = PagedSource<T>

typealias ItemModelBinder<T, V> = ItemDownloader<T, V>
