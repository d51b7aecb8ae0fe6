/*
 * Shows a two-tab pager for shapes and saves the last page viewed in AppPrefs, so the pager
 * reopens on that page. When the second tab is showing, the options menu adds a search item. A
 * query typed there is built into a ShapesSearchRequest and given to a new ShapeSearchFragment.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import fennevio.apps.ditalix.b.data.ShapeSource
import fennevio.apps.ditalix.ui.base.browser.DitalixItemsPagerPresenter
import fennevio.apps.ditalix.ui.base.browser.PagerCallbacks
import fennevio.apps.ditalix.core.utils.ApiConfig
import fennevio.apps.ditalix.core.utils.AppPrefs
import fennevio.apps.ditalix.b.utils.requests.ShapesSearchRequest
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.ContentLayout
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.app.ExPagerAdapter

@ContentLayout(value = "R.layout.pager_fragment")
class ShapePagerFragment : DitalixItemsPagerPresenter(), PagerCallbacks {
	override fun getStartPage(): Int = AppPrefs.instance.shapesOpenedFragment

	override fun setCurrentPage(i: Int) {
		AppPrefs.instance.shapesOpenedFragment = i
	}

	/**
	 * The order of these calls sets the page indices: 0 is the user tab and 1 is the downloads
	 * tab, which onCreateOptionsMenu checks for.
	 */
	override fun setPageAdapter(adapter: ExPagerAdapter) {
		pagerAdapter.addFragment(ShapeDbFragment::class.java, R.string.tab_user)
		pagerAdapter.addFragment(ShapeGroupedBrowser::class.java, R.string.tab_downloads)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
		super.onCreateOptionsMenu(menu, inflater)
		(activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.shapes)
		(activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(null)

		// Search is offered only on the downloads tab
		if (viewPager2.currentItem == 1) {
			activity.menuInflater.inflate(R.menu.menu_shape_search, menu)
			handleMenuItem(menu.findItem(R.id.menu_item_search), R.string.hint_search_shapes, { it ->
				ShapeSearchFragment().apply {
					// The search starts at page 0 with 50 items, sorted by downloads, and passes
					// the typed query as the last argument. The bundle key must match the key
					// ShapeSearchFragment reads back.
					arguments = ShapesSearchRequest(0, 50, ShapeSource.All, "", ApiConfig.SortOrder.Downloads, -1, ApiConfig.FilterMode.With, it)
							.toBundle("search_request", Bundle())
				}
			})
		}
	}
}
