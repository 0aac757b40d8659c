/*
 * Static helpers for the app's screens: shared string constants and content-request keywords,
 * folder paths under one photo folder, names for new photo files, Android API-level checks, a
 * network check that also tells the user when offline, a Wi-Fi settings dialog, date and file-size
 * formatting, and intents that open links, share an image or hand a photo to an external editor.
 * The only shared state is the public static fields. The three folder methods all build on
 * storageRootDir and photoFolderRelative, and newPhotoFilePath combines galleryDirectory with
 * currentTimestamp.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.R;
import com.BrileDor.CouplePhotoFrames.ui.CoupleFrameCreativeActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every field, method and nested enum here is static, so callers never need an instance.
 */
public class AppHelper {
	/**
	 * These finals are set from a method call, not a literal, so Java does not treat them as
	 * compile-time constants. Other classes read them at run time rather than copying their values
	 * when they are compiled.
	 */
	public static final String previewExtraKey = String.valueOf(new char[]{});
	public static final String textConstant02 = String.valueOf(new char[]{});
	public static final String textConstant03 = String.valueOf(new char[]{});
	public static final String textConstant04 = String.valueOf(new char[]{});
	public static final String textConstant05 = String.valueOf(new char[]{});
	public static final String textConstant06 = String.valueOf(new char[]{});
	public static final String textConstant07 = String.valueOf(new char[]{});
	public static final String textConstant08 = String.valueOf(new char[]{});
	public static final String textConstant09 = String.valueOf(new char[]{});
	public static final String fullScreenKey = String.valueOf(new char[]{});
	public static final String textConstant11 = String.valueOf(new char[]{});
	public static final String applyFullScreenKey = String.valueOf(new char[]{});
	public static final String textConstant13 = String.valueOf(new char[]{});
	public static final String serverUrlPrefix = String.valueOf(new char[]{});
	public static final String textConstant15 = String.valueOf(new char[]{});
	public static final String textConstant16 = String.valueOf(new char[]{});
	
	/**
	 * Returned by getAppVersionName when the package manager cannot find this app's own package.
	 */
	private static final String defaultVersionName = String.valueOf(new char[]{});
	
	/**
	 * These are public and not final, so any class may reassign them. The new value is seen
	 * everywhere for the rest of the process and is lost when the process restarts.
	 */
	public static String textVar01 = String.valueOf(new char[]{});
	public static String textVar02 = String.valueOf(new char[]{});
	public static String photoUriPrefix = String.valueOf(new char[]{});
	public static String textVar04 = String.valueOf(new char[]{});
	public static String textVar05 = String.valueOf(new char[]{});
	public static String textVar06 = String.valueOf(new char[]{});
	public static String textVar07 = String.valueOf(new char[]{});
	public static String textVar08 = String.valueOf(new char[]{});
	public static String textVar09 = String.valueOf(new char[]{});
	public static String textVar10 = String.valueOf(new char[]{});
	public static String textVar11 = String.valueOf(new char[]{});
	public static String textVar12 = String.valueOf(new char[]{});
	public static String textVar13 = String.valueOf(new char[]{});
	public static String textVar14 = String.valueOf(new char[]{});
	public static String textVar15 = String.valueOf(new char[]{});
	public static String textVar16 = String.valueOf(new char[]{});
	public static String textVar17 = String.valueOf(new char[]{});
	public static String textVar18 = String.valueOf(new char[]{});
	public static String textVar19 = String.valueOf(new char[]{});
	public static String textVar20 = String.valueOf(new char[]{});
	public static String textVar21 = String.valueOf(new char[]{});
	public static String textVar22 = String.valueOf(new char[]{});
	public static String textVar23 = String.valueOf(new char[]{});
	public static String textVar24 = String.valueOf(new char[]{});
	public static String textVar25 = String.valueOf(new char[]{});
	public static String textVar26 = String.valueOf(new char[]{});
	public static String textVar27 = String.valueOf(new char[]{});
	public static String textVar28 = String.valueOf(new char[]{});
	public static String textVar29 = String.valueOf(new char[]{});
	public static String textVar30 = String.valueOf(new char[]{});
	public static String textVar31 = String.valueOf(new char[]{});
	public static String textVar32 = String.valueOf(new char[]{});
	public static String textVar33 = String.valueOf(new char[]{});
	public static String textVar34 = String.valueOf(new char[]{});
	public static String textVar35 = String.valueOf(new char[]{});
	
