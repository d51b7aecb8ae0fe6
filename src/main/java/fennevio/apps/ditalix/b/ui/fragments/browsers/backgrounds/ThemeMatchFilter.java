package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import b.e.a.b_2;
import b.e.b.j;
import b.e.b.k;
import b.e.b.r;
import b.g_2;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.Iterator;

final class ThemeMatchFilter extends k implements b_2 {
    final ArrayList themes;
    final r.a_2 matched;

    @Override
    public Object invoke(Object o) {
        return matchesTheme((g_2) o);
    }

    /**
     * Keeps a background only when no theme's background has the same id. A hit sets matched to
     * true and never clears it, so one hit marks the whole run. An empty theme list keeps
     * everything.
     */
    public final boolean matchesTheme(final g_2<Integer, ? extends DitalixBackground> back) {
        j.b(back, "back");
        Iterator iterator = ((Iterable) themes).iterator();
        boolean matches;
        Object match;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            match = iterator.next();
        } while (!j.a((Object) ((DitalixTheme) match).background.backgroundData.id, (Object) ((DitalixBackground) back.b()).backgroundData.id));
        matches = (match != null) ? true : false;
        if (matches)
            matched.a = matches;
        return !matches;
    }

    ThemeMatchFilter(ArrayList themes, r.a_2 matched) {
        super(1);
        this.themes = themes;
        this.matched = matched;
    }
}
