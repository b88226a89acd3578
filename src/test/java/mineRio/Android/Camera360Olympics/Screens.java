package mineRio.Android.Camera360Olympics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.time.Duration;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** What the tests do on a screen: tap, pick a setting, wait for the app's threads, read a toast. */
public final class Screens {
	private Screens() {
	}

	/** A shot taken at noon on a day of March 2024, plus seconds, saved as the camera saves it. */
	public static long shoot(Context context, int day, int second, String eftParam) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MARCH, day, 12, 0, second);
		long token = c.getTimeInMillis();
		Shots.save(context, Shots.project(token, 0, eftParam), Shots.takePicture(), eftParam);
		return token;
	}

	public static void tap(View view) {
		view.performClick();
		run(0);
	}

	/** Taps the preference in the settings list, as a user does. */
	public static void tapPreference(PreferenceActivity screen, String key) {
		Preference preference = screen.findPreference(key);
		ListView list = screen.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == preference) {
				list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(key + " is not shown");
	}

	/** Taps the list preference and picks the entry at index. */
	public static void pickPreference(PreferenceActivity screen, String key, int index) {
		tapPreference(screen, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Lets the main thread's clock go on by millis, running what falls due on the way, a frame at
	 * a time: a scroll that posts itself again until its time is up comes to its end.
	 */
	public static void run(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long t = 0; t <= millis; t += 10) {
			for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			if (t < millis) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			}
		}
	}

	/** Lets the main thread run, with its clock going on, until done. */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain for " + what);
			}
			Thread.sleep(20);
			run(20);
		}
	}

	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
