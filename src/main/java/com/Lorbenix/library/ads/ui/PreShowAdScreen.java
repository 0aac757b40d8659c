/*
 * A short-lived activity that shows a loading screen for a set time and then finishes with
 * RESULT_OK. start stores the showLoadScreen flag in a static field, puts the duration in an extra
 * and launches the activity for a result. onCreate reads both and posts the finish after that many
 * milliseconds.
 */
package com.Lorbenix.library.ads.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import unnamed.R;

public class PreShowAdScreen extends Activity {

    public static String durationExtra = "duration";
    /**
     * The field is static, so the flag is shared by the whole process and must be set before
     * onCreate reads it.
     */
    private static boolean showLoadScreen = false;

    public static boolean getShowLoadScreen() {
        return showLoadScreen;
    }

    public static void setShowLoadScreen(boolean showLoadScreen) {
        PreShowAdScreen.showLoadScreen = showLoadScreen;
    }

    public static void start(Activity activity, boolean showLoadScreen, long duration) {
        setShowLoadScreen(showLoadScreen);
        Intent startIntent = new Intent(activity, PreShowAdScreen.class);
        startIntent.putExtra(durationExtra, duration);
        activity.startActivityForResult(startIntent, 303);
    }

    /**
     * Start Activity switch duration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**Load animation.**/
        overridePendingTransition(R.anim.queen_to_in, R.anim.queen_to_out);
        setContentView(R.layout.pre_show_ads);
        TextView showLoad = (TextView) findViewById(R.id.textShowLoad);
        // When the flag is false, the text keeps whatever the layout defines.
        if (getShowLoadScreen()) {
            showLoad.setText(getText(R.string.photoshop_init));
        }
        if (getIntent() == null) {
            finish();
        } else {
            // A missing extra falls back to 1888 ms.
            long duration = getIntent().getLongExtra(durationExtra, 1888);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            }, duration);
        }
    }

}
