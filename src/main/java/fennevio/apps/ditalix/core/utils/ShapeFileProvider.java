/*
 * State factory for the image download's collect: it returns the given shape, so that collect
 * emits it with shapeFile set.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixShape;

import rx.functions.Func0;

final class ShapeFileProvider<R> implements Func0 {
    final DitalixShape shape;

    @Override
    public Object call() {
        return getShape();
    }

    public final DitalixShape getShape() {
        return this.shape;
    }

    ShapeFileProvider(DitalixShape ditalixShape) {
        this.shape = ditalixShape;
    }
}
