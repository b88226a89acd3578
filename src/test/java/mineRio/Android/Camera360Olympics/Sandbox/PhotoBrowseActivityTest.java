/*
 * Exercises the photo browser end to end. Photos are saved through the shared shot helpers, and
 * the browser is opened on one of them with the counts the gallery passes. The tests swipe, go
 * full screen, delete with and without the original, share, edit the effect and turn, and meet a
 * photo that cannot be edited. The main thread only moves when the Screens helpers step it, so
 * each waiting helper here polls a condition on views or saved rows while the clock runs in 10 ms
 * steps.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

import static mineRio.Android.Camera360Olympics.Screens.run;
import static mineRio.Android.Camera360Olympics.Screens.shoot;
import static mineRio.Android.Camera360Olympics.Screens.tap;
import static mineRio.Android.Camera360Olympics.Screens.toast;
import static mineRio.Android.Camera360Olympics.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.Camera360Olympics.Shots;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import renbenix.common.api.SandBox;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseActivityTest {
	/**
	 * An effect parameter made of a class name and a member index. For a photo saved with it, the
	 * edit page offers the skin class strip with member 1 as the title.
	 */
	private static final String SKIN = "effect=skin_class,1";
	private Context context;
	/**
	 * Set by open and read by every helper, so the helpers only work after open.
	 */
	private PhotoBrowseActivityBase browser;

	@Before
	public void setUp() throws Exception {
		context = Shots.startApp();
	}

	@After
	public void tearDown() throws Exception {
		Shots.endRenderer();
	}

	/** The browser as the gallery opens it on its nowcount-th photo of allcount. */
	private PhotoBrowseActivityBase open(int nowcount, int allcount) {
		// nowcount is counted from 1 within allcount; open(2, 3) gives the title My photos(2/3).
		Intent intent = new Intent(context, PhotoBrowseActivityBase.class);
		intent.putExtra("allcount", allcount);
		intent.putExtra("nowcount", nowcount);
		browser = Robolectric.buildActivity(PhotoBrowseActivityBase.class, intent).setup().get();
		return browser;
	}

	private Gallery gallery() {
		return browser.mUiManager.mImageGallery;
	}

	private String title() {
		return ((TextView) browser.findViewById(R.id.browse_tv_title)).getText().toString();
	}

	private void shown(final long token) throws Exception {
		waitFor("the photo " + token, new Callable<Boolean>() {
			public Boolean call() {
				View item = gallery().getSelectedView();
				// The selected item's id must equal the token, so gallery ids are photo tokens; a
				// non-null preview drawable is also required, so later taps act on a loaded photo.
				return gallery().getSelectedItemId() == token && item != null
						&& ((ImageView) item.findViewById(R.id.preview)).getDrawable() != null;
			}
		});
	}

	private void titled(final String title) throws Exception {
		waitFor(title, new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(title());
			}
		});
	}

	private void touch(View view, int action, float x, long time) {
		// The event lands at the given x and at the view's vertical middle, with the same time
		// used as down time and event time.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// Moves from 80% to 50% to 20% of the width within 40 ms; on a 1000-pixel-wide view that
		// is x 800, 500, then 200.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 0.8f, t);
		touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, t + 20);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() * 0.2f, t + 40);
		// A full second of stepped time lets the fling's scroll, which posts itself frame by
		// frame, end before the caller checks the selection.
		run(1000);
	}

	private void tapAt(View view) {
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, t);
		// Down and up are 50 ms apart at the centre; run(0) runs pending tasks once without moving
		// the clock.
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, t + 50);
		run(0);
	}

	@Test
	public void swipesThroughThePhotosAndShowsOneFullScreen() throws Exception {
		// Shots taken a second apart. The assertions place the gallery newest first: position 2 of
		// 3 is tokens[1], and a swipe left reaches tokens[0] at 3/3.
		long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN), shoot(context, 4, 2, SKIN) };
		open(2, 3);
		assertEquals("My photos(2/3)", title());
		shown(tokens[1]);

		swipeLeft(gallery());
		shown(tokens[0]);
		titled("My photos(3/3)");

		// Only the state after both taps is asserted: both bars hidden and the window's
		// full-screen flag set.
		tapAt(gallery());
		tapAt(gallery());
		assertFalse(browser.findViewById(R.id.browse_layout_title).isShown());
		assertFalse(browser.findViewById(R.id.browse_layout_bottom_holder).isShown());
		assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// In full screen, back only brings the bars back and leaves the browser running.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.findViewById(R.id.browse_layout_title).isShown());
		assertTrue(browser.findViewById(R.id.browse_layout_bottom_holder).isShown());
		assertFalse(browser.isFinishing());

		tap(browser.findViewById(R.id.browse_btn_camera));
		assertTrue(browser.isFinishing());
		// The camera button finishes the browser with the result_camera extra set to true.
		assertTrue(shadowOf(browser).getResultIntent().getBooleanExtra("result_camera", false));
	}

	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		run(0);
	}

	@Test
	public void deletesTheShownPhotoAndItsOriginalWhenAsked() throws Exception {
		final long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN), shoot(context, 4, 2, SKIN) };
		// Rendering first gives each photo its finished files, which gone then checks are removed.
		Shots.render(context, tokens);
		open(2, 3);
		shown(tokens[1]);

		// the original kept
		tap(browser.findViewById(R.id.browse_btn_delete));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Also delete the original photo", dialog.getListView().getItemAtPosition(0));
		// Clicking the box here leaves the original in place, which gone(…, false) confirms. The
		// next dialog is answered without a click, shows the box checked, and that delete removes
		// the original too.
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		gone(tokens[1], false);
		// The count falls to 2 and the position stays 2, which now holds the older tokens[0].
		assertEquals("My photos(2/2)", title());

		// the next one shown, with the box as the dialog shows it
		shown(tokens[0]);
		tap(browser.findViewById(R.id.browse_btn_delete));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.getListView().isItemChecked(0));
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		gone(tokens[0], true);
		shown(tokens[2]);
		titled("My photos(1/1)");
		// After both deletes only tokens[2] is left, both in the gallery and as a saved row.
		assertEquals(1, gallery().getCount());
		assertNotNull(Shots.row(context, tokens[2]));
	}

	private void gone(final long token, boolean originalToo) throws Exception {
		waitFor("the delete", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A count below 3 alone only shows that some removal happened, so the row must
				// also be gone and the selection moved off the token.
				return Shots.row(context, token) == null && gallery().getCount() < 3
						&& gallery().getSelectedItemId() != token;
			}
		});
		// The sandbox folder and the system photo go on every delete; the original file goes only
		// when originalToo is set.
		assertFalse(new File(SandBox.ROOT + token).exists());
		assertFalse(new File(SandBox.getSysemPath(token)).exists());
		assertEquals(!originalToo, new File(SandBox.getSysemOrgPath(token)).exists());
	}

	@Test
	public void handsTheShownPhotoToTheShareScreen() throws Exception {
		final long[] tokens = { shoot(context, 4, 0, SKIN), shoot(context, 4, 1, SKIN) };
		open(1, 2);
		shown(tokens[1]);
		tap(browser.findViewById(R.id.browse_btn_share));
		waitFor("the share screen", new Callable<Boolean>() {
			public Boolean call() {
				// The share screen may start only after background work, so the test polls for a
				// started intent before taking it.
				return shadowOf(browser).peekNextStartedActivity() != null;
			}
		});
		Intent share = shadowOf(browser).getNextStartedActivity();
		assertEquals(Share_Main.class.getName(), share.getComponent().getClassName());
		// The serializable PhotoProject extra carries the shown photo's token, here the newer
		// tokens[1].
		assertEquals(tokens[1], ((SandBox.PhotoProject) share.getSerializableExtra("PhotoProject")).getTokenMillis());
	}

	private Bitmap picture(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Width over height of what the view draws. */
	private static float drawnShape(View view) {
		// Draws the view into a transparent bitmap and measures the box of non-transparent pixels.
		// For example, a drawn area 300 wide and 400 tall gives 0.75, so a value below 1 means
		// portrait.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int left = shot.getWidth(), right = -1, top = shot.getHeight(), bottom = -1;
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				if (Color.alpha(shot.getPixel(x, y)) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		return (right - left + 1f) / (bottom - top + 1f);
	}

	private static int orientation(String path) throws Exception {
		// Gives 0 when the file has no orientation tag.
		return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
	}

	/** Save on the edit page, then the gallery again. */
	private void save() throws Exception {
		tap(browser.findViewById(R.id.browse_btn_save));
		waitFor("the saved edit", new Callable<Boolean>() {
			public Boolean call() {
				// Done when the gallery is back and the latest dialog has closed.
				return gallery().isShown() && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/**
	 * A class effect changed and turned, saved and rendered anew; then, in the same browser, a
	 * finished photo of another effect only turned: its effect stays and its saved files turn.
	 */
	@Test
	public void editsTheEffectAndTurnOfAPhotoAndQueuesItForRendering() throws Exception {
		// dream is the older shot, so open(1, 2) shows token and a swipe left reaches dream.
		final long dream = shoot(context, 4, 0, "effect=dream");
		final long token = shoot(context, 4, 1, SKIN);
		open(1, 2);
		shown(token);
		run(1000);
		final PhotoBrowseUiManager ui = browser.mUiManager;

		tap(browser.findViewById(R.id.browse_btn_edit));
		waitFor("the class strip with its thumbnails", new Callable<Boolean>() {
			public Boolean call() {
				// Thumbnails can arrive after the strip appears, so the wait continues until every
				// item's ICON entry is filled in.
				if (ui.mEeffectClass.getAdapter() == null || !ui.mLayoutEdit.isShown()) {
					return false;
				}
				for (HashMap<String, Object> item : ui.mEeffectClass.getAdapter().getData()) {
					if (item.get(HorStillGallery.HorScrollAdapter.ICON) == null) {
						return false;
					}
				}
				return true;
			}
		});
		String[] members = context.getResources().getStringArray(R.array.skin_class_texts);
		assertTrue(browser.findViewById(R.id.brose_eft_class_holder).isShown());
		assertEquals(members.length, ui.mEeffectClass.getAdapter().getCount());
		// The title shows the member name of the current effect, member 1 from SKIN.
		assertEquals(members[1], title());
		assertFalse(gallery().isShown());
		final Bitmap first = picture(ui.mIvPhotoPre);

		// another member of the class
		tap(ui.mEeffectClass.getItemViewAt(3));
		waitFor("the new preview", new Callable<Boolean>() {
			public Boolean call() {
				// Compares by reference: a new bitmap object means the preview was redrawn for the
				// new member.
				return picture(ui.mIvPhotoPre) != first && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(members[3], title());
		Bitmap effect = picture(ui.mIvPhotoPre);
		assertFalse(effect.sameAs(first));

		// a quarter turn, shown at once, with the button held until the turn ends
		assertTrue(drawnShape(ui.mIvPhotoPre) < 1);
		tap(ui.mBtnRotatePhoto);
		// The button stays unclickable while the turn runs and is clickable again after a second
		// of stepped time.
		assertFalse(ui.mBtnRotatePhoto.isClickable());
		run(1000);
		assertTrue(ui.mBtnRotatePhoto.isClickable());
		assertTrue(drawnShape(ui.mIvPhotoPre) > 1);

		// a finger on the photo shows it without the effect
		long t = SystemClock.uptimeMillis();
		// While the finger is down the preview shows another bitmap; on release the very same
		// effect bitmap object comes back.
		touch(ui.mIvPhotoPre, MotionEvent.ACTION_DOWN, 10, t);
		assertFalse(picture(ui.mIvPhotoPre).sameAs(effect));
		touch(ui.mIvPhotoPre, MotionEvent.ACTION_UP, 10, t + 100);
		assertTrue(picture(ui.mIvPhotoPre) == effect);

		String preview = SandBox.getSandBoxPath(SandBox.Type.share_org, token);
		// The share_org file on disk is portrait before the save and landscape after it, so the
		// save writes the turn into that file.
		assertTrue(Shots.bounds(preview).outWidth < Shots.bounds(preview).outHeight);
		save();
		SandBox.PhotoProject row = Shots.row(context, token);
		assertEquals(context.getResources().getStringArray(R.array.skin_class_params)[3], row.getEftParam());
		// Saving a changed effect stores the new param, sets the row back to waiting for rendering
		// and records a direction of 90.
		assertEquals(SandBox.PhotoProject.ProjectState.waiting, row.getProjectStateForEnum());
		assertEquals(90, row.getDirect());
		assertTrue(Shots.bounds(preview).outWidth > Shots.bounds(preview).outHeight);
		assertEquals("My photos(1/2)", title());

		// the background render makes the photo anew, turned
		assertEquals(SandBox.PhotoProject.ProjectState.finished, Shots.render(context, token, dream)[0].getProjectStateForEnum());
		BitmapFactory.Options photo = Shots.bounds(SandBox.getSysemPath(token));
		assertTrue(photo.outWidth > photo.outHeight);

		// the other photo, turned twice alone
		swipeLeft(gallery());
		shown(dream);
		tap(browser.findViewById(R.id.browse_btn_edit));
		waitFor("the edit page", new Callable<Boolean>() {
			public Boolean call() {
				return ui.mLayoutEdit.isShown() && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		tap(ui.mBtnRotatePhoto);
		run(1000);
		tap(ui.mBtnRotatePhoto);
		run(1000);
		save();
		SandBox.PhotoProject turned = Shots.row(context, dream);
		// A turn without an effect change keeps the param and the finished state; only the saved
		// files' orientation changes.
		assertEquals("effect=dream", turned.getEftParam());
		assertEquals(SandBox.PhotoProject.ProjectState.finished, turned.getProjectStateForEnum());
		// from 1 and 6: a half turn each
		assertEquals(ExifInterface.ORIENTATION_ROTATE_180, orientation(SandBox.getSysemPath(dream)));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_270, orientation(SandBox.getOrgPhotoPath(turned)));
	}

	@Test
	public void saysSoWhenAPhotoCannotBeEdited() throws Exception {
		// With an empty effect parameter, edit only shows a toast; the edit layout stays hidden
		// and the gallery stays shown.
		long token = shoot(context, 4, 0, "");
		open(1, 1);
		shown(token);
		tap(browser.findViewById(R.id.browse_btn_edit));
		waitFor("the message", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("This photo can't be edited.", toast());
		assertFalse(browser.mUiManager.mLayoutEdit.isShown());
		assertTrue(gallery().isShown());
	}
}
