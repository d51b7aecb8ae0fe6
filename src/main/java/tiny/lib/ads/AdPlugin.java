package tiny.lib.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * One ad network behind AdRequests: its banners in a container, its interstitials over a screen,
 * and the screen's lifecycle.
 */
public interface AdPlugin {
	void showBanner(AdContainer container, AdRequests.Placement placement, String placementId);

	void hideBanner(AdContainer container);

	void resumeBanner(AdContainer container);

	void pauseBanner(AdContainer container);

	void loadInterstitial(Activity activity, AdConfig adConfig, AdCallback callback, String placementId);

	boolean showInterstitial(Activity activity, AdConfig adConfig, AdCallback callback, String placementId);

	boolean isAdReady(Activity activity, String placementId);

	boolean supportsInterstitial();

	boolean supportsBanner();

	boolean supportsVideo();

	boolean supportsRewardedVideo();

	boolean supportsNative();

	void setCallback(AdCallback callback);

	void onCreate(Activity activity, Bundle extras);

	void onResume(Activity activity);

	void onPause(Activity activity);
}
