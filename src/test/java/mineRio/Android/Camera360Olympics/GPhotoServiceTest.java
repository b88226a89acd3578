/*
 * Runs the photo rendering service over two waiting projects saved through Shots and checks the
 * rows it leaves behind. One project keeps its original JPEG and must come out finished, upright,
 * stamped with the date and located. The other has its original removed before rendering and must
 * end broken. setUp starts the app through Shots, and tearDown ends the renderer.
 */
package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renbenix.common.api.SandBox;
import renbenix.common.api.SandBox.PhotoProject;

@RunWith(RobolectricTestRunner.class)
public class GPhotoServiceTest {
	/**
	 * Creation times that tell the two projects apart; render is given them in this order, and the
	 * test reads the returned rows in the same order.
	 */
	private static final long TOKEN = 1300000000000L, LOST = 1300000060000L;

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Shots.startApp();
	}

	@After
	public void tearDown() throws Exception {
		Shots.endRenderer();
	}

	/** Near-white pixels (the date's text) in the bottom tenth, where the view is green ground. */
	private static int whiteAtTheBottom(Bitmap photo) {
		int count = 0;
		// Samples every second pixel both ways and counts those with all three channels above 200;
		// for a 1200×1600 photo that covers rows 1440 to 1599.
		for (int y = photo.getHeight() * 9 / 10; y < photo.getHeight(); y += 2) {
			for (int x = 0; x < photo.getWidth(); x += 2) {
				int c = photo.getPixel(x, y);
				if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void rendersAWaitingProjectWithTheDateAndGivesUpOnOneWhosePhotoIsGone() throws Exception {
		// the date stamp setting on, as its settings screen stores it
		context.getSharedPreferences("SetTimestampPerferenceActivity", 0).edit()
				.putBoolean(context.getString(R.string.addTimestampKey), true).commit();
		byte[] jpeg = Shots.takePicture();
		// The first project renders with member 3 of the lomo class. The second, with dream, loses
		// its original photo file so that rendering cannot read it.
		Shots.save(context, Shots.project(TOKEN, 0, "effect=lomo_class,3"), jpeg, "effect_class=lomo_class");
		PhotoProject lost = Shots.project(LOST, 0, "effect=dream");
		Shots.save(context, lost, jpeg, "effect=dream");
		assertTrue(Shots.file(lost, SandBox.Type.photo_org).delete());

		PhotoProject[] rows = Shots.render(context, TOKEN, LOST);

		PhotoProject done = rows[0];
		assertEquals(PhotoProject.ProjectState.finished, done.getProjectStateForEnum());
		// The project records 1600 while the decoded photo is 1200 wide and 1600 high, because the
		// effect photo is written upright with normal EXIF orientation while the original keeps
		// ROTATE_90.
		assertEquals(1600, done.getWidth());
		assertEquals(Build.MODEL, done.getModel());
		// the upright photo with the date on it, and the original beside it
		Bitmap photo = BitmapFactory.decodeFile(done.getEffectPhotoSavePath());
		assertEquals(1200, photo.getWidth());
		assertEquals(1600, photo.getHeight());
		assertTrue(whiteAtTheBottom(photo) > 20);
		// The shared original carries no stamp, so its bottom tenth has no near-white pixels.
		assertEquals(0, whiteAtTheBottom(BitmapFactory.decodeFile(Shots.file(done, SandBox.Type.share_org).getPath())));
		ExifInterface exif = new ExifInterface(done.getEffectPhotoSavePath());
		assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		assertTrue(exif.getLatLong(new float[2]));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(SandBox.getOrgPhotoPath(done))
				.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

		// The project without an original ends broken after three failures, and no effect photo is
		// written for it.
		assertEquals(PhotoProject.ProjectState.broken, rows[1].getProjectStateForEnum());
		assertEquals(3, rows[1].getFailCount());
		assertTrue(!new File(rows[1].getEffectPhotoSavePath()).exists());
	}
}
