/*
 * Sequence predicate over the selector's (position, checked) pairs that keeps only pairs whose
 * flag is true and drops unchecked entries. It holds no state, so a single shared INSTANCE is
 * reused.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;

final class SelectedFilter extends Lambda implements Function1 {
    public static final SelectedFilter INSTANCE = new SelectedFilter();

    @Override
    public Object invoke(Object o) {
        return isSelected((Pair) o);
    }

    public final boolean isSelected(final Pair<Integer, Boolean> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getSecond().booleanValue();
    }

    SelectedFilter() {
        super(1);
    }
}
