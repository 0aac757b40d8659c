// Stand-in for the Facebook Audience Network ad type, under the short name the app's code uses
// (com.facebook.ads.b).
package com.facebook.ads;

/** An ad, as passed to the listeners. */
public interface b {
}
