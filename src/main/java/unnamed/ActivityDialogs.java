/*
 * Static helpers that show a one-button alert dialog with a message taken from a string resource
 * or given as text.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message dialog with an OK button.
 */
public class ActivityDialogs {

    public static void showMessage(Activity activity, int messageId) {
        showMessage(activity, activity.getString(messageId));
    }

    public static void showMessage(Activity activity, String message) {
        // A null click listener makes OK simply dismiss the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
