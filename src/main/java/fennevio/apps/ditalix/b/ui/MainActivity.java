/*
 * Hosts the theme editor screen, where a libGDX view driven by a lazily created DitalixWallpaper2
 * renderer shows the current theme. An edit mode reveals a ThemeSettingsFragment and swaps the
 * options menu. Every theme change goes through showTheme, which updates the action bar, the
 * renderer, optionally the primary and secondary wallpapers, and the settings fragment. Saving is
 * a chain of callbacks: ensureThemeSaved asks the user, then saveThemeAndNotify or
 * promptNewThemeName store the theme and report a ThemeSaveResult. Edit mode, the full-screen flag
 * and the theme as JSON survive recreation through the saved-instance Bundle. Request codes 240,
 * 246 and 247 route results from the theme browser, the wallpaper picker and the settings screen.
 */
package fennevio.apps.ditalix.b.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.GdxModernApplication;
import com.melnykov.fab.FloatingActionButton;

import fennevio.apps.ditalix.app.GameConfig;
import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.ui.base.AccountRequester;
import fennevio.apps.ditalix.ui.base.OrientationLockable;
import fennevio.apps.ditalix.ui.base.ThemeScreenshotSaver;
import fennevio.apps.ditalix.b.ui.fragments.UploadFragment;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.ThemeBrowserActivity;
import fennevio.apps.ditalix.b.ui.fragments.settings.ThemeSettingsFragment;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.b.wallpaper.DitalixWallpaper;
import fennevio.apps.ditalix.free.R;

import java.util.concurrent.Future;

import tiny.lib.ads.AdCallback;
import tiny.lib.ads.AdRequests;
import tiny.lib.android.extensions.AsyncContext;
import tiny.lib.android.extensions.AsyncKt;
import tiny.lib.ext.android.IntentUtils;
import tiny.lib.ext.android.app.ConnectivityContext;
import tiny.lib.ext.android.app.DialogFactory;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.ActivityLayout;
import tiny.lib.misc.app.ViewDelegates;
import tiny.lib.misc.layout.AdLayoutParams;

@ActivityLayout(value="R.layout.main_activity")
public class MainActivity extends GdxModernApplication implements AccountRequester, OrientationLockable, ThemeScreenshotSaver  {
	
	// Static Fields
	private static final String TAG = "MainActivity";
	/**
	 * Exposes the three Bundle keys that onSaveInstanceState writes and onCreate reads back; both
	 * sides must use the same getters or the saved state will not be found.
	 */
	public final static MainActivity.Companion Companion;
	private static String EXTRA_EDIT_MODE;
	private static String EXTRA_EDIT_MODE_FULL_SCREEN;
	private static String EXTRA_EDIT_THEME;
	/**
	 * Property metadata for the view delegates and lazies; each getter passes one entry by index
	 * to getValue, so a getter's index must match the entry that names it.
	 */
	private static final KProperty[] PROPERTIES;
	
	static {
        EXTRA_EDIT_MODE = "edit_mode";
        EXTRA_EDIT_MODE_FULL_SCREEN = "edit_mode_full_screen";
        EXTRA_EDIT_THEME = "edit_theme";
        Companion = new MainActivity.Companion();
    }
	
	// Fields
	private boolean editMode;
	/**
	 * Only changed through setFullScreen, which also hides or shows the settings container.
	 */
	private boolean fullScreen;
	/**
	 * Starts as a no-op handler so the field is never null before setBlockCallback is called.
	 */
	private Function1<? super String, Unit> blockCallback;
	
	// Fields (Views/View-Delegates)
	private final ReadOnlyProperty wallpaperView;
	private final ReadOnlyProperty themeSettingsContainer;
	private final ReadOnlyProperty shopButton;
	private final ReadOnlyProperty lowerPane;
	private final ReadOnlyProperty setWallpaperButton;
	
	/**
	 * Built on the first getRenderer call; NONE mode does no locking, so the first access must
	 * happen on a single thread.
	 */
	private final Lazy wallpaper;
	private final Lazy settingsFragment;
	
	// Fields (AccountRequester)
	@Override
	public Function1<String, Unit> getBlockCallback() {
		return (Function1<String, Unit>) this.blockCallback;
	}
	@Override
	public void setBlockCallback(final Function1<? super String, Unit> blockCallback) {
		this.blockCallback = blockCallback;
	}
	
	/**
	 * Set to true in the constructor, but getHasLiveWallpaper is not final, so the set-wallpaper
	 * branches in onCreate and onResume follow whatever that method returns.
	 */
	private final boolean hasLiveWallpaper;
	public boolean getHasLiveWallpaper() {
		return this.hasLiveWallpaper;
	}
	
