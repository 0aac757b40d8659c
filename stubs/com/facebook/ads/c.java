// Stand-in for the Facebook Audience Network ad error, under the short name the app's code uses
// (com.facebook.ads.c).
package com.facebook.ads;

/** The error passed to a listener when no ad was filled. */
public class c {
}
