/*
 * Lists background categories as cards, and tapping one opens ACBackGroupedBrowser filtered to
 * that category. The category list is loaded into a static, cached observable. The category list
 * request is fetched, each category is turned by CategoryRequestMapper into its first rated
 * background, renamed after the category, and the results are concatenated in order. Every page
 * request returns that same shared observable, so all fragment instances reuse one load. If the
 * load fails, CategoryLoadErrorHandler swaps in a fresh observable for later pages.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.os.Bundle;
import android.view.View;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.ui.base.browser.RatedSource;
import fennevio.apps.ditalix.ui.base.browser.RatingHost;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.AlphaCodersCategoryListRequest;
import fennevio.apps.ditalix.b.utils.requests.AlphaCodersListRequest;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import rx.Observable;

public final class ACCategoriesListFragment extends ACBackBaseListFragment<AlphaCodersListRequest> implements RatingHost<BackgroundData>, RatedSource<BackgroundData, DitalixBackground> {

    public static final Companion Companion = new Companion(null);
    /**
     * Set when the class is initialised, so the load pipeline exists before any fragment asks for
     * a page; cache() replays the items it has stored to each later subscriber.
     */
    private static Observable<BackgroundData> cachedObservable = Companion.loadCategories();

    private static final KProperty[] propertyDelegates;

    static {
        KProperty requestProperty = (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ACCategoriesListFragment.class), "request", "getRequest()Lfahrbot/apps/ditalix/b/utils/requests/AlphaCodersListRequest;"));
        propertyDelegates = new KProperty[]{requestProperty};
    }

    public static final Observable getCachedObservable() {
        return cachedObservable;
    }

    /**
     * Replaced by CategoryLoadErrorHandler after a failed load, so the next fetchPage gets the new
     * observable.
     */
    public static final void setCachedObservable(Observable observable) {
        ACCategoriesListFragment.cachedObservable = observable;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Observable<BackgroundData> getCachedObservable() {
            return ACCategoriesListFragment.getCachedObservable();
        }

        public final void setCachedObservable(Observable<BackgroundData> observable) {
            Intrinsics.checkParameterIsNotNull(observable, "<set-?>");
            ACCategoriesListFragment.setCachedObservable(observable);
        }

        public final Observable<BackgroundData> loadCategories() {
            // onBackpressureBuffer holds categories while concatMap handles them one at a time.
            // This keeps the output in category order: for categories A, B, C the stream emits A's
            // background, then B's, then C's.
            Observable observable = ApiResourceLoader.INSTANCE.fetchList(new AlphaCodersCategoryListRequest(0, 100)).onBackpressureBuffer()
                    .concatMap(CategoryRequestMapper.INSTANCE)
                    .doOnError(CategoryLoadErrorHandler.INSTANCE).cache();
            Intrinsics.checkExpressionValueIsNotNull(observable, "Http.asIterableObservabl\u2026it)\n            }.cache()");
            return observable;
        }
    }

    private final ReadWriteProperty requestDelegate = Delegates.INSTANCE.notNull();
    /**
     * Neither field is assigned in this class, so the menu resource stays 0 and itemByItem stays
     * false.
     */
    private int menuResId;
    private boolean itemByItem;

    @Override
    public void onItemClick(BackgroundData item, int position, View view) {
        showImagePreview((BackgroundData) item, position, view);
    }

    @Override
    public boolean isItemByItem() {
        return this.itemByItem;
    }

    @Override
    public int getMenuResId() {
        return this.menuResId;
    }

    @Override
    protected boolean isFullPage(int page) {
        return false;
    }

    @Override
    public ApiListRequest<BackgroundData> createRequest(int page, int pageSize) {
        // The page and pageSize arguments are ignored; the request always has the same fixed
        // values, because the categories come from the cached load rather than from this request.
        return new AlphaCodersListRequest(0, 0, null, 0, 0, 0, 0, 127, null);
    }

    @Override
    public Observable<BackgroundData> fetchPage(int page, int pageSize) {
        // Whatever page and size are asked for, the same cached observable is returned, so every
        // page shows the whole category list from the one shared load.
        return Companion.getCachedObservable();
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        super.bindViewHolder(position, holder);
        ItemCardView itemCardView = (ItemCardView) holder.getView();
        // 8 is View.GONE. The base class only disables the vote button, while category cards
        // remove both the vote and info buttons from the layout.
        itemCardView.voteButton.setVisibility(8);
        itemCardView.infoButton.setVisibility(8);
    }

    @Override
    public void showImagePreview(BackgroundData backgroundData, int position, View view) {
        Intrinsics.checkParameterIsNotNull(backgroundData, "item");
        Intrinsics.checkParameterIsNotNull(view, "view");
        ACBackGroupedBrowser browser = new ACBackGroupedBrowser();
        // The item's id holds the category id that CategoryRequestMapper copied in as text, and it
        // is parsed back to an int here; a non-numeric id would throw NumberFormatException.
        AlphaCodersListRequest alphaCodersListRequest = new AlphaCodersListRequest(0, 0, null, 0, 0, Integer.parseInt(backgroundData.id), 0, 95, null);
        Bundle bundle = new Bundle();
        bundle.putString("subtitle", backgroundData.name);
        // The request is written into the bundle under "request", next to the category name as
        // "subtitle", and the bundle becomes the browser's arguments.
        browser.setArguments(alphaCodersListRequest.toBundle("request", bundle));
        // The browser replaces the main view and goes on the back stack, so Back returns to this
        // category list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainView, browser).addToBackStack(null).setTransition(4099).commit();
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }
}
