package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import b.e.a.b_2;
import b.e.b.j;
import b.e.b.k;
import b.g_2;

/**
 * Keeps only checked-state entries whose value is true. Positions stored as false are dropped.
 */
final class SelectedFilter extends k implements b_2 {
    public static final SelectedFilter INSTANCE = new SelectedFilter();

    @Override
    public Object invoke(Object o) {
        return isSelected((g_2) o);
    }

    public final boolean isSelected(final g_2<Integer, Boolean> it) {
        j.b(it, "it");
        return it.b().booleanValue();
    }

    SelectedFilter() {
        super(1);
    }
}
