/*
 * Compares Pairs whose first value is a Number index. ThemeDbFragment sorts with it so adapter
 * rows are removed from the bottom up.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import kotlin.Pair;

import java.util.Comparator;

/**
 * Orders indexed items by index, highest first.
 */
public final class ThemeDbIndexComparator implements Comparator {

    ThemeDbIndexComparator() {
    }

    @Override
    public int compare(Object p1, Object p2) {
        // Negating reverses the order: indices 5 and 2 become -5 and -2, so 5 sorts first.
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) Integer.valueOf(-((Number) ((Pair) p1).getFirst()).intValue()),
                (Comparable) Integer.valueOf(-((Number) ((Pair) p2).getFirst()).intValue()));
    }
}
