/*
 * Checks, for three ad modes, which of the gallery screen's two banner containers stay visible
 * once the activity is set up. Each case writes the mode into the shared AppSettings singleton and
 * builds a fresh gallery activity. It then reads the visibility of the AdMob view and of the
 * native-ad container. Every ad load attempted in this environment goes unfilled, so each network
 * tried ends in its failure path.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;

import com.BrileDor.CouplePhotoFrames.AppTestSupport;
import com.BrileDor.CouplePhotoFrames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdUtils;
import unnamed.AppSettings;

/**
 * The ad mode picks the banner (CoupleFrameBaseActivity.loadAdsByType), and each network's
 * failure falls back to the other once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdModeTest {

	@Before
	public void install() {
		// Every activity built in these tests runs on a package that has a signing certificate.
		AppTestSupport.giveCertificate();
	}

	private static int[] bannerVisibility(String mode) {
		// The mode stays in the singleton until it is set again, so each case sets it before
		// building its own activity.
		AppSettings.getInstance().setMode(mode);
		// setup() idles the looper, so the never-filled loads have answered by then
		CoupleFrameGalleryActivity album = Robolectric.buildActivity(CoupleFrameGalleryActivity.class).setup().get();
		// The array holds the AdMob view first and the native container second, in the same order
		// as the expected arrays below.
		return new int[] { album.findViewById(R.id.adView).getVisibility(),
				album.findViewById(R.id.fbAdViewContainer).getVisibility() };
	}

	@Test
	public void eachModeFallsBackFromTheNetworkItTriesFirst() {
		// alternative: the native banner fails, so AdMob is shown and the native container hidden
		assertArrayEquals(new int[] { View.VISIBLE, View.GONE }, bannerVisibility(AdUtils.digit0));
		// AdMob: it fails, the native banner is tried and fails too: both hidden
		assertArrayEquals(new int[] { View.GONE, View.GONE }, bannerVisibility(AdUtils.digit2));
		// no ads: neither is touched
		assertArrayEquals(new int[] { View.VISIBLE, View.VISIBLE }, bannerVisibility(AdUtils.digit4));
	}
}
