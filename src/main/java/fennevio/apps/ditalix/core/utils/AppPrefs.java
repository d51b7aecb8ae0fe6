/*
 * Keeps the app's settings in one shared preferences file and wraps the account, billing and
 * ratings work that depends on them. A single instance is built in the static block; its
 * constructor creates typed delegates for six settings, and each getter and setter pairs a
 * delegate with its entry in delegatedProperties. An auth token for the signed-in account is
 * fetched off the main thread and kept in cachedToken. syncRatings uses that token to download
 * shape, background and theme ratings and store each one through DataFactory's ratings store.
 * Billing callbacks refresh ads and post a "purchase_changed" event.
 */
package fennevio.apps.ditalix.core.utils;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import com.google.android.gms.auth.GoogleAuthUtil;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.RatingResult;
import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingsRequest;
import fennevio.apps.ditalix.b.utils.requests.ShapeRatingsRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingsRequest;
import fennevio.apps.ditalix.free.R;

import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.SubscriberBuilder;
import rx.functions.Action1;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import tiny.lib.ads.AdRequests;
import tiny.lib.billing.v3.BillingHandler;
import tiny.lib.billing.v3.BillingProcessor;
import tiny.lib.billing.v3.TransactionDetails;
import tiny.lib.misc.AppContext;
import tiny.lib.log.Logger;
import tiny.lib.misc.util.BasePrefs;
import tiny.lib.misc.util.Events;

public final class AppPrefs extends BasePrefs {

    /**
     * Assigned once in the static block, so every caller shares the same preference delegates and
     * cached token.
     */
    public final static AppPrefs instance;

    /**
     * These six delegates are static but are assigned in the constructor; each is read and written
     * together with its own index in delegatedProperties.
     */
    private static ReadWriteProperty shapesOpenedFragmentPref;

    private static ReadWriteProperty themesOpenedFragmentPref;

    private static ReadWriteProperty backsOpenedFragmentPref;

    private static ReadWriteProperty themeIdPref;

    private static ReadWriteProperty panLockedPref;

    private static ReadWriteProperty signedAccountPref;

    /**
     * Scope string passed to GoogleAuthUtil.getToken, so the token is issued for that server
     * client rather than for the device.
     */
    static final private String audience = "audience:server:client_id:"
            + "YOUR_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Holds the last token that was fetched; it is "" from construction until a fetch succeeds.
     */
    static private String cachedToken;

    /**
     * Runs on the app thread pool because GoogleAuthUtil.getToken blocks and must not run on the
     * main thread.
     */
    static final class AuthTokenTask implements Runnable {

        final Function1 block;

        AuthTokenTask(final Function1 block) {

            this.block = block;
        }

        @Override
        public final void run() {

            try {

                // With no signed account the block still runs, but it receives "" instead of a
                // token, so callers have to handle an empty token.
                if (instance.getSignedAccount().length() > 0) {

                    final String token = GoogleAuthUtil.getToken(AppContext.context, instance.getSignedAccount(),
                            instance.getAudience());

                    cachedToken = token;

                    block.invoke(token);
                } else {

                    block.invoke("");
                }
            } catch (final Exception e) {

                // When the token request throws, the error is only logged and the block is never
                // invoked.
                Logger.error("Prefs", "withAuthToken()", e);
            }
        }
    }

    /**
     * Null until the first purchase check, which creates and registers it.
     */
    private static BillingObserver billingObserver = null;

    public static final class BillingObserver extends BillingHandler {

        /**
         * Called after a purchase or a history restore; this is an empty hook here.
         */
        public final void onPurchasesChanged() {

        }

        public BillingObserver(final Activity pAct) {

            super(pAct);
        }

        @Override
        public void onPurchaseHistoryRestored() {

            super.onPurchaseHistoryRestored();

            // Ads are refreshed before the event is posted, so listeners of "purchase_changed"
            // already see the new ad state.
            AdRequests.getInstance().update();

            Events.post("purchase_changed");

            onPurchasesChanged();
        }

        @Override
        public void onProductPurchased(final String productId, final TransactionDetails details) {

            super.onProductPurchased(productId, details);

            AdRequests.getInstance().update();

            Events.post("purchase_changed");

            onPurchasesChanged();
        }

        @Override
        public void onBillingError(final int errorCode, final Throwable error) {

            // A billing error refreshes ads and posts the event too, but does not call
            // onPurchasesChanged.
            super.onBillingError(errorCode, error);

            AdRequests.getInstance().update();

            Events.post("purchase_changed");
        }
    }

