/*
 * Shows a remote theme in a libGDX preview and lets the user save it locally, with admin menu
 * actions for that theme. onCreate reads the theme JSON, stores it in a not-null delegate, embeds
 * the renderer's view and wires the download button. A click starts addTheme on a background task.
 * When a theme with the same remote id is already stored, that task opens ConfirmDownloadDialog.
 * Otherwise it saves shapes, background and theme and finishes through FinishWithResult, while a
 * ThemeDownloadRequest is sent independently. Leaving through back or up clears the theme's
 * ThemeCache entry in the background.
 */
package fennevio.apps.ditalix.b.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.GdxModernApplication;
import com.melnykov.fab.FloatingActionButton;

import rx.Observable;
import rx.Subscriber;
import rx.SubscriberBuilder;

import fennevio.apps.ditalix.app.GameConfig;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.ui.base.OrientationLockable;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.ThemeAdminActions;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.ThemeAdminGroupedBrowser;
import fennevio.apps.ditalix.b.utils.requests.AdminThemeListRequest;
import fennevio.apps.ditalix.ui.base.RequestProxyActivity;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.core.utils.ThemeCache;
import fennevio.apps.ditalix.b.utils.requests.ThemeDownloadRequest;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadOnlyProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import tiny.lib.ads.AdRequests;
import tiny.lib.android.extensions.AsyncContext;
import tiny.lib.android.extensions.AsyncKt;
import tiny.lib.android.extensions.ui.UiTasks;
import tiny.lib.log.Logger;
import tiny.lib.misc.annotations.ContentView;
import tiny.lib.misc.app.ViewBindings;
import tiny.lib.misc.layout.AdLayoutParams;

@ContentView(layout = "R.layout.theme_preview_activity")
public final class ThemePreviewActivity extends GdxModernApplication implements OrientationLockable, ThemeAdminActions {
    private static final String TAG = "ThemePreviewActivity";

    public static final ThemePreviewActivity.Companion companion = new ThemePreviewActivity.Companion((DefaultConstructorMarker)null);

    /**
     * Delegate metadata in a fixed order: 0 wallpaperView, 1 wallpaper, 2 downloadButton, 3 theme;
     * each getter passes its own index into this array.
     */
    private static final KProperty[] $$delegatedProperties;

    private final ReadOnlyProperty wallpaperView$delegate = ViewBindings.bindView(this, null, 1, null);

