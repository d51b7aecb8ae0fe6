/*
 * First step of the theme pipeline: it wraps each ThemeData in a new DitalixTheme for the download
 * step to fill.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import rx.functions.Func1;

final class ThemeMapper<T, R> implements Func1<T, R> {
    public static final ThemeMapper INSTANCE = new ThemeMapper();

    @Override
    public Object call(Object obj) {
        return toTheme((ThemeData) obj);
    }

    public final DitalixTheme toTheme(ThemeData it) {
        return new DitalixTheme(it);
    }
}
