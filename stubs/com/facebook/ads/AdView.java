// Stand-in for the Facebook Audience Network banner view (com.facebook.ads.AdView). It never serves
// an ad: every load answers its listener's onError on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A banner view that never gets an ad: loadAd() loads, destroy() destroys. */
public class AdView extends View implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AbstractAdListener adListener;

    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onError(AdView.this, new AdError());
            }
        }
    };

    public AdView(Context context, String placementId, AdSize size) {
        // The placement ID and size are ignored here; the real AdView asks for ads for that
        // placement at that size.
        super(context);
    }

    public void setAdListener(AbstractAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        mainHandler.post(noFill);
    }

    public void destroy() {
        mainHandler.removeCallbacks(noFill);
    }
}
