/*
 * Interface whose default methods set up a menu item's SearchView so that a submitted query
 * replaces the content of R.id.mainView with a fragment built from the query text. Implementers
 * must be Fragments, because the submit handler casts the host to Fragment to reach its activity's
 * fragment manager. handleMenuItem, addSearchMenuItem and bindSearchItem all forward unchanged to
 * bindSearchView.
 */
package fennevio.apps.ditalix.ui.base.browser

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.SearchView
import android.view.MenuItem
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.AppContext

public interface SearchQueryHost {

    /** Sets up the search action view so that a submitted query opens the fragment built by [closure]. */
    fun bindSearchView(item: MenuItem, queryHintId: Int, closure: (query: String) -> Fragment) {
        // The menu item's action view must be an appcompat SearchView; any other type makes the
        // cast throw.
        val actionView: SearchView = MenuItemCompat.getActionView(item) as SearchView
        actionView.setQueryHint(AppContext.context.getString(queryHintId))
        actionView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            public override fun onQueryTextChange(s: String?): Boolean {
                // Typing is consumed with no action; only a submission navigates.
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null or empty submission returns false, so the SearchView falls back to its
                // default handling and no fragment opens.
                if (query.isNullOrEmpty()) {
                    return false
                }
                (this@SearchQueryHost as Fragment).getActivity().getSupportFragmentManager().beginTransaction().replace (
                        R.id.mainView, closure(query)
                ).addToBackStack(null).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE
                ).commit()

                // Collapses the search field once the transaction is committed; because the
                // transaction was added to the back stack, Back returns to the previous screen.
                item.collapseActionView()
                return true
            }
        })
    }

    fun handleMenuItem(item: MenuItem, queryHintId: Int, closure: (query: String) -> Fragment) = bindSearchView(item, queryHintId, closure)

    fun addSearchMenuItem(item: MenuItem, queryHintId: Int, closure: (query: String) -> Fragment) = bindSearchView(item, queryHintId, closure)

    fun bindSearchItem(item: MenuItem, queryHintId: Int, closure: (query: String) -> Fragment) = bindSearchView(item, queryHintId, closure)
}
