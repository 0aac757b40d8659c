/*
 * These helpers are shared by the Robolectric screen tests. They give the app's package a signing
 * certificate before an activity is built, and pump the main looper until background work has
 * answered. They also reset the image loader singleton between tests and write solid-colour PNG
 * fixtures to disk. Every member is static, and the private constructor keeps the class from being
 * instantiated.
 */
package com.BrileDor.CouplePhotoFrames;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the host's signing certificate, waiting for work that answers on the main
 * looper, and image files to feed the app.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** The installed package gets a signing certificate, as every install on a device has. */
	public static void giveCertificate() {
		Application app = RuntimeEnvironment.getApplication();
		// This writes straight into the package manager's record for this package, so any later
		// signature query by the app sees exactly one certificate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100c3a1") };
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time. The condition is checked after each idle, so work that
		// a background thread posts to the main looper is noticed within about 20 ms of arriving.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// This is reached only when ten seconds pass without the condition holding, and the
		// message names what was awaited.
		fail("timed out waiting for " + what);
	}

	/** Universal Image Loader is a singleton that outlives a test. */
	public static void destroyImageLoader() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Writes a PNG of one colour. */
	public static File writePng(File file, int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// ORing in 0xff000000 forces full alpha. For example, an rgb of 0x336699 is stored
				// as the opaque pixel 0xff336699.
				image.setRGB(x, y, 0xff000000 | rgb);
			}
		}
		// Missing parent folders are created before writing. A file with no parent path would fail
		// here on null.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		return file;
	}
}
