/*
 * Sequence predicate that keeps a selected background only when no theme in the list uses it,
 * comparing background ids. Each call scans the themes in order until an id matches. A match drops
 * the item and sets the shared matched flag, which is only ever set and never cleared. Once the
 * caller has fully evaluated the lazy sequence, the flag therefore tells whether any selected item
 * was held back.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Pair;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.Iterator;

final class ThemeMatchFilter extends Lambda implements Function1 {
    final ArrayList themes;
    final Ref.BooleanRef matched;

    @Override
    public Object invoke(Object o) {
        return matchesTheme((Pair) o);
    }

    public final boolean matchesTheme(final Pair<Integer, ? extends DitalixBackground> back) {
        Intrinsics.checkParameterIsNotNull(back, "back");
        Iterator iterator = ((Iterable) themes).iterator();
        boolean matches;
        Object match;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            match = iterator.next();
        } while (!Intrinsics.areEqual((Object) ((DitalixTheme) match).background.backgroundData.id, (Object) ((DitalixBackground) back.getSecond()).backgroundData.id));
        // Example: with themes using ids a and b and a background with id b, the loop stops at the
        // second theme, the flag is set and false is returned.
        matches = (match != null) ? true : false;
        if (matches)
            matched.element = matches;
        return !matches;
    }

    ThemeMatchFilter(ArrayList themes, Ref.BooleanRef matched) {
        super(1);
        this.themes = themes;
        this.matched = matched;
    }
}
