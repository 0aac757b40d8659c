/*
 * Drives the home activity under Robolectric and checks what each control starts or shows. Every
 * test first calls open(), which fills the shared controller and home fields. The helpers click,
 * started, forResult and menuItems then read those fields, so they only work after open. Started
 * intents come off the activity's shadow queue one at a time, so each check gets the next intent
 * in the order the clicks produced them. Setup grants storage permission and calls giveCertificate
 * before any activity is built, and teardown empties the static ad cache so ads cannot leak
 * between tests.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.BrileDor.CouplePhotoFrames.AppTestSupport;
import com.BrileDor.CouplePhotoFrames.R;
import com.Lorbenix.library.ads.ui.AdsShowScreen;
import com.Lorbenix.library.ads.ui.ExitAdDialog;
import com.Lorbenix.library.ads.ui.PreShowAdScreen;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdCache;
import unnamed.AdInfo;
import unnamed.AppHelper;

/** The home screen: start, photo sources, album and wallpaper, side menu, Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Kept so the camera case can recreate the same activity; each open call replaces it.
	 */
	private ActivityController<CoupleFrameSnapshotActivity> controller;
	/**
	 * The camera test replaces this with the recreated instance, so later helpers act on the new
	 * activity.
	 */
	private CoupleFrameSnapshotActivity home;

	@Before
	public void setUp() {
		// Runs before any test builds an activity.
		AppTestSupport.giveCertificate();
		// as a user who allowed storage: no permission screen in the way
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		// AdCache fields are static and outlive a test, so both the list and the loaded flag are
		// reset here; the ads menu row acts differently once the list is non-empty.
		AdCache.ads.clear();
		AdCache.adsLoaded = false;
	}

	/**
	 * setup runs create, start and resume, then the controller and activity are stored for the
	 * helpers.
	 */
	private CoupleFrameSnapshotActivity open() {
		controller = Robolectric.buildActivity(CoupleFrameSnapshotActivity.class).setup();
		home = controller.get();
		return home;
	}

	private static void idle() {
		// Runs the main-looper tasks that are due now without moving the clock, so work posted by
		// a click finishes before the assertion; delayed tasks stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the view with that id on the current home activity, then drains the looper.
	 */
	private void click(int id) {
		home.findViewById(id).performClick();
		idle();
	}

	private Intent started() {
		// Pops one entry from the plain started queue and returns null when it is empty, so each
		// call consumes that intent.
		return shadowOf(home).getNextStartedActivity();
	}

	/** The next screen started for a result; it also leaves the plain started list. */
	private IntentForResult forResult() {
		// startActivityForResult also records the intent in the plain started queue; popping it
		// here stops a later started() from returning this same intent instead of the next screen.
		shadowOf(home).getNextStartedActivity();
		return shadowOf(home).getNextStartedActivityForResult();
	}

	private static Intent inner(Intent chooser) {
		// Fails unless the intent is a chooser, then returns the intent wrapped in it.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The ResideMenu rows in the order the home screen adds them. */
	private List<ResideMenuItem> menuItems() {
		List<ResideMenuItem> items = new ArrayList<ResideMenuItem>();
		// Searches from the decor view down, so menu rows outside the content layout are found
		// too.
		collect(home.getWindow().getDecorView(), items);
		return items;
	}

	private static void collect(View view, List<ResideMenuItem> items) {
		// Depth-first in child index order, so the list keeps layout order; a ResideMenuItem's own
		// children are not searched.
		if (view instanceof ResideMenuItem) {
			items.add((ResideMenuItem) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), items);
			}
		}
	}

	private ResideMenu menu() {
		// Assumes at least one row exists (get(0) throws otherwise) and that the ResideMenu is
		// each row's grandparent.
		return (ResideMenu) menuItems().get(0).getParent().getParent();
	}

	@Test
	public void opensAnimatedWithAdsAndReturnsFromPreShowScreen() {
		open();
		// The first and fifth menu layouts must already have an animation attached right after
		// setup.
		assertFalse(shadowOf((View) home.findViewById(R.id.layout_menu_1)).getAnimations().isEmpty());
		assertFalse(shadowOf((View) home.findViewById(R.id.layout_menu_5)).getAnimations().isEmpty());
		// mode digit0: the native ad goes in its container; when it gets no ad, AdMob's view takes over
		ViewGroup fbAds = home.findViewById(R.id.fbAdViewContainer);
		// One child means the native ad view was added, even though its container ends up hidden.
		assertEquals(1, fbAds.getChildCount());
		assertEquals(View.GONE, fbAds.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_frame_ads_banner).getVisibility());

		// The pre-show screen is started on a delay: nothing is queued right after setup, and 1700
		// ms of looper time lets the delayed start run.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
		IntentForResult preShow = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(PreShowAdScreen.class.getName(), preShow.intent.getComponent().getClassName());
		assertEquals(303, preShow.requestCode);

		// The pre-show screen finishes itself with RESULT_OK after its own delay, which 1900 ms of
		// looper time covers.
		PreShowAdScreen screen = Robolectric.buildActivity(PreShowAdScreen.class, preShow.intent).setup().get();
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// Feeding that result back must leave home running.
		shadowOf(home).receiveResult(preShow.intent, Activity.RESULT_OK, null);
		idle();
		assertFalse(home.isFinishing());
	}

	@Test
	public void pickedOrCapturedPhotoOpensEditor() {
		open();
		click(R.id.btn_pick_img);
		// The picker goes through startActivityForResult, with request code 1, inside a chooser.
		IntentForResult pick = forResult();
		assertEquals(1, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, inner(pick.intent).getAction());
		// A cancelled pick starts nothing; only RESULT_OK carrying a data Uri opens the editor,
		// with that same Uri as its data.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(started());
		Uri photo = Uri.parse("file:///sdcard/me.jpg");
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent editor = started();
		assertEquals(CoupleFrameCreativeActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo, editor.getData());

		click(R.id.btn_camera);
		IntentForResult camera = forResult();
		assertEquals(2, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent carries an output Uri, and on RESULT_OK with null data the editor
		// receives that Uri, so home must hold it until the result arrives.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		editor = started();
		assertEquals(CoupleFrameCreativeActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(output, editor.getData());

		// the system recreates the home screen while the camera is open
		click(R.id.btn_camera);
		output = forResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate builds a new instance, and the result goes to it directly with request code 2;
		// the editor must still get the Uri chosen before recreation, so that Uri has to survive
		// it.
		home = controller.recreate().get();
		home.onActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(output, started().getData());
	}

	@Test
	public void albumAndWallpaperButtonsOpenTheirScreens() {
		open();
		click(R.id.btn_show_album);
		assertEquals(CoupleFrameGalleryActivity.class.getName(), started().getComponent().getClassName());
		click(R.id.btn_select_wallpaper);
		Intent wallpaper = started();
		assertEquals(CoupleFrameWallpaperActivity.class.getName(), wallpaper.getComponent().getClassName());
		// The extra must be set to true; a missing extra would read as the default false.
		assertTrue(wallpaper.getBooleanExtra(AppHelper.extraOpenWallpaper, false));
	}

	@Test
	public void menuHomeClosesAndRateAndUpdateShowTheirBoxes() {
		open();
		click(R.id.btn_menu_chooser);
		List<ResideMenuItem> items = menuItems();
		// Eight rows, by index: 0 home, 1 rate, 2 settings, 3 mail, 4 share, 5 update, 6 ads, 7
		// about, as the tests below use them.
		assertEquals(8, items.size());
		assertTrue(menu().isOpened());
		// The home row only closes the open menu.
		items.get(0).performClick();
		assertFalse(menu().isOpened());

		items.get(1).performClick();
		assertBox(R.string.couple_frame_sc_rate_now);
		items.get(5).performClick();
		assertBox(R.string.couple_frame_sc_update_now);
	}

	private void assertBox(int okText) {
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		// Rate and update use the same button id; only the OK text tells them apart.
		assertEquals(home.getString(okText), ((Button) box.findViewById(R.id.btn_rate_ok)).getText().toString());
	}

	@Test
	public void menuItemsStartTheirScreens() {
		open();
		List<ResideMenuItem> items = menuItems();
		items.get(3).performClick();
		Intent mail = inner(started());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail goes to the address in the string resource, passed as a one-element array.
		assertArrayEquals(new String[] { home.getString(R.string.couple_frame_mail_developer) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		items.get(4).performClick();
		Intent share = inner(started());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(home.getPackageName()));

		// no cached ads: the store (a hidden address), not the ads list
		items.get(6).performClick();
		Intent store = started();
		// With an empty cache, the row either starts nothing or an intent with no explicit
		// component, never the ads screen.
		assertTrue(store == null || store.getComponent() == null);
		// One cached ad is enough to switch the row to AdsShowScreen.
		AdCache.ads.add(new AdInfo());
		items.get(6).performClick();
		assertEquals(AdsShowScreen.class.getName(), started().getComponent().getClassName());

		items.get(7).performClick();
		assertEquals(CoupleFrameInfoActivity.class.getName(), started().getComponent().getClassName());

		items.get(2).performClick();
		assertEquals(CoupleFrameSettingActivity.class.getName(), started().getComponent().getClassName());
		// Opening settings also finishes home; Back in settings starts home again, as the settings
		// test checks.
		assertTrue(home.isFinishing());
	}

	@Test
	public void backOnlineShowsExitDialog() {
		open();
		click(R.id.btn_menu_chooser);
		// With the menu open, Back only closes it and shows no dialog.
		home.onBackPressed();
		assertFalse(menu().isOpened());
		assertNull(ShadowDialog.getLatestDialog());

		View banner = home.findViewById(R.id.layout_frame_ads_banner);
		ExitAdDialog exit = backToDialog();
		// While the exit dialog is up the banner is INVISIBLE, and cancelling returns it to
		// VISIBLE.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		exit.findViewById(R.id.btn_dcancel_app).performClick();
		assertFalse(exit.isShowing());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertFalse(home.isFinishing());

		backToDialog().findViewById(R.id.btn_dmore_app).performClick();
		assertEquals(AdsShowScreen.class.getName(), started().getComponent().getClassName());

		backToDialog().findViewById(R.id.btn_dexit_app).performClick();
		assertTrue(home.isFinishing());

		// the request form, with no action listener: Back closes it
		ExitAdDialog request = new ExitAdDialog(home, false, null);
		request.show();
		request.onBackPressed();
		assertFalse(request.isShowing());
	}

	private ExitAdDialog backToDialog() {
		// Presses Back with the menu closed and expects a fresh, showing ExitAdDialog to be the
		// latest dialog.
		home.onBackPressed();
		idle();
		ExitAdDialog exit = (ExitAdDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		return exit;
	}

	@Test
	public void backOfflineNeedsTwoPresses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Offline, no pre-show screen starts even after two seconds of looper time.
		assertNull(shadowOf(home).getNextStartedActivityForResult());

		home.onBackPressed();
		// The first Back only shows this toast; an immediate second Back finishes the activity.
		assertEquals("Please click BACK again to exit!", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
