/*
 * Collects text, size, colour and alignment, then apply picks one of three outputs: a caption
 * style set on the editor, a bitmap layer built over the drawable box, or a bitmap layer built
 * over a remote bound fetched through the image loader. drawText renders with a StaticLayout,
 * either sizing the box to the text or wrapping the text to the bound's width. The colour field is
 * shared state: colour buttons write it and drawText reads it when it runs, which for a remote
 * bound is after the image loads.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.model.CoupleFrameMImageUri;
import com.BrileDor.CouplePhotoFrames.ui.CoupleFrameCreativeActivity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Asks for a text with its size, colour and alignment. In CAPTION mode the text becomes the
 * editor's caption; otherwise it is drawn over the picked text bound and added as a layer. A
 * drawable bound (the plain box) is stretched to fit the text; a remote bound keeps its size and
 * the text wraps inside it.
 */
public class TextEditDialog extends Dialog {

    /**
     * The smallest text size in sp. The size bar's progress is added to it, so progress 0 gives
     * 10sp.
     */
    private static final int MIN_TEXT_SIZE = 10;

    private final CoupleFrameCreativeActivity activity;
    private final AppHelper.HomeMenuItem mode;
    /**
     * Not read in CAPTION mode; in any other mode it must be non-null, because apply asks whether
     * it is drawable.
     */
    private final CoupleFrameMImageUri textBound;
    private final EditText textInput;
    private final SeekBar sizeBar;
    private final RadioGroup alignGroup;
    /**
     * Stays black until a colour button is tapped; building the dialog only marks the first button
     * and does not read its tag.
     */
    private int color = Color.BLACK;

    /**
     * @param textBounds the bounds listed in the text tool (the picked one is textBound)
     */
    public TextEditDialog(CoupleFrameCreativeActivity activity, AppHelper.HomeMenuItem mode, CoupleFrameMImageUri textBound,
            List<CoupleFrameMImageUri> textBounds) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.textBound = textBound;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.couple_frame_dialog_text_edit);
        textInput = (EditText) findViewById(R.id.et_text);
        sizeBar = (SeekBar) findViewById(R.id.sb_text_size);
        alignGroup = (RadioGroup) findViewById(R.id.rg_text_align);

        final ViewGroup colors = (ViewGroup) findViewById(R.id.text_colors);
        View.OnClickListener colorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags must be colour strings such as "#FF0000"; parseColor throws on anything
                // else.
                color = Color.parseColor(v.getTag().toString());
                markColor(colors, v);
            }
        };
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(colorListener);
        }
        markColor(colors, colors.getChildAt(0));

        findViewById(R.id.btn_text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // Text that is blank or only whitespace closes the dialog with no change, the same
                // as Cancel.
                if (!StringUtils.isBlank(text)) {
                    apply(text);
                }
                dismiss();
            }
        });
        findViewById(R.id.btn_text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /* The chosen colour button is shown in full, the others faded */
    private static void markColor(ViewGroup colors, View chosen) {
        for (int i = 0; i < colors.getChildCount(); i++) {
            View button = colors.getChildAt(i);
            button.setAlpha(button == chosen ? 1f : 0.35f);
        }
    }

    private void apply(final String text) {
        // Progress 14 gives 24sp. The value stays in sp until drawText converts it.
        final float size = MIN_TEXT_SIZE + sizeBar.getProgress();
        int checked = alignGroup.getCheckedRadioButtonId();
        // With no radio button checked (id -1) or the centre one checked, the text is centred both
        // ways; left and right keep vertical centring. ALIGN_NORMAL and ALIGN_OPPOSITE mean left
        // and right for left-to-right text.
        int gravity = Gravity.CENTER;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        if (checked == R.id.rb_text_align_left) {
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if (checked == R.id.rb_text_align_right) {
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        if (mode == AppHelper.HomeMenuItem.CAPTION) {
            // Caption mode passes the raw sp size and gravity to the editor; no bitmap is made.
            activity.setCaptionStyle(text, size, color, Typeface.DEFAULT, gravity);
        } else if (textBound.isDrawable()) {
            // Drawn at once on the UI thread because the box comes from resources.
            activity.addBitmapLayer(drawText(text, size, alignment, null), false);
        } else {
            // A final copy of alignment so the listener below can capture it.
            final Layout.Alignment textAlignment = alignment;
            // The layer is added later, when the load finishes, and by then the dialog is already
            // dismissed. A failed load or a null image adds nothing.
            CoupleFrameApplication.getImageLoader().loadImage(textBound.getUrlFull(), CoupleFrameApplication.getDisplayImageOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                activity.addBitmapLayer(drawText(text, size, textAlignment, loadedImage), false);
                            }
                        }
                    });
        }
    }

    /**
     * Draws the text centred over a copy of bound, or, without one, over the drawable bound
     * stretched to the text's size.
     */
    private Bitmap drawText(String text, float sizeSp, Layout.Alignment alignment, Bitmap bound) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, metrics));
        // Half the text size in pixels on each side: 24sp at scale 3 is 72px, so padding is 36.
        int padding = (int) (paint.getTextSize() / 2);
        // A mutable copy, so this code never draws on the loader's own bitmap.
        Bitmap result = bound != null ? bound.copy(Bitmap.Config.ARGB_8888, true) : null;
        int width;
        if (result != null) {
            // The wrap width is the bound's width minus both paddings, and at least 1. A 400px
            // bound with 36px padding wraps at 328.
            width = Math.max(1, result.getWidth() - 2 * padding);
        } else {
            // Without a bound, the box is as wide as the widest line of text, capped at four
            // fifths of the screen; on a 1080px screen, longer lines wrap at 864.
            width = Math.min((int) Math.ceil(Layout.getDesiredWidth(text, paint)), metrics.widthPixels * 4 / 5);
        }
        // Line spacing multiplier 1 with no extra spacing; includepad false keeps the height to
        // the text's own lines.
        StaticLayout layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        if (result == null) {
            // The box is the text block plus padding on all four sides: a 200 by 90 block with
            // 36px padding becomes 272 by 162.
            result = Bitmap.createBitmap(width + 2 * padding, layout.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);
            // Here getUrlDrawable gives a drawable resource id, which is stretched over the whole
            // bitmap before the text is drawn.
            Drawable box = activity.getResources().getDrawable(textBound.getUrlDrawable());
            box.setBounds(0, 0, result.getWidth(), result.getHeight());
            box.draw(new Canvas(result));
        }
        Canvas canvas = new Canvas(result);
        // Shifts right by the padding and down so the text block sits in the vertical middle: on a
        // 162px box with 90px of text, the offset is 36.
        canvas.translate(padding, (result.getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        return result;
    }
}
