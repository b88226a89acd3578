package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The effects: the grid and a class's strip, random, ghost, tilt-shift, big head; kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class EffectTest {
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

	/** Opens the effect grid, picks the effect with this parameter and gives its name. */
	private String pick(String param) {
		camera.tap(R.id.ctl_effects);
		GridView grid = camera.activity.mWindowEffects.getLayout().eftGrid;
		assertTrue(grid.isShown());
		EffectSelector.EffectAdapter effects = (EffectSelector.EffectAdapter) grid.getAdapter();
		int at = CameraShotTest.effectAt(effects, param);
		grid.performItemClick(grid.getChildAt(at), at, at);
		camera.run(500);
		assertFalse(grid.isShown());
		return effects.getEffectName(at);
	}

	private String title() {
		return ((TextView) camera.view(R.id.ctl_top_titile)).getText().toString();
	}

	private String pageTitle() {
		return ((TextView) camera.view(R.id.csel_top_titile)).getText().toString();
	}

	/** Save on the effect page, then the saved project's effect parameter. */
	private String saveAndGetParam() throws Exception {
		return camera.save().getEftParam();
	}

	private static int number(String param, String name) {
		return Integer.parseInt(param.replaceAll(".*," + name + "=(\\d+).*", "$1"));
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		camera.activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			camera.activity.onTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
		}
		camera.activity.onTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * The grid shows each effect with its icon; a class effect's page has a strip of its members
	 * with a thumbnail each; a member picked on the strip is remade and is the class's choice at
	 * the next start, as the effect itself is.
	 */
	@Test
	public void classStripWithThumbnailsKeptForTheNextStart() {
		camera.tap(R.id.ctl_effects);
		GridView grid = camera.activity.mWindowEffects.getLayout().eftGrid;
		assertTrue(grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.eft_item_icon)).getDrawable());
		}
		camera.activity.mWindowEffects.dissMiss();
		String lomo = pick("effect_class=lomo_class");
		assertEquals(lomo, title());

		camera.shoot();
		assertTrue(camera.shows(R.id.csel_effect_class_holder));
		HorStillGallery strip = camera.activity.mLayoutShowEft.gridClassEft;
		HorStillGallery.HorScrollAdapter members = strip.getAdapter();
		assertTrue(members.getCount() > 2);
		for (int i = 0; i < members.getCount(); i++) {
			assertNotNull(((ImageView) strip.getItemViewAt(i).findViewById(R.id.ui_still_galler_item_icon)).getDrawable());
		}
		assertTrue(pageTitle().startsWith(members.getText(0)));
		camera.tap(strip.getItemViewAt(2));
		camera.waitForEffectPage();
		assertTrue(pageTitle().startsWith(members.getText(2)));
		camera.tap(R.id.csel_bottom_cancle);
		camera.waitForPreview();

		camera.controller.pause().stop().destroy();
		camera = CameraScreen.open();
		assertEquals(lomo, title());
		camera.shoot();
		assertTrue(pageTitle().startsWith(members.getText(2)));
	}

	/** Random: each shot gets one of the effects, named on the page. */
	@Test
	public void randomGivesEachShotAnEffect() {
		String random = pick("random");
		camera.shoot();
		assertFalse(pageTitle().isEmpty());
		assertFalse(pageTitle().startsWith(random));
	}

	/** Ghost: the shot is made with the ghost of the shot's direction. */
	@Test
	public void ghostIsMadeWithTheShotsDirection() throws Exception {
		pick("effect=ghost");
		camera.shoot();
		assertTrue(saveAndGetParam().startsWith("effect=ghost,"));
	}

	/** Tilt-shift: the band follows a drag, the button turns it, and the shot keeps both. */
	@Test
	public void tiltShiftBandIsDraggedAndTurned() throws Exception {
		assertFalse(camera.shows(R.id.ctpl_camera_shift));
		pick("effect=tiltshift");
		assertEquals(context.getString(R.string.camode_TiltShift), title());
		assertTrue(camera.shows(R.id.ctpl_camera_shift));

		camera.tap(R.id.ctpl_camera_shift);
		View preview = camera.view(R.id.SurfaceViewPreview);
		drag(preview.getWidth() / 2, preview.getHeight() / 2, preview.getWidth() * 3 / 4, preview.getHeight() / 2);
		camera.shoot();
		String param = saveAndGetParam();
		assertTrue(param, param.startsWith("effect=tiltshift,direct="));
		int pos = number(param, "pos");
		assertTrue(param, pos > 60);

		// the direction is kept for the next start
		camera.controller.pause().stop().destroy();
		camera = CameraScreen.open();
		assertEquals(context.getString(R.string.camode_TiltShift), title());
		drag(preview.getWidth() / 2, preview.getHeight() / 2, preview.getWidth() / 2, preview.getHeight() / 4);
		camera.shoot();
		// turned, the band's place is kept (to the percent) and an upward drag widens it
		String again = saveAndGetParam();
		assertTrue(param + " then " + again, Math.abs(number(again, "pos") - pos) <= 1);
		assertTrue(param + " then " + again, number(again, "size") > number(param, "size"));
	}

	/** Big head: the template over the preview, the shot made with the head's place. */
	@Test
	public void bigHeadShowsTheTemplateAndMakesTheShot() throws Exception {
		String bigHead = pick("effect=avata,49,34,20,190,22,80;effect=enhance_class,0");
		assertNotNull(drawTopView());
		camera.shoot();
		assertEquals(bigHead, pageTitle());
		assertTrue(saveAndGetParam().startsWith("effect=avata,"));
	}

	private Object drawTopView() {
		camera.activity.mTopView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
				camera.activity.mTopView.getWidth(), camera.activity.mTopView.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
		return camera.activity.mTopView.getBackground();
	}
}
