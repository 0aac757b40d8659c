/*
 * Modal dialog built from a layout with four seek bars and a swatch view. Every bar reports to the
 * dialog itself, which rebuilds the colour from all four bars and repaints the swatch. Each button
 * press gives the listener exactly one callback, after which the dialog dismisses itself.
 */
package com.BrileDor.CouplePhotoFrames.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import com.BrileDor.CouplePhotoFrames.R;

/**
 * Picks a colour with red, green and blue sliders (and alpha when offered) over a preview swatch;
 * OK hands the colour to the listener, Cancel tells it nothing was picked.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorPickedListener {
		void onColorPicked(ColorPickerDialog dialog, int color);

		void onColorPickerCancel(ColorPickerDialog dialog);
	}

	private final boolean alphaSupported;
	private final OnColorPickedListener listener;
	private final SeekBar alphaBar, redBar, greenBar, blueBar;
	private final View preview;

	public ColorPickerDialog(Context context, int color, boolean alphaSupported, OnColorPickedListener listener) {
		super(context);
		this.alphaSupported = alphaSupported;
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.couple_frame_dialog_color_picker);
		preview = findViewById(R.id.view_color_preview);
		// All four bars take their start values from the incoming colour, alpha included even when
		// it will be hidden.
		alphaBar = initBar(R.id.sb_color_alpha, Color.alpha(color));
		redBar = initBar(R.id.sb_color_red, Color.red(color));
		greenBar = initBar(R.id.sb_color_green, Color.green(color));
		blueBar = initBar(R.id.sb_color_blue, Color.blue(color));
		// A hidden alpha bar keeps the incoming alpha, but getColor ignores it.
		alphaBar.setVisibility(alphaSupported ? View.VISIBLE : View.GONE);
		preview.setBackgroundColor(getColor());

		findViewById(R.id.btn_color_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is used without a null check, so the constructor must be given one.
				ColorPickerDialog.this.listener.onColorPicked(ColorPickerDialog.this, getColor());
				dismiss();
			}
		});
		findViewById(R.id.btn_color_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorPickerDialog.this.listener.onColorPickerCancel(ColorPickerDialog.this);
				dismiss();
			}
		});
	}

	private SeekBar initBar(int id, int value) {
		SeekBar bar = (SeekBar) findViewById(id);
		// Progress is set before the listener is attached, so no callback fires while bars created
		// later are still null; getColor would dereference them.
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(this);
		return bar;
	}

	/**
	 * The chosen colour; opaque unless alpha is offered.
	 */
	private int getColor() {
		// Example: with alpha off and the bars at 255, 0, 0 the result is opaque red, 0xFFFF0000,
		// whatever the alpha bar holds.
		int alpha = alphaSupported ? alphaBar.getProgress() : 255;
		return Color.argb(alpha, redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for user drags and for programmatic setProgress alike; which bar changed is
		// irrelevant because getColor reads them all.
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
