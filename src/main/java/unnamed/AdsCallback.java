/*
 * Listener for ad lifecycle events; only the two network methods have empty defaults, so every
 * implementer must supply the first two.
 */
package unnamed;

/**
 * Callbacks a screen gets from CoupleFrameBaseActivity.setupAds; the network ones are optional.
 */
public interface AdsCallback {
    void onAdsLoaded();

    void onAdDismissed();

    default void onNetworkLost() {
    }

    default void onNetworkAvailable() {
    }
}
