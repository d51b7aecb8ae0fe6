/*
 * Keeps an ArrayList of (fragment class, title string id) pairs. add, addFragment and addTab each
 * append one pair and call notifyDataSetChanged, so the pager reads getCount again; getItem and
 * getPageTitle read the pair at the position asked.
 */
package tiny.lib.misc.app

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import tiny.lib.misc.AppContext

/** The pages of a pager: a fragment class and its title's string id each, in the order added. */
open class PageAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    private val pages = ArrayList<Pair<Class<out Fragment>, Int>>()

    fun add(page: Class<out Fragment>, titleRes: Int) {
        pages.add(page to titleRes)
        notifyDataSetChanged()
    }

    fun addFragment(page: Class<out Fragment>, titleRes: Int) = add(page, titleRes)

    fun addTab(page: Class<out Fragment>, titleRes: Int) = add(page, titleRes)

    override fun getCount(): Int = pages.size

    /**
     * Makes a fresh instance through the no-argument constructor on every call.
     */
    override fun getItem(position: Int): Fragment = pages[position].first.newInstance()

    override fun getPageTitle(position: Int): CharSequence = AppContext.context.getString(pages[position].second)
}

typealias ExPagerAdapter = PageAdapter

typealias TabsPagerAdapter = PageAdapter
