/*
 * Application subclass that stores itself in a static field at creation and lazily configures the
 * shared Universal Image Loader with one set of display options. Screens reach the loader through
 * getImageLoader, which initializes it on first use. That first use has to come after onCreate,
 * because the configuration is built from instance.
 */
package com.BrileDor.CouplePhotoFrames;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: keeps the instance and sets up Universal Image Loader once.
 */
public class CoupleFrameApplication extends Application {

	private static CoupleFrameApplication instance;
	private static DisplayImageOptions displayImageOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static CoupleFrameApplication getInstance() {
		return instance;
	}

	/**
	 * Called by every screen's onCreate; only the first call configures the loader.
	 */
	public static void initialize() {
		// isInited keeps init from running twice, so the repeated calls from each screen cost only
		// this check.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(instance)
					.defaultDisplayImageOptions(getDisplayImageOptions()).build());
		}
	}

	public static ImageLoader getImageLoader() {
		initialize();
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		// Built on first request and then reused. Images are cached in memory and on disk, and
		// EXIF orientation is not applied by the loader.
		if (displayImageOptions == null) {
			displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
		return displayImageOptions;
	}
}
