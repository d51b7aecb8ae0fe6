/*
 * Hosts the background browser tabs in a pager and remembers the last open tab in AppPrefs. On the
 * patterns tab, the options menu gains a search that builds fragments through
 * SearchFragmentFactory. When a preview returns under request code 245 with a result, this
 * fragment copies the chosen background into the activity's result and finishes the activity.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import fennevio.apps.ditalix.ui.base.browser.DitalixItemsPagerPresenter
import fennevio.apps.ditalix.core.utils.AppPrefs
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.Layout
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.app.PageAdapter

@Layout("R.layout.pager_fragment")
class BackPagerFragment : DitalixItemsPagerPresenter() {


    /**
     * Reads back the page that setCurrentPage stored, so the pager reopens on the last tab used.
     */
    override fun getStartPage() = AppPrefs.instance.backsOpenedFragment

    override fun setCurrentPage(page: Int) {
        AppPrefs.instance.backsOpenedFragment = page
    }

    /**
     * The order of these adds fixes the tab indexes from 0 to 4. Index 3, CLBackGroupedBrowser, is
     * the one onCreateOptionsMenu checks.
     */
    override fun setPageAdapter(adapter: PageAdapter) {
        pageAdapter.add(BackDbFragment::class.java, R.string.tab_user)
        pageAdapter.add(BackGroupedBrowser::class.java, R.string.tab_wallpapers)
        pageAdapter.add(ACCategoriesListFragment::class.java, R.string.tab_alphacoders)
        pageAdapter.add(CLBackGroupedBrowser::class.java, R.string.tab_patterns)
        pageAdapter.add(BackGalleryBucketsFragment::class.java, R.string.tab_gallery)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.backgrounds)
        (activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(null)

        // Only the patterns tab at index 3 gets the search item, and its queries open a fresh
        // views-sorted pattern search.
        when (viewPager.currentItem) {
            3 -> {
                activity.menuInflater.inflate(R.menu.menu_pattern_search, menu)
                menu.findItem(R.id.menu_item_search)?.let { handleMenuItem(it, R.string.hint_search_patterns, SearchFragmentFactory) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            245 -> {
                // Nothing happens unless the result is OK and carries an intent.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // "background_id" wins when both extras are present. The activity still
                    // finishes even if neither extra is present, leaving its result unset.
                    if (data.hasExtra("background_id")) activity?.setResult(Activity.RESULT_OK, Intent().putExtra("background_id", data.getIntExtra("background_id", 0)))
                    else if (data.hasExtra("background")) activity?.setResult(Activity.RESULT_OK, Intent().putExtra("background", data.getStringExtra("background")))
                    activity.finish()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }


}