    private AppPrefs() {

        super(AppContext.context);

        shapesOpenedFragmentPref = AppContext.context.getPrefDelegates().intPref(R.string.prefShapesOpenedFragment,
                R.integer.defShapesOpenedFragment);

        themesOpenedFragmentPref = AppContext.context.getPrefDelegates().intPref(R.string.prefThemesOpenedFragment,
                R.integer.defThemesOpenedFragment);

        backsOpenedFragmentPref = AppContext.context.getPrefDelegates().intPref(R.string.prefBacksOpenedFragment,
                R.integer.defBacksOpenedFragment);

        themeIdPref = AppContext.context.getPrefDelegates().intPref(R.string.prefThemeId, R.integer.defThemeId);

        panLockedPref = AppContext.context.getPrefDelegates().booleanPref(R.string.pref_disable_scroll, R.bool.defFalse);

        signedAccountPref = AppContext.context.getPrefDelegates().stringPref(R.string.prefSignedAccount,
                R.string.defSignedAccount);

        // Starts the token cache empty, which tells fetchAuthToken there is no old token to clear.
        cachedToken = "";
    }

    @Override
    public String getPreferencesName() {

        return AppContext.context.getString(R.string.pref_name);
    }

    public final String getInstallationId() {

        // Reads the key by resource string and writes it by resource id; both use
        // R.string.installation_id, so the UUID made on the first call is returned on every later
        // call.
        String id = getString(AppContext.context.getString(R.string.installation_id), "");

        // No installation ID stored yet, so generate one

        if (id.equals("")) {

            id = UUID.randomUUID().toString();

            putString(R.string.installation_id, id);
        }

        return id;
    }

    public final String getAudience() {

        return audience;
    }

    public final void setCachedToken(final String value) {

        cachedToken = value;
    }

    public final String getCachedToken() {

        return cachedToken;
    }

    public final boolean isNoAdsPurchased() {

        // The observer must exist before the purchase query so that later purchase or restore
        // callbacks reach it.
        ensureBillingObserver();

        BillingProcessor.get().checkBillingSupported();

        return BillingProcessor.get().isPurchased(AppContext.context.getString(R.string.managed_item_no_ads));
    }

    public final boolean hasSignedAccount() {

        return getSignedAccount().length() > 0;
    }

    public final boolean isWallpaperActive() {

        final WallpaperInfo wi = WallpaperManager.getInstance(AppContext.context).getWallpaperInfo();

        final String pn = wi != null ? wi.getPackageName() : null;

        final Object x = AppContext.context.getPackageName();

        // WallpaperInfo is null for a static wallpaper, so pn is null and the result is false; it
        // is true only when the live wallpaper comes from this app's package.
        return Intrinsics.areEqual(pn, x == null ? false : x);
    }

    private final void ensureBillingObserver() {

        // A new observer is also made when the old one has lost its activity, so the observer
        // stays tied to the current top activity.
        if (billingObserver == null || billingObserver.getBuyPageBaseActivity() == null) {

            // The old observer is unregistered first so the processor does not hold two of them.
            BillingProcessor.get().unregisterObserver(billingObserver);

            billingObserver = new BillingObserver(AppContext.context.getTopActivity());

            BillingProcessor.get().registerObserver(billingObserver);
        }
    }

    public final void withAuthToken(final Function1<? super String, Unit> block) {

        // Returns at once; the block runs later on a pool thread, not on the caller's thread.
        AppContext.context.getThreadPool().getExecutor().submit(new AuthTokenTask(block));
    }

    private final void updateRating(final String target, final int catId, final int value) {

        Logger.info("Prefs", "Updating rating for " + target + "...");

        DataFactory.INSTANCE.getRatings().upsert(catId, target, value);
    }

    /**
     * Static bridge that lets the nested handler classes reach the private updateRating.
     */
    public static final void forwardRating(final AppPrefs p, final String target, final int catId, final int value) {

        p.updateRating(target, catId, value);
    }

    static final class ShapeRatingHandler<T> implements Action1 {

        public final static ShapeRatingHandler instance = new ShapeRatingHandler();

        public final void applyRating(final RatingResult rating) {

            // Category id 1 marks shape ratings; the background and theme handlers use 2 and 3
            // with the same upsert.
            AppPrefs.forwardRating(AppPrefs.instance, rating.target, 1, rating.rating);
        }

        @Override
        public void call(final Object item) {

            applyRating((RatingResult) item);
        }
    }

    static final class BackgroundRatingHandler<T> implements Action1 {

        public final static BackgroundRatingHandler instance = new BackgroundRatingHandler();

        public final void applyRating(final RatingResult rating) {

            AppPrefs.forwardRating(AppPrefs.instance, rating.target, 2, rating.rating);
        }

        @Override
        public void call(final Object item) {

            applyRating((RatingResult) item);
        }
    }

    static final class ThemeRatingHandler<T> implements Action1 {

        public final static ThemeRatingHandler instance = new ThemeRatingHandler();

        public final void applyRating(final RatingResult rating) {

            AppPrefs.forwardRating(AppPrefs.instance, rating.target, 3, rating.rating);
        }

        @Override
        public void call(final Object item) {

            applyRating((RatingResult) item);
        }
    }

    /**
     * Error callback for the ratings subscription that drops the throwable, so a failed fetch is
     * ignored without a crash.
     */
    static final class NoOpErrorHandler extends Lambda implements Function1 {

        public final static NoOpErrorHandler instance = new NoOpErrorHandler();

