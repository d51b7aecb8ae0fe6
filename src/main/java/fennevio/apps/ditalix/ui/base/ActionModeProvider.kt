package fennevio.apps.ditalix.ui.base

import android.support.v7.view.ActionMode

/**
 * The host of a support action mode, as Kotlin sees it; the Java hosts implement it as [ActionModeHolder].
 */
interface ActionModeProvider {
    var actionMode: ActionMode?
}
