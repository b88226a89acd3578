package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import us.dormelia.android.share.WebSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.PhotoServiceServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GPreferencesTest {
	private Context context;
	private SettingFactory.SettingSet settings;
	private ActivityController<GPreferences> controller;
	private GPreferences activity;

	@Before
	public void setUp() {
		context = Device.start();
		// Both sets live in static fields that outlive a test, so they are emptied first and this
		// test's beans are built fresh.
		Statics.clear(SettingFactory.class, "SETTING_SET");
		Statics.clear(ContentSet.class, "CONTENT_SET");
		// as the camera screen leaves them when settings are opened: its contents built and a
		// picture size chosen
		settings = Device.cameraSettings(context);
		ContentSet.build(context, settings);
		settings.picSize.setIndex(0);
		// The intent carries the current save path and sets "is_support_front" and "isFromIntent"
		// to false.
		Intent intent = new Intent(context, GPreferences.class).putExtra("curr_savepath", "/sdcard/DCIM/Camera/")
				.putExtra("is_support_front", false).putExtra("isFromIntent", false);
		controller = Robolectric.buildActivity(GPreferences.class, intent).setup();
		activity = controller.get();
	}

	/** Taps the preference in the settings list, as a user does. */
	private void tap(String key) {
		Screens.tapPreference(activity, key);
	}

	/** Taps the list preference and picks the entry at index. */
	private void pick(String key, int index) {
		Screens.pickPreference(activity, key, index);
	}

	private static PhotoServiceServer versionServer(String version) throws IOException {
		PhotoServiceServer server = PhotoServiceServer.start(StandInServer.start(new File("target/standin")));
		File release = new File(server.folder, "version.properties");
		release.delete();
		if (version != null) {
			Properties properties = new Properties();
			properties.setProperty("ver", version);
			properties.setProperty("entitle", "Version " + version);
			properties.setProperty("enmess", "Sharper photos\nFaster saving");
			properties.setProperty("autosearch", "true");
			properties.setProperty("marketurl", "http://template.photo-service.example/releases/" + version + ".apk");
			FileOutputStream out = new FileOutputStream(release);
			properties.store(out, null);
			out.close();
		}
		return server;
	}

	/** Taps "update" and waits until the version check has answered on the UI thread. */
	private void checkForUpdate() throws InterruptedException {
		// The check answers off the UI thread. The loop idles the main looper every 50 ms until
		// the latest dialog is a new one and not a ProgressDialog. After 30 s it gives up without
		// failing and leaves the assertions to report.
		Dialog before = ShadowDialog.getLatestDialog();
		tap("update_check");
		long deadline = System.currentTimeMillis() + 30000;
		while ((ShadowDialog.getLatestDialog() == before || ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void eachSettingReachesWhereItIsRead() {
		boolean vibrate = settings.vibrate.isEnable();
		boolean gps = settings.gps.isEnable();
		boolean keepOriginal = settings.saveOrgPhoto.isEnable();
		// Picks index 2 for photo size and timer, 0 for quality and 1 for the sound key, and
		// toggles vibrate, GPS, keep original and the template check.
		pick("list_photosize", 2);
		pick("list_timer_save", 2);
		pick("list_photo_quality", 0);
		pick("pref_sound_key_support", 1);
		tap("check_vibrate");
		tap("check_gps");
		tap("pref_save_org_photo");
		tap("auto_check_template");
		// The boolean variant of the sound key preference is not on this screen.
		assertNull(activity.findPreference("pref_sound_key_support_boolean"));

		// the camera reads the same setting beans, and the next start reads their saved values
		assertEquals(2, settings.picSize.getIndex());
		// Index 2 of the timer list is read back from the bean as a 3-second count.
		assertEquals(3, settings.timerSave.getCountSecond());
		assertEquals(0, settings.picQuality.getIndex());
		assertEquals(1, settings.soundKeySupport.getIndex());
		assertEquals(!vibrate, settings.vibrate.isEnable());
		assertEquals(!gps, settings.gps.isEnable());
		// The saved values are read after pause and stop, once the screen has stored them in the
		// main preferences.
		controller.pause().stop();
		SharedPreferences saved = SettingFactory.getMainPref(context);
		assertEquals(2, saved.getInt("curr_indexpic_size", -1));
		assertEquals(2, saved.getInt("curr_indextimer_save", -1));
		assertEquals(0, saved.getInt("curr_indexpic_quality", -1));
		assertEquals(1, saved.getInt("curr_indexsound_key_support", -1));
		assertEquals(!keepOriginal, SettingFactory.SettingSet.isSaveOrgPhotoEnable(context));
		// auto_check_template lives in the default preference file (package name plus
		// "_preferences"); the read defaults to true, so false means the tap stored it off.
		assertFalse(context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
				.getBoolean("auto_check_template", true));
	}

	@Test
	public void aCustomSavePathIsPickedInItsOwnScreen() {
		// Entry 1 of the save path list opens PicPathActivity for a result; the path it returns
		// becomes the summary, and the list's value becomes "6".
		pick("list_savepath", 1);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PicPathActivity.class.getName(), picker.getComponent().getClassName());

		shadowOf(activity).receiveResult(picker, PicPathActivity.RESULT_PIC_SAVE_PATH,
				new Intent().putExtra(PicPathActivity.PIC_SAVE_PATH, "/sdcard/Trips/"));
		ListPreference savePath = (ListPreference) activity.findPreference("list_savepath");
		assertEquals("/sdcard/Trips/", savePath.getSummary());
		assertEquals("6", savePath.getValue());
	}

	@Test
	public void updateOffersANewerVersionAndDownloadsItOverWifi() throws Exception {
		// With "301" on the server the check offers an update, and the offer's table has one row
		// for each of the two message lines.
		versionServer("301");
		checkForUpdate();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("Version 301", ((TextView) offer.findViewById(R.id.update_titletv)).getText().toString());
		assertEquals(2, ((TableLayout) offer.findViewById(R.id.update_table)).getChildCount());

		// on the phone network "now" asks for Wi-Fi
		offer.findViewById(R.id.update_updateb).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(context.getString(R.string.update_nowifi_usewifi),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once a connected Wi-Fi network is active, a second check and tap start an ACTION_VIEW of
		// the release file's address.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		checkForUpdate();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_updateb).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://template.photo-service.example/releases/301.apk", download.getDataString());
	}

	@Test
	public void updateSaysSoWhenThisIsTheLatestOrTheCheckFails() throws Exception {
		// "300" is answered as the latest. Once the file is removed the check fails, and the alert
		// shows the failure title and the no-connection message.
		versionServer("300");
		checkForUpdate();
		assertEquals(context.getString(R.string.update_isMostUpdate),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		versionServer(null);
		checkForUpdate();
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.update_update_fail), shadowOf(failed).getTitle().toString());
		assertEquals(context.getString(R.string.no_connect), shadowOf(failed).getMessage().toString());
	}

	@Test
	public void aboutGuideAndTheScreensThatSettingsOpen() {
		// About shows the About360 text in an alert.
		tap("main_pref_about");
		assertEquals(context.getString(R.string.About360),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the guide only shows the share_netisok toast and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap("main_pref_guide");
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals(context.getString(R.string.share_netisok), toast.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The share and timestamp entries each open their own screen with a plain start.
		tap("share_setting");
		assertEquals(WebSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tap("pref_timestamp");
		assertEquals(SetTimestampPerferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// the camera adjustment's choice is passed up to the camera, and settings close
		tap("list_front_camera_settings");
		ShadowActivity.IntentForResult adjust = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GPrefAdjust.class.getName(), adjust.intent.getComponent().getClassName());
		assertEquals(2100, adjust.requestCode);
		Intent choice = new Intent().putExtra("adjust_type", AdjustInfo.AdjustType.PREVIEW);
		shadowOf(activity).receiveResult(adjust.intent, 2100, choice);
		assertTrue(activity.isFinishing());
		assertEquals(2100, shadowOf(activity).getResultCode());
		assertEquals(choice, shadowOf(activity).getResultIntent());
	}
}