	// the URI scheme the image loader reads local files with
	public static final String filePrefix = "file://";
	// the content server's address: the "items.url" system property, else the items_url setting
	public static String itemsUrl = System.getProperty("items.url",
			CoupleFrameApplication.getInstance().getString(R.string.items_url));
	// form fields of a content request, and the keywords the server files its images under
	public static final String queryParam = "query";
	public static final String keywordParam = "keyword";
	public static final String keywordBackground = "Wallpaler";
	public static final String keywordFrame = "Frame";
	public static final String keywordText = "TextBound";
	public static final String keywordOverlay = "Overlay";
	public static final String keywordHat = "Hat";
	public static final String keywordHair = "Hair";
	public static final String keywordGlasses = "Glasses";
	public static final String keywordBeard = "Beard";
	public static final String keywordValentine = "Valentine";
	public static final String keywordLove = "Love";
	public static final String keywordLoveText = "LoveText";
	public static final String keywordFlower = "Flower";
	public static final String keywordTrollFace = "TrollFace";
	public static final String keywordSmileysO = "SmileysO";
	public static final String keywordSmileysB = "SmileysB";
	public static final String keywordSmileysCO = "SmileysCO";
	public static final String keywordSmileysCW = "SmileysCW";
	public static final String keywordSnowman = "Snowman";
	public static final String keywordXmasBall = "XmasBall";
	public static final String keywordXmasTree = "XmasTree";
	public static final String keywordXmasMan = "XmasMan";
	public static final String keywordAnimal = "Animal";
	public static final String keywordPanda = "Panda";
	public static final String keywordVehicle = "Vehicle";
	public static final String keywordMonster = "Monster";
	public static final String keywordTree = "Tree";
	public static final String keywordChibi = "Chibi";
	public static final String keywordHalloween = "Halloween";
	public static final String keywordTrace = "Trace";
	// field-name prefixes in FrameResourceIds: border thumbnails and the borders themselves
	public static final String borderThumbPrefix = "thumb_border_";
	public static final String borderResPrefix = "border_";
	public static final String captureFileName = "capture.jpg";
	// preference that marks the pro version; nothing in the app sets it
	public static final String proUserKey = "pro_user";
	public static final String extraOpenWallpaper = "open_wallpaper";

	public static final String storageRootDir  = String.valueOf(new char[]{});
	/**
	 * This field is not final and the folder methods read it on every call, so reassigning it
	 * moves every later path. The trailing slash lets a subfolder name be appended directly, as in
	 * "Pictures/CouplePhotoFrame/" + "Gallary".
	 */
	public static String photoFolderRelative = "Pictures/CouplePhotoFrame/";

	/**
	 * Resolves the folder against storageRootDir and creates any missing levels with mkdirs. The
	 * boolean result of mkdirs is not checked, so the returned File may name a folder that still
	 * does not exist if creation fails.
	 */
	public static File galleryDirectory() {
		File rootDir;
		rootDir = new File(storageRootDir,
				photoFolderRelative + "Gallary");
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		return rootDir;
	}
	
	/**
	 * Same steps as galleryDirectory, using the "Wallpaper" subfolder.
	 */
	public static File wallpaperDirectory() {
		File rootDir;
		rootDir = new File(storageRootDir,
				photoFolderRelative + "Wallpaper");
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		return rootDir;
	}
	
	/**
	 * Same steps as galleryDirectory, using the "Dowloaded" subfolder.
	 */
	public static File downloadDirectory() {
		File rootDir;
		rootDir = new File(storageRootDir,
				photoFolderRelative + "Dowloaded");
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		return rootDir;
	}
	
