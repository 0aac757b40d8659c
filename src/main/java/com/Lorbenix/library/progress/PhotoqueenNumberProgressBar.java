/*
 * Custom view that draws a thin two-colour bar with the percentage text between the two parts.
 * setProgress clamps the value and invalidates. onMeasure sizes the height to the taller of bar
 * and text. onDraw lays out the reached bar, the text and the unreached bar left to right inside
 * the padding.
 */
package com.Lorbenix.library.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar (0 to 100) with its percent written as text where the reached part
 * ends.
 */
public class PhotoqueenNumberProgressBar extends View {

    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float gap;

    public PhotoqueenNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(Color.rgb(255, 137, 91));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(255, 137, 91));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Sizes given in sp and dp are converted to pixels once, at construction, from the display
        // metrics.
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        // Example: 130 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The taller of the bar and one line of text is rounded up and vertical padding is added;
        // resolveSize then honours an exact or at-most spec from the parent.
        int height = (int) Math.ceil(Math.max(barHeight, textPaint.descent() - textPaint.ascent())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The text width is taken out of the track so that at 100 the text still ends at the right
        // padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float centerY = getHeight() / 2f;
        // Example: with left 10, a track of 200 px and progress 40, the reached part ends at 10 +
        // 200 * 40 / 100 = 90, where the text starts.
        float reachedEnd = left + width * progress / 100f;
        if (progress > 0) {
            // The reached bar stops one gap short of the text; max keeps its right edge from
            // falling left of its start when the reached length is under the gap.
            canvas.drawRect(left, centerY - barHeight / 2, Math.max(left, reachedEnd - gap), centerY + barHeight / 2, reachedPaint);
        }
        // ascent is negative, so this shifts the baseline until the text's vertical middle lies on
        // centerY.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = reachedEnd + textWidth + gap;
        // At 100 the unreached part would start past the right edge, so no grey bar is drawn.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, getWidth() - getPaddingRight(), centerY + barHeight / 2, unreachedPaint);
        }
    }
}
