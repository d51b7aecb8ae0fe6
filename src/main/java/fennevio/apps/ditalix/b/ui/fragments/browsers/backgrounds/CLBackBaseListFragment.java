/*
 * Variant of the background list that downloads through ApiResourceLoader.processBackground
 * instead of downloadBackground. It flags each emitted background with FullDownloadMarker and
 * turns voting off on every card. Rating requests are built without reading the item. Concrete
 * subclasses still pick the request type T.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.graphics.drawable.Drawable;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.ui.base.browser.RatedSource;
import fennevio.apps.ditalix.ui.base.browser.RatingHost;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.RxExtensions;
import rx.functions.Action1;

import tiny.lib.misc.annotations.ContentView;

@ContentView("R.layout.items_list_fragment")
public abstract class CLBackBaseListFragment<T extends ApiListRequest<BackgroundData>> extends BaseBackListFragment<T>
        implements RatingHost<BackgroundData>, RatedSource<BackgroundData, DitalixBackground>
{
    @Override
    public Observable<DitalixBackground> downloadItem(final BackgroundData downloadEntity) {
        // Unchanged delegation, but the call now dispatches to this class's
        // processBackground-based downloadBackground.
        return (Observable<DitalixBackground>)this.downloadBackground((BackgroundData)downloadEntity);
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder itemViewHolder)
    {
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        // The parent binds first, and the vote button is stripped afterwards, so the listener,
        // clickability and background set here override whatever the parent configured.
        super.bindViewHolder(position, itemViewHolder);
        ((ItemCardView)itemViewHolder.getView()).voteButton.setOnClickListener(null);
        ((ItemCardView)itemViewHolder.getView()).voteButton.setClickable(false);
        ((ItemCardView)itemViewHolder.getView()).voteButton.setBackground((Drawable)null);
    }

    @Override
    public RatingRequest createRatingRequest(BackgroundData item) {
        // The item is only null-checked. None of its fields reach the request, so every item
        // yields an identical request.
        Intrinsics.checkParameterIsNotNull(item, "item");
        return (RatingRequest) new BackgroundRatingRequest("", "", 0);
    }

    @Override
    public Observable<DitalixBackground> downloadBackground(BackgroundData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Same compact and doOnNext shape as the parent, but built on processBackground.
        // FullDownloadMarker sets downloadedSelf on each emitted background.
        Observable observable = RxExtensions.compact(ApiResourceLoader.INSTANCE.processBackground(item)).doOnNext((Action1) FullDownloadMarker.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Http.downloadFullBackgro\u2026t.downloadedSelf = true }");
        return observable;
    }
}
