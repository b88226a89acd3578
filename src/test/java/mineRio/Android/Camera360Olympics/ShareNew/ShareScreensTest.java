/*
 * Robolectric tests cover the screens reached from the share screen: photo rotation, the template
 * gallery with its download, preview, pick, refresh and resumed thumbnail downloads, nearby places
 * looked up after a location fix and sent with a share, handing the photo to another app, and the
 * ads wall's tabs. Each test starts its own ShareWorld, whose server serves templates from a
 * folder and places from places.txt and records each share call. A screen started from another is
 * built from the intent that screen started, and its result is handed back with receiveResult,
 * since Robolectric delivers neither by itself. Helpers write solid blue JPEG files, reset the
 * template folders and count downloaded thumbnails.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.Device;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Shots;
import mineRio.Android.Camera360Olympics.ShareNew.theme.ThemeModelActivity;
import mineRio.Android.Camera360Olympics.ShareNew.theme.ThemeNetConsole;
import mineRio.Android.Camera360Olympics.ShareNew.theme.ThemeShowModelActivity;
import mineRio.Android.Camera360Olympics.Tools.FileTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import renbenix.common.api.SandBox;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	/**
	 * Writes a solid blue width by height JPEG at quality 90 to the file.
	 */
	private static void jpeg(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void rotatesThePhotoBeforeSharing() throws Exception {
		ShareWorld world = ShareWorld.start();
		Share_Main screen = world.shareScreen(new SandBox.PhotoProject()).get();
		screen.findViewById(R.id.plus_share_person).performClick();
		ActivityController<RotateActivity> rotate = Robolectric.buildActivity(RotateActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		// Clicks each touchable Button labelled Rotate in the screen's view tree.
		for (View v : rotate.get().findViewById(R.id.rotate_iv).getRootView().getTouchables()) {
			if (v instanceof Button && "Rotate".equals(((Button) v).getText().toString())) {
				v.performClick();
			}
		}
		rotate.pause();
		// a paused screen still draws, as it does while the next one opens over it
		rotate.get().findViewById(R.id.rotate_iv).draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		// The saved photo is read after pausing and drawing, so the rotated photo must already be
		// written to tempPath by then, 48 pixels wide and 64 high.
		BitmapFactory.Options saved = Shots.bounds(Share_Main.tempPath);
		assertEquals(48, saved.outWidth);
		assertEquals(64, saved.outHeight);
	}

	/** The server's templates, each a preview and its thumbnail, and none downloaded yet. */
	private static void templates(ShareWorld world, String... names) throws Exception {
		// Clears both the downloaded templates and the server's folder, then writes a 120 by 160
		// preview and a 30 by 40 thumbnail, named with _s, for each name; every test therefore
		// starts with nothing downloaded.
		new File(FileTool.CAMERA360_ROOT).mkdirs();
		Device.delete(new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH));
		Device.delete(world.templates.folder);
		world.templates.folder.mkdirs();
		for (String name : names) {
			jpeg(new File(world.templates.folder, name + ".jpg"), 120, 160);
			jpeg(new File(world.templates.folder, name + "_s.jpg"), 30, 40);
		}
	}

	/** The template screen, opened from the share screen's template button. */
	private static ActivityController<ThemeModelActivity> openTemplates(ShareWorld world) throws Exception {
		Share_Main screen = world.shareScreen(new SandBox.PhotoProject()).get();
		screen.findViewById(R.id.plus_share_go_gallery).performClick();
		return Robolectric.buildActivity(ThemeModelActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
	}

	private static int thumbnails() {
		// list() gives null when the folder does not exist, which counts as 0.
		String[] names = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH).list();
		int count = 0;
		for (int i = 0; names != null && i < names.length; i++) {
			count += names[i].endsWith("_s.jpg") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void templatesAreListedDownloadedPreviewedAndPicked() throws Exception {
		ShareWorld world = ShareWorld.start();
		templates(world, "76_Lake", "80_Snow");
		Share_Main screen = world.shareScreen(new SandBox.PhotoProject()).get();
		screen.findViewById(R.id.plus_share_go_gallery).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		ThemeModelActivity themes = Robolectric.buildActivity(ThemeModelActivity.class, open).setup().get();
		final GridView grid = (GridView) themes.findViewById(R.id.theme_template_main_gird_view);
		// Waits until both templates are listed and Lake's thumbnail has been downloaded.
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2
						&& new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH, "76_Lake_s.jpg").exists();
			}
		});
		View first = grid.getAdapter().getView(0, null, grid);
		// The first cell shows Snow, taken from 80_Snow, ahead of 76_Lake; the number before the
		// underscore becomes the style id checked below.
		assertEquals("Snow", ((TextView) first.findViewById(R.id.theme_item_text_view)).getText().toString());

		first.findViewById(R.id.theme_item_button).performClick();
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(themes).peekNextStartedActivityForResult() != null;
			}
		});
		Intent preview = shadowOf(themes).getNextStartedActivityForResult().intent;
		ThemeShowModelActivity show = Robolectric.buildActivity(ThemeShowModelActivity.class, preview).setup().get();
		ImageView big = (ImageView) show.findViewById(R.id.theme_show_model_image_view);
		// The preview shows the 160-high full image, not the 40-high thumbnail.
		assertEquals(160, ((BitmapDrawable) big.getDrawable()).getBitmap().getHeight());
		show.findViewById(R.id.theme_show_model_button).performClick();
		// Results pass back in a chain: the preview's result to the template screen, which then
		// finishes, and its result to the share screen.
		shadowOf(themes).receiveResult(preview, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		assertTrue(themes.isFinishing());
		shadowOf(screen).receiveResult(open, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
		assertEquals("Snow", ((TextView) screen.findViewById(R.id.plus_share_lomo_name)).getText().toString());
		assertEquals("80", screen.styleid);

		// opened again, the list comes from what was stored and a tap picks at once
		ThemeModelActivity again = Robolectric.buildActivity(ThemeModelActivity.class, open).setup().get();
		GridView stored = (GridView) again.findViewById(R.id.theme_template_main_gird_view);
		stored.performItemClick(null, 1, 1);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		assertEquals("Lake", shadowOf(again).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void refreshingAnUnchangedTemplateListEndsAndKeepsTheGrid() throws Exception {
		ShareWorld world = ShareWorld.start();
		templates(world, "76_Lake", "80_Snow");
		ThemeModelActivity themes = openTemplates(world).get();
		final GridView grid = (GridView) themes.findViewById(R.id.theme_template_main_gird_view);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2 && thumbnails() == 2;
			}
		});
		ListAdapter listed = grid.getAdapter();
		final View refresh = themes.findViewById(R.id.theme_main_refresh_btn);
		refresh.performClick();
		// The refresh button stays unclickable while a refresh runs and becomes clickable again
		// when it ends.
		assertFalse(refresh.isClickable());
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return refresh.isClickable();
			}
		});
		// An unchanged list leaves the grid's adapter as the same instance.
		assertSame(listed, grid.getAdapter());
	}

	@Test
	public void thumbnailsStoppedByLeavingTheTemplatesComeWhenTheyAreBack() throws Exception {
		ShareWorld world = ShareWorld.start();
		String[] names = new String[9];
		for (int i = 0; i < names.length; i++) {
			// Names run 1_Template0 to 9_Template8.
			names[i] = (i + 1) + "_Template" + i;
		}
		templates(world, names);
		// large thumbnails, so that downloads are under way when the screen is left
		for (String name : names) {
			// Appends 8 << 20 bytes, 8,388,608 zero bytes, to each thumbnail.
			Files.write(new File(world.templates.folder, name + "_s.jpg").toPath(), new byte[8 << 20],
					java.nio.file.StandardOpenOption.APPEND);
		}
		ActivityController<ThemeModelActivity> themes = openTemplates(world);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumbnails() > 0;
			}
		});
		// Stopping the screen while downloads are under way; after restart, start and resume all
		// nine thumbnails must still arrive.
		themes.pause().stop();
		// the stopped downloads end their current file
		Thread.sleep(1000);
		themes.restart().start().resume();
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumbnails() == 9;
			}
		});
	}

	/** A share screen whose lookup of places, from the server's places.txt, follows a network fix. */
	private static Share_Main locatedScreen(ShareWorld world, String... places) throws Exception {
		// Each line is id|name|address|latitude|longitude; the network provider is enabled before
		// the screen is built, and the fix is sent after, to the listeners the screen registered.
		Files.write(new File(world.server.folder, "places.txt").toPath(), Arrays.asList(places));
		LocationManager locations = (LocationManager) world.context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Share_Main screen = world.shareScreen(new SandBox.PhotoProject()).get();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf(locations).simulateLocation(here);
		return screen;
	}

	/** Presses Share and returns the share call that reached the server once its dialog is up. */
	private static java.util.Map<String, String> share(ShareWorld world, Share_Main screen, AlertDialog before)
			throws Exception {
		screen.findViewById(R.id.plus_share_share).performClick();
		ShareWorld.dialog(before);
		return world.server.shares.get(world.server.shares.size() - 1);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void placesNearTheLocationGoWithTheShare() throws Exception {
		ShareWorld world = ShareWorld.start();
		// Lake Cafe is 0.0001 degrees from the fix, Old Bridge 0.002 and Far Tower about 0.09 and
		// 0.1, so although p9 is the first line, it is expected last, and the label shows the
		// nearest place.
		Share_Main screen = locatedScreen(world, "p9|Far Tower|Hill Road 1|39.99|116.50",
				"p1|Lake Cafe|Lake Road 3|39.9001|116.4001", "p2|Old Bridge|River Street 8|39.902|116.402");
		world.bindByPassword(screen, "sina", "Sina Weibo");
		final TextView place = (TextView) screen.findViewById(R.id.plus_share_mylocation);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Lake Cafe".equals(place.getText().toString());
			}
		});

		place.performClick();
		AlertDialog nearby = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = nearby.getListView();
		assertEquals(Arrays.asList("Lake Cafe", "Old Bridge", "Far Tower"), Arrays.asList(list.getAdapter().getItem(0)
				.toString(), list.getAdapter().getItem(1).toString(), list.getAdapter().getItem(2).toString()));
		list.performItemClick(null, 1, 1);
		assertEquals("Old Bridge", place.getText().toString());

		// The places dialog is the latest one up, so it is passed as the dialog that was already
		// open.
		java.util.Map<String, String> call = share(world, screen, nearby);
		assertEquals("p2", call.get("LOCGUID"));
		// The picked place's id is sent as LOCGUID, while Lat is the fix's latitude, not the
		// place's.
		assertEquals("39.9", call.get("Lat"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void noPlaceGoesWithTheShareWhenTheLocationIsOff() throws Exception {
		ShareWorld world = ShareWorld.start();
		final Share_Main screen = locatedScreen(world, "p1|Lake Cafe|Lake Road 3|39.9001|116.4001");
		world.bindByPassword(screen, "sina", "Sina Weibo");
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Lake Cafe".equals(((TextView) screen.findViewById(R.id.plus_share_mylocation)).getText().toString());
			}
		});
		// This turns the location off, after which the share must send empty LOCGUID and Lat.
		screen.findViewById(R.id.plus_share_two_location).performClick();
		java.util.Map<String, String> call = share(world, screen, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", call.get("LOCGUID"));
		assertEquals("", call.get("Lat"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aFailedPlaceLookupIsShownAndSoIsATryWithNoFix() throws Exception {
		ShareWorld world = ShareWorld.start();
		// a place the server cannot read: the lookup after the fix fails
		Share_Main screen = locatedScreen(world, "p1|Lake Cafe|Lake Road 3|north|east");
		final TextView place = (TextView) screen.findViewById(R.id.plus_share_mylocation);
		final String failed = screen.getString(R.string.share_main_location_fail);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failed.equals(place.getText().toString());
			}
		});
		// Advances the main looper's clock by 25 seconds so timed work posted to it runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));

		place.performClick();
		// A tap retries at once, showing the location prompt until the retry ends; with no new fix
		// it fails again within 25 seconds of looper time.
		assertEquals(screen.getString(R.string.plus_share_text_location), place.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals(failed, place.getText().toString());
	}

	@Test
	public void moreHandsThePhotoAndTextToAnotherApp() throws Exception {
		ShareWorld world = ShareWorld.start();
		ResolveInfo notes = new ResolveInfo();
		notes.nonLocalizedLabel = "Notes";
		notes.activityInfo = new ActivityInfo();
		notes.activityInfo.packageName = "com.example.notes";
		notes.activityInfo.name = "com.example.notes.ShareActivity";
		notes.activityInfo.applicationInfo = new ApplicationInfo();
		notes.activityInfo.applicationInfo.packageName = "com.example.notes";
		// Registers one app for ACTION_SEND of image/jpg, so the More dialog lists it as its only
		// entry, at position 0.
		shadowOf(world.context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/jpg"), notes);
		Share_Main screen = world.shareScreen(new SandBox.PhotoProject()).get();
		((EditText) screen.findViewById(R.id.plus_share_edittext)).setText("Look at this");
		ShareWorld.tapSite(screen, "More");
		AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share with", shadowOf(apps).getTitle().toString());
		apps.getListView().performItemClick(null, 0, 0);

		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.example.notes.ShareActivity", sent.getComponent().getClassName());
		// The photo goes as a file Uri of tempPath, and the typed text goes as EXTRA_TEXT.
		assertEquals(Uri.fromFile(new File(Share_Main.tempPath)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Look at this", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void adsWallOpensWithItsTwoTabsAndNoAds() throws Exception {
		// Built with no intent, the wall opens on the zuixin tab with an empty list; the bibei
		// button swaps which tab is shown.
		AdvertisingActivity wall = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
		assertEquals(View.VISIBLE, wall.findViewById(R.id.zuixin_lv_rl).getVisibility());
		assertEquals(View.GONE, wall.findViewById(R.id.bibei_lv_rl).getVisibility());
		assertEquals(0, ((ListView) wall.findViewById(R.id.zuixin_lv)).getCount());
		wall.findViewById(R.id.bibei_button).performClick();
		assertEquals(View.GONE, wall.findViewById(R.id.zuixin_lv_rl).getVisibility());
		assertEquals(View.VISIBLE, wall.findViewById(R.id.bibei_lv_rl).getVisibility());
		assertEquals(View.VISIBLE, wall.findViewById(R.id.bibei_iv).getVisibility());
	}
}
