// Stand-in for the Facebook Audience Network ad listener base, under the short name the app's code
// uses (com.facebook.ads.a). Its callbacks do nothing.
package com.facebook.ads;

/** Ad callbacks: a(ad, error) when a load fails, c(ad) when loaded, d(ad) when clicked. */
public abstract class a {

    public void a(b ad, c error) {
    }

    public void c(b ad) {
    }

    public void d(b ad) {
    }
}
