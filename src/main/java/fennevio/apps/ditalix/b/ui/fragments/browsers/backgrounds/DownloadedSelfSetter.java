/*
 * Action used in downloadBackground's stream: it sets downloadedSelf to true on each emitted
 * background before downstream subscribers receive it.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import rx.functions.Action1;

final class DownloadedSelfSetter<T> implements Action1 {
    public static final DownloadedSelfSetter INSTANCE = new DownloadedSelfSetter<>();

    @Override
    public void call(Object obj) {
        markDownloaded((DitalixBackground) obj);
    }

    public final void markDownloaded(DitalixBackground ditalixBackground) {
        ditalixBackground.downloadedSelf = true;
    }
}
