/*
 * Base activity that gives subclasses a background ImageView, a Matrix, a RectF and a moving flag.
 * Its onCreate only turns off the opening transition before the base setup runs.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ImageView;

public class CoupleFrameMoveBackgroundActivity extends CoupleFrameBaseActivity {

	protected ImageView backgroundImage;
	private final Matrix matrix = new Matrix();

	public boolean moving = false;
	protected String tagName = this.getClass().getName();

	private RectF rect = new RectF();
	private int moveStep=1;
	

	public void setMoving(boolean moving) {
		this.moving = moving;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
	}
}
