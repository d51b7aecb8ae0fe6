/*
 * Base list screen for background items loaded by an API list request of type T. Each
 * BackgroundData in the adapter is bound to an ItemCardView, and tapping a card downloads only
 * that item and then opens ImagePreviewActivity with the stored background as JSON. Downloads go
 * through ApiResourceLoader.downloadBackground, and DownloadMarker flags each emitted
 * DitalixBackground as downloadedSelf. The subtitle comes from the "subtitle" argument and is read
 * in onViewCreated before the parent's view setup runs. CLBackBaseListFragment replaces the
 * download, binding and rating steps.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.ui.ImagePreviewActivity;
import fennevio.apps.ditalix.ui.base.browser.DitalixItemListPresenter;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.ui.base.browser.RatedSource;
import fennevio.apps.ditalix.ui.base.browser.RatingHost;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import rx.Observable;
import rx.RxExtensions;
import rx.functions.Action1;

import tiny.lib.kotlin.android.Intents;
import tiny.lib.misc.annotations.ContentView;
import tiny.lib.sorm.collection.ExDbTable;
import tiny.lib.views.recycler.ItemSelectionSupport;

@ContentView("R.layout.items_list_fragment") 
public abstract class BaseBackListFragment<T extends ApiListRequest<BackgroundData>> extends DitalixItemListPresenter<BackgroundData, DitalixBackground, T> implements RatingHost<BackgroundData>, RatedSource<BackgroundData, DitalixBackground>
{
    private static final /* synthetic */ KProperty[] $$delegatedProperties;
    private final ItemSelectionSupport.ChoiceMode selectionMode;
    /**
     * Holds "" until onViewCreated runs and is never null afterwards: it is either the "subtitle"
     * argument or the "" fallback.
     */
    private String              subtitle;
    /**
     * Lazy with LazyThreadSafetyMode.NONE, so it has no locking and should be read from one thread
     * only. getActionModeTitle reads it, and the string lookup runs on that first read.
     */
    private final Lazy          actionModeTitle;
    /**
     * Backgrounds table from DataFactory, fetched once per fragment and returned as is by
     * getTable.
     */
    private final ExDbTable<DitalixBackground> backgroundStore;
    /**
     * Fixed at 2 and returned by getSourceId.
     */
    private final int           columnCount;
    /**
     * Returned by getMenuResId. Nothing in this class assigns it, so it reads as 0.
     */
    private int                 selectedPosition;

    static {
        $$delegatedProperties = new KProperty[] {
                (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseBackListFragment.class), "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))
        };
    }
    
    public BaseBackListFragment() {
        super();
        this.backgroundStore = (ExDbTable<DitalixBackground>)DataFactory.INSTANCE.getBackgrounds();
        this.columnCount = 2;
        this.selectionMode = ItemSelectionSupport.ChoiceMode.NONE;
        // Deferring the title means that building the fragment does not touch string resources.
        this.actionModeTitle = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0)BackgroundTitleProvider.INSTANCE);
        this.subtitle = "";
    }
    
    /**
     * Funnels downloads through downloadBackground, so a subclass changes the download path by
     * overriding that one method, as CLBackBaseListFragment does.
     */
    @Override
    public Observable<DitalixBackground> downloadItem(final BackgroundData downloadEntity) {
        return (Observable<DitalixBackground>)this.downloadBackground((BackgroundData) downloadEntity);
    }
    
    /**
     * Every tap is routed to showImagePreview, which downloads only the tapped item.
     */
    @Override
    public void onItemClick(final BackgroundData o, final int position, final View view) {
        this.showImagePreview((BackgroundData) o, position, view);
    }
    
    @Override
    public ExDbTable<DitalixBackground> getTable() {
        return (ExDbTable<DitalixBackground>)this.backgroundStore;
    }
    
    @Override
    public int getSourceId() {
        return this.columnCount;
    }
    
    @Override
    public ItemSelectionSupport.ChoiceMode getSelectionMode() {
        return (ItemSelectionSupport.ChoiceMode)this.selectionMode;
    }
    
    @Override
    public int getMenuResId() {
        return this.selectedPosition;
    }
    
    public final String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Takes the item at position from the adapter. The thumbnail is resolved through
     * ApiResourceLoader.resolveUrl, and the checked flag comes from the current item selection.
     * With ChoiceMode.NONE that is presumably never set, though only the selection support
     * decides.
     */
    @Override
    public void bindViewHolder(int position, ItemViewHolder itemViewHolder)
    {
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        BackgroundData backgroundData = (BackgroundData)this.getAdapter().get(position);
        ((ItemCardView)itemViewHolder.getView()).bindWithUriString((DownloadEntity)backgroundData, (CharSequence)backgroundData.name, ApiResourceLoader.INSTANCE.getPicasso(), ApiResourceLoader.INSTANCE.resolveUrl(backgroundData.thumbnail), backgroundData.getCopyrightUrl(), false, this.getItemSelection().isItemChecked(position), ImageView.ScaleType.CENTER_CROP);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        Bundle args = this.getArguments();
        // Starts from null so that a null bundle and a bundle without the key both reach the ""
        // fallback. For example, args holding only "request" make getString return null, so
        // subtitle becomes "".
        subtitle = null;
        if (args != null) {
            subtitle = args.getString("subtitle");
        }
        if (subtitle == null) {
            subtitle = "";
        }
        // The parent is called last, so the subtitle is already settled when its view setup runs.
        super.onViewCreated(view, (Bundle)bundle);
    }
    
    /**
     * Wraps ApiResourceLoader.downloadBackground with RxExtensions.compact. doOnNext then sets
     * downloadedSelf on each emitted background before downstream subscribers receive it. The
     * not-null check throws if the chain comes back null.
     */
    public Observable<DitalixBackground> downloadBackground(BackgroundData backgroundData) {
        Intrinsics.checkParameterIsNotNull(backgroundData, "item");
        Observable<DitalixBackground> observable = RxExtensions.compact(ApiResourceLoader.INSTANCE.downloadBackground(backgroundData)).doOnNext((Action1)DownloadMarker.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Http.downloadBackground(\u2026t.downloadedSelf = true }");
        return observable;
    }
    
    /**
     * Builds the rating request from the item's id. A null id fails the expression check and
     * throws before any request is created.
     */
    @Override
    public RatingRequest createRatingRequest(BackgroundData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
        return (RatingRequest) new BackgroundRatingRequest("", id, 0);
    }

    /**
     * Only this item is downloaded, and the callback
     * starts the preview.
     */
    public void showImagePreview(BackgroundData item, int position, View view)
    {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(view, "view");
        // downloadItems invokes this callback with the downloaded backgrounds. It starts
        // ImagePreviewActivity through the host activity, with the first background's JSON under
        // "background" and 245 as the request code. Because only one item is requested, first
        // picks that item. An empty list would make first throw NoSuchElementException.
        final class ImagePreviewCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object p1) {
                this.onItemsSelected((List<DitalixBackground>)p1);
                return Unit.INSTANCE;
            }

            public final void onItemsSelected(List<DitalixBackground> items) {
                Intrinsics.checkParameterIsNotNull(items, "items");
                BaseBackListFragment.this.getActivity()
                        .startActivityForResult(Intents.intentFor(ImagePreviewActivity.class, null, 1, null)
                        .putExtra("background", CollectionsKt.first(items).toJson()), 245);
            }

            ImagePreviewCallback() {
                super(1);
            }
        }
        // The single item is wrapped in a new ArrayList so that the list-based downloadItems can
        // be reused for one card. The false flag is passed through unchanged.
        downloadItems((List)ArraysKt.toCollection(new BackgroundData[] { item }, new ArrayList<BackgroundData>()), false, (Function1)new ImagePreviewCallback());
    }
    
    @Override
    public CharSequence getActionModeTitle() {
        // The first call runs BackgroundTitleProvider, and later calls return the cached string.
        return (CharSequence)this.actionModeTitle.getValue();
    }
}
