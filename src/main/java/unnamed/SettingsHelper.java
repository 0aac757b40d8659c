/*
 * saveSetting and applySetting use the same default preferences, so a value saved under a key is
 * what applySetting later reads for that key.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.WindowManager;

/**
 * Stores a boolean setting and makes the full-screen setting take effect on a screen.
 */
public class SettingsHelper {

    public static void saveSetting(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // applySetting right after sees it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void applySetting(Context context, String key) {
        // Does nothing for a non-activity context. A missing key counts as false and clears full
        // screen; whatever the key, the stored value only toggles FLAG_FULLSCREEN.
        if (context instanceof Activity) {
            if (Preferences.getBoolean(key, false)) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
