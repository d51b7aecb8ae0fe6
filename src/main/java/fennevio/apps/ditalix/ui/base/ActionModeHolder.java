/*
 * Extends ActionModeProvider with a setter and getter for the support-library ActionMode its
 * implementer keeps.
 */
package fennevio.apps.ditalix.ui.base;

import android.support.v7.view.ActionMode;

public interface ActionModeHolder extends ActionModeProvider {
    void setActionMode(ActionMode actionMode);

    ActionMode getActionMode();
}
