/*
 * Abstract list fragment that pages ThemeData items through an ApiListRequest subtype T, keeps the
 * shared DitalixTheme table from DataFactory, and shows each item as an ItemCardView with a
 * resolved thumbnail. The base presenter calls the interface methods downloadItem,
 * createRatingRequest and onItemClick. Each one forwards to an open helper (createCompactItem,
 * buildRatingRequest, handleItemClick), so subclasses change behaviour by overriding the helper
 * instead of the bridge. A tap first runs the presenter's own click handling and then opens the
 * theme preview. The subtitle is filled in by onViewCreated, and the action mode title is loaded
 * lazily when it is first asked for.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import com.squareup.picasso.Picasso;

import rx.Observable;
import rx.RxExtensions;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.ui.base.browser.DitalixItemListPresenter;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.ui.base.browser.RatedSource;
import fennevio.apps.ditalix.ui.base.browser.RatingHost;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingRequest;

import tiny.lib.misc.annotations.Layout;
import tiny.lib.sorm.collection.ExDbTable;
import tiny.lib.views.recycler.ItemSelectionSupport;

@Layout("R.layout.items_list_fragment")
public abstract class BaseThemeListFragment<T extends ApiListRequest<ThemeData>> extends DitalixItemListPresenter<ThemeData, DitalixTheme, T> implements RatingHost<ThemeData>, RatedSource<ThemeData, DitalixTheme>, ThemePreviewHost {

    // Property metadata for the lazily delegated action mode title
    private static final kotlin.reflect.KProperty[] delegatedProperties = {(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseThemeListFragment.class), "actionModeTitle",
            "getActionModeTitle()Ljava/lang/CharSequence;"))};

    private int selectedIndex;
    /**
     * Shared themes table from DataFactory, held once per fragment instance and handed out by
     * getTable.
     */
    private final ExDbTable<DitalixTheme> themeStore = (ExDbTable) DataFactory.INSTANCE.getThemes();
    /**
     * Constant 3, which getSourceId returns.
     */
    private final int columnCount = 3;
    /**
     * Selection is turned off for this list, but bindViewHolder still asks the selection tracker
     * for each position's checked state.
     */
    private final ItemSelectionSupport.SelectionMode selectionMode = ItemSelectionSupport.SelectionMode.NONE;
    /**
     * ThemeTitleProvider computes the value on the first getActionModeTitle call and it is cached
     * after that; LazyThreadSafetyMode.NONE skips locking, so it relies on access from one thread.
     */
    private final kotlin.Lazy actionModeTitleLazy = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, (kotlin.jvm.functions.Function0) ThemeTitleProvider.INSTANCE);
    /**
     * Empty until onViewCreated copies the subtitle argument in.
     */
    private String subtitle = "";

    /**
     * Bridge from the presenter interface to createCompactItem, which ThemeAdminListFragment
     * overrides to change the fetch source.
     */
    @Override
    public Observable downloadItem(ThemeData entity) {
        return createCompactItem((ThemeData) entity);
    }

    @Override
    public RatingRequest createRatingRequest(ThemeData entity) {
        return buildRatingRequest((ThemeData) entity);
    }

    /**
     * Routes taps through handleItemClick, so the base click handling and the preview opening
     * always run in that order.
     */
    @Override
    public void onItemClick(ThemeData item, int position, View view) {
        handleItemClick((ThemeData) item, position, view);
    }

    /**
     * Throws on a null theme before handing it to the ThemePreviewHost default preview routine.
     */
    public void notifyThemeSelected(ThemeData themeData) {
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        ThemePreviewHost.DefaultImpls.openPreview(this, themeData);
    }

    @Override
    public ExDbTable<DitalixTheme> getTable() {
        return themeStore;
    }

    @Override
    public int getSourceId() {
        return columnCount;
    }

    @Override
    public ItemSelectionSupport.SelectionMode getSelectionMode() { return selectionMode; }

    @Override
    public int getMenuResId() { return selectedIndex; }

    public final String getSubtitle() { return subtitle; }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ThemeData data = (ThemeData) getItems().get(position);
        ItemCardView cardView = (ItemCardView) holder.getView();
        DownloadEntity download = (DownloadEntity) data;
        CharSequence name = (CharSequence) data.name;
        Picasso picasso2 = ApiResourceLoader.INSTANCE.getPicassoLocal();
        ApiResourceLoader resourceLoader = ApiResourceLoader.INSTANCE;
        String thumbnail = data.thumbnail;
        // A null thumbnail throws here instead of reaching resolveUrl.
        Intrinsics.checkExpressionValueIsNotNull((Object) thumbnail, "it.thumbnail");
        // The image loads through ApiResourceLoader's local Picasso instance, and the relative
        // thumbnail path is first turned into a full URL by resolveUrl.
        cardView.bindWithUriString(download, name, picasso2, resourceLoader.resolveUrl(thumbnail), data.getCopyrightUrl(), false, getSelectionTracker().isItemChecked(position), ImageView.ScaleType.CENTER_CROP);
    }

    public void handleItemClick(ThemeData item, int position, View view) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The base click handling runs before notifyThemeSelected, so a subclass overriding this
        // method must keep that order to keep the behaviour.
        super.onItemClick(item, position, view);
        notifyThemeSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String value;
        // A missing arguments bundle and a missing subtitle key both give an empty string, so
        // getSubtitle never returns null.
        if (args == null || (value = args.getString("subtitle")) == null) {
            value = "";
        }
        // Assigned before super.onViewCreated, so the subtitle is already set while the base class
        // does its view setup.
        subtitle = value;
        super.onViewCreated(view, savedInstanceState);
    }

    public Observable<DitalixTheme> createCompactItem(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Default download source; ThemeAdminListFragment replaces downloadTheme with processTheme
        // in its override.
        return RxExtensions.compact(ApiResourceLoader.INSTANCE.downloadTheme(item));
    }

    public RatingRequest buildRatingRequest(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull((Object) id, "item.id");
        // Only the theme id comes from the item; the other constructor arguments are fixed
        // constants.
        return (RatingRequest) new ThemeRatingRequest("", id, 0);
    }

    @Override
    public CharSequence getActionModeTitle() {
        // The lazy's first read runs ThemeTitleProvider, and later reads return the cached string.
        kotlin.Lazy actionModeTitleLazy = this.actionModeTitleLazy;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        return (CharSequence) actionModeTitleLazy.getValue();
    }
}
