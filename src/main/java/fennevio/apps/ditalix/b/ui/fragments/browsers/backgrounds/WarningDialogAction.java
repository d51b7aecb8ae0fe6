package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.content.DialogInterface;

import b.e.a.a_2;
import b.e.a.b_2;
import b.e.b.j;
import b.e.b.k;
import b.m;

import fennevio.apps.ditalix.free.R;

import tiny.lib.misc.AppContext;
import tiny.lib.android.extensions.app.DialogFactory;

/**
 * Used when some selected backgrounds are used by a theme. It warns that those stay, and runs the
 * delete action only when OK is pressed. Cancel leaves everything as it was.
 */
final class WarningDialogAction extends k implements b_2 {
    final a_2 action;

    WarningDialogAction(a_2 action) {
        super(1);
        this.action = action;
    }

    @Override
    public Object invoke(Object o) {
        showWarning((BackDbFragment) o);
        return m.a;
    }

    public final void showWarning(final BackDbFragment receiver) {
        j.b(receiver, "$receiver");
        AppContext.context.getTopActivity();
        DialogFactory.Builder builder;
        DialogFactory.Builder dialog = builder = new DialogFactory.Builder();
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.message_items_cant_be_deleted);
        final class OkListener extends k implements b_2 {
            @Override
            public Object invoke(Object o) {
                onClick((DialogInterface) o);
                return m.a;
            }

            public final void onClick(final DialogInterface dialog) {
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
