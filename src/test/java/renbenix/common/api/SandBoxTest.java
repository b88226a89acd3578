/*
 * Checks what SandBox writes when a photo is saved through the Shots helpers. A normal save writes
 * the share, share_org, thumb and photo_org files, an EXIF block on the original with orientation,
 * a date taken from the token and GPS, and a waiting row holding the effect parameter. The date
 * must use Latin digits even under an Arabic locale. A burst save writes no share file, stores
 * share_org turned upright and marks its row as burst mode.
 */
package renbenix.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mineRio.Android.Camera360Olympics.Shots;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import renbenix.common.api.SandBox.PhotoProject;

@RunWith(RobolectricTestRunner.class)
public class SandBoxTest {
	/**
	 * The token is the project's time; the expected EXIF date is formatted from it in the default
	 * time zone.
	 */
	private static final long TOKEN = 1300000000000L;

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Shots.startApp();
	}

	@Test
	public void savesATakenPhotoAsAWaitingProjectWithItsExif() throws Exception {
		PhotoProject project = Shots.project(TOKEN, 0, "effect=lomo_class,3");
		Bitmap thumb = Shots.save(context, project, Shots.takePicture(), "effect_class=lomo_class");

		// The thumbnail side is a quarter of the shorter screen side; for example, 480x800 gives
		// min 480 / 4 = 120, with integer division.
		int side = Math.min(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels) / 4;
		assertEquals(side, thumb.getWidth());
		assertEquals(side, thumb.getHeight());
		// The share copy is checked only by its width and share_org only by its height.
		assertEquals(300, Shots.bounds(Shots.file(project, SandBox.Type.share).getPath()).outWidth);
		assertEquals(400, Shots.bounds(Shots.file(project, SandBox.Type.share_org).getPath()).outHeight);
		assertEquals(side, Shots.bounds(Shots.file(project, SandBox.Type.thumb).getPath()).outWidth);
		// The original keeps its 1600-pixel width, while its turn is kept only in the EXIF tag
		// checked next.
		assertEquals(1600, Shots.bounds(Shots.file(project, SandBox.Type.photo_org).getPath()).outWidth);

		ExifInterface exif = new ExifInterface(Shots.file(project, SandBox.Type.photo_org).getPath());
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		// This uses the default locale; the Arabic test below pins Locale.US instead.
		assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date(TOKEN)),
				exif.getAttribute(ExifInterface.TAG_DATETIME));
		float[] place = new float[2];
		// getLatLong returns false when the GPS tags are missing. place[0] is latitude and
		// place[1] is longitude, compared within 0.0001 because EXIF stores them as rationals.
		assertTrue(exif.getLatLong(place));
		assertEquals(Shots.LAT, place[0], 0.0001);
		assertEquals(Shots.LON, place[1], 0.0001);

		PhotoProject row = Shots.row(context, TOKEN);
		assertEquals(PhotoProject.ProjectState.waiting, row.getProjectStateForEnum());
		assertEquals("effect=lomo_class,3", row.getEftParam());
		assertEquals(7, row.getEftIndex());
		// The effect photo's path comes from the token alone.
		assertEquals(SandBox.getSysemPath(TOKEN), row.getEffectPhotoSavePath());
	}

	/** A phone in Arabic still writes the EXIF date in the Latin digits that EXIF takes. */
	@Test
	@Config(qualifiers = "ar-rEG")
	public void writesTheExifDateInLatinDigitsWhateverTheLanguage() throws Exception {
		PhotoProject project = Shots.project(TOKEN, 0, "effect=lomo_class,3");
		Shots.save(context, project, Shots.takePicture(), "effect_class=lomo_class");
		// Locale.US pins ASCII digits; under ar-rEG a default-locale format could write
		// Arabic-Indic digits.
		assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(TOKEN)),
				new ExifInterface(Shots.file(project, SandBox.Type.photo_org).getPath()).getAttribute(ExifInterface.TAG_DATETIME));
	}

	@Test
	public void savesABurstShotTurnedUprightWithoutAnEffectPicture() throws Exception {
		// A null parameter, because a burst shot carries no effect.
		PhotoProject project = Shots.project(TOKEN, 0, null);
		Bitmap thumb = SandBox.savePorjectInBrust(project, Shots.takePicture(), context,
				context.getResources().getDisplayMetrics());

		assertNotNull(thumb);
		// With no effect there is no effect picture to share.
		assertFalse(Shots.file(project, SandBox.Type.share).exists());
		// the back camera's landscape picture is turned to stand upright
		BitmapFactory.Options shareOrg = Shots.bounds(Shots.file(project, SandBox.Type.share_org).getPath());
		// Only the strict inequality is checked, not an exact size.
		assertTrue(shareOrg.outHeight > shareOrg.outWidth);
		assertTrue(Shots.file(project, SandBox.Type.thumb).exists());
		// The original's pixels are not turned; its EXIF still carries ROTATE_90.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(Shots.file(project, SandBox.Type.photo_org)
				.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

		PhotoProject row = Shots.row(context, TOKEN);
		assertEquals(PhotoProject.ProjectState.waiting, row.getProjectStateForEnum());
		// A burst row is waiting like a normal save, with the burst flag set.
		assertTrue(row.isBrustMode());
	}
}
