package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner sizes (the ad service cannot be had here; see AdView).
 */
public final class AdSize {
    /** A banner as wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
