package tiny.lib.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.free.R;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.layout.AdLayoutParams;

/**
 * The screens' one way to their ads, through the ad plugin (AdPluginImpl): a banner at an edge of
 * a screen, and an interstitial at its breaks (back from another screen, leaving by back). Once
 * the no-ads purchase is made, no ad is shown or asked for and the banners shown are taken away.
 */
public final class AdRequests {
	private static final String TAG = "AdRequests";
	private static final AdRequests instance = new AdRequests();

	/** The edge of the screen that a banner sits at. */
	public enum Position {
		Bottom(Gravity.BOTTOM);

		final int gravity;

		Position(int gravity) {
			this.gravity = gravity;
		}
	}

	/** The kind of slot that an ad fills. */
	public enum Placement {
		Banner
	}

	private final AdPlugin plugin = new AdPluginImpl(AppContext.context.getString(R.string.ad_unit_id));
	private final Map<Activity, Container> banners = new WeakHashMap<>();
	private AdCallback callback;

	/** Hands how an interstitial goes on to the screen's callback, if it gave one. */
	private final AdCallback relay = new AdCallback() {
		@Override
		public void onAdLoaded(AdPlugin plugin) {
			if (callback != null) callback.onAdLoaded(plugin);
		}

		@Override
		public void onAdFailed(AdPlugin plugin) {
			Logger.debug(TAG, "No interstitial");
			if (callback != null) callback.onAdFailed(plugin);
		}

		@Override
		public void onAdOpened() {
			if (callback != null) callback.onAdOpened();
		}

		@Override
		public void onAdClosed() {
			if (callback != null) callback.onAdClosed();
		}
	};

	public static AdRequests getInstance() {
		return instance;
	}

	private static boolean paid() {
		return AppPrefs.instance.isNoAdsPurchased();
	}

	/** Shows a banner at the given edge of the screen; a screen shows one, made on the first call. */
	public void show(Activity activity, Position position) {
		if (paid()) {
			return;
		}
		Container container = banners.get(activity);
		if (container == null) {
			container = new Container(activity);
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(container, new FrameLayout.LayoutParams(AdLayoutParams.MATCH_PARENT, AdLayoutParams.WRAP_CONTENT, position.gravity));
			banners.put(activity, container);
		}
		plugin.showBanner(container, Placement.Banner, null);
	}

	/** The banner of a screen that asks for nothing else of the ads. */
	public void attach(Activity activity, Position position) {
		show(activity, position);
	}

	/** Readies the screen's interstitial for its first break; the callback hears how it goes. */
	public void init(Activity activity, AdCallback callback) {
		this.callback = callback;
		plugin.setCallback(callback);
		plugin.onCreate(activity, null);
		if (!paid() && plugin.supportsInterstitial()) {
			plugin.loadInterstitial(activity, null, relay, null);
		}
	}

	/** The ads keep no state of their own over a recreation: the new screen shows its banner again. */
	public void handleState(Activity activity, Bundle state) {
	}

	/** Leaving by back is a break; the back press goes on as it would. */
	public void handleBack(Activity activity) {
		atBreak(activity);
	}

	/** The return from another screen is a break. */
	public void activityResult(Activity activity, Intent data) {
		atBreak(activity);
	}

	/** Shows the interstitial if one is ready, else asks for one for the next break. */
	private void atBreak(Activity activity) {
		if (!paid() && plugin.supportsInterstitial() && !plugin.showInterstitial(activity, null, relay, null)) {
			plugin.loadInterstitial(activity, null, relay, null);
		}
	}

	public void pause(Activity activity) {
		Container container = banners.get(activity);
		if (container != null) {
			plugin.pauseBanner(container);
		}
		plugin.onPause(activity);
	}

	public void resume(Activity activity) {
		plugin.onResume(activity);
		Container container = banners.get(activity);
		if (container != null) {
			plugin.resumeBanner(container);
		}
	}

	/** After a purchase change: once the ads are paid for, the banners shown are taken away. */
	public void update() {
		if (paid()) {
			for (Container container : banners.values()) {
				plugin.hideBanner(container);
				((ViewGroup) container.getParent()).removeView(container);
			}
			banners.clear();
		}
	}

	/** A screen's banner place, hidden until an ad has loaded in it. */
	private static final class Container extends FrameLayout implements AdContainer {
		Container(Context context) {
			super(context);
			setVisibility(View.GONE);
		}

		@Override
		public View getCurrentAdView() {
			return getChildAt(0);
		}

		@Override
		public void onAdLoaded(AdPlugin plugin) {
			setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdFailed(AdPlugin plugin, String error) {
			setVisibility(View.GONE);
			Logger.debug(TAG, "No banner: " + error);
		}
	}
}
