/*
 * Exercises BigActivity on photos made with Screens.shoot and, in the rotate test, rendered
 * through Shots.render. open builds the activity with the allcount and nowcount extras, and shown
 * polls until the adapter sits at the wanted position with that photo's bitmap loaded. Each test
 * opens, waits with shown, taps a button, then polls for its effect on files, rows, EXIF tags or
 * toasts. The viewer field lets tearDown finish the activity and stop the renderer after every
 * test, failed ones included.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import static mineRio.Android.Camera360Olympics.Screens.shoot;
import static mineRio.Android.Camera360Olympics.Screens.tap;
import static mineRio.Android.Camera360Olympics.Screens.toast;
import static mineRio.Android.Camera360Olympics.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.AbsGPhotoCamera;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Shots;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import renbenix.common.api.SandBox;

/** The older photo viewer, which nothing in the app starts, started as its onCreate expects. */
@RunWith(RobolectricTestRunner.class)
public class BigActivityTest {
	/**
	 * Effect param of every shot here, and expected unchanged on the original after a save-as.
	 */
	private static final String SKIN = "effect=skin_class,1";
	private Context context;
	/**
	 * Null until open runs, which tearDown checks before finishing it.
	 */
	private BigActivity viewer;

	@Before
	public void setUp() throws Exception {
		context = Shots.startApp();
	}

	@After
	public void tearDown() throws Exception {
		if (viewer != null) {
			viewer.myFinish();
		}
		Shots.endRenderer();
	}

	/**
	 * nowcount counts from 1: open(2, 2) is followed by shown(1) and open(1, 2) by shown(0).
	 */
	private BigActivity open(int nowcount, int allcount) {
		Intent intent = new Intent(context, BigActivity.class);
		intent.putExtra("allcount", allcount);
		intent.putExtra("nowcount", nowcount);
		viewer = Robolectric.buildActivity(BigActivity.class, intent).setup().get();
		return viewer;
	}

	private String title() {
		return ((TextView) viewer.findViewById(R.id.sandboxbig_gridmiddle)).getText().toString();
	}

	private void shown(final int position) throws Exception {
		waitFor("the photo at " + position, new Callable<Boolean>() {
			public Boolean call() {
				return viewer.mBigAdapter.getMposition() == position && viewer.mBigAdapter.getArraypb().get(position) != null;
			}
		});
	}

