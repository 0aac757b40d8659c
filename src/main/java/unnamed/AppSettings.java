/*
 * Singleton over a private SharedPreferences file named ad_settings, fetched again on each call
 * through the Application instance. Reads fall back to defaults: mode digit0 and both pending
 * flags true. Writes use apply, so they reach disk later but a read right after already sees the
 * new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;

/**
 * The ad settings kept between runs: the ad mode (AdUtils.digit0 to digit4), whether the pre-show
 * screen and the editor's tip are still to come, and the app's own link from the ads server.
 */
public class AppSettings {

    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // Relies on CoupleFrameApplication.onCreate having run, since getInstance returns null
        // before then.
        return CoupleFrameApplication.getInstance().getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    // until the ads server sets a mode, the alternative network (digit0) serves the ads
    public String getMode() {
        return preferences().getString("mode", AdUtils.digit0);
    }

    public void setMode(String mode) {
        preferences().edit().putString("mode", mode).apply();
    }

    public boolean isAdLaunchPending() {
        // Defaults to true, so on a fresh install the pre-show screen is still to come until
        // something sets it false.
        return preferences().getBoolean("ad_launch_pending", true);
    }

    public void setAdLaunchPending(boolean pending) {
        preferences().edit().putBoolean("ad_launch_pending", pending).apply();
    }

    public boolean isPending() {
        // Defaults to true, so the editor's tip is due until setPending(false) is called.
        return preferences().getBoolean("tip_pending", true);
    }

    public void setPending(boolean pending) {
        preferences().edit().putBoolean("tip_pending", pending).apply();
    }

    public void setAdLink(String link) {
        preferences().edit().putString("ad_link", link).apply();
    }
}
