/*
 * One click handler serves both buttons of whichever layout is passed in. That layout must contain
 * btn_rate_ok and btn_rate_later, or setting their listeners fails.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Shows the rate box or the update box (the layout given); btn_rate_ok opens the store,
 * btn_rate_later closes the box.
 */
public class RateBoxDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;

    public RateBoxDialog(Activity activity, int layout) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        findViewById(R.id.btn_rate_ok).setOnClickListener(this);
        findViewById(R.id.btn_rate_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses; only btn_rate_ok first calls AdUtils.openMarket with the activity.
        if (v.getId() == R.id.btn_rate_ok) {
            AdUtils.openMarket(activity);
        }
        dismiss();
    }
}
