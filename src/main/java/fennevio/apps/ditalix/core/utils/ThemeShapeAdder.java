/*
 * Collector for the shape streams: it calls theme.addShape once for each DitalixShape that reaches
 * it.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import rx.functions.Action2;

final class ThemeShapeAdder<T1, T2> implements Action2 {
    public static final ThemeShapeAdder INSTANCE = new ThemeShapeAdder();

    @Override
    public void call(Object obj, Object obj2) {
        attachShape((DitalixTheme) obj, (DitalixShape) obj2);
    }

    public final void attachShape(DitalixTheme theme, DitalixShape ditalixShape) {
        theme.addShape(ditalixShape);
    }
}
