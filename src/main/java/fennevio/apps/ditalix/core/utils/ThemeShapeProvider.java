/*
 * State factory for each shape stream's collect: it returns the theme, so every shape collect
 * emits the theme after its shapes are added.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import rx.functions.Func0;

final class ThemeShapeProvider<R> implements Func0 {
    final DitalixTheme theme;

    @Override
    public Object call() {
        return getTheme();
    }

    public final DitalixTheme getTheme() {
        return this.theme;
    }

    ThemeShapeProvider(DitalixTheme ditalixTheme) {
        this.theme = ditalixTheme;
    }
}
