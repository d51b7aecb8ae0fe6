package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import b.g_2;

import java.util.Comparator;

/**
 * Orders indexed items by index, highest first.
 */
public final class ThemeDbIndexComparator implements Comparator {

    ThemeDbIndexComparator() {
    }

    @Override
    public int compare(Object p1, Object p2) {
        // Negating both indexes reverses the natural order. For example, 2 and 5 compare as -2 and
        // -5, so 5 comes first.
        return b.b.a_2.a((Comparable) Integer.valueOf(-((Number) ((g_2) p1).a()).intValue()),
                (Comparable) Integer.valueOf(-((Number) ((g_2) p2).a()).intValue()));
    }
}
