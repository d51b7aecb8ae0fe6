/*
 * Collector that stores each DitalixBackground reaching it in the theme; when several arrive, the
 * last one stays.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import rx.functions.Action2;

final class ThemeBackgroundSetter<T1, T2> implements Action2 {
    public static final ThemeBackgroundSetter INSTANCE = new ThemeBackgroundSetter();

    @Override
    public void call(Object obj, Object obj2) {
        setBackground((DitalixTheme) obj, (DitalixBackground) obj2);
    }

    public final void setBackground(DitalixTheme theme, DitalixBackground background) {
        theme.background = background;
    }
}
