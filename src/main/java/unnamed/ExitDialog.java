/*
 * A title-less confirmation dialog bound to the editor activity. The leave button closes the
 * dialog and then finishes the activity; the stay button only closes the dialog and leaves the
 * editor as it was.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.BrileDor.CouplePhotoFrames.ui.CoupleFrameCreativeActivity;

/**
 * Asks before leaving the editor with unsaved work: Leave closes the editor, Stay keeps it.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(final CoupleFrameCreativeActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.couple_frame_dialog_exit);
        findViewById(R.id.btn_exit_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before finish so the dialog's window is not still attached when the
                // activity goes away.
                dismiss();
                activity.finish();
            }
        });
        findViewById(R.id.btn_exit_stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
