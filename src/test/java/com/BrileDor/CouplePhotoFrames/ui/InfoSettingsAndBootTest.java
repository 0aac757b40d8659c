/*
 * Checks the about screen, the settings screen, the boot receiver and the ads list under
 * Robolectric. Each test builds its own activity or receiver, so no fields are shared between
 * tests. Setup calls giveCertificate before any activity starts, and teardown empties the static
 * ad cache and destroys the image loader. The boot test borrows the wallpaper shadow from
 * AlbumAndPreviewTest and reads its static field to see which bitmap was set.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.BrileDor.CouplePhotoFrames.AppTestSupport;
import com.BrileDor.CouplePhotoFrames.R;
import com.BrileDor.CouplePhotoFrames.receiver.CoupleFrameBootReceiverWallpaper;
import com.Lorbenix.library.ads.ui.AdsShowScreen;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AdCache;
import unnamed.AdInfo;

/** About, settings, the boot receiver and the ads list (the home screen test runs the pre-show screen). */
@RunWith(RobolectricTestRunner.class)
public class InfoSettingsAndBootTest {

	@Before
	public void setUp() {
		AppTestSupport.giveCertificate();
	}

	@After
	public void tearDown() {
		AdCache.ads.clear();
		AppTestSupport.destroyImageLoader();
	}

	@Test
	public void aboutShowsTheVersionName() {
		CoupleFrameInfoActivity activity = Robolectric.buildActivity(CoupleFrameInfoActivity.class).setup().get();
		String body = ((TextView) activity.findViewById(R.id.about_body)).getText().toString();
		// The body is passed as the message, so a failure prints the whole text.
		assertTrue(body, body.contains("Version 1.0"));
	}

	/** On a fresh install and on a later visit, Back starts home and nothing else (the setting saved on pause restarts nothing). */
	@Test
	public void settingsShowTheirPreferencesAndBackReturnsHome() {
		// Two passes: the first on a fresh install, the second after the first pass's pause has
		// saved the setting.
		for (int visit = 0; visit < 2; visit++) {
			ActivityController<CoupleFrameSettingActivity> controller = Robolectric.buildActivity(CoupleFrameSettingActivity.class).setup();
			CoupleFrameSettingActivity activity = controller.get();
			assertNotNull(activity.getPreferenceScreen().findPreference("pref_full_screen"));
			activity.onBackPressed();
			// Pause, stop and destroy run after Back, so any start made while pausing would be
			// queued before the checks.
			controller.pause().stop().destroy();
			Intent home = shadowOf(activity).getNextStartedActivity();
			assertEquals(CoupleFrameSnapshotActivity.class.getName(), home.getComponent().getClassName());
			// Home must carry FLAG_ACTIVITY_CLEAR_TOP, and the queue must then be empty, proving
			// exactly one start.
			assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	@Config(shadows = AlbumAndPreviewTest.WallpaperShadow.class)
	public void bootSetsTheStoredWallpaperAgainUnlessTheFileIsGone() throws Exception {
		// Resets the static capture so a bitmap left by an earlier test cannot pass the check.
		AlbumAndPreviewTest.WallpaperShadow.wallpaper = null;
		Application app = RuntimeEnvironment.getApplication();
		// A 30 by 20 image is written and its path is stored under the key position, which the
		// receiver reads.
		File png = AppTestSupport.writePng(new File(app.getCacheDir(), "saved.png"), 30, 20, 0x884422);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("position", png.getAbsolutePath()).commit();

		new CoupleFrameBootReceiverWallpaper().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Bitmap set = AlbumAndPreviewTest.WallpaperShadow.wallpaper;
		DisplayMetrics display = new DisplayMetrics();
		((WindowManager) app.getSystemService(Application.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);
		// The wallpaper is scaled to the display size, not left at 30 by 20.
		assertEquals(display.widthPixels, set.getWidth());
		assertEquals(display.heightPixels, set.getHeight());

		// Once the file is deleted the receiver sets nothing, so the captured bitmap stays the
		// very same object.
		assertTrue(png.delete());
		new CoupleFrameBootReceiverWallpaper().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertSame(set, AlbumAndPreviewTest.WallpaperShadow.wallpaper);
	}

	@Test
	public void adsScreenListsCachedAdsAndOpensTheTappedOne() {
		for (String name : new String[] { "com.example.one", "com.example.two" }) {
			AdInfo ad = new AdInfo();
			ad.setPackageName(name);
			ad.setTitle(name);
			AdCache.ads.add(ad);
		}
		AdsShowScreen activity = Robolectric.buildActivity(AdsShowScreen.class).setup().get();
		// Drains the looper so the adapter's rows exist before a child is read.
		shadowOf(getMainLooper()).idle();
		RecyclerView list = activity.findViewById(R.id.rv_ads_show);
		assertEquals(2, list.getAdapter().getItemCount());
		// Tapping the second row must open a VIEW intent whose data ends with that ad's package
		// name.
		list.getChildAt(1).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getDataString(), open.getDataString().endsWith("com.example.two"));
	}
}
