/*
 * Tests the GPrefAdjust screen, which picks a camera (front or back) and an adjust type (PICTURE
 * or PREVIEW). Each choice finishes the screen with result code 2100 and an intent carrying both
 * values. The front entries are absent when CameraTools.SUPPORT_FRONT is false. Back returns
 * CANCEL only when the screen was not opened from settings. One test changes the static
 * SUPPORT_FRONT, so its value is kept in a field and restored after each test.
 */
package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GPrefAdjustTest {
	/**
	 * Captured when the test instance is created, before any test changes the static.
	 */
	private final boolean front = CameraTools.SUPPORT_FRONT;

	@Before
	public void setUp() {
		Device.start();
	}

	@After
	public void tearDown() {
		CameraTools.SUPPORT_FRONT = front;
	}

	private static GPrefAdjust open(boolean fromSettings) {
		// Calls Device.start again to get the application context; the
		// "is_start_activity_from_pref" extra decides how back behaves.
		Intent intent = new Intent(Device.start(), GPrefAdjust.class).putExtra("is_start_activity_from_pref", fromSettings);
		return Robolectric.buildActivity(GPrefAdjust.class, intent).setup().get();
	}

	private static void tap(GPrefAdjust adjust, String key) {
		Screens.tapPreference(adjust, key);
	}

	@Test
	public void eachChoiceReturnsItsTypeAndCamera() {
		// The loop needs the front entries, so the device must report a front camera by default.
		assertTrue(CameraTools.SUPPORT_FRONT);
		Object[][] choices = { { "camera_pic", AdjustInfo.AdjustType.PICTURE, CameraTools.Type.FRONT },
				{ "camera_prev", AdjustInfo.AdjustType.PREVIEW, CameraTools.Type.FRONT },
				{ "back_camera_pic", AdjustInfo.AdjustType.PICTURE, CameraTools.Type.BACK },
				{ "back_camera_prev", AdjustInfo.AdjustType.PREVIEW, CameraTools.Type.BACK } };
		// Each choice gets a fresh screen, because a tap finishes the one it is made on.
		for (Object[] choice : choices) {
			GPrefAdjust adjust = open(true);
			tap(adjust, (String) choice[0]);
			assertTrue(adjust.isFinishing());
			assertEquals(2100, shadowOf(adjust).getResultCode());
			Intent result = shadowOf(adjust).getResultIntent();
			assertEquals(choice[1], result.getSerializableExtra("adjust_type"));
			assertEquals(choice[2], result.getSerializableExtra("adjust_cmaera_type"));
		}
	}

	@Test
	public void withoutAFrontCameraOnlyTheBackCanBeAdjusted() {
		CameraTools.SUPPORT_FRONT = false;
		GPrefAdjust adjust = open(true);
		assertNull(adjust.findPreference("pref_cate_front_camera"));
		assertNull(adjust.findPreference("camera_pic"));
		tap(adjust, "back_camera_pic");
		assertEquals(2100, shadowOf(adjust).getResultCode());
	}

	private static void back(GPrefAdjust adjust) {
		// Sends a full key press, down then up, then idles the looper so that the result and the
		// finish are processed.
		adjust.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		adjust.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backCancelsUnlessSettingsOpenedIt() {
		GPrefAdjust fromCamera = open(false);
		back(fromCamera);
		// Opened from the camera, back returns 2100 with CANCEL; opened from settings, it finishes
		// with no result intent at all.
		assertEquals(2100, shadowOf(fromCamera).getResultCode());
		assertEquals(AdjustInfo.AdjustType.CANCEL, shadowOf(fromCamera).getResultIntent().getSerializableExtra("adjust_type"));

		GPrefAdjust fromSettings = open(true);
		back(fromSettings);
		assertTrue(fromSettings.isFinishing());
		assertNull(shadowOf(fromSettings).getResultIntent());
	}
}
