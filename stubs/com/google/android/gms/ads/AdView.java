// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): a plain View that layouts
// inflate. It never serves an ad: every load answers "no fill" on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** A banner view that never gets an ad. */
public class AdView extends View {

    /** "No fill": not ERROR_CODE_NETWORK_ERROR, so callers fall back to their other ads. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loading;

    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        }
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Answers the listener set at answer time, on the main thread, that no ad was filled. */
    public void loadAd(AdRequest request) {
        loading = true;
        mainHandler.post(noFill);
    }

    /**
     * pause() and resume() do nothing here; the real AdView pauses and resumes its ad refresh and
     * other background work.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mainHandler.removeCallbacks(noFill);
        loading = false;
    }
}
