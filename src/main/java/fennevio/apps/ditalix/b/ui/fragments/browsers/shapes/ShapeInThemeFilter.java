/*
 * Serves as the filter predicate in ShapeDbFragment's deletion, applied to each selected
 * (position, shape) pair. The themes list and the BooleanRef are shared with that caller. The flag
 * only moves from false to true, and the caller reads it after consuming the whole sequence, so it
 * covers every pair.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// Keeps shapes that no theme uses and records whether any shape was used by a theme.
final class ShapeInThemeFilter extends Lambda implements Function1 {
    final ArrayList themes;
    /**
     * Never reset here, so one instance accumulates its result across every pair it tests.
     */
    final Ref.BooleanRef found;

    @Override
    public Object invoke(Object o) {
        return matches((Pair) o);
    }

    public final boolean matches(Pair<Integer, ? extends DitalixShape> shape) {
        Intrinsics.checkParameterIsNotNull(shape, "shape");
        Iterator themeIterator = ((Iterable) themes).iterator();
        Object theme;
        DitalixShape matchingShape;
        // The outer loop walks the themes until one holds a matching shape; themes with null
        // shapesData are skipped. Shapes match by equal shapeData.id through Intrinsics.areEqual,
        // so two null ids also match. Example: with themes A{x, y} and B with no shapesData, a
        // shape with id y stops at A and is dropped; id z exhausts both, so theme is null and the
        // pair is kept.
        do {
            if (!themeIterator.hasNext()) {
                theme = null;
                break;
            }
            theme = themeIterator.next();
            List<DitalixShape> shapesData = ((DitalixTheme) theme).shapesData;
            if (shapesData != null) {
                Iterator shapeIterator = ((Iterable) shapesData).iterator();
                while (true) {
                    Object candidate;
                    if (shapeIterator.hasNext()) {
                        candidate = shapeIterator.next();
                        if (!Intrinsics.areEqual((Object) ((DitalixShape) candidate).shapeData.id, (Object) shape.getSecond().shapeData.id)) {
                            continue;
                        }
                    } else {
                        candidate = null;
                    }
                    matchingShape = (DitalixShape) candidate;
                    break;
                }
            } else {
                matchingShape = null;
            }
        } while (matchingShape == null);
        boolean belongs;
        if (theme != null) {
            belongs = true;
        } else {
            belongs = false;
        }
        // found is only ever set to true, never cleared by a later pair that no theme uses.
        if (belongs) {
            found.element = belongs;
        }
        return !belongs;
    }

    ShapeInThemeFilter(ArrayList themes, Ref.BooleanRef found) {
        super(1);
        this.themes = themes;
        this.found = found;
    }
}
