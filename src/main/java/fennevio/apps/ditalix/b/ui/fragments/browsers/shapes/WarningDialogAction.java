/*
 * Shows a warning dialog before running a deferred action. The action runs only when OK is
 * pressed; Cancel has no listener, so dismissing that way never invokes it. ShapeDbFragment uses
 * this when some selected shapes belong to a theme, and the wrapped action then removes only the
 * shapes no theme uses.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import android.content.DialogInterface;

import fennevio.apps.ditalix.free.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import tiny.lib.kotlin.extensions.android.Alert;
import tiny.lib.misc.AppContext;

// Warns that some items can't be deleted and runs the action once confirmed.
final class WarningDialogAction extends Lambda implements Function1 {
    final Function0 action;

    @Override
    public Object invoke(Object o) {
        run((ShapeDbFragment) o);
        return Unit.INSTANCE;
    }

    /**
     * The fragment argument is only null-checked; the dialog is built through the app-wide Alert
     * builder and shown without waiting for an answer.
     */
    public final void run(ShapeDbFragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        AppContext.context.getTopActivity();
        Alert.Builder builder = new Alert.Builder();
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.message_items_cant_be_deleted);
        builder.setPositiveButton(R.string.ok, (Function1) new OkListener());
        builder.setNegativeButton(R.string.cancel);
        builder.build().show();
    }

    WarningDialogAction(Function0 action) {
        super(1);
        this.action = action;
    }

    final class OkListener extends Lambda implements Function1 {
        @Override
        public Object invoke(Object o) {
            onClick((DialogInterface) o);
            return Unit.INSTANCE;
        }

        /**
         * Invokes the stored action from the enclosing instance, so each dialog runs the removal
         * it was created with.
         */
        public final void onClick(DialogInterface dialog) {
            WarningDialogAction.this.action.invoke();
        }

        OkListener() {
            super(1);
        }
    }
}
