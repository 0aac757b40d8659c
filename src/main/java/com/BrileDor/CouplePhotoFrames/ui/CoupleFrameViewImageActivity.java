/*
 * Full-screen activity that loads one image file through the shared image loader and closes itself
 * when the image is tapped.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.R;

import unnamed.AppHelper;

/**
 * Full-screen view of one saved photo, whose file path the "url" extra holds. A tap closes it.
 */
public class CoupleFrameViewImageActivity extends CoupleFrameBaseActivity {

	private ImageView fullImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the window hides the status bar from its first layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.couple_frame_activity_view_image);

		fullImage = (ImageView) findViewById(R.id.img_full_view);
		String path = getIntent().getStringExtra("url");
		// filePrefix turns the plain path into a URI the loader accepts; if the "url" extra is
		// missing, path is null and the concatenation yields the prefix followed by the text null.
		CoupleFrameApplication.getImageLoader().displayImage(AppHelper.filePrefix + path,
				fullImage, CoupleFrameApplication.getDisplayImageOptions());
		fullImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
