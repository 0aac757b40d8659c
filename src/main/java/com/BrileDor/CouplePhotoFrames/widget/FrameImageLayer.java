/*
 * Image view that the editor stacks inside a FrameLayout and that, while touch is enabled, moves
 * itself by translation and scales itself uniformly about its centre. ACTION_DOWN records the raw
 * screen point and a second finger fixes the pinch baseline. Moves then apply either a pan delta
 * or a scale ratio. Lifting a finger forces a resync so the remaining finger does not make the
 * layer jump.
 */
package com.BrileDor.CouplePhotoFrames.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One image layer of the editor canvas. A filling layer (photo, frame, overlay) covers the canvas,
 * stretched when asked; any other layer (sticker, text) keeps its own size, centred. While touch
 * is on, one finger moves the layer and two fingers scale it.
 */
@SuppressLint("ViewConstructor")
public class FrameImageLayer extends ImageView {

	private static final float MIN_SCALE = 0.1f;
	private static final float MAX_SCALE = 10f;

	private boolean touch;
	private float lastX, lastY;
	/* Screen distance between two fingers when the pinch began, 0 while not pinching */
	private float pinchStart;
	private float pinchStartScale;
	/* Set when the finger count changes, so the next move only takes new reference points */
	private boolean resync;

	public FrameImageLayer(Context context, FrameLayout parent, boolean fill) {
		this(context, parent, fill, false);
	}

	public FrameImageLayer(Context context, FrameLayout parent, boolean fill, boolean stretch) {
		super(context);
		if (fill) {
			setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches the image to the canvas, ignoring its aspect ratio, while
			// FIT_CENTER keeps the ratio and leaves bands at the sides.
			setScaleType(stretch ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
		} else {
			setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the gesture pass on to the views below this layer in the
		// FrameLayout.
		if (!touch) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used for panning because view-local ones shift as the
			// translation changes mid-gesture.
			lastX = event.getRawX();
			lastY = event.getRawY();
			pinchStart = 0;
			resync = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the arrival of the second finger starts a pinch; a third finger leaves the
			// baseline as it was.
			if (event.getPointerCount() == 2) {
				pinchStart = spacing(event);
				pinchStartScale = getScaleX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				// pinchStart is 0 after any finger lifts, so going from three fingers to two stops
				// scaling until a new second finger lands.
				if (pinchStart > 0) {
					// Example: a pinch that began 200 px apart at scale 1.0 and now measures 300
					// px gives 1.0 * 300 / 200 = 1.5, which is then clamped to 0.1 through 10.
					float scale = pinchStartScale * spacing(event) / pinchStart;
					scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
					setScaleX(scale);
					setScaleY(scale);
				}
			} else {
				// After a change in finger count, the first single-finger move only records the
				// new reference point, so the layer does not leap by the distance between the old
				// finger and the new one.
				if (!resync) {
					setTranslationX(getTranslationX() + event.getRawX() - lastX);
					setTranslationY(getTranslationY() + event.getRawY() - lastY);
				}
				resync = false;
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pinchStart = 0;
			resync = true;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Distance between the first two fingers on screen (view distances shrink as the view grows).
	 */
	private float spacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		// Multiplying by the scale turns view-local distance back into screen pixels. Example:
		// fingers 300 px apart on screen at scale 1.5 report 200 local, and 200 * 1.5 = 300.
		return (float) Math.sqrt(dx * dx + dy * dy) * getScaleX();
	}
}