	// Constructor
	public MainActivity() {
		this.blockCallback = (Function1) NoOpStringHandler.INSTANCE;
		// Each view is reached through its getter, which passes the matching PROPERTIES entry to
		// this delegate.
		this.wallpaperView = ViewDelegates.bindView$default(this, null, 1, null);
		this.themeSettingsContainer = ViewDelegates.bindView$default(this, null, 1, null);
		this.shopButton = ViewDelegates.bindView$default(this, null, 1, null);
		this.lowerPane = ViewDelegates.bindView$default(this, null, 1, null);
		this.setWallpaperButton = ViewDelegates.bindView$default(this, null, 1, null);
		
		this.hasLiveWallpaper = true;
		
		// The renderer and the settings fragment are created on first access and kept for the life
		// of this activity instance.
		this.wallpaper = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) WallpaperProvider.INSTANCE);
		this.settingsFragment = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) SettingsFragmentFactory.INSTANCE);
	}
	
	// Function (Companion)
	public static final class Companion {
		public final String getEDIT_MODE() {
			return EXTRA_EDIT_MODE;
		}
		public final String getEDIT_MODE_FULL_SCREEN() {
			return EXTRA_EDIT_MODE_FULL_SCREEN;
		}
		public final String getEDIT_THEME() {
			return EXTRA_EDIT_THEME;
		}
		private Companion() {
		}
	}
	
	/**
	 * Outcome passed to save callbacks; Saved is also reported when the theme had nothing to save,
	 * so Saved does not always mean a write happened.
	 */
	public enum ThemeSaveResult {
		Cancelled,
		NotSaved,
		Saved
	}
	
	// Functions (AccountRequester)
	@Override
	public void requestAccount(final boolean retry, final Function1<? super String, Unit> callback) {
		AccountRequester.DefaultImpls.requestAccount(this, retry, callback);
	}
	@Override
	public void requestAccountInteractive(final Function1<? super String, Unit> callback) {
		AccountRequester.DefaultImpls.requestAccountInteractive(this, callback);
	}
	
	// Functions (ThemeScreenshotSaver)
	@Override
	public void saveScreenshot(final DitalixTheme theme, final boolean regenerateBlur, final Function0<Unit> done) {
		ThemeScreenshotSaver.ThemeScreenshotDefaults.captureThumbnail(this, theme, regenerateBlur, done);
	}
	
	// Functions (MainActivity)
	public void initialize() {
		// Called from onCreate before super.onCreate, so orientation is locked before the base
		// activity sets up.
		OrientationLockable.DefaultImpls.lockOrientation(this);
	}
	
	// Property Methods
	public final boolean isFullScreen() {
		return this.fullScreen;
	}
	
	public final void setFullScreen(final boolean fullScreen) {
		// 8 is View.GONE and 0 is View.VISIBLE, so full screen collapses the settings container
		// entirely.
		this.getThemeSettingsContainer().setVisibility(fullScreen ? 8 : 0);
		this.fullScreen = fullScreen;
	}
	
	// Lifecycle Delegate(s)
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Order matters here: the orientation lock runs before super.onCreate.
		this.initialize();
		super.onCreate(savedInstanceState);
		if (this.getHasLiveWallpaper()) {
			// The button is shown (0) only while the app's wallpaper is not active; onResume and
			// the 246 result check this again after a delay.
			this.getSetWallpaperButton().setVisibility(!AppPrefs.instance.isWallpaperActive() ? 0 : 8);
			this.getSetWallpaperButton().setOnClickListener((View.OnClickListener)new View.OnClickListener() {
				@Override
				public final void onClick(final View view) {
					try {
						try {
							// On API 16 and later, the system picker opens with this app's
							// DitalixWallpaper preselected; older versions only offer the generic
							// chooser. Both paths use request code 246 so onActivityResult can
							// refresh the button.
							if (Build.VERSION.SDK_INT >= 16) {
								final Intent data = new Intent().setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", (Parcelable)new ComponentName((Context)ConnectivityContext.instance, DitalixWallpaper.class));
								MainActivity.this.startActivityForResult(data, 246);
							}
							else {
								final Intent data = new Intent().setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
								MainActivity.this.startActivityForResult(data, 246);
							}
						}
						catch (Exception ex) {
							// Fall back to the generic live wallpaper chooser
							MainActivity.this.startActivityForResult(new Intent().setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"), 246);
						}
					}
					catch (Exception ex2) {
						// Reached only when the fallback chooser also throws; the user then sees
						// an error dialog instead.
						ConnectivityContext.instance.init();
						DialogFactory.MessageDialog dialogRef;
						final DialogFactory.MessageDialog messageDialog = dialogRef = new DialogFactory.MessageDialog();
						final DialogFactory.MessageDialog messageDialog2 = (DialogFactory.MessageDialog)dialogRef;
						messageDialog2.setTitle(R.string.error);
						messageDialog2.setMessage(R.string.cant_set_wallpaper);
						messageDialog2.setOkButton(R.string.ok);
						messageDialog.create().show();
					}
				}
			});
		}
		else {
			this.getSetWallpaperButton().setVisibility(8);
		}
		String displayText2;
		DitalixTheme fromJson;
		// A theme saved as JSON by onSaveInstanceState takes priority over the stored preference,
		// so unsaved edits survive recreation.
		if (savedInstanceState != null && (displayText2 = savedInstanceState.getString(MainActivity.Companion.getEDIT_THEME())) != null) {
			fromJson = (DitalixTheme) DitalixTheme.fromJson(displayText2);
		}
		else {
			fromJson = null;
		}
		if (fromJson != null) {
			// Passing false keeps the live wallpapers unchanged while restoring.
			this.showTheme(fromJson, false);
		}
		else if (AppPrefs.instance.getThemeId() > 0) {
			// With no restored theme, the stored theme whose id is in preferences is loaded; ids
			// of 0 or below count as none. The default call forces updateWallpaper to true.
			final DitalixTheme savedTheme = DataFactory.INSTANCE.getThemes().get(AppPrefs.instance.getThemeId());
			if (savedTheme != null) {
				showTheme$default(this, savedTheme, false, 2, null);
			}
		}
		final DitalixTheme restoredTheme = fromJson;
		// When the renderer calls this listener, edit mode is reopened if the saved state had it
		// on; the work is submitted to the shared executor instead of running inside the callback.
		this.getRenderer().setListener(new DitalixWallpaper2.Listener() {
			@Override
			public final void run() {
				if (savedInstanceState != null ? savedInstanceState.getBoolean(MainActivity.Companion.getEDIT_MODE(), false) : false) {
					ConnectivityContext.instance.getAsync().getExecutor().submit((Runnable)new Runnable() {
						@Override
						public final void run() {
							final ActionBar supportActionBar = MainActivity.this.getSupportActionBar();
							if (supportActionBar != null) {
								supportActionBar.setSubtitle((CharSequence)(restoredTheme != null ? restoredTheme.name : null));
							}
							// enterEditMode makes the settings container visible, so full screen
							// must be applied after it to hide the container again.
							MainActivity.this.enterEditMode();
							MainActivity.this.setFullScreen(savedInstanceState != null && savedInstanceState.getBoolean(MainActivity.Companion.getEDIT_MODE_FULL_SCREEN(), false));
						}
					});
				}
			}
		});
		this.getShopButton().setOnClickListener((View.OnClickListener)new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				// Request code 240 brings the chosen theme id back through onActivityResult.
				MainActivity.this.startActivityForResult(IntentUtils.intentWithAction$default(ThemeBrowserActivity.class, null, 1, null), 240);
			}
		});
		// Wrapping the renderer in a libGDX view here is what first calls getRenderer during
		// onCreate, so the lazy creates the renderer at this point unless an earlier step already
		// did.
		this.getWallpaperView().addView(this.initializeForView((ApplicationListener)this.getRenderer(), GameConfig.createConfig()), AdLayoutParams.createDefault().build());
		AdRequests.getInstance().show((Activity)this, AdRequests.Position.Bottom);
		AdRequests.getInstance().init((Activity)this, (AdCallback)null);
	}
	
	// Lifecycle Delegate(s)
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// theme.toJson() is called on the renderer's theme without a null check, so a theme must
		// already be set when state is saved.
		super.onSaveInstanceState(outState);
		AdRequests.getInstance().handleState((Activity)this, outState);
		final DitalixTheme theme = this.getRenderer().getTheme();
		outState.putBoolean(MainActivity.Companion.getEDIT_MODE(), this.editMode);
		outState.putBoolean(MainActivity.Companion.getEDIT_MODE_FULL_SCREEN(), this.isFullScreen());
		outState.putString(MainActivity.Companion.getEDIT_THEME(), theme.toJson());
	}
	
	// Lifecycle Delegate(s)
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		AdRequests.getInstance().handleState((Activity)this, savedInstanceState);
	}
	
	// Lifecycle Delegate(s)
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// invalidateOptionsMenu in enterEditMode and exitEditMode makes the system call this
		// again, which swaps between the two menus.
		if (this.editMode) {
			this.getMenuInflater().inflate(R.menu.menu_edit_theme, menu);
		}
		else {
			this.getMenuInflater().inflate(R.menu.menu_main_activity, menu);
		}
		return true;
	}
	
	// Lifecycle Delegate(s)
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// A null item leaves itemId null; Intrinsics.areEqual accepts null, so no branch matches
		// and the call falls through to super.
		Integer itemId = null;
		boolean b = true;
		if (item != null) {
			itemId = item.getItemId();
		}
		if (Intrinsics.areEqual(itemId, Integer.valueOf(R.id.menu_item_theme_settings))) {
			this.enterEditMode();
		}
		else if (Intrinsics.areEqual(itemId, Integer.valueOf(R.id.menu_item_settings))) {
			this.startActivityForResult(IntentUtils.intentWithAction$default(SettingsActivity.class, null, 1, null), 247);
		}
		else if (Intrinsics.areEqual(itemId, Integer.valueOf(R.id.menu_item_share_theme))) {
			// The account string is ignored; once an account is picked, sharing the renderer's
			// current theme is submitted to the executor.
			this.requestAccountInteractive((Function1)new Function1() {
				@Override
				public Object invoke(final Object account) {
					this.onSelected((String)account);
					return Unit.INSTANCE;
				}
				
				public final void onSelected(final String it) {
					ConnectivityContext.instance.getAsync().getExecutor().submit((Runnable)new Runnable() {
						@Override
						public final void run() {
							MainActivity.this.shareTheme(MainActivity.this.getRenderer().getTheme());
						}
					});
				}
			});
		}
		else {
			if (Intrinsics.areEqual(itemId, Integer.valueOf(R.id.menu_item_create_new_theme))) {
				// The display name is computed inside the async context, and runAsync then shows
				// the naming dialog. This branch returns true at once and never calls super.
				AsyncKt.doAsyncContext$default(this, null, (Function1)new Function1() {
					public final Future<Object> createTheme(final AsyncContext<MainActivity> receiver) {
						final String displayName = MainActivity.this.getDisplayName(MainActivity.this.getRenderer().getTheme());
						return receiver.runAsync((Function1)new CreateThemeDialogAction(displayName));
					}
					
					@Override
					public Object invoke(final Object receiver) {
						return this.createTheme((AsyncContext<MainActivity>)receiver);
					}
				}, 1, null);
				return b;
			}
			if (Intrinsics.areEqual(itemId, Integer.valueOf(R.id.menu_item_full_screen))) {
				// The full-screen toggle, like every branch except theme creation, then returns
				// super's result.
				this.setFullScreen(!this.isFullScreen());
			}
		}
		b = super.onOptionsItemSelected(item);
		return b;
	}
	
	// Functions (Helpers)
	public final String getDisplayName(final DitalixTheme theme) {
		// Counts stored themes that share this theme's remoteId, and when any exist, appends the
		// count so the suggested name differs. Example: remote name "Sunset" with 2 matches gives
		// "Sunset 2"; with 0 matches the result is the plain remote name, or the theme's own name
		// when the remote one is missing.
		final int count = DataFactory.INSTANCE.getThemes().map().whereWithArgs("remoteId = ?", new Object[] { theme.remoteId }).count();
		String s;
		if (count <= 0) {
			final ThemeData remoteTheme = theme.remoteTheme;
			if (remoteTheme != null) {
				if ((s = remoteTheme.name) == null) {
					s = theme.name;
				}
			}
			else {
				s = theme.name;
			}
		}
		else {
			final ThemeData remoteTheme2 = theme.remoteTheme;
			String name = null;
			if (remoteTheme2 != null) {
				name = remoteTheme2.name;
			}
			if (name == null) {
				name = theme.name;
			}
			s = new StringBuilder().append(name).append(' ').append(count).toString();
		}
		return s;
	}
	
	public final void shareTheme(final DitalixTheme theme) {
		// Themes whose background comes from the gallery cannot be uploaded, so only an error
		// dialog is shown; the check compares the sources' names.
		if (Intrinsics.areEqual((Object)theme.background.getData().from.name, (Object)BackgroundSource.Gallery.name)) {
			ConnectivityContext.instance.init();
			DialogFactory.MessageDialog dialogRef;
			final DialogFactory.MessageDialog messageDialog = dialogRef = new DialogFactory.MessageDialog();
			final DialogFactory.MessageDialog messageDialog2 = (DialogFactory.MessageDialog)dialogRef;
			messageDialog2.setTitle(R.string.error);
			messageDialog2.setMessage(R.string.message_cant_upload_user_background);
			messageDialog2.setOkButton(R.string.close);
			messageDialog.create().show();
		}
		else {
			// Only a Saved result opens the upload dialog; NotSaved and Cancelled end the share
			// with no further action.
			this.ensureThemeSaved(theme, R.string.message_save_theme_before_upload, (Function1)new Function1() {
				@Override
				public Object invoke(final Object result) {
					this.onResult((MainActivity.ThemeSaveResult)result);
					return Unit.INSTANCE;
				}
				
				public final void onResult(final MainActivity.ThemeSaveResult it) {
					if (MainActivity.ThemeSaveResult.Saved == it) {
						final FragmentManager supportFragmentManager = MainActivity.this.getSupportFragmentManager();
						if (supportFragmentManager != null) {
							final FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
							if (beginTransaction != null) {
								final FragmentTransaction fragmentTransaction = beginTransaction;
								final FragmentManager supportFragmentManager2 = MainActivity.this.getSupportFragmentManager();
								if (supportFragmentManager2 != null) {
									// Any upload dialog already under this tag is removed in the
									// same transaction, so a second copy is not stacked on top.
									final Fragment fragmentByTag = supportFragmentManager2.findFragmentByTag(UploadFragment.Companion.getTAG());
									if (fragmentByTag != null) {
										final FragmentTransaction remove = fragmentTransaction.remove(fragmentByTag);
									}
								}
								fragmentTransaction.addToBackStack((String)null);
								final UploadFragment uploadFragment = new UploadFragment();
								final Bundle arguments = new Bundle();
								// _id is read when the callback runs, which is after any save has
								// finished.
								arguments.putInt("theme_id", theme._id);
								uploadFragment.setArguments(arguments);
								uploadFragment.show(fragmentTransaction, UploadFragment.Companion.getTAG());
							}
						}
					}
				}
			});
		}
	}
	
	public final void enterEditMode() {
		// The flag is set first because onCreateOptionsMenu reads it once invalidateOptionsMenu
		// runs at the end.
		this.editMode = true;
		this.getThemeSettingsContainer().setVisibility(0);
		final ActionBar supportActionBar = this.getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setTitle(R.string.edit);
		}
		final ActionBar supportActionBar2 = this.getSupportActionBar();
		if (supportActionBar2 != null) {
			supportActionBar2.setSubtitle((CharSequence)this.getRenderer().getTheme().name);
		}
		final ActionBar supportActionBar3 = this.getSupportActionBar();
		if (supportActionBar3 != null) {
			supportActionBar3.setDisplayHomeAsUpEnabled(true);
		}
		// 4 is View.INVISIBLE, so the shop button and lower pane are hidden but keep their layout
		// space.
		this.getShopButton().setVisibility(4);
		this.getLowerPane().setVisibility(4);
		final ThemeSettingsFragment settingsFragment = this.getSettingsFragment();
		final DitalixTheme theme = this.getRenderer().getTheme();
		// The fragment from the lazy field is given the current theme before it is added, and the
		// same instance is reused on every entry.
		settingsFragment.setTheme(theme);
		final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
		Fragment fragmentByTag = null;
		if (supportFragmentManager != null) {
			fragmentByTag = supportFragmentManager.findFragmentByTag(ThemeSettingsFragment.Companion.getTAG());
		}
		// After recreation the fragment manager may already hold the fragment under this tag, so
		// it is added only when missing.
		if (fragmentByTag == null) {
			this.getSupportFragmentManager().beginTransaction().add(R.id.themeSettingsContainer, (Fragment)this.getSettingsFragment(), ThemeSettingsFragment.Companion.getTAG()).setTransition(-1).commit();
		}
		this.invalidateOptionsMenu();
	}
	
	public final void exitEditMode() {
		// Reverses enterEditMode: restores the title and subtitle, drops Up, swaps the menu back,
		// removes the settings fragment and shows the hidden controls.
		this.editMode = false;
		final ActionBar supportActionBar = this.getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setTitle(R.string.app_name);
		}
		final ActionBar supportActionBar2 = this.getSupportActionBar();
		if (supportActionBar2 != null) {
			final DitalixTheme theme = this.getRenderer().getTheme();
			String s;
			if (theme != null) {
				s = theme.name;
			}
			else {
				s = null;
			}
			supportActionBar2.setSubtitle((CharSequence)s);
		}
		final ActionBar supportActionBar3 = this.getSupportActionBar();
		if (supportActionBar3 != null) {
			supportActionBar3.setDisplayHomeAsUpEnabled(false);
		}
		this.invalidateOptionsMenu();
		final FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
		final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
		if (supportFragmentManager != null) {
			final Fragment fragmentByTag = supportFragmentManager.findFragmentByTag(ThemeSettingsFragment.Companion.getTAG());
			if (fragmentByTag != null) {
				final FragmentTransaction remove = beginTransaction.remove(fragmentByTag);
				if (remove != null) {
					remove.commit();
				}
			}
		}
		this.getThemeSettingsContainer().setVisibility(8);
		this.getShopButton().setVisibility(0);
		this.getLowerPane().setVisibility(0);
	}
	
	// Lifecycle Delegate(s)
	@Override
	public void onBackPressed() {
		// In edit mode, Back first leaves full screen and only on a later press asks about saving;
		// outside edit mode, the ad library sees the press before normal handling.
		if (this.editMode) {
			if (this.isFullScreen()) {
				this.setFullScreen(false);
			}
			else {
				this.confirmExitEditMode();
			}
		}
		else {
			AdRequests.getInstance().handleBack((Activity)this);
			super.onBackPressed();
		}
	}
	
	// Lifecycle Delegate(s)
	@Override
	protected void onPause() {
		super.onPause();
		AdRequests.getInstance().pause((Activity)this);
	}
	
	// Lifecycle Delegate(s)
	@Override
	public boolean onSupportNavigateUp() {
		boolean supportNavigateUp;
		if (this.editMode) {
			this.confirmExitEditMode();
			// In edit mode, Up only starts the save prompt, and false reports that no navigation
			// happened.
			supportNavigateUp = false;
		}
		else {
			supportNavigateUp = super.onSupportNavigateUp();
		}
		return supportNavigateUp;
	}
	
	/**
	 * Bit 2 of mask marks updateWallpaper as defaulted, which means true, so callers passing false
	 * with mask 2 get true. A non-null marker is rejected.
	 */
	public static void showTheme$default(final MainActivity mainActivity, final DitalixTheme theme, final boolean updateWallpaper, final int mask, final Object marker) {
		if (marker != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showTheme");
		}
		mainActivity.showTheme(theme, (mask & 2) != 0 ? true : updateWallpaper);
	}
	
	/**
	 * This is the single path for displaying a theme: action bar subtitle, renderer, both static
	 * wallpapers when present and requested, then the settings fragment, which the lazy creates if
	 * needed.
	 */
	public final void showTheme(final DitalixTheme theme, final boolean updateWallpaper) {
		final ActionBar supportActionBar = this.getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setSubtitle((CharSequence)theme.name);
		}
		this.getRenderer().showTheme(theme);
		if (updateWallpaper) {
			final DitalixWallpaper2 primary = DitalixWallpaper2.primary;
			if (primary != null) {
				primary.showTheme(theme);
			}
			final DitalixWallpaper2 secondary = DitalixWallpaper2.secondary;
			if (secondary != null) {
				secondary.showTheme(theme);
			}
		}
		this.getSettingsFragment().setTheme(theme);
	}
	
	/**
	 * isNew is captured before update() so the later branch uses the value from before this save;
	 * Ref.BooleanRef lets the inner callback read it.
	 */
	public final void saveThemeAndNotify(final DitalixTheme theme, final Function1<? super ThemeSaveResult, Unit> done) {
		final Ref.BooleanRef isNew = new Ref.BooleanRef();
		isNew.element = theme.isNew();
		theme.update();
		// The rest of the save runs only once the screenshot callback fires: a second update, the
		// Saved result, the stored theme id, then display.
		ThemeScreenshotSaver.ThemeScreenshotDefaults.saveScreenshotDefaults((ThemeScreenshotSaver)this, theme, false, (Function0)new Function0() {
			@Override
			public Object invoke() {
				this.save();
				return Unit.INSTANCE;
			}
			
			public final void save() {
				theme.update();
				// done receives Saved before the preference and display change, so callers react
				// before the theme is shown.
				done.invoke(ThemeSaveResult.Saved);
				AppPrefs.instance.setThemeId(theme._id);
				// A theme that was new goes through showTheme$default, which updates both
				// wallpapers and the fragment; an existing theme is pushed only to the primary
				// wallpaper.
				if (isNew.element) {
					showTheme$default(MainActivity.this, theme, false, 2, null);
				}
				else {
					final DitalixWallpaper2 primary = DitalixWallpaper2.primary;
					if (primary != null) {
						primary.showTheme(theme);
					}
				}
			}
		}, 2, null);
	}
	
	/**
	 * Asks for a name and saves a copy under it, leaving the original theme object untouched. Save
	 * passes the copy to saveThemeAndNotify with the same done callback, and Cancel reports
	 * Cancelled.
	 */
	public final void promptNewThemeName(final DitalixTheme theme, final Function1<? super ThemeSaveResult, Unit> done) {
		AsyncKt.doAsyncContext$default(this, null, (Function1)new Function1() {
			public final Future<Object> showPrompt(final AsyncContext<MainActivity> receiver) {
				final String s = MainActivity.this.getDisplayName(theme);
				return receiver.runAsync((Function1)new Function1() {
					@Override
					public Object invoke(final Object activity) {
						this.showNameDialog((MainActivity)activity);
						return Unit.INSTANCE;
					}
					
					public final void showNameDialog(final MainActivity activity) {
						ConnectivityContext.instance.init();
						DialogFactory.InputDialog dialogRef;
						final DialogFactory.InputDialog inputDialog = dialogRef = new DialogFactory.InputDialog();
						final DialogFactory.InputDialog inputDialog2 = (DialogFactory.InputDialog)dialogRef;
						inputDialog2.setTitle(R.string.title_new_theme);
						inputDialog2.setMessage(R.string.message_new_theme);
						inputDialog2.setText(s);
						inputDialog2.setPositiveButton(R.string.save, (Function2)new Function2() {
							@Override
							public Object invoke(final Object dialogInterface, final Object text) {
								this.onSave((DialogInterface)dialogInterface, (String)text);
								return Unit.INSTANCE;
							}
							
							public final void onSave(final DialogInterface dialogInterface, final String text) {
								final DitalixTheme ditalixTheme = new DitalixTheme(theme);
								ditalixTheme.name = text;
								// Setting the id to -1 detaches the copy from the original theme's
								// id.
								ditalixTheme._id = -1;
								activity.saveThemeAndNotify(ditalixTheme, done);
							}
						});
						inputDialog2.setNegativeButton(R.string.cancel, (Function2)new Function2() {
							@Override
							public Object invoke(final Object dialogInterface, final Object text) {
								this.onCancel((DialogInterface)dialogInterface, (String)text);
								return Unit.INSTANCE;
							}
							
							public final void onCancel(final DialogInterface dialogInterface, final String text) {
								done.invoke(ThemeSaveResult.Cancelled);
							}
						});
						inputDialog.create().show();
					}
				});
			}
			
			@Override
			public Object invoke(final Object receiver) {
				return this.showPrompt((AsyncContext<MainActivity>)receiver);
			}
		}, 1, null);
	}
	
	/**
	 * Bit 2 of mask swaps in the default message R.string.message_save_theme; confirmExitEditMode
	 * relies on this by passing 0.
	 */
	public static void ensureThemeSaved$default(final MainActivity mainActivity, final DitalixTheme ditalixTheme, final int messageRes, final Function1 done, final int mask, final Object marker) {
		if (marker != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureThemeSaved");
		}
		mainActivity.ensureThemeSaved(ditalixTheme, (mask & 2) != 0 ? R.string.message_save_theme : messageRes, done);
	}
	
	/**
	 * A theme that is neither modified nor new reports Saved at once without a dialog. Otherwise
	 * Yes saves, No reports NotSaved and Cancel reports Cancelled.
	 */
	public final void ensureThemeSaved(final DitalixTheme theme, final int messageRes, final Function1<? super ThemeSaveResult, Unit> done) {
		if (theme.isModified() || theme.isNew()) {
			ConnectivityContext.instance.init();
			DialogFactory.MessageDialog dialogRef;
			final DialogFactory.MessageDialog messageDialog = dialogRef = new DialogFactory.MessageDialog();
			final DialogFactory.MessageDialog messageDialog2 = (DialogFactory.MessageDialog)dialogRef;
			messageDialog2.setTitle(R.string.title_save_theme);
			messageDialog2.setMessage(messageRes);
			messageDialog2.setPositiveButton(R.string.yes, (Function1)new Function1() {
				@Override
				public Object invoke(final Object dialogInterface) {
					this.onClick((DialogInterface)dialogInterface);
					return Unit.INSTANCE;
				}
				
				public final void onClick(final DialogInterface dialogInterface) {
					// A new theme breaks out to the direct save at the end; an existing one first
					// asks whether to overwrite it or save under a new name.
					Label_0177: {
						if (theme.isNew()) {
							break Label_0177;
						}
						// An already stored theme: ask whether to overwrite it or save under a new name
						ConnectivityContext.instance.init();
						DialogFactory.MessageDialog dialogRef2;
						final DialogFactory.MessageDialog messageDialog = dialogRef2 = new DialogFactory.MessageDialog();
						final DialogFactory.MessageDialog messageDialog2 = (DialogFactory.MessageDialog)dialogRef2;
						messageDialog2.setTitle(R.string.title_theme_overwrite);
						messageDialog2.setMessage(R.string.message_theme_overwrite);
						messageDialog2.setPositiveButton(R.string.overwrite, (Function1)new Function1() {
							@Override
							public Object invoke(final Object dialogInterface) {
								this.onClick((DialogInterface)dialogInterface);
								return Unit.INSTANCE;
							}
							
							public final void onClick(final DialogInterface dialogInterface) {
								MainActivity.this.saveThemeAndNotify(theme, done);
							}
						});
						messageDialog2.setNegativeButton(R.string.rename, (Function1)new Function1() {
							@Override
							public Object invoke(final Object dialogInterface) {
								this.onClick((DialogInterface)dialogInterface);
								return Unit.INSTANCE;
							}
							
							public final void onClick(final DialogInterface dialogInterface) {
								MainActivity.this.promptNewThemeName(theme, done);
							}
						});
						messageDialog.create().show();
						// Returning here keeps the direct save below from also running.
						return;
					}
					MainActivity.this.saveThemeAndNotify(theme, done);
				}
			});
			messageDialog2.setNegativeButton(R.string.no, (Function1)new Function1() {
				@Override
				public Object invoke(final Object dialogInterface) {
					this.onClick((DialogInterface)dialogInterface);
					return Unit.INSTANCE;
				}
				
				public final void onClick(final DialogInterface dialogInterface) {
					done.invoke(ThemeSaveResult.NotSaved);
				}
			});
			messageDialog2.setNeutralButton(R.string.cancel, (Function1)new Function1() {
				@Override
				public Object invoke(final Object dialogInterface) {
					this.onClick((DialogInterface)dialogInterface);
					return Unit.INSTANCE;
				}
				
				public final void onClick(final DialogInterface dialogInterface) {
					done.invoke(ThemeSaveResult.Cancelled);
				}
			});
			messageDialog.create().show();
		}
		else {
			done.invoke(ThemeSaveResult.Saved);
		}
	}
	
	/**
	 * Resolves unsaved changes before leaving edit mode: Saved exits, NotSaved reloads the stored
	 * version and exits, and Cancelled keeps the editor open.
	 */
	public final void confirmExitEditMode() {
		final DitalixTheme theme = this.getRenderer().getTheme();
		// With no theme there is nothing to save, so edit mode ends at once.
		if (theme == null) {
			this.exitEditMode();
			return;
		}
		final DitalixTheme editedTheme = theme;
		ensureThemeSaved$default(this, editedTheme, 0, (Function1)new Function1() {
			@Override
			public Object invoke(final Object result) {
				this.onResult((MainActivity.ThemeSaveResult)result);
				return Unit.INSTANCE;
			}
			
			public final void onResult(final MainActivity.ThemeSaveResult it) {
				switch (it) {
					case Saved:
						MainActivity.this.exitEditMode();
						break;
					case NotSaved: {
						// Discard the edits by reloading the stored version of the theme
						final DitalixTheme storedTheme = DataFactory.INSTANCE.getThemes().get(editedTheme._id);
						if (storedTheme != null) {
							showTheme$default(MainActivity.this, storedTheme, false, 2, null);
						}
						MainActivity.this.exitEditMode();
						break;
					}
					// Cancelled lands here and leaves edit mode on.
					default:
						break;
				}
			}
		}, 2, null);
	}
	
	// Lifecycle Delegate(s)
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Codes 240, 246 and 247 come from this activity's own launches and never reach super; any
		// other code goes to the account requester and then to super.
		switch (requestCode) {
			case 240: {
				// -1 is Activity.RESULT_OK; a missing theme_id, or one equal to -1, leaves the
				// current theme in place.
				if (resultCode == -1 && data != null) {
					final int intExtra = data.getIntExtra("theme_id", -1);
					if (intExtra != -1) {
						final DitalixTheme theme = DataFactory.INSTANCE.getThemes().get(intExtra);
						if (theme != null) {
							// The id is stored before display so onCreate loads this theme on the
							// next launch.
							AppPrefs.instance.setThemeId(intExtra);
							showTheme$default(this, theme, false, 2, null);
						}
					}
				}
				// Ads are notified for every 240 result, cancelled ones included.
				AdRequests.getInstance().activityResult((Activity)this, null);
				break;
			}
			case 246: {
				// The wallpaper state is read 1000 ms later, the same delay onResume uses, and the
				// button is then shown only if the wallpaper is not active.
				AppContext.runDelayed((Runnable)new Runnable() {
					@Override
					public final void run() {
						MainActivity.this.getSetWallpaperButton().setVisibility(AppPrefs.instance.isWallpaperActive() ? 8 : 0);
					}
				}, 1000L);
				break;
			}
			case 247: {
				// The pan-locked preference sets low-power mode on the renderer and on whichever
				// static wallpapers exist.
				this.getRenderer().setLowPower(AppPrefs.instance.getPanLocked());
				final DitalixWallpaper2 primary = DitalixWallpaper2.primary;
				if (primary != null) {
					primary.setLowPower(AppPrefs.instance.getPanLocked());
				}
				final DitalixWallpaper2 secondary = DitalixWallpaper2.secondary;
				if (secondary != null) {
					secondary.setLowPower(AppPrefs.instance.getPanLocked());
				}
				break;
			}
			default: {
				AccountRequester.DefaultImpls.onActivityResult(this, requestCode, resultCode, data);
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	// Lifecycle Delegate(s)
	@Override
	protected void onResume() {
		super.onResume();
		AdRequests.getInstance().resume((Activity)this);
		if (this.getHasLiveWallpaper()) {
			// The same delayed check as for result 246, done on every resume.
			AppContext.runDelayed((Runnable)new Runnable() {
				@Override
				public final void run() {
					MainActivity.this.getSetWallpaperButton().setVisibility(AppPrefs.instance.isWallpaperActive() ? 8 : 0);
				}
			}, 1000L);
		}
	}
	
	// Lifecycle Delegate(s)
	@Override
	protected void onDestroy() {
		// Cache clearing is queued on the async context before super.onDestroy runs.
		AsyncKt.doAsyncContext$default(this, null, (Function1)CacheClearer.INSTANCE, 1, null);
		super.onDestroy();
	}
	
	public final ViewGroup getWallpaperView() {
		return (ViewGroup)this.wallpaperView.getValue(this, MainActivity.PROPERTIES[0]);
	}
	
	public final ViewGroup getThemeSettingsContainer() {
		return (ViewGroup)this.themeSettingsContainer.getValue(this, MainActivity.PROPERTIES[1]);
	}
	
	public final FloatingActionButton getShopButton() {
		return (FloatingActionButton)this.shopButton.getValue(this, MainActivity.PROPERTIES[2]);
	}
	
	public final View getLowerPane() {
		return (View)this.lowerPane.getValue(this, MainActivity.PROPERTIES[3]);
	}
	
	public final View getSetWallpaperButton() {
		return (View)this.setWallpaperButton.getValue(this, MainActivity.PROPERTIES[4]);
	}
	
	@Override
	public DitalixWallpaper2 getRenderer() {
		return (DitalixWallpaper2)this.wallpaper.getValue();
	}
	
	public final ThemeSettingsFragment getSettingsFragment() {
		// The lazy creates this fragment once, and the same instance is reused on every entry into
		// edit mode.
		return (ThemeSettingsFragment)this.settingsFragment.getValue();
	}
	
	// Static Initializer
	static {
		// The order must match the indices the getters use; entries 5 and 6 are not read by any
		// getter in this class.
		PROPERTIES = new KProperty[] { (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "wallpaperView", "getWallpaperView()Landroid/view/ViewGroup;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "themeSettingsContainer", "getThemeSettingsContainer()Landroid/view/ViewGroup;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "shopButton", "getShopButton()Lcom/melnykov/fab/FloatingActionButton;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "lowerPane", "getLowerPane()Landroid/view/View;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "setWallpaperButton", "getSetWallpaperButton()Landroid/view/View;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "wallpaper", "getWallpaper()Lfahrbot/apps/ditalix/b/graphics/DitalixWallpaperListener;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "settingsFragment", "getSettingsFragment()Lfahrbot/apps/ditalix/b/ui/fragments/settings/ThemeSettingsFragment;")) };
	}
}
