/*
 * Exercises the frame editor end to end under native graphics. Photos arrive through the start
 * intent or the camera, and frames, overlays and stickers come from a local ContentServer that
 * serves files from a temp folder. Results are read back through the layer list's adapter and
 * through the canvas's child views. Each layer carries an order value, which the tests expect to
 * be 1 for a photo, 2 for a non-pro frame, 3 for an overlay and 4 for stickers, text and pro
 * frames. The orders and stack helpers turn the list and the canvas into comma strings, so one
 * pair of assertions checks both the layer order and that the views on screen match it.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.BrileDor.CouplePhotoFrames.AppTestSupport;
import com.BrileDor.CouplePhotoFrames.R;
import com.BrileDor.CouplePhotoFrames.model.CoupleFrameMiniLayerItem;
import com.BrileDor.CouplePhotoFrames.widget.FrameImageLayer;

import contentserver.ContentServer;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;
import unnamed.AppSettings;
import unnamed.ExitDialog;
import unnamed.LayerAdapter;
import unnamed.PaintDialog;
import unnamed.ThumbnailAdapter;

/**
 * The editor: photos from the intent, the content server's frames, stickers and
 * backgrounds, the tools, the layer list, save and Back, and the non-pro and pro layer rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/**
	 * Holds the items URL as it was before the test. serve() points AppHelper.itemsUrl at the
	 * local server, and tearDown puts this value back.
	 */
	private String itemsUrl;
	/**
	 * A temp folder holding the photo fixtures and the server's content. It is deleted recursively
	 * in tearDown.
	 */
	private File folder;
	/**
	 * Null unless the test called serve(). tearDown stops it only when it is set.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws IOException {
		AppTestSupport.giveCertificate();
		itemsUrl = AppHelper.itemsUrl;
		folder = Files.createTempDirectory("editor").toFile();
		// The album is emptied before each test as well as after, so the save test sees only the
		// file it writes itself.
		emptyAlbum();
	}

	@After
	public void tearDown() {
		AppHelper.itemsUrl = itemsUrl;
		if (server != null) {
			server.stop();
		}
		AppTestSupport.destroyImageLoader();
		emptyAlbum();
		delete(folder);
	}

	/** The data URI and the ACTION_SEND stream each become a photo (1) under the default frame (2). */
	@Test
	public void intentPhotosBecomeLayersUnderTheDefaultFrame() throws Exception {
		Intent intent = twoPhotos();
		CoupleFrameCreativeActivity editor = editor(intent);
		// The two intent photos get order 1 each, and the default frame gets order 2 on top. The
		// stack "0,1,2" shows that the canvas children are in that same order.
		assertEquals("1,1,2", orders(editor));
		assertEquals("0,1,2", stack(editor));
		// Layer 0 comes from the data URI and layer 1 from EXTRA_STREAM, each stored as
		// AppHelper.filePrefix followed by the file path.
		assertEquals(AppHelper.filePrefix + intent.getData().getPath(), layer(editor, 0).getUriImage().getUrlFull());
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(AppHelper.filePrefix + stream.getPath(), layer(editor, 1).getUriImage().getUrlFull());
		loaded(layer(editor, 0).getImageLayer());
		loaded(layer(editor, 1).getImageLayer());
		// the top layer that can be selected is checked and takes touches; the frame never does
		selected(editor, 1);
		// Layer 1 is the second photo. Layer 2, the frame, is the topmost layer but cannot be
		// selected.
		assertEquals("the newest photo's layer", 1, editor.getSelectedLayer());
	}

	/** A server frame replaces the default one, a sticker goes on top; background colours. */
	@Test
	public void serverFramesStickersAndBackgroundColours() throws Exception {
		serve();
		CoupleFrameCreativeActivity editor = photoEditor();
		// Kept so the test can check that the server frame puts a new view in the frame's place
		// rather than reusing this one.
		FrameImageLayer defaultFrame = layer(editor, 1).getImageLayer();
		assertNotNull("the default frame's row", thumb(row(list(editor), 1)));
		// Group position 1 opens the frames, which are fetched from the server.
		tap(editor, R.id.hlist_groups, 1); // FRAMES
		fetched(editor);
		assertEquals(1, items(editor).getCount());
		// The server holds a single frame, f1.png, and its full URL ends with its path under the
		// server root.
		assertTrue(items(editor).getImageUri(0).getUrlFull().endsWith("/Frame/Original/f1.png"));
		// press, not tap, runs none of the posted work, so the row below is built while the frame
		// layer still lacks its picture.
		press(editor, R.id.hlist_level2, 0);
		// the frame's row, built before the server's picture has reached the layer, shows it once loaded
		final View frameRow = list(editor).getAdapter().getView(1, null, list(editor));
		AppTestSupport.waitFor("the frame's row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return thumb(frameRow) != null;
			}
		});
		// There is still one photo and one frame, so the server frame replaced the default frame
		// instead of stacking on it.
		assertEquals("1,2", orders(editor));
		assertEquals("0,1", stack(editor));
		assertNotSame(defaultFrame, layer(editor, 1).getImageLayer());
		loaded(layer(editor, 1).getImageLayer());

		// Group 4 and then level-1 item 1 reach the LOVE stickers, whose only item is l1.png.
		tap(editor, R.id.hlist_groups, 4); // STICKER > LOVE
		tap(editor, R.id.hlist_level1, 1);
		fetched(editor);
		tap(editor, R.id.hlist_level2, 0);
		// The sticker, with order 4, goes above the frame, and its view is the canvas's last
		// child.
		assertEquals("1,2,4", orders(editor));
		assertEquals("0,1,2", stack(editor));
		loaded(layer(editor, 2).getImageLayer());

		tap(editor, R.id.hlist_groups, 0); // BACKGROUND: white, the colour picker, then the server's
		fetched(editor);
		// Level-2 item 1 opens the colour picker dialog.
		tap(editor, R.id.hlist_level2, 1);
		Dialog picker = ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(R.id.sb_color_green)).setProgress(0);
		((SeekBar) picker.findViewById(R.id.sb_color_blue)).setProgress(0);
		// With green and blue at zero and the picker's red at full, the colour is Color.RED,
		// 0xffff0000.
		picker.findViewById(R.id.btn_color_ok).performClick();
		View background = editor.findViewById(R.id.background_panel);
		assertEquals(Color.RED, ((ColorDrawable) background.getBackground()).getColor());
		tap(editor, R.id.hlist_level2, 0);
		// Item 0 replaces the red with Color.TRANSPARENT.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) background.getBackground()).getColor());
	}

	/** The tools, and the caption's quick menu. */
	@Test
	public void toolsBlurBorderCaptionMarginAndText() throws Exception {
		serve();
		CoupleFrameCreativeActivity editor = photoEditor();
		tap(editor, R.id.hlist_groups, 2); // TOOLS
		tap(editor, R.id.hlist_level1, 0); // BLUR
		// Blur sets a bitmap, not a colour, as the background panel's drawable.
		assertTrue(editor.findViewById(R.id.background_panel).getBackground() instanceof BitmapDrawable);

		tap(editor, R.id.hlist_level1, 1); // BORDER: the header, then one thumbnail a border
		// Five items: a header at position 0 and four border thumbnails, so position 4 gives
		// couple_frame_ed_border_4.
		assertEquals(5, items(editor).getCount());
		View border = editor.findViewById(R.id.border_panel);
		tap(editor, R.id.hlist_level2, 4);
		assertSame("the last thumbnail gives the last border",
				editor.getResources().getDrawable(R.drawable.couple_frame_ed_border_4).getConstantState(),
				border.getBackground().getConstantState());
		// Position 0 resets the border to the couple_frame_no_pixel drawable.
		tap(editor, R.id.hlist_level2, 0);
		assertSame(editor.getResources().getDrawable(R.drawable.couple_frame_no_pixel).getConstantState(),
				border.getBackground().getConstantState());
		// The flipper's back button returns to the level-1 tools.
		editor.findViewById(R.id.btn_back_flip).performClick(); // back to the tools
		assertEquals(R.id.layout_f2_level1, ((ViewFlipper) editor.findViewById(R.id.vf_f2)).getCurrentView().getId());

		tap(editor, R.id.hlist_level1, 2); // CAPTION
		// write fills in the caption dialog and confirms it.
		write("Us two");
		TextView caption = (TextView) editor.findViewById(R.id.tv_caption_style);
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals("Us two", caption.getText().toString());
		caption.performClick(); // its menu: edit, delete
		// The caption's menu opens as a popup window. Its child 1 removes the caption, as the
		// visibility check shows.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(1).performClick();
		assertEquals(View.GONE, caption.getVisibility());

		tap(editor, R.id.hlist_level1, 3); // MARGIN
		assertEquals(R.id.layoutMargin, ((ViewFlipper) editor.findViewById(R.id.vf_f2)).getCurrentView().getId());
		((SeekBar) editor.findViewById(R.id.margin_size_width)).setProgress(20);
		((SeekBar) editor.findViewById(R.id.margin_size_height)).setProgress(10);
		// The root layer's margins follow the seek bars: a width of 20 sets left and right, and a
		// height of 10 sets top and bottom.
		FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) editor.findViewById(R.id.root_layer).getLayoutParams();
		assertEquals("20,10,20,10", margins.leftMargin + "," + margins.topMargin + "," + margins.rightMargin + "," + margins.bottomMargin);

		tap(editor, R.id.hlist_level1, 5); // TEXT over the plain box
		fetched(editor);
		tap(editor, R.id.hlist_level2, 0);
		write("Love");
		assertEquals("1,2,4", orders(editor));
		// The text layer shows a rendered bitmap, not a text view.
		assertTrue(layer(editor, 2).getImageLayer().getDrawable() instanceof BitmapDrawable);
		assertTrue("the text's row", thumb(row(list(editor), 2)) instanceof BitmapDrawable);
	}

	/** Paint: on the default screen every control shows; colour, size and erase shape the strokes. */
	@Test
	public void paintDrawsWithColourSizeAndEraserIntoALayer() throws Exception {
		CoupleFrameCreativeActivity editor = photoEditor();
		tap(editor, R.id.hlist_groups, 2); // TOOLS
		tap(editor, R.id.hlist_level1, 6); // PAINT
		// Paint opens a PaintDialog, and its controls are checked for size and placement before
		// any drawing.
		PaintDialog paint = (PaintDialog) ShadowDialog.getLatestDialog();
		View surface = paint.getPaintView();
		int[] at = new int[2];
		surface.getLocationInWindow(at);
		// The window y of the surface's bottom edge. Every control must start at or below it.
		int below = at[1] + surface.getHeight();
		for (int id : new int[] { R.id.paint_colors, R.id.btn_paint_erase, R.id.sb_paint_size, R.id.btn_paint_done }) {
			View control = paint.findViewById(id);
			control.getLocationInWindow(at);
			// Each control must be at least 24 pixels high, so it can still be tapped.
			assertTrue(control.getHeight() >= 24);
			assertTrue("below the surface, inside the window",
					at[1] >= below && at[1] + control.getHeight() <= paint.getWindow().getDecorView().getHeight());
		}
		assertTrue(surface.getHeight() >= 200);

		// Child 2 of the colour row is the red swatch, #F44336, as the pixel checks below confirm.
		ImageButton red = (ImageButton) ((ViewGroup) paint.findViewById(R.id.paint_colors)).getChildAt(2);
		red.performClick();
		assertSame(red, paint.getPaintButton());
		stroke(surface, 10, 10, 60, 10); // 8 dp wide
		((SeekBar) paint.findViewById(R.id.sb_paint_size)).setProgress(30);
		red.performClick(); // a colour tap keeps the size
		stroke(surface, 10, 100, 60, 100);
		paint.findViewById(R.id.btn_paint_erase).performClick();
		stroke(surface, 35, 0, 35, 30); // 30 dp wide, across the first line
		paint.findViewById(R.id.btn_paint_done).performClick();
		// the drawing goes in like a photo, under the frame
		assertEquals("1,1,2", orders(editor));
		Bitmap drawing = ((BitmapDrawable) layer(editor, 1).getImageLayer().getDrawable()).getBitmap();
		int red500 = Color.parseColor("#F44336");
		// (12,10) lies on the first stroke at y 10 and left of the eraser's line at x 35.
		assertEquals(red500, drawing.getPixel(12, 10));
		// The erase stroke runs down x 35 from y 0 to 30, so it cleared the first line where the
		// two cross.
		assertEquals("erased", 0, drawing.getPixel(35, 10));
		// (12,16) is 6 pixels from the first line's centre, beyond half of its narrow 8 dp width
		// when a dp is one pixel.
		assertEquals("the narrower stroke", 0, drawing.getPixel(12, 16));
		// (35,112) is 12 pixels below the second line's centre. That is inside half of its 30 dp
		// width (15) but would be outside the 8 dp stroke.
		assertEquals("the wider stroke", red500, drawing.getPixel(35, 112));
	}

	/** The layer list selects, reorders by drag and drop, fades a layer and hides. */
	@Test
	public void layerListSelectsReordersFadesAndHides() throws Exception {
		CoupleFrameCreativeActivity editor = editor(twoPhotos());
		ListView list = list(editor);
		// Three rows, bottom first: two photos and the frame.
		assertEquals(3, list.getCount());
		FrameImageLayer first = layer(editor, 0).getImageLayer();
		FrameImageLayer second = layer(editor, 1).getImageLayer();
		FrameImageLayer frame = layer(editor, 2).getImageLayer();
		selected(editor, 1);
		click(list, 2); // the frame can't be selected: the selection stays
		assertTrue(second.isClickable());
		assertFalse(frame.isClickable());
		// Selecting row 0 makes only the first photo clickable, because touches go to the selected
		// layer alone.
		click(list, 0);
		assertTrue(first.isClickable());
		assertFalse(second.isClickable());

		// Dropping the first photo onto row 1 swaps the two photos. The stack stays "0,1,2", so
		// the canvas views were reordered as well.
		drag(list, 0, 1);
		assertSame(first, layer(editor, 1).getImageLayer());
		assertEquals("0,1,2", stack(editor));
		// The selection follows the moved layer to its new position.
		selected(editor, 1);

		// Row 1 now holds the first photo. Its opacity button shows a slider that affects only
		// that layer.
		row(list, 1).findViewById(R.id.ib_layer_opacity).performClick();
		SeekBar opacity = (SeekBar) editor.findViewById(R.id.slider_opacity);
		assertEquals(View.VISIBLE, opacity.getVisibility());
		opacity.setProgress(100);
		// The progress is applied as the alpha directly, 100 out of 255, while the other photo
		// stays opaque at 255.
		assertEquals(100, first.getImageAlpha());
		assertEquals(255, second.getImageAlpha());

		// The show-layer button toggles the list between gone and visible.
		editor.findViewById(R.id.btn_show_layer).performClick();
		assertEquals(View.GONE, list.getVisibility());
		editor.findViewById(R.id.btn_show_layer).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());

		drag(list, 2, 0); // a non-pro frame goes back on top
		// The frame returns to the top position and its view returns to the top of the canvas.
		assertSame(frame, layer(editor, 2).getImageLayer());
		assertEquals("0,1,2", stack(editor));
	}

	/** Save: a JPEG of the canvas in the album, the preview, Back leaves. */
	@Test
	public void saveWritesAJpegAndOpensThePreview() throws Exception {
		CoupleFrameCreativeActivity editor = photoEditor();
		final ShadowActivity shadow = shadowOf(editor);
		// an album that takes no file: a message, no preview, and the work is still unsaved
		File album = AppHelper.galleryDirectory();
		album.delete();
		album.createNewFile();
		try {
			editor.findViewById(R.id.btn_save_img).performClick();
			AppTestSupport.waitFor("the message", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.getLatestToast() != null;
				}
			});
		} finally {
			// The blocking file is removed even if waiting fails, so later steps and tests are not
			// left without an album.
			album.delete();
		}
		assertEquals(editor.getString(R.string.couple_frame_can_not_save),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_toast)).getText().toString());
		// No preview was started and the save button is still shown, so the work still counts as
		// unsaved.
		assertNull(shadow.peekNextStartedActivity());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_save_img).getVisibility());

		editor.findViewById(R.id.btn_save_img).performClick();
		AppTestSupport.waitFor("the preview", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadow.peekNextStartedActivity() != null;
			}
		});
		Intent preview = shadow.getNextStartedActivity();
		assertEquals(CoupleFramePreviewProduct.class.getName(), preview.getComponent().getClassName());
		File saved = new File(preview.getStringExtra("url"));
		// The saved file lies directly in the gallery directory.
		assertEquals(AppHelper.galleryDirectory().getAbsoluteFile(), saved.getParentFile());
		BitmapFactory.Options jpeg = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header, which gives the type and size without decoding
		// any pixels.
		jpeg.inJustDecodeBounds = true;
		byte[] bytes = Files.readAllBytes(saved.toPath());
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, jpeg);
		assertEquals("image/jpeg", jpeg.outMimeType);
		// The JPEG is as wide as the root layer, the canvas that was saved.
		assertEquals(editor.findViewById(R.id.root_layer).getWidth(), jpeg.outWidth);

		editor.onBackPressed(); // saved: no question
		assertTrue(editor.isFinishing());
		// No exit dialog appears, because the work was saved.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);
	}

	/** Back steps out of the panels, then asks before leaving unsaved work; the tip shows once. */
	@Test
	public void backStepsOutThenAsksAndTheTipShowsOnce() throws Exception {
		CoupleFrameCreativeActivity editor = editor(new Intent());
		assertFalse(AppSettings.getInstance().isPending());
		// One dialog so far: the tip shown on the first start.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		tap(editor, R.id.hlist_groups, 2);
		tap(editor, R.id.hlist_level1, 1); // BORDER, level 2
		// Back from level 2 first returns the flipper to level 1.
		editor.onBackPressed();
		assertEquals(R.id.layout_f2_level1, ((ViewFlipper) editor.findViewById(R.id.vf_f2)).getCurrentView().getId());
		// A second Back hides the whole flipper.
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.layout_flipper).getVisibility());
		// Only the third Back asks, through ExitDialog, and the editor stays open until the user
		// answers.
		editor.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog && exit.isShowing());
		assertFalse(editor.isFinishing());
		exit.findViewById(R.id.btn_exit_leave).performClick();
		assertTrue(editor.isFinishing());

		// The tip's shown state lasts across editors, so this second start adds no dialog of its
		// own.
		editor(new Intent());
		assertEquals(2, ShadowDialog.getShownDialogs().size()); // only the exit dialog came since
	}

	/** A failed request or no network hides the spinner; the failure says so. */
	@Test
	public void serverFailureAndOfflineEndTheSpinner() throws Exception {
		serve();
		// The server is stopped right after starting, which leaves a URL that refuses connections.
		server.stop();
		CoupleFrameCreativeActivity editor = photoEditor();
		tap(editor, R.id.hlist_groups, 1); // FRAMES, from a server that is gone
		fetched(editor);
		// The failed request is reported in an alert dialog.
		assertEquals(editor.getString(R.string.couple_frame_can_not_load_items),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the tap below hides the spinner straight away, without any call
		// to fetched.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(editor, R.id.hlist_groups, 1);
		assertEquals(View.GONE, editor.findViewById(R.id.progressbar_circular_flipper).getVisibility());
	}

	/** The camera's photo, also when the system recreated the editor while the camera was open. */
	@Test
	public void cameraPhotoSurvivesTheEditorsRecreation() throws Exception {
		ActivityController<CoupleFrameCreativeActivity> controller =
				Robolectric.buildActivity(CoupleFrameCreativeActivity.class, new Intent()).setup();
		controller.get().findViewById(R.id.btn_pick_camera).performClick();
		// The camera intent carries the output Uri where the photo is expected, and the test
		// writes a picture there itself.
		Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		AppTestSupport.writePng(new File(output.getPath()), 60, 80, 0x3366cc);
		// recreate acts like the system rebuilding the editor while the camera is open, so the
		// output location must survive the new instance.
		CoupleFrameCreativeActivity editor = controller.recreate().get();
		idle(600);
		// Request code 2 arrives with no data, so the editor can only use the output Uri it
		// remembered.
		editor.onActivityResult(2, Activity.RESULT_OK, null);
		// The picked-photo dialog confirms adding the photo.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picked_add).performClick();
		assertEquals(AppHelper.filePrefix + output.getPath(), layer(editor, 0).getUriImage().getUrlFull());
		// The camera photo lies outside the temp folder, so it is removed here.
		new File(output.getPath()).delete();
	}

	/** Non-pro rules: one overlay (3) that a new one replaces, above the photo, which stays selected. */
	@Test
	public void nonProOverlayIsReplacedAboveThePhoto() throws Exception {
		serve();
		CoupleFrameCreativeActivity editor = photoEditor();
		tap(editor, R.id.hlist_groups, 2);
		tap(editor, R.id.hlist_level1, 4); // EFFECTS
		fetched(editor);
		tap(editor, R.id.hlist_level2, 0);
		// Kept so the test can check that the second pick replaces the overlay's view instead of
		// adding another.
		FrameImageLayer overlay = layer(editor, 2).getImageLayer();
		tap(editor, R.id.hlist_level2, 0);
		// Orders 1,2,3 put the overlay above the frame, and there is only one overlay.
		assertEquals("1,2,3", orders(editor));
		assertEquals("0,1,2", stack(editor));
		assertNotSame(overlay, layer(editor, 2).getImageLayer());
		// The photo stays selected after overlays are added.
		selected(editor, 0);
	}

	/** Non-pro rule: a picked frame replaces the one frame view, also when no photo lies under it. */
	@Test
	public void nonProFrameIsReplacedWithoutAPhoto() throws Exception {
		serve();
		CoupleFrameCreativeActivity editor = editor(new Intent());
		tap(editor, R.id.hlist_groups, 1);
		fetched(editor);
		tap(editor, R.id.hlist_level2, 0);
		// Only the picked frame remains, since there is no photo.
		assertEquals("2", orders(editor));
		assertEquals("the old frame view must leave the canvas", "0", stack(editor));
	}

	/** Pro users (set by the test only): no default frame, frames are free layers on top. */
	@Test
	public void proUserAddsFramesAsFreeLayers() throws Exception {
		// The pro flag is written before the editor is built, so the editor starts in pro mode.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppHelper.proUserKey, true).commit();
		serve();
		CoupleFrameCreativeActivity editor = photoEditor();
		// Pro mode has no default frame, so only the photo's layer exists.
		assertEquals("1", orders(editor));
		tap(editor, R.id.hlist_groups, 1);
		fetched(editor);
		tap(editor, R.id.hlist_level2, 0);
		tap(editor, R.id.hlist_level2, 0);
		// Each pick adds a new layer of order 4 instead of replacing the previous frame.
		assertEquals("1,4,4", orders(editor));
		assertEquals("0,1,2", stack(editor));
		// The newest frame layer is the selected one.
		selected(editor, 2);
	}

	/* ---- the editor and its views ---- */

	private Intent twoPhotos() throws IOException {
		// An ACTION_SEND intent with one photo as its data and a second photo as EXTRA_STREAM.
		return new Intent(Intent.ACTION_SEND).setDataAndType(photo("a.png", 0x3366cc), "image/png")
				.putExtra(Intent.EXTRA_STREAM, photo("b.png", 0xcc6633));
	}

	private Uri photo(String name, int rgb) throws IOException {
		// Writes a 60 x 80 PNG into the temp folder and returns it as a file: Uri.
		return Uri.fromFile(AppTestSupport.writePng(new File(folder, name), 60, 80, rgb));
	}

	private static CoupleFrameCreativeActivity editor(Intent intent) {
		CoupleFrameCreativeActivity editor = Robolectric.buildActivity(CoupleFrameCreativeActivity.class, intent).setup().get();
		idle(600); // the default frame
		return editor;
	}

	private CoupleFrameCreativeActivity photoEditor() throws Exception {
		CoupleFrameCreativeActivity editor = editor(new Intent().setData(photo("p.png", 0x3366cc)));
		loaded(layer(editor, 0).getImageLayer());
		return editor;
	}

	/** The content server over a folder with a frame, an overlay and a LOVE sticker. */
	private void serve() throws IOException {
		File root = new File(folder, "server");
		// The paths the editor's requests resolve to under the server root: one frame, one overlay
		// and one LOVE sticker.
		for (String path : new String[] { "Frame/Original/f1.png", "Overlay/Original/o1.png", "Love/l1.png" }) {
			AppTestSupport.writePng(new File(root, path), 40, 60, 0xcc3366);
		}
		// Port 0 lets the server take any free port, and getPort then reports it for the URL.
		server = new ContentServer(0, root);
		server.start();
		AppHelper.itemsUrl = "http://127.0.0.1:" + server.getPort() + "/items";
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by millis and runs whatever comes due. The other
		// helpers rely on this to run posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the item at position of one of the editor's horizontal lists. */
	private static void tap(Activity editor, int listId, int position) {
		// tap is press followed by 100 ms of looper time.
		press(editor, listId, position);
		idle(100);
	}

	/** Taps the item and runs nothing that it posts. */
	private static void press(Activity editor, int listId, int position) {
		// The item views lie two ViewGroups deep inside the list's first child. The position is a
		// child index there, so only items that are currently laid out can be tapped.
		ViewGroup list = (ViewGroup) editor.findViewById(listId);
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(position).performClick();
	}

	private static ThumbnailAdapter items(Activity editor) {
		// The level-2 list's adapter, read to count and inspect the current tool's items.
		return (ThumbnailAdapter) ((HListView) editor.findViewById(R.id.hlist_level2)).getAdapter();
	}

	/** Waits for the content server's answer to the open tool. */
	private static void fetched(Activity editor) throws Exception {
		final View progress = editor.findViewById(R.id.progressbar_circular_flipper);
		AppTestSupport.waitFor("the content server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The spinner goes GONE once the server's answer, or its failure, has been
				// handled.
				return progress.getVisibility() == View.GONE;
			}
		});
	}

	private static void loaded(final ImageView view) throws Exception {
		AppTestSupport.waitFor("an image", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The view has a drawable once a picture has been set on it.
				return view.getDrawable() != null;
			}
		});
	}

	/** Types text into the open TextEditDialog and presses OK. */
	private static void write(String text) {
		// The text dialog is the most recently shown dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_text)).setText(text);
		dialog.findViewById(R.id.btn_text_ok).performClick();
		idle(100);
	}

	/** Draws a straight stroke with a finger on the paint surface. */
	private static void stroke(View surface, float x0, float y0, float x1, float y1) {
		// All three events share one down time, so they form one gesture. The move goes straight
		// to the end point, which makes the stroke a straight line.
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static ListView list(Activity editor) {
		return (ListView) editor.findViewById(R.id.list_layer_img);
	}

	private static CoupleFrameMiniLayerItem layer(Activity editor, int position) {
		// Positions follow the layer list, bottom first.
		return ((LayerAdapter) list(editor).getAdapter()).getLayer(position);
	}

	/** The layers' orders, bottom first. */
	private static String orders(Activity editor) {
		StringBuilder orders = new StringBuilder();
		for (int i = 0; i < list(editor).getCount(); i++) {
			// A comma goes before every entry except the first, giving strings such as "1,1,2".
			orders.append(i == 0 ? "" : ",").append(layer(editor, i).getOrder());
		}
		return orders.toString();
	}

	/** The canvas's views, bottom first, as the positions of their layers ("?": a view no layer lists). */
	private static String stack(Activity editor) {
		ViewGroup canvas = (ViewGroup) editor.findViewById(R.id.include);
		StringBuilder stack = new StringBuilder();
		for (int v = 0; v < canvas.getChildCount(); v++) {
			// The "?" stays when no layer holds the view, which marks a view left on the canvas.
			String position = "?";
			for (int i = 0; i < list(editor).getCount(); i++) {
				// Compares identity: the child must be the very view object the layer holds.
				if (layer(editor, i).getImageLayer() == canvas.getChildAt(v)) {
					position = String.valueOf(i);
				}
			}
			stack.append(v == 0 ? "" : ",").append(position);
		}
		return stack.toString();
	}

	/** Waits until the layer at position is the checked row and the only layer taking touches. */
	private static void selected(final Activity editor, final int position) throws Exception {
		AppTestSupport.waitFor("layer " + position + " selected", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Holds only when the checked row is position and every layer is clickable exactly
				// when it is the one at position.
				boolean only = list(editor).getCheckedItemPosition() == position;
				for (int i = 0; i < list(editor).getCount(); i++) {
					only &= layer(editor, i).getImageLayer().isClickable() == (i == position);
				}
				return only;
			}
		});
	}

	/** The picture that a row of the layer list shows. */
	private static Drawable thumb(View row) {
		return ((ImageView) row.findViewById(R.id.iv_layer_thumb)).getDrawable();
	}

	private static View row(ListView list, int position) {
		// getChildAt counts only on-screen rows, so the position is shifted by the first visible
		// one. A row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, int position) {
		// The click also needs the row's view and item id, just as a real tap on a row supplies
		// them.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle(100);
	}

	/** Drags the row at from onto the row at to, as a finger does. */
	private static void drag(ListView list, int from, int to) {
		// The gesture is placed a third of the way across the list, at each row's vertical centre,
		// so both rows must be laid out.
		float x = list.getWidth() / 3f;
		float y0 = row(list, from).getTop() + row(list, from).getHeight() / 2f;
		float y1 = row(list, to).getTop() + row(list, to).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// onTouchEvent is called directly, so the list handles the gesture itself.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
		idle(100);
	}

	private static void emptyAlbum() {
		File[] files = AppHelper.galleryDirectory().listFiles();
		// A null files array means there is no gallery, and so nothing to delete.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			// Children are deleted before their folder, because File.delete removes a folder only
			// when it is empty.
			delete(children[i]);
		}
		file.delete();
	}
}
