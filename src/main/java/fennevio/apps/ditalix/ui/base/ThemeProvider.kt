/*
 * Gives a Fragment access to the theme held by the renderer of its hosting MainActivity.
 */
package fennevio.apps.ditalix.ui.base

import android.support.v4.app.Fragment
import fennevio.apps.ditalix.b.data.model.DitalixTheme
import fennevio.apps.ditalix.shapes.DitalixWallpaper2
import fennevio.apps.ditalix.b.ui.MainActivity

interface ThemeProvider {

    /**
     * Null when the fragment is detached or its activity is not a MainActivity, and then theme is
     * null as well.
     */
    val themeStore: DitalixWallpaper2?
        get() {
            val activity = (this as Fragment).activity
            return (activity as? MainActivity)?.renderer
        }

    fun setTheme(value: DitalixTheme)

    val theme: DitalixTheme?
        get() = themeStore?.theme
}
