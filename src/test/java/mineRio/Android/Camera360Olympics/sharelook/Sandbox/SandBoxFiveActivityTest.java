/*
 * Tests SandBoxFiveActivity, the gallery that lists sandbox photos in day sections, each a header
 * row with date, weekday and count followed by rows of up to four cells. Helpers address a cell by
 * list row and image view id: with two shots of one day, row 0 is the header and row 1 holds both,
 * the later shot in imageview01. In select mode, entered with plus_sandbox_btn_lotsof, taps mark
 * cells and the delete and export buttons open dialogs whose work is tracked by copyDialog;
 * outside it a tap starts PhotoBrowseActivityBase. setUp resets the static UI_Sandbox.isEdit to
 * false, and tearDown finishes the gallery and stops the renderer.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static mineRio.Android.Camera360Olympics.Screens.run;
import static mineRio.Android.Camera360Olympics.Screens.shoot;
import static mineRio.Android.Camera360Olympics.Screens.tap;
import static mineRio.Android.Camera360Olympics.Screens.toast;
import static mineRio.Android.Camera360Olympics.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.AbsGPhotoCamera;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Shots;
import mineRio.Android.Camera360Olympics.Sandbox.PhotoBrowseActivityBase;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox_ListView_Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import renbenix.common.api.SandBox;
import renbenix.common.api.SandBox.PhotoProject;

@RunWith(RobolectricTestRunner.class)
public class SandBoxFiveActivityTest {
	private static final String SKIN = "effect=skin_class,1";
	private Context context;
	private SandBoxFiveActivity gallery;

	@Before
	public void setUp() throws Exception {
		context = Shots.startApp();
		UI_Sandbox.isEdit = false;
	}

	@After
	public void tearDown() throws Exception {
		if (gallery != null) {
			gallery.myFinish();
		}
		Shots.endRenderer();
	}

	private SandBoxFiveActivity open(Intent intent) {
		gallery = Robolectric.buildActivity(SandBoxFiveActivity.class, intent).setup().get();
		// Idling after setup runs whatever the activity posted to the main looper, so the list
		// rows exist when the tests read them.
		ShadowLooper.idleMainLooper();
		return gallery;
	}

	private View row(int position) {
		ListView list = (ListView) gallery.findViewById(R.id.list_content);
		// getChildAt takes an index among the rows on screen, so the adapter position is shifted
		// by the first visible one; a row out of view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private UI_Sandbox_ListView_Item cell(int position, int id) {
		return (UI_Sandbox_ListView_Item) row(position).findViewById(id);
	}

	@Test
	public void listsThePhotosByDayAndOpensTheTappedOne() throws Exception {
		// Five shots of one group and two of another: seven photos, the five forming the first
		// section.
		for (int i = 0; i < 5; i++) {
			shoot(context, 4, i, SKIN);
		}
		shoot(context, 3, 0, SKIN);
		shoot(context, 3, 1, SKIN);
		open(new Intent());

		assertEquals("Gallery(7)", text(gallery.findViewById(android.R.id.content), R.id.plus_sandbox_title));
		assertEquals("2024-03-04", text(row(0), R.id.date));
		assertEquals("Monday", text(row(0), R.id.what_day));
		assertEquals("5", text(row(0), R.id.num));
		// Four cells per row: the five photos fill row 1 and only imageview01 of row 2, so row 2's
		// second cell is invisible and the second section's header lands at row 3.
		assertEquals(View.VISIBLE, cell(1, R.id.plus_sandbox_imageview04).getVisibility());
		assertEquals(View.INVISIBLE, cell(2, R.id.plus_sandbox_imageview02).getVisibility());
		assertEquals("2024-03-03", text(row(3), R.id.date));
		assertEquals("Sunday", text(row(3), R.id.what_day));
		assertEquals("2", text(row(3), R.id.num));
		// Thumbs load in the background; row 4 holds the second section's two photos.
		waitFor("the thumbs", new Callable<Boolean>() {
			public Boolean call() {
				return cell(4, R.id.plus_sandbox_imageview02).hasImage;
			}
		});

		// The second cell of the first section is photo 2 of 7 in the browser, so nowcount counts
		// across sections from 1.
		cell(1, R.id.plus_sandbox_imageview02).imageview.performClick();
		Intent browse = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PhotoBrowseActivityBase.class.getName(), browse.getComponent().getClassName());
		assertEquals(7, browse.getIntExtra("allcount", 0));
		assertEquals(2, browse.getIntExtra("nowcount", 0));
		assertFalse(browse.getBooleanExtra("is_from_intent", true));
	}

	/**
	 * Returns the latest dialog even when the press opened none, so a test can spot that no new
	 * one appeared by comparing references.
	 */
	private AlertDialog press(int button) {
		gallery.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static File effectPhoto(long token) {
		return new File(SandBox.getSysemPath(token));
	}

	private static File original(long token) {
		return new File(SandBox.getSysemOrgPath(token));
	}

	private static File folder(long token) {
		return new File(SandBox.ROOT + token);
	}

	private void deleted(boolean originalToo, final long... tokens) throws Exception {
		// a row goes before its files: the delete has ended when its progress, once shown, is gone
		waitFor("the delete's progress", new Callable<Boolean>() {
			public Boolean call() {
				return gallery.copyDialog.isShowing();
			}
		});
		waitFor("the delete", new Callable<Boolean>() {
			public Boolean call() {
				return !gallery.copyDialog.isShowing();
			}
		});
		// Each token must lose its row, sandbox folder and effect photo; its original survives
		// only when originalToo is false.
		for (long token : tokens) {
			assertNull(Shots.row(context, token));
			assertFalse(folder(token).exists());
			assertFalse(effectPhoto(token).exists());
			assertEquals(!originalToo, original(token).exists());
		}
		// the list drawn anew
		run(200);
	}

	@Test
	public void deletesTheSelectedPhotosAndTheirOriginalsWhenAsked() throws Exception {
		// tokens[0] and [1] form the first section (rows 0 and 1), tokens[2] and [3] the second
		// (rows 2 and 3); within a row the later shot comes first, so cell 02 of row 3 is
		// tokens[2].
		long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN), shoot(context, 3, 0, SKIN),
				shoot(context, 3, 1, SKIN) };
		for (PhotoProject row : Shots.render(context, tokens)) {
			assertEquals(PhotoProject.ProjectState.finished, row.getProjectStateForEnum());
		}
		open(new Intent());
		press(R.id.plus_sandbox_btn_lotsof);
		assertEquals("Select", text(gallery.findViewById(android.R.id.content), R.id.plus_sandbox_title));

		// one photo, its original kept
		tap(cell(3, R.id.plus_sandbox_imageview02).imageview);
		assertTrue(cell(3, R.id.plus_sandbox_imageview02).checkBox.isChecked());
		AlertDialog dialog = press(R.id.plus_sandbox_btn_delete);
		assertEquals("Also delete the original photos", dialog.getListView().getItemAtPosition(0));
		// This click clears the option, since deleted(false, ...) then expects the original kept;
		// the next dialog shows it checked again.
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		deleted(false, tokens[2]);

		// the whole of 4 March, with the box as the dialog shows it
		tap(row(0).findViewById(R.id.all_sel_date));
		assertTrue(row(0).findViewById(R.id.all_sel_date).isSelected());
		// The date box selects every cell of its section, here tokens[0] and tokens[1] in row 1.
		assertTrue(cell(1, R.id.plus_sandbox_imageview02).checkBox.isChecked());
		dialog = press(R.id.plus_sandbox_btn_delete);
		assertTrue(dialog.getListView().isItemChecked(0));
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		deleted(true, tokens[0], tokens[1]);

		// Only tokens[3] remains, with all its files, and after cancel the list has its single
		// section.
		assertEquals(tokens[3], Shots.row(context, tokens[3]).getTokenMillis());
		assertTrue(effectPhoto(tokens[3]).exists() && original(tokens[3]).exists() && folder(tokens[3]).exists());
		press(R.id.plus_sandbox_btn_cancel);
		assertEquals("Gallery(1)", text(gallery.findViewById(android.R.id.content), R.id.plus_sandbox_title));
		assertEquals("2024-03-03", text(row(0), R.id.date));
		assertEquals("1", text(row(0), R.id.num));
	}

	@Test
	public void exportsTheOriginalsOfTheSelectedPhotosToTheSaveFolder() throws Exception {
		// the camera screen sets the save folder when it opens
		AbsGPhotoCamera.SAVE_FILE_PATH = FileTool.SYSTEM_PHOTO_PATH;
		// Three shots in one row: imageview01 is tokens[2], 02 tokens[1], 03 tokens[0], so the two
		// taps select tokens[0] and tokens[2].
		long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN), shoot(context, 4, 2, SKIN) };
		open(new Intent());
		press(R.id.plus_sandbox_btn_lotsof);
		tap(cell(1, R.id.plus_sandbox_imageview01).imageview);
		tap(cell(1, R.id.plus_sandbox_imageview03).imageview);
		AlertDialog dialog = press(R.id.plus_sandbox_btn_saveout);
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		waitFor("the export", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && !gallery.copyDialog.isShowing();
			}
		});

		assertEquals("The originals were exported.", toast());
		// Only the two selected shots get an original in the system folder, byte-identical to
		// their sandbox photo_org, and no effect photo is written there.
		for (int i = 0; i < 3; i++) {
			assertEquals(i != 1, original(tokens[i]).exists());
		}
		assertTrue(Arrays.equals(Files.readAllBytes(new File(SandBox.getSandBoxPath(SandBox.Type.photo_org, tokens[0])).toPath()),
				Files.readAllBytes(original(tokens[0]).toPath())));
		assertFalse(effectPhoto(tokens[0]).exists());
	}

	@Test
	public void refusesAnEmptySelectionAndCancelLeavesAllAsItWas() throws Exception {
		long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN) };
		open(new Intent());
		press(R.id.plus_sandbox_btn_lotsof);
		// Getting the same reference back from press shows the delete button opened no dialog and
		// only toasted.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(before == press(R.id.plus_sandbox_btn_delete));
		assertEquals("No photo is selected.", toast());

		tap(row(0).findViewById(R.id.all_sel_date));
		AlertDialog dialog = press(R.id.plus_sandbox_btn_delete);
		// A negative answer drops the delete; cancel then leaves select mode with rows and folders
		// intact and the boxes hidden and unchecked.
		answer(dialog, DialogInterface.BUTTON_NEGATIVE);
		press(R.id.plus_sandbox_btn_cancel);
		assertEquals("Gallery(2)", text(gallery.findViewById(android.R.id.content), R.id.plus_sandbox_title));
		assertFalse(row(0).findViewById(R.id.all_sel_date).isShown());
		assertFalse(cell(1, R.id.plus_sandbox_imageview01).checkBox.isChecked());
		assertFalse(cell(1, R.id.plus_sandbox_imageview01).checkBox.isShown());
		for (long token : tokens) {
			assertEquals(token, Shots.row(context, token).getTokenMillis());
			assertTrue(folder(token).exists());
		}

		// a tap opens the photo again instead of selecting it
		tap(cell(1, R.id.plus_sandbox_imageview01).imageview);
		assertEquals(PhotoBrowseActivityBase.class.getName(),
				shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		// The selection set is empty once select mode has ended.
		assertTrue(gallery.mFiveAdapter.pp_selected.isEmpty());
	}

	/** The camera, opened by another app to take a photo, lets the user pick one in the gallery. */
	@Test
	public void givesThePhotoPickedInTheBrowserBackToTheAppThatAsked() throws Exception {
		long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN) };
		open(new Intent().putExtra("is_from_intent", true));
		// Cell 02 of row 1 is tokens[0], the earlier of the two shots.
		tap(cell(1, R.id.plus_sandbox_imageview02).imageview);
		Intent browse = shadowOf(gallery).getNextStartedActivity();
		assertTrue(browse.getBooleanExtra("is_from_intent", false));

		// Robolectric only records the started intent, so the browser is built from it here to
		// play its part.
		PhotoBrowseActivityBase browser = Robolectric.buildActivity(PhotoBrowseActivityBase.class, browse).setup().get();
		Button use = (Button) browser.findViewById(R.id.browse_btn_share);
		assertEquals("Use photo", use.getText().toString());
		tap(use);
		assertTrue(browser.isFinishing());
		// The browser answers with the sandbox share path of the photo.
		Intent picked = shadowOf(browser).getResultIntent();
		String path = SandBox.getSandBoxPath(SandBox.Type.share, tokens[0]);
		assertEquals(path, picked.getStringExtra("photo_path"));

		// receiveResult hands the browser's result to the gallery, which passes the same path on
		// and finishes.
		shadowOf(gallery).receiveResult(browse, shadowOf(browser).getResultCode(), picked);
		assertTrue(gallery.isFinishing());
		assertEquals(path, shadowOf(gallery).getResultIntent().getStringExtra("photo_path"));
		assertTrue(new File(path).exists());
	}
}
