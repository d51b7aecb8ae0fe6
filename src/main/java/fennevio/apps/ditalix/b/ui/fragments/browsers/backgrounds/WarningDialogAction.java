/*
 * Runs when some selected backgrounds are used by themes. It shows a warning dialog saying those
 * items can't be deleted, with OK and Cancel buttons. OK invokes the wrapped deletion callback,
 * which removes only the remaining unused selections. Cancel has no listener, so nothing is
 * deleted from this dialog. The fragment receiver is only null-checked, because the dialog comes
 * from DialogFactory and does not use it.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import fennevio.apps.ditalix.free.R;

import tiny.lib.misc.AppContext;
import tiny.lib.android.extensions.app.DialogFactory;

final class WarningDialogAction extends Lambda implements Function1 {
    final Function0 action;

    WarningDialogAction(Function0 action) {
        super(1);
        this.action = action;
    }

    @Override
    public Object invoke(Object o) {
        showWarning((BackDbFragment) o);
        return Unit.INSTANCE;
    }

    public final void showWarning(final BackDbFragment receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        AppContext.context.getTopActivity();
        DialogFactory.Builder builder;
        DialogFactory.Builder dialog = builder = new DialogFactory.Builder();
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.message_items_cant_be_deleted);
        final class OkListener extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                onClick((DialogInterface) o);
                return Unit.INSTANCE;
            }

            public final void onClick(final DialogInterface dialog) {
                // This is the same callback the direct path runs, so both routes delete the same
                // filtered list of selections.
                WarningDialogAction.this.action.invoke();
            }

            OkListener() {
                super(1);
            }
        }

        builder.setPositiveButton(R.string.ok, new OkListener());
        builder.setNegativeButton(R.string.cancel);
        dialog.create().show();
    }
}
