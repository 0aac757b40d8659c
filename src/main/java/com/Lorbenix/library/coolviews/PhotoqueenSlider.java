/*
 * SeekBar subclass that installs its own change listener in the constructor and forwards every
 * progress change to a separate value listener. A flag mutes that forwarding during setValue.
 */
package com.Lorbenix.library.coolviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that reports its value to an OnValueChangedListener whenever the value changes,
 * except through setValue, which only sets the value shown.
 */
public class PhotoqueenSlider extends SeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int newValue);
    }

    private OnValueChangedListener valueListener;
    private boolean quiet;

    public PhotoqueenSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This class owns the SeekBar listener, so a later outside call to
        // setOnSeekBarChangeListener would replace it and stop value callbacks.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a direct setProgress call also reaches the listener;
                // only setValue is muted.
                if (!quiet && valueListener != null) {
                    valueListener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setValue(int value) {
        // On the UI thread setProgress reports the change before it returns, which is why the flag
        // only needs to cover that call.
        quiet = true;
        setProgress(value);
        quiet = false;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueListener = listener;
    }
}
