/*
 * Allows an update check at most once per calendar day by keeping the last day-of-year in private
 * preferences: the first call on a new day stores today's number and returns true, and any later
 * call that day returns false.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AppUpdateCheck {

	/**
	 * 检查是否需要更新 APP
	 * 
	 * @param context
	 * @return true 需要更新；false 不用更新
	 */
	public static boolean AppUpdateCheck(Context context) {

		boolean bOK = false;

		SharedPreferences prefer = context.getSharedPreferences("umeng_upadta_pref", Context.MODE_PRIVATE);

		// The default of -1 matches no day-of-year, so the very first call always reports that an
		// update check is due.
		int day = prefer.getInt("umeng_updata_day_of_year", -1);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int current_day = c.get(Calendar.DAY_OF_YEAR);
		if (current_day != day) {
			prefer.edit().putInt("umeng_updata_day_of_year", current_day).commit();
			bOK = true;
		}

		return bOK;
	}

}
