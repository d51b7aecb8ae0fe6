/*
 * Card list presenter for items wrapped in DownloadItemContainer, using the items_db_list_fragment
 * layout whose views are bound by property delegates. A tap on a card's vote button toggles the
 * rating of the wrapped entity and then redraws the whole list. Activity results go both to the
 * base presenter and to the host activity, which must implement AuthActionSupport.
 */
package fennevio.apps.ditalix.ui.base.browser

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.melnykov.fab.FloatingActionButton
import fennevio.apps.ditalix.b.data.DownloadEntity
import fennevio.apps.ditalix.b.data.model.DownloadItemContainer
import fennevio.apps.ditalix.core.utils.ApiResourceLoader
import fennevio.apps.ditalix.core.ui.base.AuthActionSupport
import tiny.lib.misc.annotations.ContentView
import tiny.lib.misc.app.bindView
import tiny.lib.views.widgets.AutoFitRecyclerView

@ContentView("R.layout.items_db_list_fragment")
public abstract class DitalixDbItemsPresenter<T : DownloadEntity, V : DownloadItemContainer<T>> : CardItemListPresenter<V>(), RatingHost<T> {

    override val itemsView: AutoFitRecyclerView by bindView()
    override val loadingView: View by bindView()
    override val errorView: View by bindView()
    override val errorRetryButton: TextView by bindView()
    override val errorMessage: TextView by bindView()
    override val progressView: View by bindView()
    override val downloadButton: FloatingActionButton by bindView()
    private val api: Picasso = ApiResourceLoader.INSTANCE.picasso


    public override fun onItemClicked(item: V, position: Int, view: View) {
        // Unwraps the container because ratings are toggled on the entity; the refresh is posted
        // to the list view's queue rather than run inside the toggle callback.
        toggleRating(item.getData(), {
            itemsView.post { getAdapter().notifyDataSetChanged() }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super<CardItemListPresenter>.onActivityResult(requestCode, resultCode, data)
        getDownloader().onActivityResult(requestCode, resultCode, data)
    }

    override fun getItemViewTag(): String = "ItemCardView"

    public override fun getImageLoader(): Picasso = api
    public override fun getContentView(): View = itemsView
    /**
     * Throws ClassCastException if the host activity does not implement AuthActionSupport.
     */
    public override fun getDownloader(): AuthActionSupport = getActivity() as AuthActionSupport
}