	@Test
	public void turnsThePhotoItsProjectAndItsSavedCopies() throws Exception {
		// Two shots of one day; the viewer holds tokens[1] at position 0 and tokens[0] at position
		// 1, so nowcount 2 shows the first shot.
		long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN) };
		Shots.render(context, tokens);
		final String photo = SandBox.getSysemPath(tokens[0]);
		// Read before the viewer opens so the wait below can watch for any change; it is asserted
		// to be ORIENTATION_NORMAL only at the end.
		final int before = new ExifInterface(photo).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		open(2, 2);
		shown(1);
		final Bitmap upright = viewer.mBigAdapter.getArraypb().get(1);
		// The shot comes up portrait; after the turn the same slot must hold a landscape bitmap.
		assertTrue(upright.getWidth() < upright.getHeight());

		tap(viewer.findViewById(R.id.rotate));
		// The wait ends on the tag change of the system photo; the bitmap, previews and row are
		// checked only after it.
		waitFor("the turn", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new ExifInterface(photo).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) != before;
			}
		});
		Bitmap turned = viewer.mBigAdapter.getArraypb().get(1);
		assertTrue(turned.getWidth() > turned.getHeight());
		// Both share previews are judged turned by their decoded bounds alone.
		for (SandBox.Type type : new SandBox.Type[] { SandBox.Type.share, SandBox.Type.share_org }) {
			BitmapFactory.Options preview = Shots.bounds(SandBox.getSandBoxPath(type, tokens[0]));
			assertTrue(type.name(), preview.outWidth > preview.outHeight);
		}
		// One tap records direct 90 in the row and ROTATE_90 on the effect photo, while the system
		// copy of the original ends at ROTATE_180.
		assertEquals(90, Shots.row(context, tokens[0]).getDirect());
		assertEquals(ExifInterface.ORIENTATION_NORMAL, before);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(photo).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_180,
				new ExifInterface(SandBox.getSysemOrgPath(tokens[0])).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
	}

	@Test
	public void deletingThePhotoKeepsItDrawableUntilTheViewsChange() throws Exception {
		long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN) };
		open(2, 2);
		shown(1);
		// Kept to watch for the moment the delete recycles it.
		Bitmap photo = viewer.mBigAdapter.getArraypb().get(1);
		tap(viewer.findViewById(R.id.sandboxbig_deleteiv));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the answer only: the delete runs on its own thread while the gallery still shows the photo
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Waits at most two seconds for the recycle and goes on either way, so the first draw
		// comes just after the recycle or, if it is late, before it.
		long end = System.currentTimeMillis() + 2000;
		while (!photo.isRecycled() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		View gallery = viewer.mImageGallery;
		// An off-screen canvas the size of the gallery; drawing into it runs the gallery's draw
		// path as a frame would.
		Canvas screen = new Canvas(Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.ARGB_8888));
		gallery.draw(screen);
		// The second draw runs only once the adapter holds one photo and the bitmap is recycled.
		waitFor("the delete", new Callable<Boolean>() {
			public Boolean call() {
				return viewer.mBigAdapter.getCount() == 1 && photo.isRecycled();
			}
		});
		gallery.draw(screen);
		// Position 1 is tokens[0], so its sandbox folder is the one that must be gone.
		assertFalse(new File(SandBox.ROOT + tokens[0]).exists());
	}

	@Test
	public void exportsTheOriginal() throws Exception {
		// the camera screen sets the save folder when it opens
		AbsGPhotoCamera.SAVE_FILE_PATH = FileTool.SYSTEM_PHOTO_PATH;
		long token = shoot(context, 4, 0, SKIN);
		open(1, 1);
		shown(0);
		// The exported original must match the sandbox's photo_org file byte for byte.
		tap(viewer.findViewById(R.id.sandboxbig_output));
		waitFor("the export", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("The original was exported.", toast());
		assertTrue(Arrays.equals(Files.readAllBytes(new File(SandBox.getSandBoxPath(SandBox.Type.photo_org, token)).toPath()),
				Files.readAllBytes(new File(SandBox.getSysemOrgPath(token)).toPath())));
	}

	@Test
	public void handsThePhotoToTheShareScreen() throws Exception {
		long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN) };
		open(1, 2);
		shown(0);
		tap(viewer.findViewById(R.id.sandboxbig_shareiv));
		// The share button starts Share_Main with the shown photo's PhotoProject, here tokens[1]
		// at position 0.
		Intent share = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Share_Main.class.getName(), share.getComponent().getClassName());
		assertEquals(tokens[1], ((SandBox.PhotoProject) share.getSerializableExtra("PhotoProject")).getTokenMillis());
	}

	/** Opens the editor on the shown photo and picks the fourth member of its effect's class. */
	private void editWithTheFourthMember(final int position) throws Exception {
		// The current bitmap reference is kept so the wait below ends when the adapter holds a
		// different one.
		final Bitmap before = viewer.mBigAdapter.getArraypb().get(position);
		tap(viewer.findViewById(R.id.sandboxbig_editiv));
		// The strip is the first child of the effect gallery; it is ready once shown with more
		// than three children, enough to tap index 3.
		final ViewGroup strip = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.sandboxbig_effect_gallery)).getChildAt(0);
		waitFor("the class strip", new Callable<Boolean>() {
			public Boolean call() {
				return strip.isShown() && strip.getChildCount() > 3;
			}
		});
		// One strip entry per skin_class_params item, and after the tap the title is the matching
		// skin_class_texts entry at index 3.
		assertEquals(context.getResources().getStringArray(R.array.skin_class_params).length, strip.getChildCount());
		tap(strip.getChildAt(3));
		waitFor("the new effect", new Callable<Boolean>() {
			public Boolean call() {
				return viewer.mBigAdapter.getArraypb().get(position) != before;
			}
		});
		assertEquals(context.getResources().getStringArray(R.array.skin_class_texts)[3], title());
	}

	@Test
	public void savesAnEditAsANewPhoto() throws Exception {
		long token = shoot(context, 4, 0, SKIN);
		open(1, 1);
		shown(0);
		editWithTheFourthMember(0);
		tap(viewer.findViewById(R.id.sandboxbig_saveas_iv));
		waitFor("the new photo", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("Saved as a new photo.", toast());
		// The original and the new copy make two stamps.
		ArrayList<Long> stamps = SandBoxSql.getNew(context).selectAllTimeStamp();
		assertEquals(2, stamps.size());
		// token is a long, so this resolves to remove(Object) after boxing and drops the
		// original's stamp by value; remove(int) would need a narrowing conversion and is not
		// chosen.
		stamps.remove(token);
		SandBox.PhotoProject copy = Shots.row(context, stamps.get(0));
		assertEquals(context.getResources().getStringArray(R.array.skin_class_params)[3], copy.getEftParam());
		// The copy carries the fourth member's params in state waiting, with all four files
		// already written, while the original keeps SKIN.
		assertEquals(SandBox.PhotoProject.ProjectState.waiting, copy.getProjectStateForEnum());
		for (SandBox.Type type : new SandBox.Type[] { SandBox.Type.share, SandBox.Type.share_org, SandBox.Type.thumb,
				SandBox.Type.photo_org }) {
			assertTrue(type.name(), Shots.file(copy, type).exists());
		}
		assertEquals(SKIN, Shots.row(context, token).getEftParam());
	}

	@Test
	public void replacesThePhotosEffect() throws Exception {
		long token = shoot(context, 4, 0, SKIN);
		// The share preview before the edit, compared after the replace to show it was rewritten.
		byte[] preview = Files.readAllBytes(new File(SandBox.getSandBoxPath(SandBox.Type.share, token)).toPath());
		open(1, 1);
		shown(0);
		editWithTheFourthMember(0);
		tap(viewer.findViewById(R.id.sandboxbig_replace_iv));
		waitFor("the replaced effect", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("The effect was replaced.", toast());
		SandBox.PhotoProject row = Shots.row(context, token);
		assertEquals(context.getResources().getStringArray(R.array.skin_class_params)[3], row.getEftParam());
		assertEquals(SandBox.PhotoProject.ProjectState.waiting, row.getProjectStateForEnum());
		assertFalse(Arrays.equals(preview, Files.readAllBytes(new File(SandBox.getSandBoxPath(SandBox.Type.share, token)).toPath())));
		// Replacing keeps a single row, where save-as leaves two.
		assertEquals(1, SandBoxSql.getNew(context).getCount());
	}
}
