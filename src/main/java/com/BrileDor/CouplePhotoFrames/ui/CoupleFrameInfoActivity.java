/*
 * Shows the about screen: an HTML body built from a string resource with the app version filled
 * in, tappable links, the ad banners, and a background image that fades in after creation.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CouplePhotoFrames.R;

import unnamed.AppHelper;

public class CoupleFrameInfoActivity extends
		CoupleFrameMoveBackgroundActivity {

	TextView bodyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couple_frame_activity_about);

		bodyText = (TextView) findViewById(R.id.about_body);
		// Assigns the backgroundImage field inherited from CoupleFrameMoveBackgroundActivity.
		backgroundImage = (ImageView) findViewById(R.id.img_bg);
		bodyText.setText(Html.fromHtml(getString(
				R.string.couple_frame_about_cody, 
				AppHelper.getAppVersionName(this))));
		// Lets the links inside the HTML text respond to taps.
		bodyText.setMovementMethod(new LinkMovementMethod());

		setupAds(null);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (AppHelper.isApi11OrLater()) {
			View background = findViewById(R.id.img_bg);
			// Starts fully transparent and fades to opaque over 1000 ms. On API 14 and later the
			// start waits 250 ms, so the fade ends about 1250 ms after it is scheduled.
			background.setAlpha(0.0f);
			ViewPropertyAnimator anim = background.animate();
			anim.alpha(1.0f);
			if (AppHelper.isApi14OrLater()) {
				anim.setStartDelay(250);
			}
			anim.setDuration(1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}
}
