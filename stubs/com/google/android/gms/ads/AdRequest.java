// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads). It never serves an ad.
package com.google.android.gms.ads;

/** An ad request; it carries nothing the stand-ins read. */
public final class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    /** Builds a request. */
    public static final class Builder {

        /**
         * The ID is dropped here; the real builder records it so that device gets test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
