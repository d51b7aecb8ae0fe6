/*
 * Collector for the glow download: it stores the written file's absolute path in the shape's
 * glowFile field, alongside shapeFile.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixShape;

import java.io.File;

import rx.functions.Action2;

final class ShapeGlowFileSetter<T1, T2> implements Action2 {
    public static final ShapeGlowFileSetter INSTANCE = new ShapeGlowFileSetter();

    @Override
    public void call(Object obj, Object obj2) {
        setGlowFile((DitalixShape) obj, (File) obj2);
    }

    public final void setGlowFile(DitalixShape shape, File glowFile) {
        shape.glowFile = glowFile.getAbsolutePath();
    }
}
