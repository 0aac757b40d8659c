/*
 * Decodes the file and sets the wallpaper on a background thread, then reports the result on the
 * UI thread with a toast. Only params[0] is read, and the prefix is removed before the path is
 * used.
 */
package unnamed;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.IOException;

/**
 * Sets a saved photo as the wallpaper. Run it with the photo's album entry (AppHelper.photoUriPrefix
 * + path); the path is stored under the "position" preference so that
 * CoupleFrameBootReceiverWallpaper can set it again after boot.
 */
public class SetWallpaperTask extends AsyncTask<String, Void, Boolean> {

    private final Activity activity;
    private final boolean closeAfter;

    /**
     * closeAfter: finish the activity once the task is done.
     */
    public SetWallpaperTask(Activity activity, boolean closeAfter) {
        this.activity = activity;
        this.closeAfter = closeAfter;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String path = params[0].replace(AppHelper.photoUriPrefix, "");
        // decodeFile returns null when the file is missing or cannot be decoded, so the task ends
        // as a failure and nothing is stored.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        Context context = activity.getApplicationContext();
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Written only after setBitmap succeeds, and it stores the bare path without the prefix.
        // commit blocks, but this runs off the UI thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("position", path).commit();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        Toast.makeText(activity, success ? R.string.couple_frame_sc_wallpaper_set
                : R.string.couple_frame_sc_wallpaper_failed, Toast.LENGTH_SHORT).show();
        // The toast is shown before finish, whether or not the wallpaper was set.
        if (closeAfter) {
            activity.finish();
        }
    }
}
