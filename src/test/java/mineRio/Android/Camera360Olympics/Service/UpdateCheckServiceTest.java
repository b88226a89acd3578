/*
 * Covers the daily update check. A connectivity broadcast schedules a repeating alarm, and the
 * alarm's intent runs the check service against a local server folder. The service posts one
 * notification for a newer app version and one for a pushed template, then ends the process. setUp
 * writes the version file and a single push file and switches both checks on. check starts the
 * service and waits for ExitTrap's exit count to rise, because the service's end shows only as a
 * trapped exit.
 */
package mineRio.Android.Camera360Olympics.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import mineRio.Android.Camera360Olympics.Device;
import mineRio.Android.Camera360Olympics.ExitTrap;
import mineRio.Android.Camera360Olympics.GPhotoMain;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Receiver.NetworkStateChangeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import standin.PhotoServiceServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckServiceTest {
	private Context context;
	private PhotoServiceServer server;
	private NotificationManager notifications;

	@Before
	public void setUp() throws IOException {
		context = Device.start();
		ExitTrap.install();
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		server = PhotoServiceServer.start(StandInServer.start(new File("target/standin")));
		// Earlier push files are removed so that push 5, written below, is the only one the
		// service finds.
		for (File push : new File(server.folder, "push").listFiles()) {
			push.delete();
		}
		// Announces version 301; entitle and enmess hold the English text, and entitle later
		// appears as the ticker.
		write(new File(server.folder, "version.properties"), "ver", "301", "title", "t", "mess", "m", "entitle",
				"Version 301", "enmess", "Sharper photos", "autosearch", "true", "marketurl",
				"http://template.photo-service.example/releases/301.apk");
		// A type 1 push whose params reach the camera screen unchanged through the notification.
		write(new File(server.folder, "push/5.properties"), "type", "1", "params", "type=0;effect=harbour", "title",
				"t", "content", "c", "entitle", "New template", "encontent", "Harbour, to take by the sea");
		// both checks switched on in the settings screen, which keeps them in the default preferences
		context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
				.putBoolean("auto_check_app", true).putBoolean("auto_check_template", true).commit();
	}

	private static void write(File file, String... values) throws IOException {
		Properties properties = new Properties();
		// Values come in key and value pairs: each even position is a key and the next position
		// its value.
		for (int i = 0; i < values.length; i += 2) {
			properties.setProperty(values[i], values[i + 1]);
		}
		FileOutputStream out = new FileOutputStream(file);
		properties.store(out, null);
		out.close();
	}

	/** Runs the service as its alarm starts it and waits until it asks to end the process. */
	private void check(Intent start) throws InterruptedException {
		// The count is read before the service starts, so any exit after this point ends the wait.
		int exits = ExitTrap.exits();
		Robolectric.buildService(UpdateCheckService.class, start).create().startCommand(0, 1);
		long deadline = System.currentTimeMillis() + 30000;
		while (ExitTrap.exits() == exits) {
			if (System.currentTimeMillis() > deadline) {
				fail("the check did not end");
			}
			Thread.sleep(50);
		}
		// The main looper is drained once the exit is seen, so posted work has run before the
		// caller inspects notifications.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theAlarmAfterAConnectionFindsANewVersionAndATemplateAndThenNothingNew() throws Exception {
		int exits = ExitTrap.exits();
		try {
			// With no screen open the receiver ends the process; ExitTrap turns this into an Exit
			// exception and counts it once.
			new NetworkStateChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			fail("the receiver ends the process when no screen is open");
		} catch (ExitTrap.Exit exit) {
			assertEquals(exits + 1, ExitTrap.exits());
		}
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The broadcast leaves a repeating alarm a day apart, and its operation starts the check
		// service.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Intent start = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(UpdateCheckService.class.getName(), start.getComponent().getClassName());

		check(start);
		// The version notification uses the app icon's id as its notification id and opens a view
		// intent on the marketurl value.
		Notification app = shadowOf(notifications).getNotification(R.drawable.icon);
		assertEquals("Version 301", app.tickerText);
		Intent market = shadowOf(app.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://template.photo-service.example/releases/301.apk", market.getDataString());

		// The template notification has id 1 and opens the camera with the push params in the
		// pushed_tempate_params extra.
		Notification template = shadowOf(notifications).getNotification(1);
		assertEquals("New template", template.tickerText);
		Intent camera = shadowOf(template.contentIntent).getSavedIntent();
		assertEquals(GPhotoMain.class.getName(), camera.getComponent().getClassName());
		assertEquals("type=0;effect=harbour", camera.getStringExtra("pushed_tempate_params"));

		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
		// The service records the version and push id it announced; once they are stored, a run on
		// the same files posts nothing.
		assertEquals(301, prefs.getInt("last_ver", 0));
		assertEquals("5", prefs.getString("pushid", null));

		// Notifications are cleared first, so an empty list afterwards shows that the second run
		// added none.
		notifications.cancelAll();
		check(start);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
