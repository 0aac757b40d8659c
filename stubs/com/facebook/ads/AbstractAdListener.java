// Stand-in for the Facebook Audience Network ad listener base (com.facebook.ads.AbstractAdListener).
// Its callbacks do nothing.
package com.facebook.ads;

/** Ad callbacks: onError when a load fails, onAdLoaded when loaded, onAdClicked when clicked. */
public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }
}
