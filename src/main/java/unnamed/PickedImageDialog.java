/*
 * Previews the given Uri with the shared image loader. On Add it passes the same Uri to the
 * editor's loadImageFromUri before closing; Cancel closes without touching the editor. The preview
 * and the later layer load are separate requests for the same Uri.
 */
package unnamed;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.ui.CoupleFrameCreativeActivity;

/**
 * Shows a picked or captured photo; Add puts it into the editor as a layer, Cancel drops it.
 */
public class PickedImageDialog extends Dialog {

    public PickedImageDialog(final CoupleFrameCreativeActivity activity, final Uri uri) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.couple_frame_dialog_picked_image);
        CoupleFrameApplication.getImageLoader().displayImage(uri.toString(), (ImageView) findViewById(R.id.iv_picked_image),
                CoupleFrameApplication.getDisplayImageOptions());

        findViewById(R.id.btn_picked_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is asked to load the image before the dialog goes away; both buttons
                // end by dismissing.
                activity.loadImageFromUri(uri);
                dismiss();
            }
        });
        findViewById(R.id.btn_picked_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
