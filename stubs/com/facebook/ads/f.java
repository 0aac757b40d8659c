// Stand-in for the Facebook Audience Network banner sizes, under the short name the app's code
// uses (com.facebook.ads.f).
package com.facebook.ads;

/** A banner size; only the two the app names exist. */
public final class f {

    public static final f c = new f();
    public static final f e = new f();

    private f() {
    }
}
