/*
 * Robolectric tests set the timestamp preferences with taps and list picks, then read the settings
 * back through TimeStampManger and compare its formatted text with a SimpleDateFormat pattern. The
 * first test also renders one JPEG twice, with the stamp on and then off, and compares pixel
 * regions to show where the stamp lands. setUp builds a fresh context and activity for each test,
 * and tearDown ends the renderer.
 */
package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mineRio.Android.Camera360Olympics.Bean.TimeStampManger;
import mineRio.Android.Camera360Olympics.Interfaces.TimeStampMangerInterface.Format;
import mineRio.Android.Camera360Olympics.Interfaces.TimeStampMangerInterface.Position;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import renbenix.common.api.SandBox;

@RunWith(RobolectricTestRunner.class)
public class SetTimestampPerferenceActivityTest {
	/**
	 * Used both as the shot's token and as the epoch-millisecond time the stamp formats; the
	 * second render uses TOKEN + 1000 so the two shots stay distinct.
	 */
	private static final long TOKEN = 1337000000000L;
	private Context context;
	private SetTimestampPerferenceActivity screen;

	@Before
	public void setUp() throws Exception {
		context = Shots.startApp();
		screen = Robolectric.buildActivity(SetTimestampPerferenceActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		Shots.endRenderer();
	}

	private void tap(String key) {
		Screens.tapPreference(screen, key);
	}

	private void pick(String key, int index) {
		Screens.pickPreference(screen, key, index);
	}

	/** The effect photo that the background renderer makes of one shot. */
	private Bitmap render(long token, byte[] jpeg) throws Exception {
		// Saves the JPEG as a lomo-effect shot, renders it, and decodes the effect photo named by
		// the first returned row.
		Shots.save(context, Shots.project(token, 0, "effect=lomo_class,3"), jpeg, "effect_class=lomo_class");
		SandBox.PhotoProject row = Shots.render(context, token)[0];
		return BitmapFactory.decodeFile(row.getEffectPhotoSavePath());
	}

	/**
	 * Compares the half-open box [left, right) by [top, bottom) and stops at the first differing
	 * pixel; an empty box gives true, and both bitmaps must cover the box or getPixel throws.
	 */
	private static boolean same(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (a.getPixel(x, y) != b.getPixel(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	public void theChosenStampReachesTheRenderer() throws Exception {
		// Three entries must exist so that the picks at index 1 and 2 are in range.
		assertEquals(3, ((android.preference.ListPreference) screen.findPreference("typeOfTheTiemstamp")).getEntries().length);
		tap("addTimestamp");
		tap("use24Type");
		pick("typeOfTheTiemstamp", 1);
		pick("placeShowTimestamp", 2);

		TimeStampManger stamp = TimeStampManger.getInstance(context);
		assertTrue(stamp.isEnable());
		assertTrue(stamp.isEnable24HR());
		assertEquals(Format.EN_ENGLAND, stamp.getFormatType());
		assertEquals(Position.BOTTOM_LEFT, stamp.getPositionType());
		assertEquals(new java.text.SimpleDateFormat("dd'th' MMM','yyyy HH:mm").format(new java.util.Date(TOKEN)),
				stamp.getString(TOKEN, stamp.getFormatType()));

		byte[] jpeg = Shots.takePicture();
		Bitmap stamped = render(TOKEN, jpeg);
		// A second tap turns the stamp off, so the next render is the same photo without it.
		tap("addTimestamp");
		assertFalse(stamp.isEnable());
		Bitmap plain = render(TOKEN + 1000, jpeg);

		int w = plain.getWidth(), h = plain.getHeight();
		// For a 640 by 480 photo the bottom strip is rows 432 to 479; its left third (x below 213)
		// must differ, its right third (x from 426) must match, and so must the whole top half.
		assertFalse(same(stamped, plain, 0, h * 9 / 10, w / 3, h));
		assertTrue(same(stamped, plain, w * 2 / 3, h * 9 / 10, w, h));
		assertTrue(same(stamped, plain, 0, 0, w, h / 2));
	}

	/** Chinese, the second format on a 12-hour clock: an afternoon shot is stamped too. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void theChineseSecondFormatStampsAfternoonsOnATwelveHourClock() throws Exception {
		tap("addTimestamp");
		pick("typeOfTheTiemstamp", 1);
		TimeStampManger stamp = TimeStampManger.getInstance(context);
		// use24Type is not tapped in this test, so the 12-hour clock stays on.
		assertFalse(stamp.isEnable24HR());
		assertEquals(Format.ZN_I18L, stamp.getFormatType());
		java.util.Calendar c = java.util.Calendar.getInstance();
		// 15:30 is in the afternoon, so the pattern's a gives the afternoon marker and hh gives
		// 03.
		c.set(2024, java.util.Calendar.MAY, 8, 15, 30);
		assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd a hh:mm").format(c.getTime()),
				stamp.getString(c.getTimeInMillis(), stamp.getFormatType()));
	}
}
