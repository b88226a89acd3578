package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.Helper;
import mineRio.Android.Camera360Olympics.Tips.ShowDialog;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import renbenix.common.api.SandBox;

/** Opening the camera and taking a photo: the shot, the effect page, Save, Cancel, Change effect. */
@RunWith(RobolectricTestRunner.class)
public class CameraShotTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = CameraScreen.newProcess();
	}

	@After
	public void tearDown() throws Exception {
		CameraScreen.endProcess();
	}

	private static Bitmap bitmapOf(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** The position of the effect with this parameter in the effect list. */
	static int effectAt(EffectSelector.EffectAdapter effects, String param) {
		for (int i = 0; i < effects.getCount(); i++) {
			if (param.equals(effects.getEffectParam(i))) {
				return i;
			}
		}
		throw new AssertionError("no effect " + param);
	}

	/** A fresh install: the preview runs under the help pages and then the first-use guide. */
	@Test
	public void opensWithThePreviewTheHelpPagesAndTheGuide() {
		CameraScreen<GPhotoMain> camera = CameraScreen.open();
		assertTrue(camera.previewing());

		Helper helper = (Helper) camera.view(R.id.camera_helper);
		assertTrue(helper.isShown());
		for (int page = 1; page <= 3; page++) {
			TextView shown = (TextView) helper.getSelectedView();
			assertTrue(shown.getText().toString().endsWith(page + " / 3"));
			helper.performItemClick(shown, page - 1, page - 1);
			camera.run(500);
		}
		assertFalse(helper.isShown());

		assertTrue(camera.shows(R.id.guide_btn_new));
		// each of the guide's buttons has room for its word
		for (int id : new int[] { R.id.guide_btn_new, R.id.guide_btn_old }) {
			TextView button = (TextView) camera.view(id);
			assertTrue(button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom() >= button.getLineHeight());
		}
		// the start puts the 1839 effect's texture where the effect names it
		assertTrue(new File("/sdcard/Camera360/Data/test_old.png").isFile());
		camera.tap(R.id.guide_btn_new);
		assertFalse(camera.shows(R.id.guide_btn_new));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShowDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the help pages are for the first launch only
		camera.controller.pause().stop().destroy();
		camera = CameraScreen.open();
		assertFalse(camera.view(R.id.camera_helper).isShown());
	}

	/**
	 * The shutter gives the effect page (the effect over the original, pressed to compare, its
	 * opacity on the slider); Save makes a sandbox project, the round thumbnail on the gallery
	 * button and, after the background render, the photo in the save folder. The next start shows
	 * that thumbnail.
	 */
	@Test
	public void shutterSaveMakesTheProjectAndThePhoto() throws Exception {
		CameraScreen<GPhotoMain> camera = CameraScreen.open();
		camera.closeIntroduction();
		camera.shoot();

		ImageView effect = (ImageView) camera.view(R.id.csel_preview_eft);
		assertNotNull(bitmapOf(effect));
		assertNotNull(bitmapOf((ImageView) camera.view(R.id.csel_preview_org)));
		camera.activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertFalse(effect.isShown());
		camera.activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(effect.isShown());
		((SeekBar) camera.view(R.id.csel_seek_bar)).setProgress(40);
		assertEquals("40 %", ((TextView) camera.view(R.id.csel_seek_bar_text)).getText().toString());
		assertEquals(102, effect.getImageAlpha());

		SandBox.PhotoProject project = camera.save();
		assertFalse(camera.shows(R.id.csel_bottom_right));
		assertTrue(Shots.file(project, SandBox.Type.share).isFile());
		Bitmap thumb = bitmapOf((ImageButton) camera.view(R.id.ctl_sand_box));
		assertEquals(0, thumb.getPixel(0, 0) >>> 24);
		assertEquals(0xFF, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2) >>> 24);

		Intent service = shadowOf(camera.activity).getNextStartedService();
		assertEquals(GPhotoService.class.getName(), service.getComponent().getClassName());
		project = Shots.render(context, project.getTokenMillis())[0];
		assertEquals(SandBox.PhotoProject.ProjectState.finished, project.getProjectStateForEnum());
		assertTrue(new File(project.getEffectPhotoSavePath()).isFile());

		camera.controller.pause().stop().destroy();
		final CameraScreen<GPhotoMain> next = CameraScreen.open();
		next.waitUntil("the last photo on the gallery button", new CameraScreen.Check() {
			public boolean holds() {
				Bitmap shown = bitmapOf((ImageButton) next.view(R.id.ctl_sand_box));
				return shown != null && shown.getWidth() > 16 && (shown.getPixel(0, 0) >>> 24) == 0;
			}
		}, 3000);
	}

	/** Cancel on the effect page: back to the running preview, nothing saved. */
	@Test
	public void cancelGoesBackToThePreviewWithNothingSaved() throws Exception {
		CameraScreen<GPhotoMain> camera = CameraScreen.open();
		camera.closeIntroduction();
		camera.shoot();
		camera.tap(R.id.csel_bottom_cancle);
		camera.waitForPreview();
		assertFalse(camera.shows(R.id.csel_bottom_right));
		assertTrue(camera.shows(R.id.ctl_take_pic));
		camera.run(1000);
		assertEquals(0, SandBoxSql.getNew(context).getCount());
	}

	/** Change effect on the page: the effect list over the page, and the picked effect made anew. */
	@Test
	public void changeEffectRemakesThePicture() {
		CameraScreen<GPhotoMain> camera = CameraScreen.open();
		camera.closeIntroduction();
		camera.shoot();
		Bitmap first = bitmapOf((ImageView) camera.view(R.id.csel_preview_eft));

		camera.tap(R.id.csel_bottom_middle);
		GridView grid = camera.activity.mWindowEffects.getLayout().eftGrid;
		assertTrue(grid.isShown());
		EffectSelector.EffectAdapter effects = (EffectSelector.EffectAdapter) grid.getAdapter();
		int pick = effectAt(effects, "none");
		grid.performItemClick(grid.getChildAt(pick), pick, pick);
		camera.waitForEffectPage();
		camera.run(500);
		assertFalse(grid.isShown());
		assertNotSame(first, bitmapOf((ImageView) camera.view(R.id.csel_preview_eft)));
		assertEquals(effects.getEffectName(pick),
				((TextView) camera.view(R.id.csel_top_titile)).getText().toString());
	}

	/** The camera key, a volume key when the setting says so, and a tap on the preview when touch shooting is on. */
	@Test
	public void cameraKeyVolumeKeyAndTouchShoot() {
		SettingFactory.SettingSet settings = Device.cameraSettings(context);
		settings.soundKeySupport.setIndex(1);
		settings.saveAll();
		CameraScreen<GPhotoMain> camera = CameraScreen.open();
		camera.closeIntroduction();

		camera.activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		camera.waitForEffectPage();
		camera.tap(R.id.csel_bottom_cancle);
		camera.waitForPreview();

		camera.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		camera.waitForEffectPage();
		camera.tap(R.id.csel_bottom_cancle);
		camera.waitForPreview();

		camera.tap(R.id.ctl_settings);
		camera.tap(camera.activity.getQuicklinkWindow().getLayout().getRootView().findViewById(R.id.camera_quicklink_touch));
		camera.activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
		camera.activity.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 160, 200, 0));
		camera.waitForEffectPage();
	}
}
