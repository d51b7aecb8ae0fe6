/*
 * Handles a dialog button press by opening the store page for this app's own package name. The
 * shared INSTANCE is passed as a button callback: invoke casts its argument to DialogInterface and
 * returns Unit. If opening the page throws, the host is reset and an error dialog shows the
 * exception's message with only a cancel button.
 */
package fennevio.apps.ditalix.ui.base.browser;

import android.content.DialogInterface;

import fennevio.apps.ditalix.free.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import tiny.lib.android.extensions.connectivity.ConnectivityHost;
import tiny.lib.android.extensions.connectivity.dialog.AlertBuilder;
import tiny.lib.misc.market.Market;

final class AppStoreOpener extends Lambda implements Function1 {
    public static final AppStoreOpener INSTANCE = new AppStoreOpener();

    public final void openAppStore(DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "$receiver");

        try {
            String packageName = ConnectivityHost.INSTANCE.getPackageName();
            Market.openAppPage(packageName);
        } catch (Exception e) {
            ConnectivityHost.INSTANCE.reset();
            AlertBuilder builder = new AlertBuilder();
            builder.setTitle(R.string.error);
            builder.setMessage(e.getMessage());
            builder.setCancelButton(R.string.cancel);
            builder.create().show();
        }

    }

    AppStoreOpener() {
        // Arity 1 matches the single DialogInterface argument that invoke receives.
        super(1);
    }

    @Override
    public Object invoke(Object dialog) {
        this.openAppStore((DialogInterface) dialog);
        return Unit.INSTANCE;
    }
}
