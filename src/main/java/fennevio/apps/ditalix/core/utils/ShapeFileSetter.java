/*
 * Collector for the image download: it stores the written file's absolute path in the shape's
 * shapeFile field.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixShape;

import java.io.File;

import rx.functions.Action2;

final class ShapeFileSetter<T1, T2> implements Action2 {
    public static final ShapeFileSetter INSTANCE = new ShapeFileSetter();

    @Override
    public void call(Object obj, Object obj2) {
        setShapeFile((DitalixShape) obj, (File) obj2);
    }

    public final void setShapeFile(DitalixShape shape, File shapeFile) {
        shape.shapeFile = shapeFile.getAbsolutePath();
    }
}
