/*
 * Admin behaviour for theme browsers, supplied as default interface methods that any implementer
 * gets. It turns each card's info button into an overflow icon and makes the vote button inert. It
 * opens a popup whose approve and publish titles reflect the theme's current state, and passes the
 * picked item to handleMenuItem. It also replaces the main view with a grouped admin browser
 * filtered to the theme's author. Implementers must be support Fragments, because the methods cast
 * this to Fragment to reach the activity.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.PopupMenu
import fennevio.apps.ditalix.b.data.ThemeData
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView
import fennevio.apps.ditalix.b.utils.requests.AdminThemeListRequest
import tiny.lib.core.android.res.ResourceIds
import fennevio.apps.ditalix.free.R

interface AdminThemeActions : ThemeAdminActions {
    fun bindCard(card: ItemCardView) {
        card.run {
            infoButton.setImageResource(ResourceIds.INSTANCE.getId("R.drawable.ic_action_navigation_more_vert"))
            infoButton.visibility = View.VISIBLE
            // Clickability is cleared after the listener is removed, because Android's
            // setOnClickListener makes the view clickable again.
            voteButton.setOnClickListener(null)
            voteButton.isClickable = false
            // With no background, the vote button shows no pressed feedback.
            voteButton.background = null
        }
    }

    fun showPopupMenu(theme: ThemeData, anchor: View) {
        PopupMenu((this as Fragment).activity, anchor).run {
            inflate(R.menu.adm_theme_menu)

            // The titles act as toggles: an approved theme offers "unapprove", and an unpublished
            // one offers "publish".
            menu.findItem(R.id.adm_menu_item_approve).run {
                if (theme.approved)
                    setTitle(R.string.adm_menu_unapprove)
                else
                    setTitle(R.string.adm_menu_approve)
            }
            menu.findItem(R.id.adm_menu_item_publish).run {
                if (theme.published)
                    setTitle(R.string.adm_menu_unpublish)
                else
                    setTitle(R.string.adm_menu_publish)
            }
            show()
            // The chosen item id and the theme are passed to handleMenuItem, and its result
            // becomes the listener's consumed flag.
            setOnMenuItemClickListener { handleMenuItem(it.itemId, theme) }
        }
    }

    override fun showAllFromUser(theme: ThemeData) {
        super.showAllFromUser(theme)
        ThemeAdminGroupedBrowser().run {
            // The author is set on the object returned by copy, not on defaultRequest itself.
            val request = ThemeAdminGroupedBrowser.defaultRequest.copy<AdminThemeListRequest>()
            (request as AdminThemeListRequest).author = theme.author
            // The browser reads the serialized request from its arguments under the key "request".
            arguments = request.toBundle("request", Bundle())

            (this@AdminThemeActions as Fragment).activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.mainView, this)
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit()
        }
    }
}
