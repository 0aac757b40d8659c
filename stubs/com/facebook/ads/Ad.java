// Stand-in for the Facebook Audience Network ad type (com.facebook.ads.Ad).
package com.facebook.ads;

/** An ad, as passed to the listeners. */
public interface Ad {
}
