package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.SensorManager;
import android.widget.TextView;

import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shoot modes, picked from the shoot-mode popup: burst, anti-shake and timer. */
@RunWith(RobolectricTestRunner.class)
public class ShootModeTest {
	private Context context;
	private CameraScreen<GPhotoMain> camera;

	@Before
	public void setUp() throws Exception {
		context = CameraScreen.newProcess();
		camera = CameraScreen.open();
		camera.closeIntroduction();
	}

	@After
	public void tearDown() throws Exception {
		CameraScreen.endProcess();
	}

	private void pick(int mode) {
		camera.tap(R.id.ctl_shoot_mode);
		assertTrue(camera.activity.mWindowShootMode.popWindow.isShowing());
		camera.tap(camera.activity.mWindowShootMode.getLayout().getRootView().findViewById(mode));
		camera.run(500);
		assertFalse(camera.activity.mWindowShootMode.popWindow.isShowing());
	}

	private int saved() {
		try {
			return SandBoxSql.getNew(context).getCount();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String title() {
		return ((TextView) camera.view(R.id.ctl_top_titile)).getText().toString();
	}

	/** Burst: a tap starts it, each frame goes straight to the sandbox, a second tap stops it. */
	@Test
	public void burstSavesFramesUntilTappedAgain() {
		pick(R.id.csml_shoot_burst);
		assertEquals(context.getString(R.string.brust_mode_click_on), title());

		camera.tap(R.id.ctl_take_pic);
		assertEquals(context.getString(R.string.brust_mode_click_off), title());
		camera.waitUntil("three frames", new CameraScreen.Check() {
			public boolean holds() {
				return saved() >= 3;
			}
		}, 15000);
		assertFalse(camera.shows(R.id.csel_bottom_right));

		// between a frame and the preview's restart the shutter takes no taps
		camera.waitUntil("the shutter to take a tap", new CameraScreen.Check() {
			public boolean holds() {
				return camera.view(R.id.ctl_take_pic).isClickable();
			}
		}, 5000);
		camera.tap(R.id.ctl_take_pic);
		assertEquals(context.getString(R.string.brust_mode_click_on), title());
		camera.pass(1500);
		int frames = saved();
		camera.pass(1500);
		assertEquals(frames, saved());
	}

	/** Anti-shake: the shot waits while the phone shakes and is taken once it holds still. */
	@Test
	public void antiShakeShootsWhenSteady() throws Exception {
		pick(R.id.csml_shoot_anti);
		camera.tap(R.id.ctl_take_pic);
		assertEquals(context.getString(R.string.tips_StartStabilityTake), camera.lastTip());
		for (int i = 0; i < 10; i++) {
			camera.activity.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0, i % 2 * 3, 9.8f });
			Thread.sleep(100);
			camera.run(100);
		}
		assertFalse(camera.shows(R.id.csel_bottom_right));
		camera.waitUntil("the shot of a still phone", new CameraScreen.Check() {
			public boolean holds() {
				camera.activity.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0, 0, 9.8f });
				return camera.shows(R.id.csel_bottom_right);
			}
		}, 5000);
	}

	/** Anti-shake gives up when the phone keeps shaking for ten seconds. */
	@Test
	public void antiShakeGivesUpOnAShakingPhone() throws Exception {
		pick(R.id.csml_shoot_anti);
		camera.tap(R.id.ctl_take_pic);
		final int[] shake = { 0 };
		camera.waitUntil("the give-up tip", new CameraScreen.Check() {
			public boolean holds() {
				camera.activity.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER,
						new float[] { 0, ++shake[0] % 2 * 3, 9.8f });
				return context.getString(R.string.tips_CancelStabilityTake).equals(camera.lastTip());
			}
		}, 15000);
		assertFalse(camera.shows(R.id.csel_bottom_right));
		assertEquals(0, saved());
	}

	/** Timer: a tap on the delay cycles it; the shutter counts it down, then shoots. */
	@Test
	public void timerCountsDownThenShoots() {
		pick(R.id.csml_shoot_timer);
		final TextView delay = (TextView) camera.view(R.id.main_camera_mode_tips);
		assertTrue(delay.isShown());
		assertEquals("3\"", delay.getText().toString());
		camera.tap(delay);
		assertEquals("5\"", delay.getText().toString());
		camera.tap(delay);
		camera.tap(delay);
		assertEquals("3\"", delay.getText().toString());

		camera.tap(R.id.ctl_take_pic);
		camera.waitUntil("the count at 1", new CameraScreen.Check() {
			public boolean holds() {
				return "1\"".equals(delay.getText().toString());
			}
		}, 5000);
		assertFalse(camera.shows(R.id.csel_bottom_right));
		camera.waitForEffectPage();
	}
}
