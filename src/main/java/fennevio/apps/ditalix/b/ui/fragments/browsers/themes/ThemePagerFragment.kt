/*
 * Hosts the themes screen as a two-tab pager and stores the last selected tab in AppPrefs, so it
 * reopens on that tab. A search action is added only while the second tab is showing. Each query
 * builds a ThemeSearchFragment from a serialized search request. A successful preview result is
 * passed on to whoever started the activity, and the activity then closes.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import fennevio.apps.ditalix.ui.base.browser.DitalixItemsPagerPresenter
import fennevio.apps.ditalix.ui.base.browser.SearchQueryHost
import fennevio.apps.ditalix.core.utils.AppPrefs
import fennevio.apps.ditalix.core.utils.ApiConfig
import fennevio.apps.ditalix.b.utils.requests.ThemesSearchRequest
import tiny.lib.misc.annotations.Layout
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.app.TabsPagerAdapter
import fennevio.apps.ditalix.free.R

@Layout("R.layout.pager_fragment")
class ThemePagerFragment : DitalixItemsPagerPresenter(), SearchQueryHost {
    /**
     * The start page is read from preferences, and setCurrentPage writes each change back.
     */
    override fun getStartPage(): Int =
        AppPrefs.instance.themesOpenedFragment
    override fun setCurrentPage(value: Int) {
            AppPrefs.instance.themesOpenedFragment = value
        }

    override fun setPageAdapter(adapter: TabsPagerAdapter) {
        // Tab order sets the indexes: 0 is ThemeDbFragment and 1 is ThemeGroupedBrowser, which the
        // currentItem check below relies on.
        pagerAdapter.addTab(ThemeDbFragment::class.java, R.string.tab_user)
        pagerAdapter.addTab(ThemeGroupedBrowser::class.java, R.string.tab_downloads)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        (activity as ExKtActionBarActivity).supportActionBar?.run {
            setTitle(R.string.themes)
            // The subtitle is cleared because ThemeSearchFragment sets it to the search query.
            subtitle = null
        }

        if (viewPager2.currentItem == 1) {
            activity.menuInflater.inflate(R.menu.menu_theme_search, menu)
            val menuItem = menu.findItem(R.id.menu_item_search)
            // For each query string s, the factory builds a search sorted by downloads with
            // direction -1. It stores the request under "search_request", the key
            // ThemeSearchFragment reads.
            handleMenuItem(menuItem, R.string.hint_search_themes, { s ->
                val fragment = ThemeSearchFragment()
                fragment.arguments = ThemesSearchRequest(sort = ApiConfig.SortOrder.Downloads, direction = -1, query = s)
                        .toBundle("search_request", Bundle())
                fragment
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // result of the theme preview screen
            243 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the theme_id extra is forwarded, and it falls back to 0 if the preview
                // returned none. Finishing hands it to the caller.
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("theme_id", data.getIntExtra("theme_id", 0)))
                activity.finish()
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
