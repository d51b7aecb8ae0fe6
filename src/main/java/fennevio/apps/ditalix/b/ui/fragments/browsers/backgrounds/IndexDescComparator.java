package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import b.b.a_2;
import b.g_2;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import java.util.Comparator;

public final class IndexDescComparator implements Comparator<g_2<? extends Integer, ? extends DitalixBackground>> {
    IndexDescComparator() {
    }

    /**
     * Orders pairs by adapter position, highest first. Positions are never negative, so negating
     * them cannot overflow.
     */
    @Override
    public int compare(final g_2<? extends Integer, ? extends DitalixBackground> o1, final g_2<? extends Integer, ? extends DitalixBackground> o2) {
        return a_2.a(-o1.a(), -o2.a());
    }
}
