/*
 * Activity base class that, on each configuration change, requests the orientation just reported,
 * then lets the hard keyboard state override it: an open keyboard forces landscape and a hidden
 * one forces portrait. Any exception is logged and swallowed.
 */
package mineRio.Android.Camera360Olympics.Abs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import mineRio.Android.GPhoto.MyLog;

public class AbsAutoChangeScreenActivity extends Activity{
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			MyLog.exception(" newConfig = " + newConfig.toString());
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// This check runs second, so a known keyboard state wins over the orientation chosen
			// above.
			if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}
	}
}
