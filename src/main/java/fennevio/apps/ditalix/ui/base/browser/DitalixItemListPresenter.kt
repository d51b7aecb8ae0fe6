/*
 * Card list presenter for entities that are fetched page by page through loadRatedItems, using the
 * items_list_fragment layout whose views are bound by property delegates. Its only own state is
 * the refreshing flag, which is set through setLoading and read back by isLoading. Vote taps
 * toggle the entity's rating and redraw the list. Activity results reach both the base presenter
 * and the host activity's AuthActionSupport.
 */
package fennevio.apps.ditalix.ui.base.browser

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.melnykov.fab.FloatingActionButton
import rx.Observable
import fennevio.apps.ditalix.b.data.DownloadEntity
import fennevio.apps.ditalix.b.data.model.DownloadItemContainer
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.core.utils.ApiResourceLoader
import fennevio.apps.ditalix.core.ui.base.AuthActionSupport
import tiny.lib.misc.annotations.ContentView
import tiny.lib.misc.app.bindView
import tiny.lib.views.widgets.AutoFitRecyclerView

@ContentView("R.layout.items_list_fragment")
public abstract class DitalixItemListPresenter<T : DownloadEntity, V : DownloadItemContainer<T>, RQ : ApiListRequest<T>> : CardItemListPresenter<T>(),
ItemDownloader<T, V>, RatingHost<T>, RatedSource<T, V> {

    override val itemsView: AutoFitRecyclerView by bindView()
    override val loadingView: View by bindView()
    override val errorView: View by bindView()
    override val errorRetryButton: TextView by bindView()
    override val errorMessage: TextView by bindView()
    override val progressView: View by bindView()
    override val downloadButton: FloatingActionButton by bindView()

    /**
     * A single Picasso instance is taken from the shared loader when the presenter is built, and
     * it is what getImageLoader returns.
     */
    private val api: Picasso = ApiResourceLoader.INSTANCE.picasso
    private var refreshing = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super<CardItemListPresenter>.onActivityResult(requestCode, resultCode, data)
        getDownloader().onActivityResult(requestCode, resultCode, data)
    }

    override fun getItemViewTag(): String = "ItemCardView"

    override fun getImageLoader(): Picasso = api
    override fun getContentView(): View = itemsView
    /**
     * The cast throws if the host activity does not implement AuthActionSupport.
     */
    override fun getDownloader(): AuthActionSupport = getActivity() as AuthActionSupport

    public override fun setLoading(loading: Boolean) {
        refreshing = loading
    }

    public override fun isLoading(): Boolean = refreshing

    /**
     * Passes the page number and size through unchanged, so a request for page 2 of size 20 asks
     * loadRatedItems for exactly that.
     */
    override fun fetchPage(page: Int, pageSize: Int): Observable<T> =
            loadRatedItems(page, pageSize)

    override fun onItemClicked(item: T, position: Int, view: View) {
        // Runs the empty base hook first, then toggles the rating on the entity itself, which is
        // not wrapped in a container here.
        super<CardItemListPresenter>.onItemClicked(item, position, view)
        toggleRating(item, {
            itemsView.post { getAdapter().notifyDataSetChanged() }
        })
    }

    override fun downloadItems(items: List<T>, forAll : Boolean, results: (MutableList<V>) -> Unit) {
        // Forwards to ItemDownloader's implementation with the same arguments, so the results
        // callback receives the downloaded containers.
        super<ItemDownloader>.downloadItems(items, forAll, results)
    }
}
