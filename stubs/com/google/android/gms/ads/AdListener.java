package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener (the ad service cannot be had here; see AdView): told
 * how an ad goes. Here only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
