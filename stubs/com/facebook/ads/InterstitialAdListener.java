// Stand-in for the Facebook Audience Network interstitial listener
// (com.facebook.ads.InterstitialAdListener).
package com.facebook.ads;

/** Interstitial callbacks. */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onError(Ad ad, AdError error);

    void onInterstitialDismissed(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