        public final void ignoreError(final Throwable tr) {
        }

        @Override
        public Object invoke(final Object p1) {

            ignoreError((Throwable) p1);

            return Unit.INSTANCE;
        }

        NoOpErrorHandler() {

            super(1);
        }
    }

    static final class RatingsSync extends Lambda implements Function1 {

        public final static RatingsSync instance = new RatingsSync();

        public final void fetchAllRatings(final String authToken) {

            // The three lists are fetched concurrently, and each item is written to the store as
            // it arrives, by the handler for its category.
            final Observable obs = Observable.merge(ApiResourceLoader.INSTANCE.fetchList((ApiRequest) new ShapeRatingsRequest(authToken)).doOnNext(ShapeRatingHandler.instance), ApiResourceLoader.INSTANCE.fetchList((ApiRequest) new BackgroundRatingsRequest(authToken)).doOnNext(BackgroundRatingHandler.instance), ApiResourceLoader.INSTANCE.fetchList((ApiRequest) new ThemeRatingsRequest(authToken)).doOnNext(ThemeRatingHandler.instance));

            final SubscriberBuilder<?> s = new SubscriberBuilder<Object>();

            // With RxJava merge, an error from any one source ends the merged stream, so the
            // ratings still to come from the other two sources are lost for this sync.
            s.onError((Function1) NoOpErrorHandler.instance);

            obs.subscribe((Subscriber) s);
        }

        @Override
        public Object invoke(final Object p1) {

            fetchAllRatings((String) p1);

            return Unit.INSTANCE;
        }

        RatingsSync() {

            super(1);
        }
    }

    public final void syncRatings() {

        // Fetches a token on the pool thread, then starts the three ratings downloads with it, or
        // with "" if no account is signed in.
        withAuthToken(RatingsSync.instance);
    }

    public final String fetchAuthToken() {

        try {

            // The old token is cleared from the auth cache first, so getToken returns a fresh
            // token instead of the stale cached one.
            if (cachedToken.length() > 0) {

                GoogleAuthUtil.clearToken(AppContext.context, cachedToken);
            }

            final String token = GoogleAuthUtil.getToken(AppContext.context, getSignedAccount(), audience);
            cachedToken = token;
            return token;
        } catch (final Exception e) {

            Logger.error("Auth", e);
        }

        // Reached only when clearing or fetching throws; it then returns the token held before the
        // call.
        return cachedToken;
    }

    public final void setShapesOpenedFragment(final int p1) {

        // Index 0 must match the shapesOpenedFragment entry in delegatedProperties; the other
        // accessors use indices 1 to 5 in the same order.
        shapesOpenedFragmentPref.setValue(this, delegatedProperties[0], Integer.valueOf(p1));
    }

    public final int getShapesOpenedFragment() {

        return ((Number) shapesOpenedFragmentPref.getValue(this, delegatedProperties[0])).intValue();
    }

    public final void setThemesOpenedFragment(final int p1) {

        themesOpenedFragmentPref.setValue(this, delegatedProperties[1], Integer.valueOf(p1));
    }

    public final int getThemesOpenedFragment() {

        return ((Number) themesOpenedFragmentPref.getValue(this, delegatedProperties[1])).intValue();
    }

    public final void setBacksOpenedFragment(final int p1) {

        backsOpenedFragmentPref.setValue(this, delegatedProperties[2], Integer.valueOf(p1));
    }

    public final int getBacksOpenedFragment() {

        return ((Number) backsOpenedFragmentPref.getValue(this, delegatedProperties[2])).intValue();
    }

    public final void setThemeId(final int p1) {

        themeIdPref.setValue(this, delegatedProperties[3], Integer.valueOf(p1));
    }

    public final int getThemeId() {

        return ((Number) themeIdPref.getValue(this, delegatedProperties[3])).intValue();
    }

    public final boolean getPanLocked() {

        // panLocked has a getter only here; its value comes from the pref_disable_scroll setting
        // and defaults to false.
        return ((Boolean) panLockedPref.getValue(this, delegatedProperties[4])).booleanValue();
    }

    public final void setSignedAccount(final String p1) {

        signedAccountPref.setValue(this, delegatedProperties[5], p1);
    }

    public final String getSignedAccount() {

        return (String) signedAccountPref.getValue(this, delegatedProperties[5]);
    }

    static {

        // Runs before delegatedProperties is filled in, so the constructor can build the delegates
        // but must not read or write any setting.
        instance = new AppPrefs();
    }

    // Property metadata handed to the preference delegates
    private static final KProperty[] delegatedProperties = new KProperty[] { Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPrefs.class), "shapesOpenedFragment", "getShapesOpenedFragment()I")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPrefs.class), "themesOpenedFragment", "getThemesOpenedFragment()I")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPrefs.class), "backsOpenedFragment", "getBacksOpenedFragment()I")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPrefs.class), "themeId", "getThemeId()I")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPrefs.class), "panLocked", "getPanLocked()Z")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPrefs.class), "signedAccount", "getSignedAccount()Ljava/lang/String;")) };
}
