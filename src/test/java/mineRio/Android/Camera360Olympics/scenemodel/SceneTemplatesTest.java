/*
 * Drives the scene-template picker and its more screen against a template server whose folder
 * setUp fills with one recommended and two newest templates. Each test opens SceneModelActivity
 * through openPicker, which polls until the online lists have loaded. It then taps grid items and
 * reads back the result code, the template_png and template_params extras, the scene preferences
 * and the files under TEMPLATES. setUp clears TEMPLATES and reinstalls the built-in template
 * first, so the used counts asserted (Used templates(1), (2)) follow from the downloads each test
 * makes.
 */
package mineRio.Android.Camera360Olympics.scenemodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.AbsGPhotoCamera;
import mineRio.Android.Camera360Olympics.Device;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.IntallThread;
import mineRio.Android.Camera360Olympics.scenemodel.activity.SceneModelActivity;
import mineRio.Android.Camera360Olympics.scenemodel.activity.SceneMoreActivity;
import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.SceneTemplateServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SceneTemplatesTest {
	/**
	 * Local folder where thumbnails and downloaded templates land; setUp deletes it so files from
	 * an earlier test never count as used.
	 */
	private static final File TEMPLATES = new File(FileTool.SCENE_STRTEMPLATECHILD);
	private Context context;
	private SceneTemplateServer server;

	@Before
	public void setUp() throws IOException {
		context = Device.start();
		// Clearing before the install leaves only what the install puts there, which is why a
		// fresh picker shows Used templates(1).
		Device.delete(TEMPLATES);
		// the camera screen installs the built-in templates and keeps the current template
		new IntallThread(context).run();
		// The assertions on current_camera_mode and template_params read this same preferences
		// store after a pick.
		AbsGPhotoCamera.scenePreferences = context.getSharedPreferences("scene_current_temp", 0);

		server = SceneTemplateServer.start(StandInServer.start(new File("target/standin")));
		// Clearing the served folder leaves only the three templates written below.
		Device.delete(server.folder);
		// In the newest list harbour is position 0 and meadow position 1, as the tests rely on;
		// sunset is the only recommended template.
		template("recommended", "sunset", Color.RED);
		template("newest", "harbour", Color.BLUE);
		template("newest", "meadow", Color.GREEN);
	}

	/** A template on the server: its xml, its frame and its thumbnail. */
	private void template(String group, String name, int color) throws IOException {
		// Files are grouped in a folder named after the list; the _ef.jpg thumbnail is what the
		// picker fetches into TEMPLATES before anything is picked.
		File dir = new File(server.folder, group);
		dir.mkdirs();
		// The param element carries param(name), whose effect value differs per template, so the
		// template_params extra shows which template came back.
		Files.write(new File(dir, name + ".xml").toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><template><param>"
				+ param(name) + "</param><name>" + name + "</name><name_cn>" + name + "</name_cn></template>")
				.getBytes(StandardCharsets.UTF_8));
		Bitmap frame = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
		// A distinct colour per template gives each png different bytes, so the byte comparison
		// after a download would catch a wrong frame.
		frame.eraseColor(color);
		FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"));
		frame.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		FileOutputStream jpg = new FileOutputStream(new File(dir, name + "_ef.jpg"));
		Bitmap.createScaledBitmap(frame, 72, 72, false).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		jpg.close();
	}

	/**
	 * Used both when writing the xml and in the assertions, so both sides build the same string.
	 */
	private static String param(String name) {
		return "type=0;cutscale=4:3;pos=10,10,390,10,390,230,10,230;effect=" + name;
	}

	/**
	 * Polls done every 50 ms for up to 60 seconds, idling the main looper between checks so
	 * results posted by background loads reach the views; past the deadline it fails with an
	 * AssertionError instead of hanging.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void tap(GridView grid, int position) {
		// Grid items are SceneImageView objects themselves, so the adapter item doubles as the
		// clicked view and the position also serves as the row id; idling afterwards runs what the
		// click posted before the caller asserts.
		grid.performItemClick((SceneImageView) grid.getAdapter().getItem(position), position, position);
		ShadowLooper.idleMainLooper();
	}

	private static SceneModelActivity openPicker() throws Exception {
		final SceneModelActivity picker = Robolectric.buildActivity(SceneModelActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView newest = (GridView) picker.findViewById(R.id.mNewTemplate);
				// Ready once the newest grid has an entry and the used grid has an adapter; the
				// recommended grid is not waited for.
				return newest.getAdapter() != null && newest.getAdapter().getCount() > 0
						&& ((GridView) picker.findViewById(R.id.mLocalTemplate)).getAdapter() != null;
			}
		});
		return picker;
	}

	/** Picks the newest template at position in the picker and waits for it to come back. */
	private static Intent download(final SceneModelActivity picker, int position) throws Exception {
		// Picking a newest template finishes the picker, so isFinishing marks the end of the
		// download; the picker answers with 100 where the more screen answers with 99.
		tap((GridView) picker.findViewById(R.id.mNewTemplate), position);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picker.isFinishing();
			}
		});
		assertEquals(100, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	private static String title(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theOnlineListsComeWithThumbnailsAndAPickedTemplateIsDownloaded() throws Exception {
		SceneModelActivity picker = openPicker();
		// One recommended and two newest entries match the three templates on the server; the used
		// count of 1 is the built-in template.
		assertEquals(1, ((GridView) picker.findViewById(R.id.mRecommendTemplate)).getAdapter().getCount());
		assertEquals(2, ((GridView) picker.findViewById(R.id.mNewTemplate)).getAdapter().getCount());
		assertEquals("Recommended templates(1)", title(picker, R.id.mMainTitle_1));
		assertEquals("Newest templates(2)", title(picker, R.id.mMainTitle_3));
		assertEquals("Used templates(1)", title(picker, R.id.mMainTitle_2));
		// Thumbnails of all three online templates reach TEMPLATES before any template is picked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(TEMPLATES, "sunset_ef.jpg").isFile() && new File(TEMPLATES, "harbour_ef.jpg").isFile()
						&& new File(TEMPLATES, "meadow_ef.jpg").isFile();
			}
		});

		// Position 0 is harbour, so its frame must arrive byte for byte as served and its params
		// must come back in the intent.
		Intent picked = download(picker, 0);
		File png = new File(TEMPLATES, "harbour.png");
		assertEquals(png.getPath(), picked.getStringExtra("template_png"));
		assertArrayEquals(Files.readAllBytes(new File(server.folder, "newest/harbour.png").toPath()),
				Files.readAllBytes(png.toPath()));
		assertEquals(param("harbour"), picked.getStringExtra("template_params"));
		// A pick also stores camera mode 1 and the template's params in the scene preferences.
		assertEquals(1, AbsGPhotoCamera.scenePreferences.getInt("current_camera_mode", 0));
		assertEquals(param("harbour"), AbsGPhotoCamera.scenePreferences.getString("template_params", null));
	}

	@Test
	public void usedTemplatesArePickedAgainAndDeleted() throws Exception {
		// Downloading meadow, position 1, adds it to the used list beside the built-in template.
		download(openPicker(), 1);

		SceneModelActivity picker = openPicker();
		assertEquals("Used templates(2)", title(picker, R.id.mMainTitle_2));
		// the downloaded one is no longer offered online
		assertEquals(1, ((GridView) picker.findViewById(R.id.mNewTemplate)).getAdapter().getCount());
		GridView used = (GridView) picker.findViewById(R.id.mLocalTemplate);
		// The latest download comes first in the used list, ahead of the built-in one at position
		// 1.
		assertEquals("meadow_ef.jpg", ((SceneImageView) used.getAdapter().getItem(0)).getFileName());
		// Outside delete mode a tap on a used template returns it at once, with the same result
		// code and extras as a download.
		tap(used, 0);
		assertEquals(100, shadowOf(picker).getResultCode());
		assertEquals(new File(TEMPLATES, "meadow.png").getPath(), shadowOf(picker).getResultIntent().getStringExtra("template_png"));
		assertEquals(param("meadow"), shadowOf(picker).getResultIntent().getStringExtra("template_params"));

		picker = openPicker();
		used = (GridView) picker.findViewById(R.id.mLocalTemplate);
		// The first press switches to selecting; tapping the built-in template only shows a toast,
		// tapping meadow selects it, and the second press asks for confirmation.
		picker.findViewById(R.id.scene_main_delete_btn).performClick();
		tap(used, 1);
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals(context.getString(R.string.scene_more_delete_default), toast.getText().toString());
		tap(used, 0);
		picker.findViewById(R.id.scene_main_delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming removes both the frame and the xml of meadow while the built-in template
		// under default stays, and the count drops back to 1.
		assertFalse(new File(TEMPLATES, "meadow.png").exists());
		assertFalse(new File(TEMPLATES, "meadow.xml").exists());
		assertTrue(new File(TEMPLATES, "default/test_template.png").exists());
		assertEquals("Used templates(1)", title(picker, R.id.mMainTitle_2));
	}

	@Test
	public void theMoreScreenListsAllUsedTemplates() throws Exception {
		// Downloading harbour makes two used templates, with the download listed first.
		download(openPicker(), 0);

		SceneMoreActivity more = Robolectric.buildActivity(SceneMoreActivity.class).setup().get();
		assertEquals("Used templates(2)", title(more, R.id.mLocalTitle));
		GridView used = (GridView) more.findViewById(R.id.mLocalMoreGirdView);
		assertEquals("harbour_ef.jpg", ((SceneImageView) used.getAdapter().getItem(0)).getFileName());
		tap(used, 0);
		// The more screen answers with result code 99 instead of the picker's 100, but fills the
		// same extras.
		assertEquals(99, shadowOf(more).getResultCode());
		Intent picked = shadowOf(more).getResultIntent();
		assertEquals(new File(TEMPLATES, "harbour.png").getPath(), picked.getStringExtra("template_png"));
		assertEquals(param("harbour"), picked.getStringExtra("template_params"));
	}

	@Test
	public void withoutANetworkThePickerSaysSo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports no connection; the wait is for any
		// toast, whose text is then checked.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SceneModelActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals(context.getString(R.string.scene_theme_net_alert_information), toast.getText().toString());
	}
}
