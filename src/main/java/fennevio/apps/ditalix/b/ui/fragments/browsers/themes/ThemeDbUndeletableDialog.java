/*
 * Shows a dialog with one OK button saying the theme cannot be deleted. ThemeDbFragment passes the
 * shared INSTANCE to runAsync when a selected theme matches the theme id in AppPrefs, and deletes
 * nothing.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import fennevio.apps.ditalix.free.R;

import tiny.lib.android.extensions.ui.Dialogs;
import tiny.lib.android.extensions.ui.UiContext;

final class ThemeDbUndeletableDialog extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final ThemeDbUndeletableDialog INSTANCE;

    @Override
    public Object invoke(Object p1) {
        this.show((ThemeDbFragment) p1);
        return Unit.INSTANCE;
    }

    public final void show(ThemeDbFragment receiver) {
        // The fragment argument is only null-checked. The dialog gets its text and context through
        // UiContext, not from the fragment.
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // prepare is called before the builder is created, as in the delete confirmation dialog in
        // ThemeDbFragment.
        UiContext.INSTANCE.prepare();
        Dialogs.Builder builder = new Dialogs.Builder();
        builder.title(R.string.delete_theme);
        builder.message(R.string.message_theme_cant_be_deleted);
        builder.neutralButton(R.string.ok);
        builder.build().show();
    }

    ThemeDbUndeletableDialog() {
        super(1);
    }

    static {
        ThemeDbUndeletableDialog dialog = new ThemeDbUndeletableDialog();
        INSTANCE = dialog;
    }
}