   /**
    * LazyThreadSafetyMode.NONE does no locking; the first getRenderer() call, made in onCreate,
    * creates the instance that every later call returns.
    */
   private final Lazy wallpaper$delegate
            = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0)ThemeWallpaperFactory.INSTANCE);

   public final DitalixWallpaper2 getRenderer() {
      Lazy lazy = this.wallpaper$delegate;
      KProperty property = $$delegatedProperties[1];
      return (DitalixWallpaper2)lazy.getValue();
   }

    private final ReadOnlyProperty downloadButton$delegate = ViewBindings.bindView(this, null, 1, null);
    /**
     * Delegates.notNull makes getPreviewTheme throw IllegalStateException until setTheme has run,
     * which onCreate does only when the JSON parses.
     */
    private final ReadWriteProperty theme$delegate = Delegates.INSTANCE.notNull();

    /**
     * This and the admin overrides below throw on a null argument, then forward to the
     * ThemeAdminActions interface defaults with this activity as receiver.
     */
    public void populateMenu(Menu menu, ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions.DefaultImpls.updateMenuTitles(this, menu, theme);
    }

    @Override
    public void showInfo(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions.DefaultImpls.showInfo(this, theme);
    }

    @Override
    public void approve(final ThemeData theme, boolean approve) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions.DefaultImpls.approve(this, theme, approve);
    }

    @Override
    public boolean handleMenuItem(int id, ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        return ThemeAdminActions.DefaultImpls.handleMenuItem(this, id, theme);
    }

    @Override
    public void delete(final ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions.DefaultImpls.delete(this, theme);
    }

    @Override
    public void publish(final ThemeData theme, boolean publish) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions.DefaultImpls.publish(this, theme, publish);
    }

    @Override
    public void showAllFromUser(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions.DefaultImpls.showAllFromUser(this, theme);
        // The admin list of the theme's author, in the fragment host
        AdminThemeListRequest request = ThemeAdminGroupedBrowser.Companion.getDefaultRequest().copy(-1, 0);
        // Narrows the copied default request to this theme's author.
        request.setAuthor(theme.author);
        // RequestProxyActivity receives the browser class under "clazz" and the request's bundle,
        // written under "request", as extras.
        startActivity(new Intent(this, RequestProxyActivity.class).putExtra("clazz", ThemeAdminGroupedBrowser.class)
                .putExtras(request.toBundle("request", new Bundle())));
    }

    /**
     * onCreate calls this before super.onCreate, so the orientation lock is in place before the
     * base class sets up the activity.
     */
    public void injectDependencies() {
        OrientationLockable.DefaultImpls.lockOrientation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.injectDependencies();
        super.onCreate(savedInstanceState);
        // Saved state takes precedence, so a recreated activity uses its saved JSON; the "theme"
        // extra is the fallback.
        String themeJson = savedInstanceState != null ? savedInstanceState.getString("theme") : null;
        if(themeJson == null) {
            themeJson = this.getStringExtra("theme");
        }
        DitalixTheme theme = DitalixTheme.fromJson(themeJson);
        // Missing or unparseable JSON finishes the activity at once, and the theme delegate stays
        // unset.
        if(theme == null) {
            this.finish();
        } else {
            // Must run before any getPreviewTheme call below, or the not-null delegate throws.
            this.setTheme(theme);
            this.getPreviewTheme().updateFieldsData();
            ActionBar titleBar = this.getSupportActionBar();
            if(titleBar != null) {
                titleBar.setTitle((CharSequence)this.getPreviewTheme().name);
            }

            ActionBar upBar = this.getSupportActionBar();
            if(upBar != null) {
                upBar.setDisplayHomeAsUpEnabled(true);
            }

            ViewGroup wallpaperView = this.getWallpaperView();
            // initializeForView starts libGDX with the renderer and GameConfig's configuration and
            // returns its view; once the view is added, showTheme loads the preview theme into the
            // renderer.
            View gameView = this.initializeForView((ApplicationListener)this.getRenderer(), GameConfig.createConfig());
            wallpaperView.addView(gameView, AdLayoutParams.createDefault().build());
            this.getRenderer().showTheme(this.getPreviewTheme());
            this.getDownloadButton().show();
            this.getDownloadButton().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ThemePreviewActivity.this.addTheme(); // save theme locally

                    // addTheme hands its work to doAsync, so this request is sent without waiting
                    // for the save or the dialog.
                    ApiResourceLoader loader = ApiResourceLoader.INSTANCE;
                    // Uses the remote theme's id; a null remoteTheme throws NullPointerException
                    // before any request is made.
                    ThemeDownloadRequest req = new
                            ThemeDownloadRequest(ThemePreviewActivity.this.getPreviewTheme().remoteTheme.id);
                    Observable observable = loader.fetch(req);

                    // Only an error handler is set: ErrorLogger logs failures, and a successful
                    // response is not used here.
                    SubscriberBuilder builder = new SubscriberBuilder<>();
                    builder.onError((Function1)ErrorLogger.INSTANCE);
                    Subscriber subscriber = (Subscriber) builder;

                    // Only checks that subscribe returned a non-null subscription; the
                    // subscription itself is not kept.
                    Intrinsics.checkExpressionValueIsNotNull(observable.subscribe(subscriber),
                            "subscribe(SubscriberBuil\u2026).let { it.block(); it })");
                }
            }));

            // The bottom ad is attached only on the successful path, after the preview is in
            // place.
            AdRequests.getInstance().attach((Activity)this, AdRequests.Position.Bottom);
        }
    }

    /**
     * Routes the up arrow through onBackPressed, so the cache clearing there runs for both ways
     * out.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        final class ClearThemeCacheAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                clearCache();
                return Unit.INSTANCE;
            }

            public final void clearCache() {
                ThemeCache.INSTANCE.clear(ThemePreviewActivity.this.getPreviewTheme());
            }

            ClearThemeCacheAction() {
                super(0);
            }
        }
        // Clearing is queued on the background executor before super.onBackPressed(), which does
        // not wait for it to finish.
        UiTasks.INSTANCE.background().execute((Function0)(new ClearThemeCacheAction()));
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the admin menu, then populateMenu sets item titles from the remote theme.
        getMenuInflater().inflate(fennevio.apps.ditalix.free.R.menu.adm_theme_menu, menu);
        populateMenu(menu, getPreviewTheme().remoteTheme);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem it) {
        boolean handled;
        // A null item counts as unhandled and falls through to super; otherwise the admin handler
        // decides, and a true result skips super.
        if(it != null) {
            int itemId = it.getItemId();
            ThemeData remoteTheme = this.getPreviewTheme().remoteTheme;
            // A null remoteTheme throws IllegalStateException here.
            Intrinsics.checkExpressionValueIsNotNull(remoteTheme, "theme.remoteTheme");
            handled = this.handleMenuItem(itemId, remoteTheme);
        } else {
            handled = false;
        }

        return handled?true:super.onOptionsItemSelected(it);
    }

    public final void addTheme() {
        final class SaveThemeTask extends Lambda implements Function1 {
            @Override
            public Object invoke(Object context) {
                return saveTheme((AsyncContext) context);
            }

            /**
             * If a stored theme has the same remoteId, ConfirmDownloadDialog runs through the
             * context with it and nothing is saved yet. Otherwise every shape and the background
             * are saved, then the theme via update(), and FinishWithResult closes the activity.
             * The task returns runAsync's result, or Unit after an error.
             */
            public final Object saveTheme(AsyncContext<ThemePreviewActivity> context) {
                Intrinsics.checkParameterIsNotNull(context, "$receiver");
                Object result;
                try {
                    // A null result from first() is what selects the direct save path below.
                    DitalixTheme existing = (DitalixTheme) DataFactory.INSTANCE.getThemes().map()
                            .whereWithArgs("remoteId" + " = ?",
                            new Object[]{ThemePreviewActivity.this.getPreviewTheme().remoteTheme.id}).first();
                    if (existing != null) {
                        // a theme with this remote id is already stored: ask the user what to do
                        result = context.runAsync((Function1) new ConfirmDownloadDialog(context, existing));
                    } else {
                        // Shapes and background are written before the theme's own update(), the
                        // same order the dialog's buttons use.
                        for (DitalixShape shape : ThemePreviewActivity.this.getPreviewTheme().shapesData) {
                            ThemePreviewActivity.this.saveShape(shape);
                        }
                        DitalixBackground background = ThemePreviewActivity.this.getPreviewTheme().background;
                        Intrinsics.checkExpressionValueIsNotNull(background, "theme.background");
                        ThemePreviewActivity.this.saveBackground(background);
                        ThemePreviewActivity.this.getPreviewTheme().update();
                        result = context.runAsync((Function1) FinishWithResult.INSTANCE);
                    }
                } catch (Exception e) {
                    Logger.d("ThemePreview", "addTheme()", (Throwable) e, new Object[0]);
                    result = Unit.INSTANCE;
                }
                return result;
            }

            SaveThemeTask() {
                super(1);
            }
        }
        AsyncKt.doAsync(this, null, (Function1) new SaveThemeTask(), 1, null);
    }

    /**
     * Saves a copy of the shape made by createNew(). If a stored shape has the same remoteId, the
     * copy takes that shape's _id before update(). Otherwise the copy keeps whatever _id
     * createNew() gave it.
     */
    public final void saveShape(DitalixShape theShape) {
        Intrinsics.checkParameterIsNotNull(theShape, "shape");
        DitalixShape dbData = (DitalixShape) DataFactory.INSTANCE.getShapes().map()
                .whereWithArgs("remoteId" + " = ?", new Object[]{theShape.remoteId}).first();
        DitalixShape newData = theShape.createNew();
        if(dbData != null) {
            newData._id = dbData._id;
        }

        newData.update();
    }

    /**
     * Applies the same _id reuse as saveShape, but only to backgrounds whose data reports a remote
     * source; any other background is not written.
     */
    public final void saveBackground(DitalixBackground theBackground) {
        Intrinsics.checkParameterIsNotNull(theBackground, "background");
        if(theBackground.getData().from.isRemote()) {
            DitalixBackground dbData = (DitalixBackground) DataFactory.INSTANCE.getBackgrounds().map()
                    .whereWithArgs("remoteId" + " = ?", new Object[]{theBackground.remoteId}).first();
            DitalixBackground newData = theBackground.createNew();
            if(dbData != null) {
                newData._id = dbData._id;
            }

            newData.update();
        }
    }

    /**
     * Reads entry 0 of the metadata array; getDownloadButton uses 2, and the theme getter and
     * setter use 3.
     */
    public final ViewGroup getWallpaperView() {
        return (ViewGroup)wallpaperView$delegate.getValue(this, $$delegatedProperties[0]);
    }

    public final void setTheme(DitalixTheme theme) {
        // A null theme throws here, before the delegate is set.
        Intrinsics.checkParameterIsNotNull(theme, "<set-?>");
        theme$delegate.setValue(this, $$delegatedProperties[3], theme);
    }

    public final FloatingActionButton getDownloadButton() {
        return (FloatingActionButton)downloadButton$delegate.getValue(this, $$delegatedProperties[2]);
    }

    public final DitalixTheme getPreviewTheme() {
       return (DitalixTheme)theme$delegate.getValue(this, $$delegatedProperties[3]);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // Built once at class load; the entries must stay in the index order the getters pass.
        KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection
                .getOrCreateKotlinClass(ThemePreviewActivity.class), "wallpaperView", "getWallpaperView()Landroid/view/ViewGroup;")),
                (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection
                .getOrCreateKotlinClass(ThemePreviewActivity.class), "wallpaper", "getWallpaper()Lfahrbot/apps/ditalix/b/graphics/DitalixWallpaperListener;")),
                (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection
                .getOrCreateKotlinClass(ThemePreviewActivity.class), "downloadButton", "getDownloadButton()Lcom/melnykov/fab/FloatingActionButton;")),
                (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection
                .getOrCreateKotlinClass(ThemePreviewActivity.class), "theme", "getTheme()Lfahrbot/apps/ditalix/b/data/model/DitalixTheme;"))};
        $$delegatedProperties = properties;

    }


}
