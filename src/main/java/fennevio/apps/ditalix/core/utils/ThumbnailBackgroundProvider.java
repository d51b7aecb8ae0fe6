/*
 * State factory for the thumbnail download's collect: it returns the given background, so that
 * collect emits it with its thumbnail path set.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import rx.functions.Func0;

final class ThumbnailBackgroundProvider<R> implements Func0 {
    final DitalixBackground background;

    @Override
    public Object call() {
        return getBackground();
    }

    public final DitalixBackground getBackground() {
        return this.background;
    }

    ThumbnailBackgroundProvider(DitalixBackground ditalixBackground) {
        this.background = ditalixBackground;
    }
}
