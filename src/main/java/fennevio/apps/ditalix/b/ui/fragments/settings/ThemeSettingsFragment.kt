/*
 * Hosts three settings tabs, each a ThemeProvider child fragment, inside the viewPager container,
 * and marks the chosen one with a footer indicator. Tab clicks go to selectTab, which shows the
 * matching footer, records the index and swaps the container's fragment. A theme passed to
 * setTheme goes to all three tabs, whether shown or not. The selected index is saved in the
 * instance-state bundle and read back when the view is rebuilt.
 */
package fennevio.apps.ditalix.b.ui.fragments.settings

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import fennevio.apps.ditalix.b.data.model.DitalixTheme
import fennevio.apps.ditalix.ui.base.ThemeProvider
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.ContentLayout
import tiny.lib.misc.app.ExKtFragment
import tiny.lib.misc.app.ViewBinder

@ContentLayout(layout = "R.layout.settings_tab_fragment")
class ThemeSettingsFragment : ExKtFragment(), ThemeProvider {

    private val viewPager: View by ViewBinder.bindView(this)

    val tab1: View by ViewBinder.bindView(this)
    val tab2: View by ViewBinder.bindView(this)
    val tab3: View by ViewBinder.bindView(this)

    val tabFooter1: View by ViewBinder.bindView(this)
    val tabFooter2: View by ViewBinder.bindView(this)
    val tabFooter3: View by ViewBinder.bindView(this)

    /**
     * Array positions 0, 1 and 2 are the tab indices used by selectTab and the click listeners.
     * The instances are made once, on first use, so switching tabs puts the same objects back
     * rather than building new ones.
     */
    val fragments by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf<ThemeProvider>(
                CommonSettingsTabFragment(),
                ShapeSettingsTabFragment(),
                BackgroundSettingsTabFragment())
    }

    private var currentFragment: ThemeProvider? = null

    companion object {
        val TAG = "TabbedSettingsFragment"
        val SELECTED_TAB = "selected_tab"
    }

    var selectedTab: Int = 0
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores the tab written by onSaveInstanceState; with no bundle, or no stored key, the
        // index is 0 and the first tab is shown.
        selectedTab = savedInstanceState?.getInt(SELECTED_TAB) ?: 0

        // Clicking the tab that is already selected does nothing, so the container is not replaced
        // again.
        tab1.setOnClickListener { if (selectedTab != 0) selectTab(0) }
        tab2.setOnClickListener { if (selectedTab != 1) selectTab(1) }
        tab3.setOnClickListener { if (selectedTab != 2) selectTab(2) }

        selectTab(selectedTab)

        // Pushes the theme property, when non-null, to every tab, including tabs not yet
        // displayed.
        theme?.let { setTheme(it) }
    }

    override fun setTheme(theme: DitalixTheme) {
        fragments.forEach { it.setTheme(theme) }
    }

    fun selectTab(tab: Int) {
        tabFooter1.visibility = if (tab == 0) View.VISIBLE else View.INVISIBLE
        tabFooter2.visibility = if (tab == 1) View.VISIBLE else View.INVISIBLE
        tabFooter3.visibility = if (tab == 2) View.VISIBLE else View.INVISIBLE

        selectedTab = tab

        currentFragment = fragments[tab]

        // If the container already holds this tab's instance, no transaction is made; otherwise
        // the tab's fragment replaces whatever the container holds.
        childFragmentManager?.findFragmentById(R.id.viewPager).let {
            if (it != fragments[tab]) {
                childFragmentManager.beginTransaction()
                        .replace(R.id.viewPager, fragments[tab] as Fragment)
                        .setTransition(FragmentTransaction.TRANSIT_UNSET)
                        .commit()
            } else {
                // The tab is already shown, only hand it the current theme
                theme?.let { fragments[tab].setTheme(it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to all three tabs, visible or not.
        fragments.forEach { (it as Fragment).onActivityResult(requestCode, resultCode, data) }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Written under SELECTED_TAB so that onViewCreated can read the index back after
        // recreation.
        outState?.putInt(SELECTED_TAB, selectedTab)
    }
}
