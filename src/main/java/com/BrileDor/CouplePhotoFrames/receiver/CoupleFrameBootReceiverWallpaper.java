/*
 * On a broadcast, reads a saved image path from Preferences under the key "position", decodes the
 * file, scales it to the display's pixel size and installs it as the system wallpaper. A missing
 * file or an undecodable image ends the call with no change, and exceptions are printed instead of
 * thrown.
 */
package com.BrileDor.CouplePhotoFrames.receiver;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

import unnamed.Preferences;

public class CoupleFrameBootReceiverWallpaper extends BroadcastReceiver {
	Context context;
	String imagePath;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			this.context = context;
			try {
				imagePath = Preferences.getString("position", "");
				if (!new File(imagePath).exists()) {
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				// decodeFile returns null when the file cannot be decoded as an image.
				if (bitmap == null)
					return;
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((WindowManager) this.context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(displaymetrics);
				int height = displaymetrics.heightPixels;
				int width = displaymetrics.widthPixels;
				// Stretches the image to the exact width and height without keeping its aspect
				// ratio, so a 1000x1000 image on a 1080x1920 display becomes 1080x1920.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				WallpaperManager mWallManager = WallpaperManager
						.getInstance(this.context);
				mWallManager.setWallpaperOffsetSteps(1, 1);
				mWallManager.suggestDesiredDimensions(width, height);
				try {
					mWallManager.setBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
