/*
 * Drives the folder picker activity over a real folder tree on the emulated card. setUp creates
 * picpath_test/Camera/Trips before the activity is built, so the first listing already contains
 * picpath_test, and tearDown deletes the tree. open clicks a list row by its "name" entry, and
 * title reads the path the screen shows. One test walks down and back up, then confirms the folder
 * and checks the result intent, the stored preference and the settings index; the other presses
 * back at the top and expects a cancelled result.
 */
package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicPathActivityTest {
	private Context context;
	private File top;
	private ActivityController<PicPathActivity> controller;
	private PicPathActivity activity;

	@Before
	public void setUp() {
		context = Device.start();
		top = new File(Device.SDCARD, "picpath_test");
		new File(top, "Camera/Trips").mkdirs();
		controller = Robolectric.buildActivity(PicPathActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		Device.delete(top);
	}

	private ListView list() {
		// The list body is a FrameLayout, and its first child is cast to the ListView; if another
		// view comes first, the cast throws.
		return (ListView) ((FrameLayout) activity.findViewById(R.id.save_path_list_body)).getChildAt(0);
	}

	private void open(String name) {
		ListView list = list();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is a Map matched on its "name" entry; performItemClick gets no view, and
			// the position is passed again as the row id.
			if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.save_path_text)).getText().toString();
	}

	@Test
	public void browsesDownAndUpThenSelectsTheFolder() {
		SettingFactory.SettingSet settings = Device.cameraSettings(context);
		View select = activity.findViewById(R.id.save_path_select);
		assertEquals(View.GONE, select.getVisibility());

		open("picpath_test");
		open("Camera");
		open("Trips");
		assertEquals("/picpath_test/Camera/Trips", title());
		// The dotted row goes one level up, from Trips back to Camera; below the top level the
		// select button is visible.
		open(".......");
		assertEquals("/picpath_test/Camera", title());
		assertEquals(View.VISIBLE, select.getVisibility());

		select.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the end of the message is checked, so any text before the path may change; the path
		// keeps its trailing slash.
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("/sdcard/picpath_test/Camera/"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handler may post work, so the main looper is drained before the finishing
		// state and result are read.
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(PicPathActivity.RESULT_PIC_SAVE_PATH, shadowOf(activity).getResultCode());
		assertEquals("/sdcard/picpath_test/Camera/", result.getStringExtra(PicPathActivity.PIC_SAVE_PATH));
		assertEquals("/sdcard/picpath_test/Camera/", context.getSharedPreferences("GPhoto_PREF_3x0", 0)
				.getString("manual_pic_save_path", null));
		// Confirming also moves the save-path setting to its entry at index 1.
		assertEquals(1, settings.savePath.getIndex());
	}

	@Test
	public void backAtTheTopLeavesWithoutAPath() {
		assertEquals(View.GONE, activity.findViewById(R.id.save_path_select).getVisibility());
		// Both the down and the up of the back key are sent; at the top level this finishes with
		// RESULT_CANCELED and no path extra.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
