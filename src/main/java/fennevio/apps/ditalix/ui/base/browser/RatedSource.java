/*
 * Builds a page observable from an API list request and adds local state to each item before it
 * reaches the caller. Implementers supply the request for a page, the table of stored downloads
 * and a source id, and loadRatedItems feeds these to DefaultImpls.fetchPage.
 */
package fennevio.apps.ditalix.ui.base.browser;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.functions.Action1;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DownloadItemContainer;
import fennevio.apps.ditalix.b.data.model.UserRating;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.ApiRequest;

import tiny.lib.sorm.collection.ExDbTable;

public interface RatedSource<T extends DownloadEntity, V extends DownloadItemContainer<T>> extends PagedSource<T> {
    ExDbTable<V> getTable();

    int getSourceId();

    ApiListRequest<T> createRequest(int page, int pageSize);

    default Observable<T> loadRatedItems(int page, int pageSize) { return DefaultImpls.fetchPage(this, page, pageSize); }

    public final class DefaultImpls {
        // Marks each fetched item as downloaded when it is stored locally and attaches the stored user vote.
        public static <T extends DownloadEntity, V extends DownloadItemContainer<T>> Observable<T> fetchPage(final RatedSource<T, V> $this, int page, int pageSize) {
            // Each item costs one count query on the table and one ratings lookup, both run on
            // whichever thread emits the item.
            Observable observable = ApiResourceLoader.INSTANCE.fetchList((ApiRequest) $this.createRequest(page, pageSize)).doOnNext(new Action1<DownloadEntity>() {
                @Override
                public final void call(DownloadEntity data) {
                    data.downloaded = $this.getTable().map().whereWithArgs("remoteId = ?", new Object[]{data.id}).count() > 0;
                    UserRating rating = DataFactory.INSTANCE.getRatings().get($this.getSourceId(), data.id);
                    // With no stored rating, userRating becomes 0; otherwise it takes the stored
                    // vote, so a stored vote of 1 gives 1.
                    data.userRating = rating != null ? rating.vote : 0;
                }
            });
            Intrinsics.checkExpressionValueIsNotNull(observable, "Http.asIterableObservabl\u2026te ?: 0\n                }");
            return observable;
        }
    }
}
