/*
 * Shows an input dialog, prefilled with a suggested name, that creates a new theme from the one
 * the activity's renderer is currently showing. The name is captured at construction, and the
 * dialog is built when the action is invoked with the activity. The Create button copies the
 * renderer's theme, applies the typed name and passes the copy to MainActivity.showTheme$default.
 * Cancel only closes the dialog.
 */
package fennevio.apps.ditalix.b.ui;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.R;

import tiny.lib.ext.android.app.ConnectivityContext;
import tiny.lib.ext.android.app.DialogFactory;

final class CreateThemeDialogAction extends Lambda implements Function1 {
    final String suggestedName;
    
    @Override
    public Object invoke(final Object o) {
        return this.showNameDialog((MainActivity) o);
    }
    
    public final Unit showNameDialog(final MainActivity mainActivity) {
        ConnectivityContext.instance.init();
        final DialogFactory.InputDialog dialogRef = new DialogFactory.InputDialog();
        final DialogFactory.InputDialog inputDialog = (DialogFactory.InputDialog) dialogRef;
        inputDialog.setTitle(R.string.title_new_theme);
        inputDialog.setMessage(R.string.message_new_theme);
        inputDialog.setText(this.suggestedName);
        inputDialog.setPositiveButton(R.string.create, (Function2) new Function2() {
            
            public final void onSave(final DialogInterface dialogInterface, final String s) {
                // The copy is taken when Create is pressed, not when the dialog opens, so any
                // edits made while the dialog is open are included.
                final DitalixTheme ditalixTheme = new DitalixTheme(mainActivity.getRenderer().getTheme());
                ditalixTheme.name = s;
                // Setting the id to -1 keeps the copy from reusing the source theme's id.
                ditalixTheme._id = -1;
                // Mask 2 makes showTheme use its default updateWallpaper of true, so the primary
                // and secondary wallpapers also show the new theme.
                MainActivity.showTheme$default(mainActivity, ditalixTheme, false, 2, null);
            }

            @Override
            public Object invoke(final Object o, final Object o2) {
                this.onSave((DialogInterface) o, (String) o2);
                return Unit.INSTANCE;
            }
        });
        inputDialog.setCancelButton(R.string.cancel);
        dialogRef.create().show();
        return Unit.INSTANCE;
    }

    CreateThemeDialogAction(final String suggestedName) {
        super(1);
        this.suggestedName = suggestedName;
    }
}
