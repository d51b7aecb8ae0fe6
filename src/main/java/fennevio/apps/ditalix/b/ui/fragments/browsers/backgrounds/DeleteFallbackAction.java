/*
 * Wraps a deletion callback as a one-argument function over the fragment, for the case where no
 * selected background is used by a theme; invoking it only null-checks the fragment and then runs
 * the callback.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class DeleteFallbackAction extends Lambda implements Function1 {
    final Function0 action;

    DeleteFallbackAction(Function0 action) {
        super(1);
        this.action = action;
    }

    @Override
    public Object invoke(Object o) {
        runFallback((BackDbFragment) o);
        return Unit.INSTANCE;
    }

    public final void runFallback(final BackDbFragment receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        this.action.invoke();
    }
}
