/*
 * Orders (position, background) pairs from highest position to lowest by comparing negated
 * positions: for 5 and 2 it compares -5 with -2, so 5 sorts first. The fragment uses it before
 * removing adapter rows by index.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import kotlin.comparisons.ComparisonsKt;
import kotlin.Pair;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import java.util.Comparator;

public final class IndexDescComparator implements Comparator<Pair<? extends Integer, ? extends DitalixBackground>> {
    IndexDescComparator() {
    }

    @Override
    public int compare(final Pair<? extends Integer, ? extends DitalixBackground> o1, final Pair<? extends Integer, ? extends DitalixBackground> o2) {
        return ComparisonsKt.compareValues(-o1.getFirst(), -o2.getFirst());
    }
}
