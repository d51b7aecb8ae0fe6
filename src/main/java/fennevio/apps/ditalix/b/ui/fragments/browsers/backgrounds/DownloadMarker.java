/*
 * Stateless Rx action shared as a single INSTANCE. BaseBackListFragment.downloadBackground feeds
 * it each emitted background, and it sets downloadedSelf to true on that object. Any value that is
 * not a DitalixBackground throws ClassCastException in call.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import rx.functions.Action1;

final class DownloadMarker<T> implements Action1
{
    public static final DownloadMarker INSTANCE;
    
    static {
        INSTANCE = new DownloadMarker();
    }
    
    @Override
    public void call(Object o) {
        markDownloaded((DitalixBackground) o);
    }
    
    public final void markDownloaded(final DitalixBackground background) {
        background.downloadedSelf = true;
    }
}
