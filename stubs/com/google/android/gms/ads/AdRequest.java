package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request (the ad service cannot be had here; see AdView): what
 * a load asks for. The stand-in serves no ad, so a request carries nothing.
 */
public final class AdRequest {
    /** The test-device id of an emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";
    /** The error code of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
