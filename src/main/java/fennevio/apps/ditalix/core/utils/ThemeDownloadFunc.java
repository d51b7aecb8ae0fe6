/*
 * Per-item step of the theme pipeline: it builds one collected stream per part of a theme and
 * fills the DitalixTheme from them. The background goes through processBackground and each shape
 * through processShape, so their files land in the same folders as standalone downloads; the
 * thumbnail goes to "themes/thumbnails", named by the theme id. Each collect emits the theme
 * itself, so a theme with 3 shapes is emitted 5 times, and one with no shapes twice.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.ShapeData;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import rx.Observable;
import rx.RxExtensions;
import rx.functions.Action0;
import rx.functions.Func1;

final class ThemeDownloadFunc<T, R> implements Func1 {
    final AtomicBoolean cancelled;
    final Ref.ObjectRef progressRef;

    @Override
    public Object call(Object obj) {
        return downloadThemeFiles((DitalixTheme) obj);
    }

    public final Observable<DitalixTheme> downloadThemeFiles(DitalixTheme ditalixTheme) {
        ApiResourceLoader apiResourceLoader = ApiResourceLoader.INSTANCE;
        BackgroundData backgroundData = ditalixTheme.remoteTheme.background;
        Observable backgroundObservable = RxExtensions.compact(apiResourceLoader.processBackground(backgroundData)).collect(new ThemeBackgroundProvider(ditalixTheme), ThemeBackgroundSetter.INSTANCE);
        ApiResourceLoader apiResourceLoader2 = ApiResourceLoader.INSTANCE;
        String thumbnail = ditalixTheme.remoteTheme.thumbnail;
        Observable thumbnailObservable = apiResourceLoader2.downloadToFile(thumbnail, ContentFiles.createFile$default(ContentFiles.INSTANCE, "themes/thumbnails", ditalixTheme.remoteTheme.id, null, 4, null), (Function2) this.progressRef.element).collect(new ThemeProvider(ditalixTheme), ThemeThumbnailSetter.INSTANCE);
        Iterable<ShapeData> shapesData = (Iterable) ditalixTheme.remoteTheme.shapesData;
        // The list is pre-sized to the collection's size, or to 10 when the shapes are only an
        // Iterable.
        Collection shapeObservables = new ArrayList<>(shapesData instanceof Collection ? ((Collection) shapesData).size() : 10);
        for (ShapeData data : shapesData) {
            ApiResourceLoader apiResourceLoader3 = ApiResourceLoader.INSTANCE;
            shapeObservables.add(RxExtensions.compact(apiResourceLoader3.processShape(data)).collect(new ThemeShapeProvider(ditalixTheme), ThemeShapeAdder.INSTANCE));
        }
        // Shapes, background and thumbnail are loaded one source at a time.
        return Observable.merge((List) Arrays.asList(Observable.merge((List) shapeObservables, 1), backgroundObservable, thumbnailObservable), 1).doOnUnsubscribe(new Action0() {
            @Override
            public final void call() {
                onUnsubscribe();
            }
        });
    }

    private final void onUnsubscribe() {
        // This flag belongs to the theme pipeline only; the nested processBackground and
        // processShape calls each create their own.
        this.cancelled.set(true);
    }

    ThemeDownloadFunc(Ref.ObjectRef progressRef, AtomicBoolean atomicBoolean) {
        this.progressRef = progressRef;
        this.cancelled = atomicBoolean;
    }
}
