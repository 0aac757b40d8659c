// Stand-in for the Facebook Audience Network ad error (com.facebook.ads.AdError).
package com.facebook.ads;

/** The error passed to a listener when no ad was filled. */
public class AdError {
}
