/*
 * Admin variant of the theme list whose paged request is an AdminThemeListRequest parsed from the
 * JSON request argument. Every page request after that is built from this stored request.
 * onViewCreated must store the request before the base setup runs, because getRequest throws until
 * it is set. Card binding adds an info button that opens the admin popup menu. Menu picks, delete,
 * publish, approve, info and per-user listing all forward to the default implementations of the
 * admin action interfaces. Items are fetched through ApiResourceLoader.processTheme instead of the
 * base class's downloadTheme.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;

import rx.Observable;
import rx.RxExtensions;

import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.ui.base.browser.RatedSource;
import fennevio.apps.ditalix.ui.base.browser.RatingHost;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.JsonMapper;
import fennevio.apps.ditalix.b.utils.requests.AdminThemeListRequest;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingRequest;

public class ThemeAdminListFragment extends BaseThemeListFragment<AdminThemeListRequest> implements RatingHost<ThemeData>, RatedSource<ThemeData, DitalixTheme>, AdminThemeActions {

    // Property metadata for the delegated request
    private static final kotlin.reflect.KProperty[] delegatedProperties = {(kotlin.reflect.KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemeAdminListFragment.class), "request",
            "getRequest()Lfahrbot/apps/ditalix/b/utils/requests/AdminThemeListRequest;"))};

    /**
     * Kotlin notNull delegate: reading it before setRequest has been called throws
     * IllegalStateException.
     */
    private final ReadWriteProperty requestDelegate = kotlin.properties.Delegates.INSTANCE.notNull();

    /**
     * Same bridge as in the base class, declared again here; it reaches the processTheme override
     * below.
     */
    @Override
    public Observable downloadItem(ThemeData downloadEntity) {
        return createCompactItem((ThemeData) downloadEntity);
    }

    @Override
    public void delete(ThemeData themeData) {
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        ThemeAdminActions.DefaultImpls.delete(this, themeData);
    }

    /**
     * Called from the info button listener set in bindViewHolder; the popup menu is anchored to
     * the tapped view.
     */
    public void onThemeViewClick(ThemeData themeData, View view) {
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        Intrinsics.checkParameterIsNotNull(view, "view");
        AdminThemeActions.DefaultImpls.showPopupMenu(this, themeData, view);
    }

    @Override
    public void publish(ThemeData themeData, boolean z) {
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        ThemeAdminActions.DefaultImpls.publish(this, themeData, z);
    }

    /**
     * Called from bindViewHolder after the base fields are filled, so the admin bindCard routine
     * gets a fully bound card.
     */
    public void onCardBound(ItemCardView itemCardView) {
        Intrinsics.checkParameterIsNotNull(itemCardView, "card");
        AdminThemeActions.DefaultImpls.bindCard(this, itemCardView);
    }

    /**
     * The result comes straight from the shared handler for menu id i.
     */
    @Override
    public boolean handleMenuItem(int i, ThemeData themeData) {
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        return ThemeAdminActions.DefaultImpls.handleMenuItem(this, i, themeData);
    }

    @Override
    public RatingRequest createRatingRequest(ThemeData downloadEntity) {
        return buildRatingRequest((ThemeData) downloadEntity);
    }

    @Override
    public void showAllFromUser(ThemeData themeData) {
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        AdminThemeActions.DefaultImpls.showAllFromUser(this, themeData);
    }

    @Override
    public void approve(ThemeData themeData, boolean z) {
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        ThemeAdminActions.DefaultImpls.approve(this, themeData, z);
    }

    @Override
    public void showInfo(ThemeData themeData) {
        Intrinsics.checkParameterIsNotNull(themeData, "theme");
        ThemeAdminActions.DefaultImpls.showInfo(this, themeData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ApiRequest.Companion companion = ApiRequest.Companion;
        Bundle args = getArguments();
        // Throws if the fragment was created without an arguments bundle.
        Intrinsics.checkExpressionValueIsNotNull((Object) args, "arguments");
        Object value;
        try {
            // Parses the JSON stored under request with the shared JsonMapper; a parse or mapping
            // failure is rethrown as a RuntimeException, so onViewCreated does not need to declare
            // IOException.
            value = JsonMapper.instance.readValue(args.getString("request"), AdminThemeListRequest.class);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        Intrinsics.checkExpressionValueIsNotNull(value, "JsonProcessor.readValue(\u2026ring(key), T::class.java)");
        // Set before super.onViewCreated, so any createRequest call made during base setup finds
        // the delegate already set.
        setRequest((AdminThemeListRequest) value);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Built from the stored request through copy, passing the presenter's two ints straight
     * through; this throws if onViewCreated has not yet set the request.
     */
    @Override
    public ApiListRequest<ThemeData> createRequest(int i, int i2) {
        return getRequest().copy(i, i2);
    }

    /**
     * Builds the same request as the base class: only the theme id changes from item to item.
     */
    @Override
    public RatingRequest buildRatingRequest(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull((Object) id, "item.id");
        return (RatingRequest) new ThemeRatingRequest("", id, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void bindViewHolder(final int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        super.bindViewHolder(position, holder);
        onCardBound((ItemCardView) holder.getView());
        ((ItemCardView) holder.getView()).infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ThemeAdminListFragment fragment = ThemeAdminListFragment.this;
                // position is captured when the card is bound, but the item is read from
                // getItems() when the button is tapped, so the click uses whatever sits at that
                // index at that moment.
                ThemeData data = (ThemeData) ThemeAdminListFragment.this.getItems().get(position);
                Intrinsics.checkExpressionValueIsNotNull((Object) view, "it");
                fragment.onThemeViewClick(data, view);
            }
        });
    }

    @Override
    public Observable<DitalixTheme> createCompactItem(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Admin listings fetch through processTheme, and downloadItem reaches it through this
        // override.
        return RxExtensions.compact(ApiResourceLoader.INSTANCE.processTheme(item));
    }

    public AdminThemeListRequest getRequest() {
        return (AdminThemeListRequest) requestDelegate.getValue(this, delegatedProperties[0]);
    }

    public void setRequest(AdminThemeListRequest adminThemeListRequest) {
        // Rejects null, so once the request is set it can be replaced but never cleared.
        Intrinsics.checkParameterIsNotNull(adminThemeListRequest, "<set-?>");
        requestDelegate.setValue(this, delegatedProperties[0], adminThemeListRequest);
    }
}
