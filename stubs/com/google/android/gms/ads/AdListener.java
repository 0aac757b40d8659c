// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the callbacks the app
// overrides. It never serves an ad.
package com.google.android.gms.ads;

/** Callbacks of an ad request; all of them do nothing here. */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
