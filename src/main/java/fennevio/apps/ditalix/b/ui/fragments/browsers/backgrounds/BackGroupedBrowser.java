package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import rx.RxExtensions;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.ui.ImagePreviewActivity;
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiConfig;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundsListRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import rx.Observable;

import tiny.lib.android.extensions.SparseBooleanArrayKt;
import tiny.lib.android.extensions.app.TinyLib;
import tiny.lib.misc.annotations.ContentView;
import tiny.lib.sorm.collection.ExDbTable;
import tiny.lib.views.recycler.ItemSelectionSupport;

@ContentView("R.layout.items_grouped_list_fragment")
public final class BackGroupedBrowser extends DitalixGroupItemsPresenter {
    private int selectedIndex;
    /**
     * Shared table from DataFactory, returned unchanged to the base presenter by getTable().
     */
    private final ExDbTable<DitalixBackground> backgrounds = (ExDbTable) DataFactory.INSTANCE.getBackgrounds();
    private final int columnCount;
    private final ItemSelectionSupport.ChoiceMode selectionMode;
    private final Lazy titleLazy;
    private final DitalixGroupItemsPresenter.GroupItem<BackgroundData>[] sections;

    public BackGroupedBrowser() {
        this.columnCount = 2;
        this.selectionMode = ItemSelectionSupport.ChoiceMode.NONE;
        // LazyThreadSafetyMode.NONE takes no lock, so the title should only be read from a single
        // thread.
        this.titleLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) TitleProvider.INSTANCE);
        // Array order is the section order the base presenter receives from getGroups(): just in,
        // most downloads, featured.
        DitalixGroupItemsPresenter.GroupItem[] groups = new DitalixGroupItemsPresenter.GroupItem[3];
        ApiConfig.SortOrder updated = ApiConfig.SortOrder.Updated;
        BackgroundSource source = BackgroundSource.All;
        int unsetId = ApiConfig.INSTANCE.getUnsetId();
        // The three requests differ only in sort order. The exception is the featured one, which
        // adds FilterMode.Only and passes 8 where the other two pass 72.
        ApiListRequest request = (ApiListRequest) new BackgroundsListRequest(0, 12, source, null, updated, unsetId, null, 72,
                null);
        // Each GroupItem ties a view id, a header string and R.string.more to the request that
        // fills that section.
        groups[0] = new DitalixGroupItemsPresenter.GroupItem<>(R.id.justIn, R.string.header_just_in, R.string.more, request);
        ApiConfig.SortOrder downloads = ApiConfig.SortOrder.Downloads;
        BackgroundSource source1 = BackgroundSource.All;
        int unsetId1 = ApiConfig.INSTANCE.getUnsetId();
        ApiListRequest request1 = (ApiListRequest) new BackgroundsListRequest(0, 12, source1, null, downloads, unsetId1, null, 72,
                null);
        groups[1] = new DitalixGroupItemsPresenter.GroupItem<>(R.id.mostDownloads, R.string.header_most_downloads,
                R.string.more, request1);
        ApiConfig.SortOrder featured = ApiConfig.SortOrder.Featured;
        BackgroundSource source2 = BackgroundSource.All;
        ApiConfig.FilterMode filterMode = ApiConfig.FilterMode.Only;
        int unsetId2 = ApiConfig.INSTANCE.getUnsetId();
        ApiListRequest request2 = (ApiListRequest) new BackgroundsListRequest(0, 12, source2, null, featured, unsetId2, filterMode, 8,
                null);
        groups[2] = new DitalixGroupItemsPresenter.GroupItem<>(R.id.featured, R.string.header_featured, R.string.more, request2);
        this.sections = groups;
    }

    @Override
    public Observable downloadItem(DownloadEntity entity) {
        // The base presenter's per-entity download step. It casts to BackgroundData and delegates
        // to getBackgroundObservable.
        return getBackgroundObservable((BackgroundData) entity);
    }

    @Override
    public void bindCard(DitalixGroupItemsPresenter.GroupItem group, ItemCardView card, DownloadEntity entity) {
        bindGroupCard(group, card, (BackgroundData) entity);
    }

    @Override
    public RatingRequest createRatingRequest(DownloadEntity entity) {
        return ratingRequestFor((BackgroundData) entity);
    }

    @Override
    public void onCardClick(DitalixGroupItemsPresenter.GroupItem group, ItemCardView card, DownloadEntity entity) {
        onGroupCardClick(group, card, (BackgroundData) entity);
    }

    @Override
    public ExDbTable<DitalixBackground> getTable() {
        return this.backgrounds;
    }

    @Override
    public int getSourceId() {
        // Yields columnCount, which is 2, the same value BackGalleryBucketsFragment returns from
        // getSourceId().
        return this.columnCount;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public ItemSelectionSupport.ChoiceMode getSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public DitalixGroupItemsPresenter.GroupItem<BackgroundData>[] getGroups() {
        return this.sections;
    }

    public RatingRequest ratingRequestFor(BackgroundData item) {
        String id = item.id;
        return (RatingRequest) (new BackgroundRatingRequest("", id, 0));
    }

    public Observable<DitalixBackground> getBackgroundObservable(BackgroundData item) {
        // Downloads through the shared ApiResourceLoader, with RxExtensions.compact applied to
        // that observable before it is returned.
        return RxExtensions.compact(ApiResourceLoader.INSTANCE.downloadBackground(item));
    }

    public void bindGroupCard(DitalixGroupItemsPresenter.GroupItem<BackgroundData> group, ItemCardView card, BackgroundData item) {
        super.bindCard(group, card, (DownloadEntity) item);
        DownloadEntity entity = (DownloadEntity) item;
        Picasso picasso = ApiResourceLoader.INSTANCE.getPicasso();
        ApiResourceLoader loader = ApiResourceLoader.INSTANCE;
        String thumbnail = item.thumbnail;
        // The title is null here, while the gallery browser passes the folder name. The stored
        // thumbnail goes through resolveUrl before Picasso loads it.
        card.bindWithUriString(entity, (String) null, picasso, loader.resolveUrl(thumbnail), item.getCopyrightUrl(), false, false, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onGroupHeaderClick(DitalixGroupItemsPresenter.GroupItem group, View header) {
        super.onGroupHeaderClick(group, header);
        BackListFragment fragment = new BackListFragment();
        // The section's own request is stored in the arguments under "request", so the full list
        // opens with the same sort and filter as the section preview.
        ApiListRequest request = group.getRequest();
        Bundle bundle = new Bundle();
        // The subtitle is the section's header text, looked up through the app-wide context.
        bundle.putString("subtitle", TinyLib.context.getString(group.getHeaderTextId()));
        fragment.setArguments(request.toBundle("request", bundle));
        // Swaps R.id.mainView with a back-stack entry and the fade transition, as the gallery
        // browser does.
        this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainView, (Fragment) fragment).addToBackStack((String) null).setTransition(4099).commit();
    }

    public void onGroupCardClick(DitalixGroupItemsPresenter.GroupItem<BackgroundData> group, ItemCardView card, BackgroundData item) {
        // Base click handling runs before the download is started.
        super.onCardClick(group, card, (DownloadEntity) item);
        // opens the downloaded background in the preview screen
        final class PreviewCallback extends Lambda implements Function1 {
            PreviewCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object items) {
                // The callback's argument is cast to a list; startPreview reads only its first
                // element.
                startPreview((List) items);
                return Unit.INSTANCE;
            }

            /**
             * Only the first background is sent, as JSON under "background". The activity is
             * started for a result with request code 245, so the result comes back to the hosting
             * activity.
             */
            public final void startPreview(List<DitalixBackground> items) {
                // null and mask 1: the intent helper is called with its default argument
                BackGroupedBrowser.this.getActivity().startActivityForResult(SparseBooleanArrayKt.intentWithAction$default(ImagePreviewActivity.class, null, 1, null)
                        .putExtra("background", CollectionsKt.first(items).toJson()), 245);
            }
        }
        // The clicked item is wrapped in a one-element ArrayList for downloadItems, with false as
        // the second argument. PreviewCallback receives the list that downloadItems reports.
        this.downloadItems((List) ArraysKt.toCollection((Object[]) new BackgroundData[]{item}, (Collection) new ArrayList()), false,
                (Function1) new PreviewCallback());
    }

    @Override
    public CharSequence getActionModeTitle() {
        // The first read runs TitleProvider, and later reads return the cached string.
        Lazy title = this.titleLazy;
        return (CharSequence) title.getValue();
    }
}
