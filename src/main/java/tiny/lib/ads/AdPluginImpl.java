/*
 * Adapts Google Mobile Ads banners and interstitials to the AdPlugin interface. Banners live
 * inside an AdContainer: the first showBanner builds an AdView, adds it to the container and
 * requests an ad, while later calls only resume it, and hideBanner, pauseBanner and resumeBanner
 * pause or resume whatever AdView the container holds. A single InterstitialAd per plugin is
 * created on the first loadInterstitial and reused, and showInterstitial can only display it after
 * it has loaded. Load, open, close and failure events from the SDK listeners are forwarded to the
 * caller's AdCallback or AdContainer, and adType alone decides what the supports methods report.
 */
package tiny.lib.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.ads.AdCallback;
import tiny.lib.ads.AdConfig;
import tiny.lib.ads.AdContainer;
import tiny.lib.ads.AdPlugin;
import tiny.lib.ads.AdRequests;
import tiny.lib.misc.layout.AdLayoutParams;

public class AdPluginImpl implements AdPlugin {

    /**
     * Chooses which formats supportsBanner and supportsInterstitial report; All turns on both.
     */
    public enum AdType {
        Banner,
        Interstitial,
        All
    }

    private final List<String> keywords;
    /**
     * Null until the first loadInterstitial, then kept and reused by every later load and show,
     * tied to the activity it was first created with.
     */
    private InterstitialAd interstitial;
    private final AdType adType;
    private String adUnitId;

    public AdPluginImpl(AdType adType, String adUnitID) {
        keywords = new ArrayList<String>();
        this.adUnitId = adUnitID;
        this.adType = adType;
    }

    /**
     * Defaults to AdType.All, so both supportsBanner and supportsInterstitial return true.
     */
    public AdPluginImpl(String adUnitID) {
        this(AdType.All, adUnitID);
    }

    @Override
    public void showBanner(AdContainer callback, AdRequests.Placement placement, String placementId) {
        // The container's current view decides the path: an AdView already present is only
        // resumed, with no new request, while null or any other view type leads to a new AdView.
        View currentAdView = callback.getCurrentAdView();
        if (currentAdView instanceof AdView) {
            AdView adView = (AdView) currentAdView;
            adView.resume();
        } else {
            AdView adView = new AdView(callback.getContext());
            // The new banner spans the container's width and takes only the height its content
            // needs.
            callback.addView(adView, AdLayoutParams.create(AdLayoutParams.MATCH_PARENT, AdLayoutParams.WRAP_CONTENT).build());

            // The listener is set before loadAd so the first load result reaches the container;
            // the SDK's integer error code is passed on as decimal text, for example 3 becomes
            // "3".
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    callback.onAdFailed(AdPluginImpl.this, Integer.toString(error));
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    callback.onAdLoaded(AdPluginImpl.this);
                }
            });

            // Size and unit id are set before loadAd, which uses them for the request.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adUnitId);
            adView.loadAd(buildAdRequest());
        }
    }

    private AdRequest buildAdRequest() {
        // Every request marks the emulator as a test device and then passes each string in
        // keywords to addTestDevice as well.
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        int keywordsCount = keywords.size();
        for (int i = 0; i < keywordsCount; i++) {
            builder.addTestDevice(keywords.get(i));
        }
        return builder.build();
    }

    @Override
    public void hideBanner(AdContainer callback) {
        // Only pauses: the view stays in the container, and a current view that is not an AdView
        // is left alone.
        View currentAdView = callback.getCurrentAdView();
        if (currentAdView instanceof AdView) {
            AdView adView = (AdView) currentAdView;
            adView.pause();
        }
    }

    @Override
    public void loadInterstitial(Activity activity, AdConfig adConfig, final AdCallback callback, String placementId) {
        // If an interstitial exists and passes isLoaded(), it is reported as loaded at once and no new
        // request is made.
        if (interstitial != null && interstitial.isLoaded()) {
            callback.onAdLoaded(this);
            return;
        }
        // Created once with the shared unit id; a later call whose earlier load has not finished
        // reuses the same object.
        if (interstitial == null) {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(adUnitId);
        }
        // Replaced on every call, so only the most recent callback hears events; unlike the banner
        // path, failures reach it without an error code.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                callback.onAdFailed(AdPluginImpl.this);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                callback.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callback.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                callback.onAdLoaded(AdPluginImpl.this);
            }
        });
        interstitial.loadAd(buildAdRequest());
    }

    @Override
    public boolean showInterstitial(Activity activity, AdConfig adConfig, final AdCallback callback, String placementId) {
        if (interstitial != null && interstitial.isLoaded()) {
            // The listener is swapped before show so open and close events go to this caller's
            // callback; it has no onAdLoaded handler because the ad is already loaded.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    callback.onAdFailed(AdPluginImpl.this);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    callback.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    callback.onAdClosed();
                }
            });
            interstitial.show();
            return true;
        } else {
            // Covers both a never-created interstitial and one that fails isLoaded(). The callback hears
            // a failure and the caller gets false.
            callback.onAdFailed(this);
            return false;
        }
    }

    @Override
    public boolean isAdReady(Activity activity, String placementId) {
        return false;
    }

    @Override
    public boolean supportsInterstitial() {
        // For example, an AdType.Banner plugin reports false here and true from supportsBanner.
        return adType == AdType.All || adType == AdType.Interstitial;
    }

    @Override
    public boolean supportsBanner() {
        return adType == AdType.All || adType == AdType.Banner;
    }

    @Override
    public boolean supportsVideo() {
        return false;
    }

    @Override
    public boolean supportsRewardedVideo() {
        return false;
    }

    @Override
    public boolean supportsNative() {
        return false;
    }

    @Override
    public void setCallback(AdCallback callback) {
    }

    @Override
    public void onCreate(Activity activity, Bundle extras) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void resumeBanner(AdContainer callback) {
        // Same lookup as hideBanner: only an AdView currently in the container is resumed,
        // anything else is ignored.
        View currentAdView = callback.getCurrentAdView();
        if (currentAdView instanceof AdView) {
            AdView adView = (AdView) currentAdView;
            adView.resume();
        }
    }

    @Override
    public void pauseBanner(AdContainer callback) {
        View currentAdView = callback.getCurrentAdView();
        if (currentAdView instanceof AdView) {
            AdView adView = (AdView) currentAdView;
            adView.pause();
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

}
