/*
 * State factory for collect: it returns the same DitalixBackground every time, so the image
 * download's collect emits that object with its file path set.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import rx.functions.Func0;

final class BackgroundProvider<R> implements Func0 {
    final DitalixBackground background;

    @Override
    public Object call() {
        return getBackground();
    }

    public final DitalixBackground getBackground() {
        return this.background;
    }

    BackgroundProvider(DitalixBackground ditalixBackground) {
        this.background = ditalixBackground;
    }
}
