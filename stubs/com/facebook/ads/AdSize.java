// Stand-in for the Facebook Audience Network banner sizes (com.facebook.ads.AdSize).
package com.facebook.ads;

/** A banner size; only the two the app names exist. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() {
    }
}
