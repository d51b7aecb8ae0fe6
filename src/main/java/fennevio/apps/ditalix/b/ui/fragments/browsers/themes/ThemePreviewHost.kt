/*
 * Downloads a single theme through ItemDownloader, then starts ThemePreviewActivity with that
 * theme serialized as JSON under the "theme" extra, using request code 243.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes

import android.support.v4.app.Fragment
import fennevio.apps.ditalix.b.data.ThemeData
import fennevio.apps.ditalix.b.data.model.DitalixTheme
import fennevio.apps.ditalix.b.ui.ThemePreviewActivity
import fennevio.apps.ditalix.ui.base.browser.ItemDownloader
import tiny.lib.kotlin.android.toIntent

interface ThemePreviewHost : ItemDownloader<ThemeData, DitalixTheme> {
    fun openPreview(theme: ThemeData) {
        // first() takes the one requested theme; an empty result list would throw
        // NoSuchElementException.
        downloadItems(arrayListOf(theme), false) { themes ->
            // the result comes back to onActivityResult with request code 243
            (this as Fragment).activity.startActivityForResult(ThemePreviewActivity::class.java.toIntent()
                    .putExtra("theme", themes.first().toJson()), 243)
        }
    }
}
