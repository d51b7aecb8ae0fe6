/*
 * Shows a long "Theme deleted!" toast when invoked as a no-argument Kotlin function, and is used
 * as the completion callback after an admin theme deletion.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.misc.AppContext;

/** Shows a toast once a theme has been deleted. */
final class DeletedToastAction extends Lambda implements Function0 {
    public static final DeletedToastAction INSTANCE = new DeletedToastAction();

    @Override
    public Object invoke() {
        showDeletedToast();
        return Unit.INSTANCE;
    }

    /**
     * The 0 passed to Lambda is this function's arity, matching Function0.
     */
    DeletedToastAction() { super(0); }

    public final void showDeletedToast() {
        Toast.makeText(AppContext.context, "Theme deleted!", Toast.LENGTH_LONG).show();
    }
}
