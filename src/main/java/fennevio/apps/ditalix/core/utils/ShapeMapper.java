/*
 * First step of the shape pipeline: it wraps each ShapeData in a new DitalixShape for the download
 * step to fill.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.b.data.model.DitalixShape;

import rx.functions.Func1;

final class ShapeMapper<T, R> implements Func1<T, R> {
    public static final ShapeMapper INSTANCE = new ShapeMapper();

    @Override
    public Object call(Object obj) {
        return toShape((ShapeData) obj);
    }

    public final DitalixShape toShape(ShapeData it) {
        return new DitalixShape(it);
    }
}
