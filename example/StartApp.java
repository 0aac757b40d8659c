/*
 * Runs the app once inside Robolectric's simulated Android and writes a PNG of its first screen.
 * The single test gives the app's own package a signature and asks the package manager for the
 * launch intent. It then loads the activity class that the intent names and drives it through
 * setup(). After that it advances the main looper's clock, draws the window's decor view into an
 * ARGB bitmap and writes it under target.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, and saves a screenshot of the home screen:
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It does the host's part only: the installed package gets a signing certificate, as every install
 * on a device has, and the launcher activity of the manifest is started. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Set before buildActivity, so that any signature lookup made while the launcher starts
		// already finds one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100c3a1") };
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		// lets the menu buttons finish animating in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

		View screen = home.getWindow().getDecorView();
		// The decor view has a size only because setup() laid the window out; a zero width or
		// height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, which under Maven is the project root,
		// and the target directory must already exist.
		File out = new File("target/home-screen.png").getAbsoluteFile();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Home screen: " + out);
	}
}
