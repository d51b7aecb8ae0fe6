/*
 * Grouped screen with two sections of patterns. Each section is backed by a CLPatternsListRequest
 * sorted descending, one by date and one by views. The parent presenter calls the
 * DownloadEntity-typed overrides, which cast to BackgroundData and forward to typed helpers.
 * Tapping a card downloads that one item through processBackground and opens ImagePreviewActivity.
 * Tapping a group header swaps in a CLBackListFragment built from that group's request and header
 * text, placed in R.id.mainView and on the back stack. Voting is disabled on every card as it is
 * bound.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.ui.ImagePreviewActivity;
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter;
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter.GroupItem;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.CLPatternsListRequest;
import fennevio.apps.ditalix.b.utils.requests.ColourLovers;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.R;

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

import tiny.lib.kotlin.android.Intents;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.ContentView;
import tiny.lib.sorm.collection.ExDbTable;
import tiny.lib.views.recycler.ItemSelectionSupport;

@ContentView("R.layout.items_grouped_list_fragment")
public final class CLBackGroupedBrowser extends DitalixGroupItemsPresenter
{
    private static final /* synthetic */ KProperty[] $$delegatedProperties;
    private final ItemSelectionSupport.ChoiceMode selectionMode;
    /**
     * Returned by getActionMenuRes. Nothing here assigns it, so it reads as 0.
     */
    private int                 selectedIndex;
    private final Lazy          actionModeTitle;
    private final ExDbTable<DitalixBackground> backgroundStore;
    /**
     * Fixed at 2 and returned by getSourceId.
     */
    private final int           columnCount;
    /**
     * Two groups in a fixed order: just-in first, then most-downloads. getGroups returns this same
     * array rather than a copy.
     */
    private final GroupItem<BackgroundData>[] groups;

    static {
        $$delegatedProperties = new KProperty[] {
                (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CLBackGroupedBrowser.class), "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))
        };
    }
    
    public CLBackGroupedBrowser() {
        super();
        this.backgroundStore = (ExDbTable<DitalixBackground>)DataFactory.INSTANCE.getBackgrounds();
        this.columnCount = 2;
        this.selectionMode = ItemSelectionSupport.ChoiceMode.NONE;
        // Same deferred title lookup as BaseBackListFragment, with NONE mode, so it should be read
        // from one thread only.
        this.actionModeTitle = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0)GroupedBackgroundTitleProvider.INSTANCE);
        // Each GroupItem pairs a view id, a header string, the "more" label and its own request.
        // The two requests differ only in sort key (DATE versus VIEWS); both use DESC and the same
        // remaining arguments.
        this.groups = new GroupItem[] { new GroupItem<BackgroundData>(R.id.justIn, R.string.header_just_in, R.string.more, (ApiListRequest)new CLPatternsListRequest(0, 12, ColourLovers.Sort.INSTANCE.getDATE(), ColourLovers.Order.INSTANCE.getDESC(), "")), new GroupItem<BackgroundData>(R.id.mostDownloads, R.string.header_most_downloads, R.string.more, (ApiListRequest)new CLPatternsListRequest(0, 12, ColourLovers.Sort.INSTANCE.getVIEWS(), ColourLovers.Order.INSTANCE.getDESC(), "")) };
    }
    
    @Override
    public Observable<DitalixBackground> downloadItem(final DownloadEntity downloadEntity) {
        // The cast throws ClassCastException if the parent passes an entity that is not a
        // BackgroundData.
        return (Observable<DitalixBackground>)this.downloadBackground((BackgroundData)downloadEntity);
    }
    
    @Override
    public void bindCard(final GroupItem groupItem, final ItemCardView itemCardView, final DownloadEntity downloadEntity) {
        this.bindBackgroundCard(groupItem, itemCardView, (BackgroundData)downloadEntity);
    }
    
    @Override
    public RatingRequest createRatingRequest(final DownloadEntity ratingRequest) {
        // The cast makes Java pick the BackgroundData overload below instead of this method, so
        // the call does not recurse.
        return (RatingRequest)this.createRatingRequest((BackgroundData)ratingRequest);
    }
    
    @Override
    public void onCardClick(final GroupItem groupItem, final ItemCardView itemCardView, final DownloadEntity downloadEntity) {
        this.showImagePreview(groupItem, itemCardView, (BackgroundData)downloadEntity);
    }
    
    public void onCardRecycled(final GroupItem groupItem, final ItemCardView itemCardView, final DownloadEntity downloadEntity) {
        // The cast selects the typed overload further down, which only checks its arguments. That
        // leaves recycling with no effect for this browser.
        this.onCardRecycled(groupItem, itemCardView, (BackgroundData)downloadEntity);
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
    public int getActionMenuRes() {
        return this.selectedIndex;
    }
    
    @Override
    public ItemSelectionSupport.ChoiceMode getSelectionMode() {
        return (ItemSelectionSupport.ChoiceMode)this.selectionMode;
    }
    
    @Override
    public GroupItem<BackgroundData>[] getGroups() {
        return this.groups;
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        // Only forwards to the parent. Unlike BaseBackListFragment, this screen reads no
        // "subtitle" argument.
        super.onViewCreated(view, (Bundle)bundle);
    }
    
    public RatingRequest createRatingRequest(BackgroundData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The item is only null-checked, so every card produces an identical rating request.
        return (RatingRequest) new BackgroundRatingRequest("", "", 0);
    }

    public Observable<DitalixBackground> downloadBackground(final BackgroundData backgroundData) {
        Intrinsics.checkParameterIsNotNull(backgroundData, "item");
        // Unlike the list fragments, there is no doOnNext marker, so this path never sets
        // downloadedSelf.
        return RxExtensions.compact(ApiResourceLoader.INSTANCE.processBackground(backgroundData));
    }
    
    public void bindBackgroundCard(GroupItem<BackgroundData> group, ItemCardView itemCardView, BackgroundData item) {
        Intrinsics.checkParameterIsNotNull(group, "group");
        Intrinsics.checkParameterIsNotNull(itemCardView, "card");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The parent binds first. Then the thumbnail is passed raw, not through resolveUrl, and
        // the checked flag is always false. The vote button is cleared last so that voting stays
        // off.
        super.bindCard(group, itemCardView, (DownloadEntity)item);
        itemCardView.bindWithUriString((DownloadEntity)item, (CharSequence)item.name, ApiResourceLoader.INSTANCE.getPicasso(), item.thumbnail, item.getCopyrightUrl(), false, false, ImageView.ScaleType.CENTER_CROP);
        itemCardView.voteButton.setOnClickListener(null);
        itemCardView.voteButton.setClickable(false);
        itemCardView.voteButton.setBackground((Drawable)null);
    }

    @Override
    public void onGroupHeaderClick(GroupItem group, View view)
    {
        Intrinsics.checkParameterIsNotNull(group, "group");
        Intrinsics.checkParameterIsNotNull(view, "header");
        // The parent's header handling runs before the list fragment is created and shown.
        super.onGroupHeaderClick(group, view);
        CLBackListFragment backListFragment = new CLBackListFragment();
        ApiListRequest apiListRequest = group.getRequest();
        Bundle bundle = new Bundle();
        // Uses the "subtitle" key that BaseBackListFragment.onViewCreated reads. The header string
        // resource becomes that subtitle, for example the just-in header text for the first group.
        bundle.putString("subtitle", AppContext.context.getString(group.getHeaderTextId()));
        // The group's request is written under the "request" key together with the subtitle
        // bundle, and the result becomes the new fragment's arguments.
        backListFragment.setArguments(apiListRequest.toBundle("request", bundle));
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever is in R.id.mainView. Because of addToBackStack, the Back
        // button pops this transaction and returns to the grouped screen. The transition value is
        // passed as is.
        fragmentTransaction.replace(R.id.mainView, backListFragment).addToBackStack(null).setTransition(4099).commit();
    }

    public void showImagePreview(GroupItem<BackgroundData> group, ItemCardView itemCardView, BackgroundData item)
    {
        Intrinsics.checkParameterIsNotNull(group, "group");
        Intrinsics.checkParameterIsNotNull(itemCardView, "card");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The parent's card-click handling runs before the download starts.
        super.onCardClick(group, itemCardView, (DownloadEntity)item);
        // Opens ImagePreviewActivity through the host activity, with the first downloaded
        // background's JSON under "background" and request code 245. An empty list would make
        // first throw.
        final class ImagePreviewCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object p1) {
                this.onItemsSelected((List<DitalixBackground>)p1);
                return Unit.INSTANCE;
            }

            public final void onItemsSelected(List<DitalixBackground> items) {
                Intrinsics.checkParameterIsNotNull(items, "items");
                CLBackGroupedBrowser.this.getActivity()
                        .startActivityForResult(Intents.intentFor(ImagePreviewActivity.class, null, 1, null)
                        .putExtra("background", CollectionsKt.first(items).toJson()), 245);
            }

            ImagePreviewCallback() {
                super(1);
            }
        }
        // Wraps the one tapped item in a list so the list-based downloadItems can be reused. The
        // false flag is passed through unchanged.
        downloadItems((List)ArraysKt.toCollection(new BackgroundData[] { item }, new ArrayList<BackgroundData>()), false, (Function1)new ImagePreviewCallback());
    }
    
    public void onCardRecycled(final GroupItem<BackgroundData> groupItem, final ItemCardView itemCardView, final BackgroundData picture) {
        // Argument checks are the whole body.
        Intrinsics.checkParameterIsNotNull(groupItem, "group");
        Intrinsics.checkParameterIsNotNull(itemCardView, "card");
        Intrinsics.checkParameterIsNotNull(picture, "item");
    }

    @Override
    public CharSequence getActionModeTitle() {
        return (CharSequence)this.actionModeTitle.getValue();
    }
}
