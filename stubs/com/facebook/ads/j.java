// Stand-in for the Facebook Audience Network interstitial listener, under the short name the app's
// code uses (com.facebook.ads.j).
package com.facebook.ads;

/**
 * Interstitial callbacks: a(ad) displayed, a(ad, error) failed, b(ad) dismissed, c(ad) loaded,
 * d(ad) clicked, e(ad) impression logged.
 */
public interface j {

    void a(b ad);

    void a(b ad, c error);

    void b(b ad);

    void c(b ad);

    void d(b ad);

    void e(b ad);
}
