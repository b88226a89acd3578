/*
 * Robolectric tests of how the camera screen deals with other apps and the system. Each test
 * starts from CameraScreen.newProcess and ends with endProcess. It drives GPhotoMain through
 * CameraScreen helpers, then checks the intents recorded by the activity's shadow, results handed
 * back, dialogs and written files. The CameraInUse shadow, applied to one test through @Config,
 * makes Camera.open throw. That test walks the resulting failure dialog twice: first its neutral
 * button, then its negative button on a second launch.
 */
package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import java.io.File;

import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxFiveActivity;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import renbenix.common.api.SandBox;
import standin.robolectric.ShadowDeviceCamera;

/**
 * What the camera hands to others and what it does when it can't work: another app's capture
 * request, share, the gallery, no storage, a camera that won't open.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraHandOverTest {
	/**
	 * Returned by newProcess; used for string resources, broadcasts and shared preferences.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = CameraScreen.newProcess();
	}

	@After
	public void tearDown() throws Exception {
		CameraScreen.endProcess();
	}

	/** A camera that another app holds: opening it fails as on a phone. */
	@Implements(Camera.class)
	public static class CameraInUse extends ShadowDeviceCamera {
		/**
		 * Throws what a phone reports when the camera is busy; all other Camera behaviour comes
		 * from ShadowDeviceCamera.
		 */
		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/**
	 * Shared path for the capture-request tests: opens the camera with an IMAGE_CAPTURE intent,
	 * adds EXTRA_OUTPUT only when a Uri is given, shoots and taps the right-hand button.
	 */
	private CameraScreen<GPhotoMain> captureFor(Uri output) {
		Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (output != null) {
			request.putExtra(MediaStore.EXTRA_OUTPUT, output);
		}
		CameraScreen<GPhotoMain> camera = CameraScreen.open(GPhotoMain.class, request);
		camera.closeIntroduction();
		camera.shoot();
		// In capture mode the left-hand button is hidden, and the right-hand one must carry the
		// intent-mode label.
		assertFalse(camera.shows(R.id.csel_bottom_left));
		Button use = (Button) camera.view(R.id.csel_bottom_right);
		assertEquals(context.getString(R.string.eff_show_bottom_btn_intent), use.getText().toString());
		camera.tap(use);
		return camera;
	}

	/** Another app asks for a photo: "Use photo" gives it back as a small picture. */
	@Test
	public void captureRequestGetsThePhoto() {
		final CameraScreen<GPhotoMain> camera = captureFor(null);
		// The answer arrives asynchronously, so the test waits up to 5000 ms for the activity to
		// finish before reading its result.
		camera.waitUntil("the answer to the app", new CameraScreen.Check() {
			public boolean holds() {
				return camera.activity.isFinishing();
			}
		}, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(camera.activity).getResultCode());
		// Without EXTRA_OUTPUT the photo comes back as a Bitmap in the "data" extra.
		Bitmap photo = shadowOf(camera.activity).getResultIntent().getParcelableExtra("data");
		assertTrue(photo.getWidth() > 0);
	}

	/** Another app asks for a photo in its own file: the JPEG is written there. */
	@Test
	public void captureRequestWithAnOutputFileGetsItWritten() {
		final File output = new File(Device.SDCARD, "capture_request.jpg");
		// Deleted first, so a decodable file afterwards proves the camera wrote it.
		output.delete();
		final CameraScreen<GPhotoMain> camera = captureFor(Uri.fromFile(output));
		camera.waitUntil("the answer to the app", new CameraScreen.Check() {
			public boolean holds() {
				return camera.activity.isFinishing();
			}
		}, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(camera.activity).getResultCode());
		// With an output file, "data" is absent and the file itself is the result.
		assertNull(shadowOf(camera.activity).getResultIntent().getParcelableExtra("data"));
		assertTrue(BitmapFactory.decodeFile(output.getPath()).getWidth() > 0);
		output.delete();
	}

	/** Another app asks for a photo, and the user opens the gallery and backs out of it. */
	@Test
	public void captureRequestGoesOnAfterBackFromTheGallery() {
		// Prepared before the camera opens, so that the gallery tap below starts the gallery.
		Screens.shoot(context, 4, 0, "effect=skin_class,1");
		CameraScreen<GPhotoMain> camera = CameraScreen.open(GPhotoMain.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		camera.closeIntroduction();
		camera.tap(R.id.ctl_sand_box);
		ShadowActivity.IntentForResult gallery = shadowOf(camera.activity).getNextStartedActivityForResult();
		assertEquals(SandBoxFiveActivity.class.getName(), gallery.intent.getComponent().getClassName());
		// Sends RESULT_CANCELED with no data, as backing out of the gallery would.
		camera.comeBack(gallery.intent, Activity.RESULT_CANCELED, null);
		camera.run(1000);
		// The capture request must still be pending: the activity keeps running instead of
		// finishing with a result.
		assertFalse(camera.activity.isFinishing());
	}

	/** Share on the effect page hands the photo's project to the share screen. */
	@Test
	public void shareHandsThePhotoToTheShareScreen() {
		CameraScreen<GPhotoMain> camera = CameraScreen.open();
		camera.closeIntroduction();
		camera.shoot();
		camera.tap(R.id.csel_bottom_left);
		camera.run(1000);
		ShadowActivity.IntentForResult share = shadowOf(camera.activity).getNextStartedActivityForResult();
		assertEquals(Share_Main.class.getName(), share.intent.getComponent().getClassName());
		// The test pins 99 as the request code for share.
		assertEquals(99, share.requestCode);
		// Share receives the project under the "PhotoProject" extra and the image at
		// Share_Main.tempPath, which is decoded to prove it was written.
		SandBox.PhotoProject project = (SandBox.PhotoProject) share.intent.getSerializableExtra("PhotoProject");
		assertNotNull(project.getEftParam());
		assertTrue(BitmapFactory.decodeFile(Share_Main.tempPath).getWidth() > 0);
	}

	/** The gallery button: a tip while there are no photos, the gallery once there are. */
	@Test
	public void galleryButtonOpensTheGallery() throws Exception {
		CameraScreen<GPhotoMain> camera = CameraScreen.open();
		camera.closeIntroduction();
		camera.tap(R.id.ctl_sand_box);
		// With no saved photo, the tap shows a tip and starts no activity.
		assertEquals(context.getString(R.string.tip_no_pic_in_sandbox), camera.lastTip());
		assertNull(shadowOf(camera.activity).getNextStartedActivity());

		camera.shoot();
		camera.save();
		camera.tap(R.id.ctl_sand_box);
		Intent gallery = shadowOf(camera.activity).getNextStartedActivity();
		assertEquals(SandBoxFiveActivity.class.getName(), gallery.getComponent().getClassName());
		// Building the gallery from the recorded intent checks that this intent alone is enough to
		// show its list.
		assertTrue(Robolectric.buildActivity(SandBoxFiveActivity.class, gallery).setup().get()
				.findViewById(R.id.list_content).isShown());
	}

	/** The memory card goes: the camera says so and won't shoot; it comes back: the camera goes on. */
	@Test
	public void noStorageDialog() {
		CameraScreen<GPhotoMain> camera = CameraScreen.open();
		camera.closeIntroduction();
		// The state changes before the broadcast, so code reading it on receipt already sees the
		// removal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// as the system sends it: the volume's file: URI as data
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		camera.run(200);
		AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lost.isShowing());

		// The hardware camera key tries a shot; with no storage no effect page appears, so the
		// right-hand button stays hidden.
		camera.activity.onKeyDown(android.view.KeyEvent.KEYCODE_CAMERA,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_CAMERA));
		camera.run(1000);
		assertFalse(camera.shows(R.id.csel_bottom_right));

		// After remounting, the dialog must close and shooting must work again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		camera.run(200);
		assertFalse(lost.isShowing());
		camera.shoot();
	}

	/** The camera won't open: the dialog offers close, the compatible mode and a report. */
	@Test
	@Config(shadows = CameraInUse.class)
	public void cameraThatWontOpenOffersCompatibleModeAndReport() {
		// Built without CameraScreen so the failure dialog itself is seen; idling lets the failed
		// open and the dialog post run.
		GPhotoMain first = Robolectric.buildActivity(GPhotoMain.class).setup().get();
		CameraScreen.idle(3000);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed.isShowing());
		assertEquals(context.getString(R.string.close), failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The neutral button finishes the camera, starts GBugTracker with the "false" extra set to
		// true, and stores need_hardware_compatible.
		failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		CameraScreen.idle(200);
		assertTrue(first.isFinishing());
		Intent report = shadowOf(first).getNextStartedActivity();
		assertEquals(GBugTracker.class.getName(), report.getComponent().getClassName());
		assertTrue(report.getBooleanExtra("false", false));
		// The default shared preferences file is named after the package plus "_preferences"; mode
		// 0 is private.
		assertTrue(context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
				.getBoolean("need_hardware_compatible", false));

		// A second launch with the preference set fails again, and its negative button also
		// finishes the camera and opens GBugTracker.
		GPhotoMain second = Robolectric.buildActivity(GPhotoMain.class).setup().get();
		CameraScreen.idle(3000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		CameraScreen.idle(200);
		assertTrue(second.isFinishing());
		assertEquals(GBugTracker.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}
}
