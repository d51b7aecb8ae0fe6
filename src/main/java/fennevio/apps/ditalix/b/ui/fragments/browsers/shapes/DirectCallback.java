/*
 * Runs a wrapped action at once, with no dialog, when invoked with the fragment. ShapeDbFragment's
 * deletion uses it when none of the selected shapes belongs to a theme. The fragment argument is
 * only null-checked.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DirectCallback extends Lambda implements Function1 {
    final Function0 action;

    @Override
    public Object invoke(Object o) {
        run((ShapeDbFragment) o);
        return Unit.INSTANCE;
    }

    public final void run(ShapeDbFragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        this.action.invoke();
    }

    DirectCallback(Function0 action) {
        super(1);
        this.action = action;
    }
}
