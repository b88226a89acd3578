/*
 * Checks the welcome page image. With no cached startup image it shows the built-in drawable.
 * After a download from a local server it shows the file that matches the screen size, with a
 * light version band at the bottom. image writes a solid-colour JPEG, welcome builds the page anew
 * and returns its image view, and near compares colours loosely because JPEG shifts them.
 */
package mineRio.Android.Camera360Olympics.Push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mineRio.Android.Camera360Olympics.Device;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Layouts.WelcomePage;
import mineRio.Android.Camera360Olympics.Tools.FileTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.StartupImageServer;

@RunWith(RobolectricTestRunner.class)
public class StartupImageTest {

	private static void image(File file, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
	}

	private static ImageView welcome(Context context, DisplayMetrics screen) {
		WelcomePage.AdFactory.releadBitmap();
		return (ImageView) WelcomePage.AdFactory.newLayout(context, screen).getRootView().findViewById(R.id.iv_welcome);
	}

	private static boolean near(int color, int r, int g, int b) {
		// Each channel may differ by at most 39 so that JPEG rounding at quality 95 passes; for
		// example, a red of 230 is near 255 because 25 < 40.
		return Math.abs(Color.red(color) - r) < 40 && Math.abs(Color.green(color) - g) < 40 && Math.abs(Color.blue(color) - b) < 40;
	}

	@Test
	public void theDownloadedImageIsShownWithTheVersionAndNoneCachedShowsTheBuiltInOne() throws Exception {
		Context context = Device.start();
		Device.delete(new File(FileTool.TEMP_DATA, "StartUp"));
		// the camera screen makes the app's folders when it starts
		FileTool.createNoMedia();
		StartupImageServer server = StartupImageServer.start(StandInServer.start(new File("target/standin")));
		Device.delete(server.folder);
		server.folder.mkdirs();
		// Both files carry the number 7: a red 240x400 one and a blue 480x800 one. The blue pixel
		// asserted later shows that the download picked the one matching the 480x800 screen.
		image(new File(server.folder, "7.jpg"), 240, 400, Color.RED);
		image(new File(server.folder, "7_480x800.jpg"), 480, 800, Color.BLUE);
		DisplayMetrics screen = new DisplayMetrics();
		screen.widthPixels = 480;
		screen.heightPixels = 800;

		ImageView builtIn = welcome(context, screen);
		// Before the download nothing is cached, so the view holds the app_start resource itself.
		assertEquals(R.drawable.app_start, shadowOf(builtIn.getDrawable()).getCreatedFromResId());

		// the renderer refreshes the image once it has nothing left to save
		PushMessageTools.getInstance(context).download(screen.widthPixels, screen.heightPixels);

		Bitmap shown = ((BitmapDrawable) welcome(context, screen).getDrawable()).getBitmap();
		assertEquals(480, shown.getWidth());
		assertEquals(800, shown.getHeight());
		// Point (240, 100) lies in the upper middle, clear of the bottom band, so it keeps the
		// blue of the chosen file.
		assertTrue(near(shown.getPixel(240, 100), 0, 0, 255));
		boolean version = false;
		// Scans the bottom 40 rows, y from 760 to 799, for any near-white pixel, and stops at the
		// first one; the version text is expected there.
		for (int y = 760; y < 800 && !version; y++) {
			for (int x = 0; x < 480 && !version; x++) {
				version = near(shown.getPixel(x, y), 255, 255, 255);
			}
		}
		assertTrue("the version is drawn in the image's band", version);
	}
}
