/*
 * On each connectivity broadcast where a network is active, reads two auto-check preferences and
 * schedules the update service through AutoChecker if either is on. Whether or not a network is
 * active, it then ends the whole process when ProgressInfo reports that every activity has been
 * destroyed.
 */
package mineRio.Android.Camera360Olympics.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mineRio.Android.Camera360Olympics.Tools.AutoChecker;
import mineRio.Android.Camera360Olympics.Tools.ProgressInfo;
import mineRio.Android.GPhoto.MyLog;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
	/**
	 * Filter for the connectivity action, used when registering this receiver.
	 */
	public static final IntentFilter FILTER_ = new IntentFilter();

	static {
		FILTER_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	public void onReceive(android.content.Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is logged and ignored.
		if (!action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			MyLog.i("------------> action not right : " + action);
			return;
		}

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null) {

			// Reads the app's default preferences file, whose name is the package name plus
			// "_preferences".
			String mSharedPreferenceName = context.getPackageName()
					+ "_preferences";
			SharedPreferences preferences = context.getSharedPreferences(
					mSharedPreferenceName, Context.MODE_PRIVATE);
			// With nothing saved, the template check defaults to on, so a fresh install still
			// schedules the update service.
			boolean updateApp = preferences.getBoolean("auto_check_app", false);
			boolean updateTemplate = preferences.getBoolean(
					"auto_check_template", true);
			if (updateApp || updateTemplate) {
				// 开始升级检测业务
				AutoChecker.setAutoUpdateService(context);

				MyLog.i(" == set update when conn change...");
			}
			MyLog.i("net work type = " + activeNetInfo.getTypeName());
		}

		MyLog.i("activeNetInfo = " + activeNetInfo);

		// Runs even when no network is active, so any connectivity change can end a process whose
		// activities are all gone.
		boolean autoExit = ProgressInfo.hasAllActivityDestroy(context);
		MyLog.i("autoExit = " + autoExit);
		if (autoExit) {
			System.exit(0);
		}

	}
}
