/*
 * Turns a no-argument action into a one-argument function of a ThemeDbFragment, so it can be
 * passed to runAsync. The fragment is only null-checked and then ignored, and invoke always
 * returns Unit.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ThemeDbCallbackWrapper extends Lambda implements kotlin.jvm.functions.Function1 {
    final kotlin.jvm.functions.Function0 action;

    @Override
    public Object invoke(Object p1) {
        this.run((ThemeDbFragment) p1);
        return Unit.INSTANCE;
    }

    public final void run(ThemeDbFragment receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        this.action.invoke();
    }

    ThemeDbCallbackWrapper(kotlin.jvm.functions.Function0 action) {
        super(1);
        this.action = action;
    }
}
