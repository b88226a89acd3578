/*
 * Creates centered toasts from the app's own toast view, and measures launch time. logLoadMillis
 * keeps launch-time statistics in the "load_speed" preferences: each call updates the stored
 * values, then posts a dialog through the given handler one second later. Closing that dialog
 * finishes the activity, so the context passed in must be an Activity.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import mineRio.Android.Camera360Olympics.Views.TextToast;

public class Common {

	/**
	 * 用提示
	 * */
	public static void showToast(Context context, int str) {
		// The resource id is turned into text here, so both overloads end in the same builder with
		// duration 0, which Toast treats as its short length.
		makeToast(context, context.getString(str), 0).show();
	}

	public static void showToast(Context context, String str) {
		makeToast(context, str, 0).show();
	}

	public static Toast makeToast(Context context, String str, int time) {
		// TextToast is returned as a Toast, so callers can still change it before calling show().
		TextToast text = new TextToast(context);
		text.setText(str);
		text.setGravity(Gravity.CENTER, 0, 0);
		text.setDuration(time);
		return text;
	}

	/**
	 * 用于测试启动速度 * @param beginTime
	 */
	public static void logLoadMillis(long beginTime, final Context context, Handler handler) {
		final long costTime = System.currentTimeMillis() - beginTime;
		String sPreference = "load_speed";
		SharedPreferences sp = context.getSharedPreferences(sPreference, Context.MODE_PRIVATE);
		long lLast, lMax, lMin;
		int testCount;
		lLast = sp.getLong("last", 0);
		testCount = sp.getInt("count", 0);

		if (testCount > 0) {
			// "last" is a running halving average, not a true mean: stored 400 ms and a new 600 ms
			// give 500 ms.
			lLast = (long) ((lLast + costTime) / 2.0f);
		}
		else {
			lLast = costTime;
		}
		testCount++;
		lMax = sp.getLong("max", 0);
		// The default of 9999999 ensures the first measurement always becomes the minimum.
		lMin = sp.getLong("min", 9999999);
		if (costTime > lMax) {
			lMax = costTime;
		}
		if (costTime < lMin) {
			lMin = costTime;
		}
		// commit() writes synchronously, so the new values are stored before the delayed dialog
		// reads nothing further from them.
		sp.edit().putLong("last", lLast).putInt("count", testCount).putLong("max", lMax).putLong("min", lMin).commit();
		final String info = new StringBuilder("耗时：").append(costTime).append(", 共测试： ").append(testCount).append("，平均： ").append(lLast).append("\n最长：")
				.append(lMax).append(", 最短：").append(lMin).toString();

		Runnable r = new Runnable() {
			@Override
			public void run() {
				DialogInterface.OnClickListener olc = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						((Activity) context).finish();
					}
				};
				new AlertDialog.Builder(context).setTitle("启动速度测试").setMessage(info).setPositiveButton("oh, yes", olc).show();
			}
		};
		handler.postDelayed(r, 1000);
	}

}
