/*
 * Lets a Fragment work with its activity's action mode. The activity must implement
 * ActionModeProvider, which holds the mode, and must be an AppCompatActivity, which starts it.
 */
package fennevio.apps.ditalix.ui.base

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode

// Fragment side: the action mode itself is held by the hosting activity.
interface ActionModeClient {

    /**
     * Reads and writes go to the hosting activity, so every fragment in that activity shares one
     * action mode.
     */
    var actionMode: ActionMode?
        get() = ((this as Fragment).activity as ActionModeProvider).actionMode
        set(value) {
            ((this as Fragment).activity as ActionModeProvider).actionMode = value
        }

    /**
     * The mode that starts is not stored here, so the callback must set actionMode itself.
     */
    fun startActionMode(callback: ActionMode.Callback) {
        ((this as Fragment).activity as AppCompatActivity).startSupportActionMode(callback)
    }

    fun finishActionMode() {
        actionMode?.finish()
        actionMode = null
    }
}
