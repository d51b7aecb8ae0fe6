/*
 * No-op one-argument callback that rejects a null string, otherwise ignores it and returns Unit;
 * ThemeBrowserActivity starts with it as its account block callback.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class EmptyStringAction extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final EmptyStringAction INSTANCE = new EmptyStringAction();

    @Override
    public Object invoke(Object obj) {
        acceptTitle((String) obj);
        return Unit.INSTANCE;
    }

    public final void acceptTitle(String str) {
        Intrinsics.checkParameterIsNotNull(str, "it");
    }

    EmptyStringAction() {
        // Arity 1 for the Kotlin Lambda base.
        super(1);
    }
}
