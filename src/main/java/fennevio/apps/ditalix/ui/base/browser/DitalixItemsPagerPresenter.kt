package fennevio.apps.ditalix.ui.base.browser

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import tiny.lib.misc.app.ExKtFragment
import tiny.lib.misc.app.PageAdapter
import tiny.lib.misc.app.bindView

/**
 * A catalogue's tabs: the pages that [setPageAdapter] adds to [pageAdapter], in [viewPager], opened
 * on [getStartPage]; the page shown goes to [setCurrentPage] (the subclasses keep it in AppPrefs)
 * and the options menu is built again for it.
 */
abstract class DitalixItemsPagerPresenter : ExKtFragment(), SearchQueryHost, PagerCallbacks {
    val pageAdapter by lazy { PageAdapter(childFragmentManager) }
    val pagerAdapter: PageAdapter get() = pageAdapter
    val viewPager: ViewPager by bindView()
    val viewPager2: ViewPager get() = viewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (pageAdapter.count == 0) setPageAdapter(pageAdapter)
        viewPager.adapter = pageAdapter
        viewPager.currentItem = getStartPage()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setCurrentPage(position)
                activity?.supportInvalidateOptionsMenu()
            }
        })
    }
}

/** What a catalogue's tabs give their pager: the pages, the page to open on, and where the shown page goes. */
interface PagerCallbacks {
    fun getStartPage(): Int

    fun setCurrentPage(page: Int)

    /** Adds the pages to the pager's [PageAdapter] (given as [adapter]). */
    fun setPageAdapter(adapter: PageAdapter)
}
