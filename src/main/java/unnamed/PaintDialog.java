/*
 * Builds a full-window paint dialog around one PaintView and routes choices to it. Colour taps go
 * to the editor's paintClicked, erase and brush size go straight to the view, and Done takes the
 * view's bitmap and hands it to the editor. The editor tracks the chosen colour button through
 * getPaintButton and setSelectedButton, so the selection is stored here while the colour handling
 * lives in the activity.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.BrileDor.CouplePhotoFrames.ui.CoupleFrameCreativeActivity;

/**
 * The paint tool: a drawing surface with a row of colour buttons (each tagged with its colour and
 * handled by the editor's paintClicked), an eraser and a brush size. Done adds the drawing to the
 * editor as a layer.
 */
public class PaintDialog extends Dialog {

    private final PaintView paintView;
    /**
     * The colour button currently marked as chosen; it starts as the first child of paint_colors.
     */
    private ImageButton selectedButton;

    public PaintDialog(final CoupleFrameCreativeActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.couple_frame_dialog_paint);
        // The surface takes the height that the colours and the buttons leave.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paintView = (PaintView) findViewById(R.id.paint_view);

        ViewGroup colors = (ViewGroup) findViewById(R.id.paint_colors);
        View.OnClickListener colorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.paintClicked(v);
            }
        };
        // paint_colors must hold at least one child, and the first one's tag must be a colour
        // string such as "#FF0000", because it is parsed just below to set the starting colour.
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(colorListener);
        }
        selectedButton = (ImageButton) colors.getChildAt(0);
        paintView.setColor(selectedButton.getTag().toString());

        // Erase lasts until a colour is tapped (paintClicked); the size, in dp, stays for every stroke after.
        findViewById(R.id.btn_paint_erase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.setErase(true);
            }
        });
        ((SeekBar) findViewById(R.id.sb_paint_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1 so the brush never has zero width. A progress of 20
                // gives 20dp, which is 60px at density 3.
                paintView.setBrushSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(1, progress),
                        activity.getResources().getDisplayMetrics()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.btn_paint_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takeBitmap returns the current drawing and leaves the view blank, so the next
                // use starts empty. It returns null only if the view never got a size, and then no
                // layer is added.
                Bitmap drawing = paintView.takeBitmap();
                if (drawing != null) {
                    activity.addBitmapLayer(drawing, true);
                }
                dismiss();
            }
        });
    }

    /**
     * Gives callers the surface so they can change its colour, alpha or erase mode.
     */
    public PaintView getPaintView() {
        return paintView;
    }

    public ImageButton getPaintButton() {
        return selectedButton;
    }

    public void setSelectedButton(ImageButton button) {
        selectedButton = button;
    }
}
