/*
 * Per-item step of the shape pipeline: it downloads a shape's image to "shapes/images" and its
 * glow to "shapes/glows" at the same time, each file named by the shape id, and writes both
 * absolute paths into the DitalixShape. Each collect emits the shape once its file is stored, so
 * the merged stream emits the same shape twice. Unsubscribing sets the shared cancelled flag.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixShape;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

final class ShapeDownloadFunc<T, R> implements Func1 {
    final AtomicBoolean cancelled;
    final Ref.ObjectRef progressRef;

    @Override
    public Object call(Object obj) {
        return downloadShapeFiles((DitalixShape) obj);
    }

    public final Observable<DitalixShape> downloadShapeFiles(DitalixShape ditalixShape) {
        String source = ditalixShape.shapeData.source;
        Observable shapeObservable = ApiResourceLoader.INSTANCE.downloadToFile(source, ContentFiles.createFile$default(ContentFiles.INSTANCE, "shapes/images", ditalixShape.shapeData.id, null, 4, null), (Function2) this.progressRef.element).collect(new ShapeFileProvider(ditalixShape), ShapeFileSetter.INSTANCE);
        String glow = ditalixShape.shapeData.glow;
        return Observable.merge(new Observable[]{shapeObservable,
                ApiResourceLoader.INSTANCE.downloadToFile(glow, ContentFiles.createFile$default(ContentFiles.INSTANCE, "shapes/glows", ditalixShape.shapeData.id, null, 4, null), (Function2) this.progressRef.element).collect(new ShapeProvider(ditalixShape), ShapeGlowFileSetter.INSTANCE)})
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public final void call() {
                        onUnsubscribe();
                    }
                }).doOnCompleted(new ShapeDownloadCompletion(ditalixShape));
    }

    private final void onUnsubscribe() {
        this.cancelled.set(true);
    }

    ShapeDownloadFunc(Ref.ObjectRef progressRef, AtomicBoolean atomicBoolean) {
        this.progressRef = progressRef;
        this.cancelled = atomicBoolean;
    }
}
