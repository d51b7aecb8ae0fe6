package fennevio.apps.ditalix.ui.base.browser

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * The items of an [ItemListPresenter] in its RecyclerView: [holders] makes a row's holder for a
 * view type, and the holder binds itself to the row's position.
 */
class ItemsAdapter<T>(private val items: ArrayList<T>, private val holders: (ViewGroup, Int) -> ItemViewHolder<*>) :
        RecyclerView.Adapter<ItemViewHolder<*>>(), Iterable<T> {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> = holders(parent, viewType)

    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) = holder.bind(position)

    override fun getItemCount(): Int = items.size

    override fun iterator(): Iterator<T> = items.iterator()

    operator fun get(position: Int): T = items[position]

    /** Removes the item only; the caller tells the view (notifyItemRemoved). */
    fun remove(position: Int): T = items.removeAt(position)

    fun addAll(added: Collection<T>) {
        val start = items.size
        items.addAll(added)
        notifyItemRangeInserted(start, added.size)
    }
}
