// Stand-in for the Facebook Audience Network interstitial, under the short name the app's code
// uses (com.facebook.ads.i). It never serves an ad: every load answers its listener's a(ad, error)
// on the main thread, and d() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** An interstitial: a(j) sets the listener, a() loads, b() destroys, c() is loaded, d() shows. */
public class i implements b {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private j adListener;

    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.a(i.this, new c());
            }
        }
    };

    public i(Context context, String placementId) {
    }

    public void a(j listener) {
        adListener = listener;
    }

    public void a() {
        mainHandler.post(noFill);
    }

    public void b() {
        mainHandler.removeCallbacks(noFill);
    }

    /** Always false: no ad is ever filled. */
    public boolean c() {
        return false;
    }

    /** Shows nothing, as no ad is ever loaded. */
    public void d() {
    }
}
