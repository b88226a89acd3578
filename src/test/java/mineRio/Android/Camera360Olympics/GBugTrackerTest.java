/*
 * Drives the GBugTracker activity under Robolectric on the storage and preferences that
 * Device.start sets up, and checks what each launch shows or starts. A first launch shows the
 * report, later launches go to the camera unless an extra forces the report, feedback mails the
 * log file once it has been written and then exits, and close returns a result. The preference
 * file "GPhoto_PREF_3x0" holds flags that the tracker both sets and reads, so the order of
 * launches within a test matters.
 */
package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mineRio.Android.Camera360Olympics.Bean.Values;
import mineRio.Android.GPhoto.MyLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GBugTrackerTest {
	/**
	 * The file where the tracker sets its launch flags; the tests read these flags and preset
	 * them.
	 */
	private SharedPreferences flags;

	@Before
	public void setUp() {
		// Device.start must come before any activity is built, so that external storage is mounted
		// and the application context exists.
		flags = Device.start().getSharedPreferences("GPhoto_PREF_3x0", 0);
	}

	@Test
	public void firstLaunchShowsTheReportAndTheNextGoesToTheCamera() {
		// On a first launch no flags are set yet, so the tracker stays on its report screen and
		// starts nothing.
		GBugTracker first = Robolectric.buildActivity(GBugTracker.class).setup().get();
		assertEquals(View.VISIBLE, first.findViewById(R.id.bug_btn_feed_back).getVisibility());
		assertNull(shadowOf(first).getNextStartedActivity());
		assertTrue(flags.getBoolean("mSetting_IsSafeQuit", false));
		assertTrue(flags.getBoolean("has_show_bug_tracker", false));

		// This launch sees the flags the first one stored, so it starts the camera for a result;
		// when the camera returns RESULT_OK the tracker finishes.
		GBugTracker next = Robolectric.buildActivity(GBugTracker.class).setup().get();
		Intent camera = shadowOf(next).getNextStartedActivityForResult().intent;
		assertEquals(GPhotoMain.class.getName(), camera.getComponent().getClassName());
		shadowOf(next).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(next.isFinishing());
	}

	@Test
	public void aForcedReportShowsEvenAfterASafeQuit() {
		// Presets both flags as an earlier normal run leaves them, so the "false" extra alone must
		// be what keeps the report on screen.
		flags.edit().putBoolean("mSetting_IsSafeQuit", true).putBoolean("has_show_bug_tracker", true).commit();
		GBugTracker tracker = Robolectric.buildActivity(GBugTracker.class,
				new Intent(RuntimeEnvironment.getApplication(), GBugTracker.class).putExtra("false", true)).setup().get();
		assertNull(shadowOf(tracker).getNextStartedActivity());
	}

	@Test
	public void feedbackMailsTheLogOnceItIsWrittenAndExits() throws Exception {
		// Keeps the exit count from before this test, so the check below counts only the exit this
		// test causes.
		int exits = ExitTrap.install();
		// Puts a known error into the log, which is later searched for in the mailed file.
		MyLog.err(new IllegalStateException("the report names this fault"));
		GBugTracker tracker = Robolectric.buildActivity(GBugTracker.class).setup().get();
		View feedback = tracker.findViewById(R.id.bug_btn_feed_back);

		// This first tap comes before the log is written, so the tracker only shows the wait toast
		// and starts nothing.
		feedback.performClick();
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals(tracker.getString(R.string.bug_tracker_wait_load_log), toast.getText().toString());
		assertNull(shadowOf(tracker).getNextStartedActivity());

		// Taps every 100 ms for up to 10 s. The tap that finds the log ready sends the mail and
		// calls System.exit, and the trap throws that exit back here as Exit, which ends the loop.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				feedback.performClick();
			} catch (ExitTrap.Exit exit) {
				break;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("the log was not written");
			}
			Thread.sleep(100);
		}
		// Exactly one exit was asked for by the app's code.
		assertEquals(exits + 1, ExitTrap.exits());
		assertTrue(tracker.isFinishing());

		// The mail goes out through a chooser wrapping an ACTION_SEND intent, and its stream is
		// the log file at Values.PATH_LOG_FILE holding the error written above.
		Intent chooser = shadowOf(tracker).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("report@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("v 3.0 - "));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Memory Info:available: "));
		File log = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Values.PATH_LOG_FILE), log);
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("the report names this fault"));
	}

	@Test
	public void closeReturnsItsResult() {
		GBugTracker tracker = Robolectric.buildActivity(GBugTracker.class).setup().get();
		tracker.findViewById(R.id.bug_btn_close).performClick();
		// Idles the main looper so that any work the click posted runs before finishing and the
		// result are checked.
		ShadowLooper.idleMainLooper();

		assertTrue(tracker.isFinishing());
		// Close finishes with result code 111 and an intent whose INTENT_NEED_EXIT_APP extra is
		// true.
		assertEquals(111, shadowOf(tracker).getResultCode());
		Intent result = shadowOf(tracker).getResultIntent();
		assertNotNull(result);
		assertTrue(result.getBooleanExtra(GBugTracker.INTENT_NEED_EXIT_APP, false));
	}
}
