/*
 * Orders (position, shape) pairs by their integer first element from highest to lowest by negating
 * it before an ascending comparison; for example, positions 2, 5 and 3 sort as 5, 3, 2.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class DescendingIndexComparator implements Comparator {
    DescendingIndexComparator() {
    }

    @Override
    public int compare(Object left, Object right) {
        return ComparisonsKt.compareValues((Comparable) Integer.valueOf(-((Number) ((Pair) left).getFirst()).intValue()),
                (Comparable) Integer.valueOf(-((Number) ((Pair) right).getFirst()).intValue()));
    }
}
