/*
 * Drives the camera screen's controls through CameraScreen under Robolectric and checks each tap
 * against what the activity's camera then reports in its Camera.Parameters, its shadow or the
 * saved settings. Each test starts in a fresh simulated process with the screen open and the
 * introduction closed, and tearDown ends that process. Popup contents are looked up from the root
 * view of the popup's layout or from the latest dialog. The calibration tests leave the screen,
 * run the adjust preference screen by hand, hand its result back through comeBack and then follow
 * the dialogs and popups that come after.
 */
package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import mineRio.Android.Camera360Olympics.Layouts.CamParamsControl;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Views.SeekBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The controls of the camera screen: flash, zoom, camera switch, quick links, parameters, tap to focus. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * Used only to read the expected tip strings from resources.
	 */
	private Context context;
	/**
	 * Replaced in frontCameraPreviewCalibrationIsStoredAndUsed when the screen is destroyed and
	 * opened again, so later helpers act on the new screen.
	 */
	private CameraScreen<GPhotoMain> camera;

	@Before
	public void setUp() throws Exception {
		// Must come before open: it resets the static camera mode and the setting singletons that
		// an earlier test in the same JVM left behind.
		context = CameraScreen.newProcess();
		camera = CameraScreen.open();
		// The help pages and guide of a first launch would otherwise cover the controls these
		// tests tap.
		camera.closeIntroduction();
	}

	@After
	public void tearDown() throws Exception {
		// Clears the process-wide crash handler that open installed and ends the renderer worker,
		// so the next test does not inherit them.
		CameraScreen.endProcess();
	}

	/**
	 * Read anew from the activity's current camera on each call, so after a camera switch it
	 * reports the new camera.
	 */
	private Camera.Parameters parameters() {
		return camera.activity.getCamera().getParameters();
	}

	/**
	 * Searches from the root of the popup's window, so it finds any view in that window, not only
	 * those inside the layout.
	 */
	private View in(PopupLayout<?> popup, int id) {
		return popup.layout.getRootView().findViewById(id);
	}

	/** The flash button steps through the camera's flash modes and back to the first. */
	@Test
	public void flashCyclesThroughTheModes() {
		assertTrue(camera.shows(R.id.ctpl_btn_falsh));
		String first = parameters().getFlashMode();
		java.util.HashSet<String> seen = new java.util.HashSet<String>();
		seen.add(first);
		String mode;
		do {
			camera.tap(R.id.ctpl_btn_falsh);
			mode = parameters().getFlashMode();
			// A repeat is accepted only when it is the first mode, which ends the loop; with modes
			// off, on, auto starting at off, taps give on, auto, off and seen ends with 3 entries.
			assertTrue(mode, seen.add(mode) || mode.equals(first));
		} while (!mode.equals(first));
		assertEquals(parameters().getSupportedFlashModes().size(), seen.size());
	}

	/** The zoom slider, dragged up, zooms the camera in and shows the factor. */
	@Test
	public void zoomSliderZoomsIn() {
		SeekBarView slider = (SeekBarView) camera.view(R.id.ctlp_zoom);
		assertTrue(slider.isShown());
		// The slider is drawn once on an off-screen bitmap, as the display would draw it, before
		// it gets any touches.
		slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
		// Half the width up from the bottom edge: for a slider 40 wide and 300 high the finger
		// goes down at y 280 and is then dragged to the top, which should give the maximum zoom.
		int bottom = slider.getHeight() - slider.getWidth() / 2;
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bottom, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 5, 0, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 0, 0));
		camera.run(200);
		assertEquals(parameters().getMaxZoom(), parameters().getZoom());
		assertEquals("2.0X", ((TextView) camera.view(R.id.ctlp_zoom_progress)).getText().toString());
		// The zoom control button toggles the slider: the first tap hides it, the second shows it
		// again.
		camera.tap(R.id.ctpl_zoom_control);
		assertFalse(slider.isShown());
		camera.tap(R.id.ctpl_zoom_control);
		assertTrue(slider.isShown());
	}

	/**
	 * The switch button opens the front camera, without flash and zoom, and then the back one
	 * again, whose focus mode can be changed again (the sound off or on).
	 */
	@Test
	public void switchesToTheFrontCameraAndBack() {
		camera.tap(R.id.ctl_settings);
		PopupLayout<?> links = camera.activity.getQuicklinkWindow();
		camera.tap(in(links, R.id.camera_quicklink_sound));
		// The quick-link popup is closed before the switch button on the screen is tapped.
		links.dissMiss();
		camera.tap(R.id.ctpl_btn_swap_camera);
		camera.waitForPreview();
		// A further 1.5 s of app time passes after the preview starts before the new camera's
		// parameters are read.
		camera.run(1500);
		// The front camera reports the fixed focus mode and gets neither the flash button nor the
		// zoom controls.
		assertEquals("fixed", parameters().getFocusMode());
		assertFalse(camera.shows(R.id.ctpl_btn_falsh));
		assertFalse(camera.shows(R.id.ctpl_zoom_holder));
		assertTrue(camera.shows(R.id.ctpl_btn_adjust_camera));

		camera.tap(R.id.ctpl_btn_swap_camera);
		camera.waitForPreview();
		camera.run(1500);
		assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters().getFocusMode());
		assertTrue(camera.shows(R.id.ctpl_btn_falsh));
		assertTrue(camera.shows(R.id.ctpl_zoom_holder));
		camera.tap(R.id.ctl_settings);
		// The popup object taken before the switch is reused here, so the test expects the
		// quick-link window to stay the same object across camera switches.
		camera.tap(in(links, R.id.camera_quicklink_focusmode));
		assertNotEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters().getFocusMode());
	}

	/** The quick-link popup: sound, grid and touch shooting toggles, the focus mode, and "more" for the settings. */
	@Test
	public void quickLinksToggleAndOpenTheSettings() {
		camera.tap(R.id.ctl_settings);
		PopupLayout<?> links = camera.activity.getQuicklinkWindow();
		assertTrue(links.popWindow.isShowing());

		View sound = in(links, R.id.camera_quicklink_sound);
		// On fresh settings the sound toggle starts selected; each toggle's selection follows its
		// setting.
		assertTrue(sound.isSelected());
		camera.tap(sound);
		assertFalse(sound.isSelected());
		assertFalse(camera.activity.getSettingSet().sound.isEnable());

		View grid = in(links, R.id.camera_quicklink_composition);
		camera.tap(grid);
		assertTrue(grid.isSelected());
		assertTrue(camera.activity.getSettingSet().composition.isEnable());

		View touch = in(links, R.id.camera_quicklink_touch);
		camera.tap(touch);
		assertTrue(camera.activity.getSettingSet().touchTaking.isEnable());

		String focus = parameters().getFocusMode();
		TextView focusButton = (TextView) in(links, R.id.camera_quicklink_focusmode);
		String focusText = focusButton.getText().toString();
		camera.tap(focusButton);
		assertNotEquals(focus, parameters().getFocusMode());
		assertNotEquals(focusText, focusButton.getText().toString());

		camera.tap(in(links, R.id.camera_quicklink_more));
		ShadowActivity.IntentForResult settings = shadowOf(camera.activity).getNextStartedActivityForResult();
		assertEquals(GPreferences.class.getName(), settings.intent.getComponent().getClassName());
		// The settings screen is started for a result with request code 10, and the popup closes.
		assertEquals(10, settings.requestCode);
		assertFalse(links.popWindow.isShowing());
	}

	/** The parameters popup: exposure on its bar and reset, white balance from its list, reset all. */
	@Test
	public void parametersPopupSetsAndResetsTheCamera() {
		camera.tap(R.id.ctpl_btn_option);
		PopupLayout<CamParamsControl> params = camera.activity.getWindowOption();
		assertTrue(params.popWindow.isShowing());
		// Baseline for both the reset of the exposure bar and the reset of all parameters.
		int exposure = parameters().getExposureCompensation();

		camera.tap(in(params, R.id.cpcl_params_exposure));
		SeekBar bar = (SeekBar) in(params, R.id.cpcl_seek_bar);
		assertTrue(bar.isShown());
		// One right-key step on the bar raises the compensation by exactly 1.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(exposure + 1, parameters().getExposureCompensation());
		camera.tap(in(params, R.id.cpcl_btn_reset));
		assertEquals(exposure, parameters().getExposureCompensation());

		camera.tap(in(params, R.id.cpcl_params_whitebalance));
		assertTrue(in(params, R.id.cpcl_white_balance_holder).isShown());
		// The white-balance strip is expected to list its entries in the same order as the content
		// set's params, so the index found here picks the daylight item.
		int daylight = java.util.Arrays.asList(camera.activity.getContentSet().whiteBalance.params)
				.indexOf(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
		camera.tap(((ViewGroup) in(params, R.id.ui_hsg_holder)).getChildAt(daylight));
		assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, parameters().getWhiteBalance());

		// Exposure is moved again before reset all, so that one reset is shown to restore both
		// exposure and white balance.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		camera.tap(in(params, R.id.cpcl_params_whitebalance));
		camera.tap(in(params, R.id.cpcl_btn_reset_all));
		assertEquals(Camera.Parameters.WHITE_BALANCE_AUTO, parameters().getWhiteBalance());
		assertEquals(exposure, parameters().getExposureCompensation());

		camera.tap(in(params, R.id.cpcl_btn_hide));
		assertFalse(params.popWindow.isShowing());
	}

	/** A tap on the preview focuses there (the beep of a focus), without a shot while touch shooting is off. */
	@Test
	public void tapFocusesThere() {
		// The activity's private sound player is reached by reflection and its shadow records
		// which resources were played.
		ShadowSoundPool sounds = Shadow.extract(ReflectionHelpers.getField(camera.activity, "mSoundPlayer"));
		camera.touchScreen(100, 150);
		camera.run(500);
		// A focus area was set: the parameter holds one or more "(...)" rectangles.
		assertTrue(parameters().get("focus-areas").startsWith("("));
		assertTrue(sounds.wasResourcePlayed(R.raw.focusbeep));
		// Touch shooting is off on fresh settings, so the tap focuses without opening the effect
		// page.
		assertFalse(camera.shows(R.id.csel_bottom_right));
	}
	private View inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private View inPopup(int id) {
		// The front-camera check view keeps its popup in a private field; it must be showing for
		// the lookup to make sense.
		PopupWindow popup = ReflectionHelpers.getField(camera.activity.mFrontChecekView, "popupWindow");
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	private int previewTurn() {
		return ((ShadowCamera) Shadow.extract(camera.activity.getCamera())).getDisplayOrientation();
	}

	/**
	 * Front-camera calibration: the adjust button, the choice on the adjust screen, the preview
	 * turned until it is upright; the turn is stored and used when the front camera opens again.
	 */
	@Test
	public void frontCameraPreviewCalibrationIsStoredAndUsed() {
		camera.tap(R.id.ctpl_btn_swap_camera);
		camera.waitForPreview();
		camera.run(1500);
		// The preview turn the front camera had before calibration.
		int turn = previewTurn();
		camera.tap(R.id.ctpl_btn_adjust_camera);
		assertFalse(camera.shows(R.id.ctpl_btn_adjust_camera));
		camera.tap(inDialog(R.id.front_set_00_go));
		ShadowActivity.IntentForResult toAdjust = shadowOf(camera.activity).getNextStartedActivityForResult();
		assertEquals(GPrefAdjust.class.getName(), toAdjust.intent.getComponent().getClassName());
		// The camera screen is paused and its surface destroyed before the adjust screen runs, as
		// when that screen covers it.
		camera.leave();

		PreferenceActivity adjust = Robolectric.buildActivity(GPrefAdjust.class, toAdjust.intent).setup().get();
		Preference frontPreview = adjust.findPreference("camera_prev");
		// The listener is called directly; it finishes the adjust screen with the result handed
		// back below.
		frontPreview.getOnPreferenceClickListener().onPreferenceClick(frontPreview);
		assertTrue(adjust.isFinishing());
		camera.comeBack(toAdjust.intent, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());

		camera.tap(inDialog(R.id.front_set_orientation_01_go));
		assertFalse(camera.shows(R.id.ctl_take_pic));
		camera.tap(inPopup(R.id.front_set_orientation_02_wrong));
		// Each wrong answer turns the preview a quarter: a turn of 270 becomes (270 + 90) % 360 =
		// 0.
		assertEquals((turn + 90) % 360, previewTurn());
		camera.tap(inPopup(R.id.front_set_orientation_02_right));
		assertEquals(context.getString(R.string.front_set_orientation_02_success), camera.lastTip());
		assertTrue(camera.shows(R.id.ctl_take_pic));

		camera.controller.pause().stop().destroy();
		camera = CameraScreen.open();
		camera.tap(R.id.ctpl_btn_swap_camera);
		camera.waitForPreview();
		camera.run(1500);
		// After a full destroy and reopen the front camera opens with the stored turn, not the one
		// it had before calibration.
		assertEquals((turn + 90) % 360, previewTurn());
	}
	private int savedShotDirection() throws Exception {
		camera.shoot();
		// Shoots and saves, then reads the direction stored in the new sandbox project.
		return camera.save().getDirect();
	}

	/**
	 * Front-camera calibration of the picture: a test shot after a count-down, turned until it
	 * is upright; the front camera's next photos are turned as much.
	 */
	/** The adjust button and the adjust screen's picture choice: the count-down to the test shot begins. */
	private void startTestShot() {
		camera.tap(R.id.ctpl_btn_adjust_camera);
		camera.tap(inDialog(R.id.front_set_00_go));
		ShadowActivity.IntentForResult toAdjust = shadowOf(camera.activity).getNextStartedActivityForResult();
		camera.leave();
		PreferenceActivity adjust = Robolectric.buildActivity(GPrefAdjust.class, toAdjust.intent).setup().get();
		Preference frontPicture = adjust.findPreference("camera_pic");
		frontPicture.getOnPreferenceClickListener().onPreferenceClick(frontPicture);
		camera.comeBack(toAdjust.intent, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
		// The go button in the returned dialog starts the count-down to the test shot.
		camera.tap(inDialog(R.id.front_set_orientation_01_go));
	}

	@Test
	public void frontCameraPictureCalibrationIsStoredAndUsed() throws Exception {
		camera.tap(R.id.ctpl_btn_swap_camera);
		camera.waitForPreview();
		camera.run(1500);
		// The direction a front-camera photo gets before calibration.
		int before = savedShotDirection();
		startTestShot();
		camera.waitUntil("the test shot", new CameraScreen.Check() {
			public boolean holds() {
				View shot = inDialog(R.id.front_set_pic_03_imageview);
				return shot != null && shot.isShown() && ((ImageView) shot).getDrawable() != null;
			}
		}, 10000);
		camera.tap(inDialog(R.id.front_set_pic_03_wrong));
		// The test shot is rejected once, which turns it a quarter, and then accepted.
		camera.tap(inDialog(R.id.front_set_pic_03_right));
		assertEquals(context.getString(R.string.front_set_pic_03_ori_success), camera.lastTip());
		// the front camera's photos are now turned a quarter more
		assertEquals(90, (savedShotDirection() - before + 360) % 180);
	}

	/** Leaving the camera during the test shot's count-down stops the count at 0, with no shot. */
	@Test
	public void leavingDuringTheTestShotsCountDownEndsIt() {
		camera.tap(R.id.ctpl_btn_swap_camera);
		camera.waitForPreview();
		camera.run(1500);
		startTestShot();
		// The count view is taken before leaving, so the check reads the same view even after the
		// popup is gone.
		final TextView count = (TextView) inPopup(R.id.front_set_pic_02_sec);
		camera.leave();
		camera.waitUntil("the end of the count-down", new CameraScreen.Check() {
			public boolean holds() {
				return "0".equals(count.getText().toString());
			}
		}, 10000);
		// Real time passes after the count reaches 0; the count must stay at 0 and not start
		// again.
		camera.pass(2500);
		assertEquals("0", count.getText().toString());
	}
}
