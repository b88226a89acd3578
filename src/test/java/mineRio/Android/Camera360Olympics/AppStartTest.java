package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.PhotoServiceServer;
import standin.StandInServer;

/**
 * The app's start, as a tap on its icon starts it: the first launch shows the start-up report,
 * "Close" ends it; the next launch goes on to the camera screen, first with the help pages and the
 * guide over the preview. Each screen is written to target/screens/ and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private static final File SCREENS = new File("target/screens");

	private static Intent iconTap() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Writes the screen to target/screens/name.png and prints what it shows. */
	private static void screen(Activity activity, String name) throws IOException {
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		SCREENS.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"));
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder shows = new StringBuilder();
		describe(window, shows);
		System.out.println("Screen " + name + " (" + activity.getClass().getSimpleName() + "):" + shows);
	}

	private static void describe(View view, StringBuilder shows) {
		if (!view.isShown()) {
			return;
		}
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shows.append("\n  ").append(view instanceof android.widget.Button ? "button" : "text").append(" \"")
					.append(((TextView) view).getText()).append('"');
		} else if (view instanceof SurfaceView && id != null) {
			shows.append("\n  camera preview ").append(view.getWidth()).append('x').append(view.getHeight());
		} else if (view instanceof ImageView && id != null) {
			shows.append("\n  ").append(view.isClickable() ? "image button " : "image ").append(id);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shows);
			}
		}
	}

	@After
	public void tearDown() throws Exception {
		CameraScreen.endProcess();
	}

	@Test
	public void startGoesFromTheReportToTheCameraScreen() throws Exception {
		CameraScreen.newProcess();
		// the version server, asked once a day, holds this very release
		File release = new File(PhotoServiceServer.start(StandInServer.start(new File("target/standin"))).folder,
				"version.properties");
		FileOutputStream version = new FileOutputStream(release);
		version.write("ver=300\ntitle=Camera 3.0\nmess=This release\n".getBytes("UTF-8"));
		version.close();

		// the first launch: the start-up report
		Activity report = Robolectric.buildActivity(GBugTracker.class, iconTap()).setup().get();
		screen(report, "1-start-up-report");
		assertTrue(report.findViewById(R.id.bug_btn_close).isShown());
		report.findViewById(R.id.bug_btn_close).performClick();
		assertTrue(report.isFinishing());

		// the next launch goes on to the camera
		Activity tracker = Robolectric.buildActivity(GBugTracker.class, iconTap()).setup().get();
		ShadowActivity.IntentForResult toCamera = shadowOf(tracker).getNextStartedActivityForResult();
		assertEquals(GPhotoMain.class.getName(), toCamera.intent.getComponent().getClassName());
		CameraScreen<GPhotoMain> camera = CameraScreen.open(GPhotoMain.class, toCamera.intent);
		screen(camera.activity, "2-camera-with-help-pages");
		camera.pageThroughHelp();
		screen(camera.activity, "3-camera-with-guide");
		camera.tap(R.id.guide_btn_old);
		screen(camera.activity, "4-camera");
		assertTrue(camera.previewing());
		assertTrue(camera.shows(R.id.ctl_take_pic));
	}
}
