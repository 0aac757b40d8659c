/*
 * Keeps drawing state in two layers. Finished strokes live in an offscreen ARGB bitmap, while the
 * stroke under the finger is a Path drawn on top in onDraw until ACTION_UP commits it to the
 * bitmap. The bitmap is created in onSizeChanged and replaced by takeBitmap, so nothing is stored
 * before layout gives the view a size. Erase mode switches the stroke paint to CLEAR and writes
 * each move straight into the bitmap.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawing surface: finger strokes are drawn onto a bitmap the size of the view, with the
 * current colour, alpha and brush size, or erase parts of it.
 */
public class PaintView extends View {

    /**
     * The stroke in progress; reset after each ACTION_UP.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only to copy bitmaps, with dithering and no anti-aliasing.
     */
    private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * The stroke width in pixels that was last set, kept for callers to read back.
     */
    private float lastBrushSize;
    private boolean erase;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setBrushSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-size layout skips the resize and keeps the previous bitmap.
        if (w > 0 && h > 0) {
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            if (old != null) {
                // Copies the old strokes into the top-left corner of the new bitmap. Growing keeps
                // everything; shrinking clips the right and bottom edges.
                bitmapCanvas.drawBitmap(old, 0, 0, bitmapPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        // An eraser stroke goes straight into the bitmap; drawn here it would punch the window.
        if (!erase) {
            canvas.drawPath(path, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only the first pointer's coordinates build the path. Any other action returns false
        // without invalidating.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            path.moveTo(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            path.lineTo(x, y);
            if (erase && bitmapCanvas != null) {
                // Each move replays the whole path with CLEAR. Clearing already transparent pixels
                // changes nothing, so the repeated passes are harmless.
                bitmapCanvas.drawPath(path, paint);
            }
            break;
        case MotionEvent.ACTION_UP:
            path.lineTo(x, y);
            // Commits the finished stroke. With erase on, this is one last CLEAR pass over the
            // full path.
            if (bitmapCanvas != null) {
                bitmapCanvas.drawPath(path, paint);
            }
            path.reset();
            break;
        default:
            return false;
        }
        invalidate();
        return true;
    }

    /**
     * Hands over the drawing and starts a fresh, empty one of the same size; null before the
     * view has a size.
     */
    public Bitmap takeBitmap() {
        Bitmap drawing = bitmap;
        if (drawing != null) {
            // The caller now owns the returned bitmap; later strokes go to a new blank one of the
            // same size and never touch it.
            bitmap = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            invalidate();
        }
        return drawing;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
        // CLEAR makes covered pixels transparent; null brings back normal drawing with the current
        // colour.
        paint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /**
     * @param percent 0 (transparent) to 100 (opaque)
     */
    public void setPaintAlpha(int percent) {
        // 50 gives round(127.5) = 128, and 100 gives 255.
        paint.setAlpha(Math.round(percent * 255 / 100f));
    }

    public void setBrushSize(float size) {
        lastBrushSize = size;
        paint.setStrokeWidth(size);
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    /**
     * @param color a colour string such as "#FF0000"
     */
    public void setColor(String color) {
        // Replaces the whole ARGB value, so an alpha set earlier by setPaintAlpha is overwritten
        // by the colour's own alpha (255 for a six-digit code). An unknown string makes parseColor
        // throw IllegalArgumentException.
        paint.setColor(Color.parseColor(color));
    }
}
