/*
 * Static accessors that always fetch the default SharedPreferences of the application instance, so
 * callers need no Context of their own.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;

/**
 * Reads the app's default shared preferences, which the settings screen writes.
 */
public class Preferences {

    /**
     * Uses the application instance, so no activity is needed. A missing key returns the default
     * the caller gives.
     */
    static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(CoupleFrameApplication.getInstance());
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get().getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return get().getString(key, defaultValue);
    }
}
