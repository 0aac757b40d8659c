// Stand-in for Google Play services' PlusOneButton (com.google.android.gms.plus): a plain View
// that layouts inflate; the +1 service is not rebuilt.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A +1 button that does nothing. */
public class PlusOneButton extends View {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The URL and request code are ignored here; the real button loads and shows the +1 state for
     * that URL.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
