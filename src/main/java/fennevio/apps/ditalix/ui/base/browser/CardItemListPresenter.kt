/*
 * Base presenter for lists of card-style items. It builds the adapter whose holders inflate an
 * ItemCardView, sends vote-button taps to onItemClicked, and ties the floating download button to
 * action mode, so the button is shown while a mode is active and hidden otherwise. Subclasses
 * supply the button and fill each card through bindViewHolder.
 */
package fennevio.apps.ditalix.ui.base.browser

import android.os.Bundle
import android.support.v7.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import com.melnykov.fab.FloatingActionButton
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView
import fennevio.apps.ditalix.free.R

abstract class CardItemListPresenter<T> : ItemListPresenter<T>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super<ItemListPresenter>.onCreate(savedInstanceState)
        // Opts the fragment into the options-menu callbacks.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super<ItemListPresenter>.onViewCreated(view, savedInstanceState)

        // Starts hidden without animation; onCreateActionMode reveals it, so the button only
        // appears during action mode.
        downloadButton.hide(false)
        downloadButton.setOnClickListener {
            // Tapping the button ends the current action mode, whose destroy callback hides the
            // button again; a subclass returning false from isActionModeEnabled makes the tap do
            // nothing.
            if (isActionModeEnabled()) {
                getActionMode()?.finish()
            }
        }
    }

    open fun isActionModeEnabled(): Boolean = true

    override fun createAdapter(): ItemsAdapter<T> {
        // Starts with an empty list, and the view type is ignored, so every row is a card.
        return ItemsAdapter(ArrayList(), { parent, viewType ->
            object : ItemViewHolder<ItemCardView>(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_view, parent, false) as ItemCardView, this) {
                override fun bind(position: Int) {
                    // Base binding runs first, then the vote button's listener is pointed at this
                    // holder on every bind, then the subclass fills the card.
                    super<ItemViewHolder>.bind(position)
                    getView().voteButton.setOnClickListener(this)
                    bindViewHolder(position, this)
                }
                override fun onClick(v: View) {
                    // A tap on the card itself keeps the base holder behaviour; a tap on the vote
                    // button goes to onItemClicked with the item at the holder's current adapter
                    // position.
                    if (v == getView()) {
                        super.onClick(v)
                    } else {
                        val position = getAdapterPosition()
                        onItemClicked(getAdapter().get(position), position, getView())
                    }

                }
            }
        })
    }

    /**
     * Empty by default, so vote taps are ignored unless a subclass overrides this.
     */
    open fun onItemClicked(item: T, position: Int, view: View) {
    }

    abstract fun bindViewHolder(position: Int, holder: ItemViewHolder<ItemCardView>)
    abstract val downloadButton: FloatingActionButton


    /**
     * Returning true lets the mode start, and the button stays visible for the whole mode.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
        super.onCreateActionMode(mode, menu)
        downloadButton.show()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        super.onDestroyActionMode(mode)
        downloadButton.hide()
    }

}
