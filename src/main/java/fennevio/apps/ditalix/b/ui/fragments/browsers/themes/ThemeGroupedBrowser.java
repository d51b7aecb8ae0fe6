/*
 * Shows remote themes in three groups, each backed by a 12-item ThemesListRequest over all
 * sources. The groups are sorted by update time, by download count, and featured-only. Tapping a
 * card opens a preview through ThemePreviewHost. Tapping a group header pushes a ThemeListFragment
 * onto the back stack, with the group's request and header text as its arguments. Ratings use
 * ThemeRatingRequest, and downloads go through ApiResourceLoader. Stored themes come from the
 * table supplied by DataFactory.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import rx.Observable;
import rx.RxExtensions;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.ThemeSource;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.ui.base.browser.DitalixGroupItemsPresenter;
import fennevio.apps.ditalix.ui.base.browser.SearchQueryHost;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiConfig;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemesListRequest;
import fennevio.apps.ditalix.free.R;

import tiny.lib.android.extensions.ui.UiContext;
import tiny.lib.misc.annotations.ContentView;
import tiny.lib.sorm.collection.ExDbTable;
import tiny.lib.views.recycler.ItemSelectionSupport;

@ContentView(value = "R.layout.items_grouped_list_fragment")
public final class ThemeGroupedBrowser extends DitalixGroupItemsPresenter<ThemeData, DitalixTheme> implements SearchQueryHost, ThemePreviewHost {

    /**
     * Reflection handle for the actionModeTitle property. getActionTitle takes its value only from
     * actionTitleLazy.
     */
    private static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemeGroupedBrowser.class), "actionModeTitle", "getActionModeTitle()Ljava/lang/CharSequence;"))};

    private final int sourceId;
    /**
     * The stored theme table, fetched once from DataFactory when the fragment is created.
     */
    private final ExDbTable<DitalixTheme> table;
    /**
     * The three groups built in the constructor. getGroups returns them in this array's order.
     */
    private final GroupItem<ThemeData>[] groups;
    /**
     * NONE means cards cannot be selected; a click opens a preview instead.
     */
    private final ItemSelectionSupport.ChoiceMode selectionMode;
    private int tag;
    /**
     * Built once by ThemeGroupedBrowserTitle on first read, without thread synchronization.
     */
    private final kotlin.Lazy actionTitleLazy;

    public ThemeGroupedBrowser() {
        super();
        this.table = (ExDbTable) DataFactory.INSTANCE.getThemes();
        this.sourceId = 3;
        this.selectionMode = ItemSelectionSupport.ChoiceMode.NONE;
        this.actionTitleLazy = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, (kotlin.jvm.functions.Function0) (ThemeGroupedBrowserTitle.INSTANCE));
        GroupItem[] groupItems = new GroupItem[3];
        ApiConfig.SortOrder sortOrder = ApiConfig.SortOrder.Updated;
        ThemeSource source = ThemeSource.All;
        Intrinsics.checkExpressionValueIsNotNull(source, "ThemeSource.All");
        int unsetId = ApiConfig.INSTANCE.getUnsetId();
        // First page of 12 themes from all sources, sorted by update time, passing ApiConfig's
        // unset id.
        ThemesListRequest justInRequest = new ThemesListRequest(0, 12, source, sortOrder, unsetId, null, 32, null);
        groupItems[0] = new GroupItem(R.id.justIn, R.string.header_just_in, R.string.more, (ApiListRequest) justInRequest);
        sortOrder = ApiConfig.SortOrder.Downloads;
        source = ThemeSource.All;
        Intrinsics.checkExpressionValueIsNotNull(source, "ThemeSource.All");
        unsetId = ApiConfig.INSTANCE.getUnsetId();
        // Same page and source as above, sorted by downloads.
        ApiListRequest downloadsRequest = (ApiListRequest) (new ThemesListRequest(0, 12, source, sortOrder, unsetId, null, 32, null));
        groupItems[1] = new GroupItem(R.id.mostDownloads, R.string.header_most_downloads, R.string.more, downloadsRequest);
        sortOrder = ApiConfig.SortOrder.Featured;
        source = ThemeSource.All;
        Intrinsics.checkExpressionValueIsNotNull(source, "ThemeSource.All");
        ApiConfig.FilterMode featuredFilter = ApiConfig.FilterMode.Only;
        unsetId = ApiConfig.INSTANCE.getUnsetId();
        // Only this group passes a filter mode, FilterMode.Only, with the Featured sort, through
        // the six-argument constructor.
        ApiListRequest featuredRequest = (ApiListRequest) (new ThemesListRequest(0, 12, source, sortOrder, unsetId, featuredFilter));
        groupItems[2] = new GroupItem(R.id.featured, R.string.header_featured, R.string.more, featuredRequest);
        this.groups = (GroupItem<ThemeData>[]) groupItems;
    }

    @Override
    public Observable downloadItem(ThemeData entity) {
        // Delegates to getItemDetails, so the base class gets the compacted download stream.
        return this.getItemDetails((ThemeData) entity);
    }

    @Override
    public RatingRequest createRatingRequest(ThemeData entity) {
        // Same request shape as ThemeDbFragment.buildRatingRequest: only the item id varies.
        return this.buildRatingRequest((ThemeData) entity);
    }

    public void openPreview(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        // Uses ThemePreviewHost's default implementation, with this fragment as the host.
        ThemePreviewHost.DefaultImpls.openPreview(this, theme);
    }

    @Override
    public ExDbTable<DitalixTheme> getTable() {
        return this.table;
    }

    @Override
    public int getSourceId() {
        return this.sourceId;
    }

    @Override
    public int getItemTag() {
        return this.tag;
    }

    @Override
    public ItemSelectionSupport.ChoiceMode getSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public GroupItem<ThemeData>[] getGroups() {
        return this.groups;
    }

    public RatingRequest buildRatingRequest(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
        return (RatingRequest) (new ThemeRatingRequest("", id, 0));
    }

    public Observable<DitalixTheme> getItemDetails(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The theme download Observable from ApiResourceLoader is passed through
        // RxExtensions.compact before being returned.
        return RxExtensions.compact(ApiResourceLoader.INSTANCE.downloadTheme(item));
    }

    public void bindCard(GroupItem<ThemeData> by, ItemCardView card, ThemeData item) {
        Intrinsics.checkParameterIsNotNull(by, "group");
        Intrinsics.checkParameterIsNotNull(card, "card");
        Intrinsics.checkParameterIsNotNull(item, "item");
        super.bindCard(by, card, item);
        card.bindWithUriString((DownloadEntity) item, (CharSequence) item.name, ApiResourceLoader.INSTANCE.getPicasso(), ApiResourceLoader.INSTANCE.resolveUrl(item.thumbnail), item.getCopyrightUrl(), false, false, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onGroupHeaderClick(GroupItem by, View headerView) {
        Intrinsics.checkParameterIsNotNull(by, "group");
        Intrinsics.checkParameterIsNotNull(headerView, "header");
        super.onGroupHeaderClick(by, headerView);
        ThemeListFragment fragment = new ThemeListFragment();
        ApiListRequest request = by.getRequest();
        Bundle arguments = new Bundle();
        // The header string resource is turned into text now and passed as subtitle, so the list
        // shows the group's heading.
        arguments.putString("subtitle", UiContext.INSTANCE.getString(by.getHeaderTextId()));
        // toBundle merges the group's request into the arguments under the key "request".
        fragment.setArguments(request.toBundle("request", arguments));
        // Replaces mainView and adds the transaction to the back stack, so Back returns to the
        // grouped view.
        this.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainView, (Fragment) fragment).addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    public boolean isActionModeAllowed() {
        // The superclass result is discarded; this override always allows action mode.
        super.isActionModeAllowed();
        return true;
    }

    public void onCardClick(GroupItem<ThemeData> by, ItemCardView card, ThemeData item) {
        Intrinsics.checkParameterIsNotNull(by, "group");
        Intrinsics.checkParameterIsNotNull(card, "card");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The base click handling runs before the preview is opened.
        super.onCardClick(by, card, item);
        this.openPreview(item);
    }

    @Override
    public CharSequence getActionTitle() {
        // The first call builds the string through ThemeGroupedBrowserTitle; later calls return
        // the cached value.
        kotlin.Lazy titleLazy = this.actionTitleLazy;
        KProperty property = delegatedProperties[0];
        return (CharSequence) titleLazy.getValue();
    }
}
