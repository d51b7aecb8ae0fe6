/*
 * Per-item step of the background pipeline: it downloads a background's image and its thumbnail at
 * the same time and fills in their local paths. Each download is collected into the
 * DitalixBackground itself, so the merged stream emits that same object twice, once when each file
 * is stored, in whichever order they finish. Unsubscribing from the merged stream sets the
 * pipeline's cancelled flag, which the progress callback then reports.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

import tiny.lib.misc.util.StringUtils;

final class BackgroundDownloadFunc<T, R> implements Func1 {
    final AtomicBoolean cancelled;
    final Ref.ObjectRef progressRef;

    @Override
    public Object call(Object obj) {
        return downloadBackgroundFiles((DitalixBackground) obj);
    }

    public final Observable<DitalixBackground> downloadBackgroundFiles(DitalixBackground ditalixBackground) {
        String category = ditalixBackground.backgroundData.from.name;
        // An empty category name becomes "none", so a background whose from.name is empty is
        // stored under "backgrounds/images/none" and "backgrounds/thumbnails/none", named by its
        // id.
        if (StringUtils.isEmpty(category)) {
            category = "none";
        }
        ApiResourceLoader apiResourceLoader = ApiResourceLoader.INSTANCE;
        String source = ditalixBackground.backgroundData.source;
        Observable imageObservable = apiResourceLoader.downloadToFile(source, ContentFiles.createFile$default(ContentFiles.INSTANCE, "backgrounds/images/" + category, ditalixBackground.backgroundData.id, null, 4, null), (Function2) this.progressRef.element).map(PassThroughFunc.INSTANCE).collect(new BackgroundProvider(ditalixBackground), BackgroundFileSetter.INSTANCE);
        apiResourceLoader = ApiResourceLoader.INSTANCE;
        String thumbnail = ditalixBackground.backgroundData.thumbnail;
        return Observable.merge(imageObservable, apiResourceLoader.downloadToFile(thumbnail, ContentFiles.createFile$default(ContentFiles.INSTANCE, "backgrounds/thumbnails/" + category, ditalixBackground.backgroundData.id, null, 4, null), (Function2) this.progressRef.element).collect(new ThumbnailBackgroundProvider(ditalixBackground), ThumbnailFileSetter.INSTANCE)).doOnUnsubscribe(new Action0() {
            @Override
            public final void call() {
                onUnsubscribe();
            }
        });
    }

    private final void onUnsubscribe() {
        // The progress callback shares this flag. Only set(true) is ever called on it, so once set
        // it stays set for the rest of the pipeline.
        this.cancelled.set(true);
    }

    BackgroundDownloadFunc(Ref.ObjectRef progressRef, AtomicBoolean atomicBoolean) {
        this.progressRef = progressRef;
        this.cancelled = atomicBoolean;
    }
}
