/*
 * Drives three screens over real files in the app's gallery directory: the album grid, the preview
 * of one saved photo, and the wallpaper picker. The preview is exercised through its share,
 * wallpaper, detail, editor and full-view buttons. Each test starts and ends with an emptied
 * gallery, so one test's photo fixtures never reach another. WallpaperShadow records the last
 * bitmap the app hands to the wallpaper service. Background work such as setting a wallpaper is
 * awaited with AppTestSupport.waitFor until a toast or a finishing activity shows it has ended.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.BrileDor.CouplePhotoFrames.AppTestSupport;
import com.BrileDor.CouplePhotoFrames.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdUtils;
import unnamed.AppHelper;
import unnamed.PhotoDetailDialog;

/** The album, the preview of a saved photo and the wallpaper screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlbumAndPreviewTest.WallpaperShadow.class)
public class AlbumAndPreviewTest {

	/**
	 * The wallpaper service. Robolectric's ShadowWallpaperManager names an API 36 class
	 * (android.app.wallpaper.WallpaperDescription) that the SDK 35 jar lacks, so it cannot load here.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		/**
		 * The last bitmap passed to setBitmap. It is static so the test can read it without the
		 * manager instance, and it is reset to null before every test so an old value never
		 * satisfies an assertion.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
			wallpaper = fullImage;
			// Returns a non-zero id, as a successful set does, so the app takes the success path.
			return 1;
		}
	}

	@Before
	public void setUp() {
		WallpaperShadow.wallpaper = null;
		AppTestSupport.giveCertificate();
		// The gallery is also emptied before each test, so files left behind by an earlier run
		// cannot show up in the album.
		emptyAlbum();
	}

	@After
	public void tearDown() {
		emptyAlbum();
		// The image loader singleton is destroyed so the next test's application can initialise it
		// again.
		AppTestSupport.destroyImageLoader();
	}

	private static void emptyAlbum() {
		// listFiles returns null when the directory does not exist, so a missing gallery counts as
		// empty.
		File[] files = AppHelper.galleryDirectory().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static File photo(String name, long modified) throws IOException {
		// Writes a 40 x 30 opaque PNG. The explicit modification time lets a test fix the album's
		// newest-first order.
		File file = AppTestSupport.writePng(new File(AppHelper.galleryDirectory(), name), 40, 30, 0x336699);
		// The result of setLastModified is asserted, so a silent failure cannot scramble the order
		// checks that follow.
		assertTrue(file.setLastModified(modified));
		return file;
	}

	/**
	 * Copies the adapter's items in adapter order. The album's items compare equal to absolute
	 * paths, so they are path strings.
	 */
	private static List<Object> items(GridView grid) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items.add(grid.getAdapter().getItem(i));
		}
		return items;
	}

	private static String position(Activity activity) {
		// Reads the "position" preference, which the tests expect to hold the path of the photo
		// last set as wallpaper. Null means none has been set.
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("position", null);
	}

	@Test
	public void albumListsPhotosNewestFirstAndOpensTheTappedOne() throws Exception {
		// With no photos in the gallery, the empty message shows and the grid is hidden.
		CoupleFrameGalleryActivity empty = Robolectric.buildActivity(CoupleFrameGalleryActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_show_no_video).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.grid_album).getVisibility());

		// The names sort a, b, c, but the times sort b, c, a. The expected order newest, middle,
		// old can therefore only come from the modification times, not from the names.
		File old = photo("a_old.png", 1000000000L);
		File newest = photo("b_new.png", 3000000000L);
		File middle = photo("c_mid.png", 2000000000L);
		CoupleFrameGalleryActivity activity = Robolectric.buildActivity(CoupleFrameGalleryActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.grid_album);
		assertEquals(View.GONE, activity.findViewById(R.id.tv_show_no_video).getVisibility());
		assertEquals(Arrays.asList(newest.getAbsolutePath(), middle.getAbsolutePath(), old.getAbsolutePath()),
				items(grid));

		// Position 1 is the middle photo, the second newest. Tapping it opens the full view with
		// request code 8.
		grid.performItemClick(null, 1, 1);
		IntentForResult full = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(8, full.requestCode);
		assertEquals(CoupleFrameViewImageActivity.class.getName(), full.intent.getComponent().getClassName());
		assertEquals(middle.getAbsolutePath(), full.intent.getStringExtra("url"));

		// coming back with RESULT_OK reloads the album
		assertTrue(old.delete());
		// The old photo was deleted before this result arrives. The shorter list therefore shows
		// that the album rereads the directory instead of keeping its previous list.
		shadowOf(activity).callOnActivityResult(8, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(newest.getAbsolutePath(), middle.getAbsolutePath()), items(grid));
	}

	@Test
	public void previewSharesSetsWallpaperShowsDetailsOffersEditorAndOpensFullView() throws Exception {
		File file = photo("photo_1.png", 1000000000L);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CoupleFramePreviewProduct.class)
				.putExtra("url", file.getAbsolutePath());
		final CoupleFramePreviewProduct activity = Robolectric.buildActivity(CoupleFramePreviewProduct.class, start)
				.setup().get();
		ShadowActivity screen = shadowOf(activity);

		activity.findViewById(R.id.btn_share_product).performClick();
		Intent chooser = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The shared stream is the bare file path parsed as a Uri, not a file: Uri.
		assertEquals(Uri.parse(file.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.btn_set_product_wallpaper).performClick();
		final String done = activity.getString(R.string.couple_frame_sc_wallpaper_set);
		// Setting the wallpaper finishes asynchronously, and this toast is the sign that it is
		// done.
		AppTestSupport.waitFor("wallpaper set", () -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(file.getAbsolutePath(), position(activity));
		assertNotNull(WallpaperShadow.wallpaper);
		// Unlike the wallpaper screen, the preview stays open after setting a wallpaper.
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.btn_detail_product).performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail instanceof PhotoDetailDialog && detail.isShowing());
		assertEquals(activity.getString(R.string.couple_frame_sc_detail_name, file.getName()),
				((TextView) detail.findViewById(R.id.tv_detail_name)).getText().toString());
		detail.dismiss();

		// without the editor app: its link and an install suggestion
		activity.findViewById(R.id.btn_editor_product).performClick();
		// The install-suggestion toast appears only after the main looper runs, so the looper is
		// idled before the toast is read.
		shadowOf(getMainLooper()).idle();
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_toast);
		assertEquals(activity.getString(R.string.photoqueen_install_suggest,
				activity.getString(R.string.photoqueen_hd_editor)), toast.getText().toString());
		// Without the editor installed, the intent started by the click names no component.
		assertNull(screen.getNextStartedActivity().getComponent());
		// with it: the editor opens the photo
		PackageInfo editor = new PackageInfo();
		// A package record carrying the editor's package name is enough for the app to treat the
		// editor as installed.
		editor.packageName = AdUtils.photoEditorPackage;
		shadowOf(activity.getPackageManager()).installPackage(editor);
		activity.findViewById(R.id.btn_editor_product).performClick();
		Intent edit = screen.getNextStartedActivity();
		assertEquals(AdUtils.photoEditorPackage, edit.getComponent().getPackageName());
		assertEquals(Uri.parse(file.getAbsolutePath()), edit.getData());

		// no details for a file that is gone
		assertTrue(file.delete());
		activity.findViewById(R.id.btn_detail_product).performClick();
		// The same dialog is still the latest one, so the click on the deleted file created no new
		// detail dialog.
		assertSame(detail, ShadowDialog.getLatestDialog());

		activity.findViewById(R.id.img_preview_product).performClick();
		Intent full = screen.getNextStartedActivity();
		assertEquals(CoupleFrameViewImageActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), full.getStringExtra("url"));
		// Opening the full view also finishes the preview.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wallpaperScreenSetsTheTappedPhotoAndCloses() throws Exception {
		File older = photo("a.png", 1000000000L);
		File newer = photo("b.png", 2000000000L);
		final CoupleFrameWallpaperActivity activity = Robolectric.buildActivity(CoupleFrameWallpaperActivity.class)
				.setup().get();
		GridView grid = activity.findViewById(R.id.grid_album);
		assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), items(grid));
		// Position 1 is the older file, because the grid lists newest first.
		grid.performItemClick(null, 1, 1);
		// The wallpaper screen closes itself once the set attempt has ended, so waiting for it to
		// finish also waits for the background work.
		AppTestSupport.waitFor("wallpaper screen closed", activity::isFinishing);
		assertEquals(older.getAbsolutePath(), position(activity));
		assertNotNull(WallpaperShadow.wallpaper);

		// a file that is no image: the failure toast, nothing stored
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Only the text file is left in the gallery, so position 0 is the broken image. With
		// invalid image data refused, decoding it fails instead of yielding a placeholder bitmap.
		emptyAlbum();
		FileWriter broken = new FileWriter(new File(AppHelper.galleryDirectory(), "broken.png"));
		broken.write("no image");
		broken.close();
		// Preferences are cleared, so the null check below passes only if the failed attempt
		// stored nothing.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		final CoupleFrameWallpaperActivity again = Robolectric.buildActivity(CoupleFrameWallpaperActivity.class)
				.setup().get();
		((GridView) again.findViewById(R.id.grid_album)).performItemClick(null, 0, 0);
		// The screen closes even when the wallpaper could not be set.
		AppTestSupport.waitFor("second screen closed", again::isFinishing);
		assertEquals(again.getString(R.string.couple_frame_sc_wallpaper_failed), ShadowToast.getTextOfLatestToast());
		assertNull(position(again));
	}
}