	// true gives a "photo_" file, false an "hdphoto_" file
	public static String newPhotoFilePath(boolean normalQuality) {
		// Both branches go through galleryDirectory(), which creates the folder if needed. The
		// name is the prefix, then currentTimestamp(), then a fixed suffix. Only the path is
		// returned; no file is created.
		File photoFile;
		if (normalQuality) {
			photoFile = new File(AppHelper.galleryDirectory(),
					"photo_" + AppHelper.currentTimestamp()
							+ String.valueOf(new char[]{}));
		} else {
			photoFile = new File(AppHelper.galleryDirectory(),
					"hdphoto_" + AppHelper.currentTimestamp()
							+ String.valueOf(new char[]{}));
		}
		return photoFile.getAbsolutePath();
	}
	
	/**
	 * These checks compare SDK_INT with the platform constants HONEYCOMB (11), ICE_CREAM_SANDWICH
	 * (14) and JELLY_BEAN (16), and an equal level counts as later.
	 */
	public static boolean isApi11OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isApi16OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	public static boolean isApi14OrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Looks up this app's own PackageInfo with flags 0 and returns its versionName. If the lookup
	 * throws NameNotFoundException, it returns defaultVersionName instead.
	 */
	public static String getAppVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String versionName;
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			versionName = defaultVersionName;
		}
		return versionName;
	}

	public static enum ItemCategory {
		BACKGROUND, FRAMES, TOOLS, STYLES, STICKER, OTHER
	}

	public static enum HomeMenuItem {
		BLUR, BORDER, CAPTION, MARGIN, EFFECTS, TEXT, PAINT_TOOL, HAT, HAIR, GLASSESS, BEARD, VALENTINE, LOVE, LOVE_TEXT, FLOWER, TROLL_FACE, SMILEYS_O, SMILEYS_B, SMILEYS_C_O, SMILEYS_C_W, SNOWMAN, SMAXS_BALL, XMAS_TREE, XMAS_MAN, ANIMAL, PANDA, VEHICLE, MONSTER, TREE, CHIBI, HALLOWEN, TRACE, ADD_PHOTO, RATING, MORE_FRAMES, BACKGROUND, FRAMES
	}

	/**
	 * Returns true only when an active network exists and reports both connected and available. On
	 * every other path it also shows the check-Wi-Fi message before returning false, so callers
	 * need not warn the user again.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		boolean result;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()
				&& activeNetwork.isAvailable()) {
			result = true;
		} else {
			// The dialog helper needs that activity type, so it is used only when the context is
			// one. Any other context, such as the application, gets a long Toast with the same
			// text.
			if (context instanceof CoupleFrameCreativeActivity) {
				ActivityDialogs.showMessage(
						(CoupleFrameCreativeActivity) context,
						R.string.couple_frame_check_wifi_content);
			} else {
				Toast.makeText(
						context,
						context.getText(R.string.couple_frame_check_wifi_content),
						Toast.LENGTH_LONG).show();
			}

			result = false;
		}
		return result;
	}

	/**
	 * Builds and shows the dialog at once, so the context must be able to host a window. The
	 * dialog is cancelable and has only a positive button, which starts the PICK_WIFI_NETWORK
	 * intent; back or an outside tap just closes it.
	 */
	public static void showWifiSettingsDialog(final Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(context.getResources().getString(
				R.string.couple_frame_check_wifi_title));
		b.setMessage(context.getResources().getString(
				R.string.couple_frame_check_wifi_content));
		b.setCancelable(true);
		b.setPositiveButton(
				context.getResources().getString(
						R.string.couple_frame_check_wifi_button_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent dialogIntent = new Intent(
								"android.net.wifi.PICK_WIFI_NETWORK");
						context.startActivity(dialogIntent);
					}
				});

		AlertDialog alert = b.create();
		alert.show();
	}

	/**
	 * A new SimpleDateFormat is built on each call with the default locale and time zone.
	 * SimpleDateFormat is not thread-safe, so a fresh instance keeps calls from different threads
	 * apart.
	 */
	public static String currentTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				String.valueOf(new char[]{}));
		Date now = new Date();
		return formatter.format(now);
	}

	/**
	 * Uses the device's own date and time formats for the context, then joins the two parts with
	 * one space, giving the date first and the time second.
	 */
	public static String formatDateTime(Context context, long timeInMillis) {
		java.text.DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(context);
		java.text.DateFormat timeFormat = android.text.format.DateFormat
				.getTimeFormat(context);
		Date date = new Date(timeInMillis);
		return dateFormat.format(date) + ' ' + timeFormat.format(date);
	}

	/**
	 * Puts patternUrl into a format pattern, parses the result as a URI and starts the intent.
	 * Nothing is caught, so an ActivityNotFoundException from startActivity reaches the caller.
	 */
	public static void openExternalLink(Context context, String patternUrl) {
		String url = String.format(String.valueOf(new char[]{}), patternUrl);
		Intent intent = new Intent(String.valueOf(new char[]{}));
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * Sends a JPEG stream with the subject Share from "<app name>" and empty text. A chooser
	 * titled by couple_frame_choice is always shown, so the user picks the target app.
	 */
	public static void shareImage(Activity activity, String sharedImageUri) {
		Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
		shareImageIntent.putExtra(Intent.EXTRA_SUBJECT, "Share from \""
				+ activity
						.getString(R.string.couple_frame_app_name) + "\"");
		shareImageIntent.putExtra(Intent.EXTRA_TEXT, "");
		shareImageIntent.setType("image/jpeg");
		shareImageIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse(sharedImageUri));
		activity.startActivity(Intent.createChooser(shareImageIntent,
				activity.getString(R.string.couple_frame_choice)));
	}

	/**
	 * Targets one fixed activity in the editor package from AdUtils. The data is set only when
	 * photoUri is not null. Any exception, such as the editor not being installed, is printed and
	 * swallowed, so the call silently does nothing.
	 */
	public static void openInPhotoEditor(Context context, Uri photoUri) {
		try {
			Intent photoEditorIntent = new Intent(Intent.ACTION_VIEW);
			ComponentName cn = new ComponentName(
					AdUtils.photoEditorPackage,
					"com.Lorbenix.PhotoEditor360.ui.PhotoshopSplashActivity");
			photoEditorIntent.setComponent(cn);
			if (photoUri != null) {
				photoEditorIntent.setData(photoUri);
			}
			context.startActivity(photoEditorIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only thing checked is whether getPackageInfo throws NameNotFoundException. The info
	 * returned is not used, so the GET_META_DATA flag does not affect the result.
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			@SuppressWarnings("unused")
			PackageInfo info = pm.getPackageInfo(packagename,
					PackageManager.GET_META_DATA);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Picks a unit by comparing size with 1024^3, 1024^2 and 1024, in that order, and formats the
	 * quotient as a float. For example, 3,221,225,472 gives 3.0 in the gigabyte branch. Sizes
	 * under 1024, negatives included, are formatted as a whole number.
	 */
	public static String formatFileSize(long size) {
		long MegaByte = 1024 * 1024;
		long GigaByte = MegaByte * 1024;
		String result;
		if (size >= GigaByte) {
			result = String.format(String.valueOf(new char[]{}), (float) size / GigaByte);
		} else if (size >= MegaByte) {
			float megaSize = (float) size / MegaByte;
			// Above 100 units a different pattern is chosen. For example, 5,242,880 bytes gives
			// megaSize 5.0, which takes the second pattern, while 157,286,400 gives 150.0 and
			// takes the first.
			result = String.format(
					megaSize > 100 ? String.valueOf(new char[]{})
							: String.valueOf(new char[]{}), megaSize);
		} else if (size >= 1024) {
			float kbSize = (float) size / 1024;
			result = String
					.format(kbSize > 100 ? String.valueOf(new char[]{})
							: String.valueOf(new char[]{}), kbSize);
		} else {
			result = String.format(String.valueOf(new char[]{}), size);
		}
		return result;
	}
	
}
