/*
 * Fills four text views from one File's metadata, each through a string resource with a single
 * placeholder; size and date go through AppHelper's formatters. The values are read once when the
 * dialog is built. For a file that does not exist, File.length and lastModified return 0 rather
 * than failing, so the dialog still opens. The close button only dismisses.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

/**
 * Shows a saved photo's name, path, size and date, with a close button.
 */
public class PhotoDetailDialog extends Dialog {

    public PhotoDetailDialog(Activity activity, File file) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.couple_frame_dialog_photo_detail);

        ((TextView) findViewById(R.id.tv_detail_name)).setText(
                activity.getString(R.string.couple_frame_sc_detail_name, file.getName()));
        ((TextView) findViewById(R.id.tv_detail_path)).setText(
                activity.getString(R.string.couple_frame_sc_detail_path, file.getAbsolutePath()));
        ((TextView) findViewById(R.id.tv_detail_size)).setText(
                activity.getString(R.string.couple_frame_sc_detail_size,
                        AppHelper.formatFileSize(file.length())));
        ((TextView) findViewById(R.id.tv_detail_date)).setText(
                activity.getString(R.string.couple_frame_sc_detail_date,
                        AppHelper.formatDateTime(activity, file.lastModified())));
        findViewById(R.id.btn_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
