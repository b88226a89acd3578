/*
 * Checks that SandBoxManager turns a saved project by quarter turns. Each test starts the app,
 * saves and renders one lomo project under a fixed token, and ends the renderer afterwards. Each
 * 90-degree call steps both the effect photo's and the original's EXIF orientation and adds 90 to
 * the direction stored in the project's row. A photo with no orientation tag is treated as
 * upright, so one turn gives it ROTATE_90.
 */
package renbenix.common.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import mineRio.Android.Camera360Olympics.Shots;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renbenix.common.api.SandBox.PhotoProject;

@RunWith(RobolectricTestRunner.class)
public class SandBoxManagerTest {
	/**
	 * A fixed time in milliseconds keys the project; save, render and row all take the same value,
	 * so they address one project.
	 */
	private static final long TOKEN = 1300000000000L;

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Shots.startApp();
	}

	@After
	public void tearDown() throws Exception {
		// Pairs with startApp in setUp, since every test here calls Shots.render.
		Shots.endRenderer();
	}

	private static int orientation(String path) throws Exception {
		// The default of 0 means a file with no tag reads as 0 (ORIENTATION_UNDEFINED), not as
		// ORIENTATION_NORMAL.
		return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
	}

	/** Writes the path as a plain JPEG, with no EXIF and so no orientation tag. */
	private static void withoutTag(String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		// The size only has to give a decodable JPEG; Bitmap.compress writes no EXIF.
		Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void aPhotoWithoutAnOrientationTagTurnsFromUpright() throws Exception {
		Shots.save(context, Shots.project(TOKEN, 0, "effect=lomo_class,3"), Shots.takePicture(), "effect_class=lomo_class");
		// render returns an array, and index 0 is the one project saved above.
		PhotoProject project = Shots.render(context, TOKEN)[0];
		String photo = project.getEffectPhotoSavePath();
		// Dropping the tag forces the rotation to start from upright: no tag plus a quarter turn
		// must give ROTATE_90.
		withoutTag(photo);
		SandBoxManager.rotateProject(project, context, 90);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, orientation(photo));

		// A separate file in the cache directory, outside the project's own files.
		String copy = new File(context.getCacheDir(), "copy.jpg").getPath();
		withoutTag(copy);
		// After the project's quarter turn, the tagless copy must get the same ROTATE_90.
		SandBoxManager.rotateDCIMJPG(project, copy, context);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, orientation(copy));
	}

	@Test
	public void rotatesASavedPhotoAndItsProjectAQuarterTurnAtATime() throws Exception {
		Shots.save(context, Shots.project(TOKEN, 0, "effect=lomo_class,3"), Shots.takePicture(), "effect_class=lomo_class");
		PhotoProject project = Shots.render(context, TOKEN)[0];
		String photo = project.getEffectPhotoSavePath();
		String original = SandBox.getOrgPhotoPath(project);
		// the effect photo is turned upright in its pixels, the original by its EXIF
		assertEquals(ExifInterface.ORIENTATION_NORMAL, orientation(photo));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, orientation(original));

		// The original starts at ROTATE_90, so it steps to 180, then 270, then wraps to NORMAL at
		// 360; the effect photo starts at NORMAL and steps to 90, 180, 270.
		int[] originalTurns = { ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270,
				ExifInterface.ORIENTATION_NORMAL };
		int[] photoTurns = { ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180,
				ExifInterface.ORIENTATION_ROTATE_270 };
		for (int i = 0; i < 3; i++) {
			SandBoxManager.rotateProject(project, context, 90);
			assertEquals(originalTurns[i], orientation(original));
			assertEquals(photoTurns[i], orientation(photo));
			// The stored direction adds up to 90, 180, 270 over these three turns and is not
			// wrapped.
			assertEquals(90 * (i + 1), Shots.row(context, TOKEN).getDirect());
		}
	}
}
