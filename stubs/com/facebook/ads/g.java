// Stand-in for the Facebook Audience Network banner view, under the short name the app's code uses
// (com.facebook.ads.g). It never serves an ad: every load answers its listener's a(ad, error) on
// the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A banner view that never gets an ad: a() loads, b() destroys. */
public class g extends View implements b {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private a adListener;

    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.a(g.this, new c());
            }
        }
    };

    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void setAdListener(a listener) {
        adListener = listener;
    }

    public void a() {
        mainHandler.post(noFill);
    }

    public void b() {
        mainHandler.removeCallbacks(noFill);
    }
}
