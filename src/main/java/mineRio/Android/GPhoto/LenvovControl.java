package mineRio.Android.GPhoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import us.renbenix.sample.dialog.R;

import mineRio.Android.Camera360Olympics.GPhotoMain;
import mineRio.Android.Camera360Olympics.sharelook.listener.CallBackInterface;

public class LenvovControl {
	private static final String WARNING_GPS = "warning_gps";
	private static final String WARNING_GPRS = "warning_gprs";
	private String mPreferences = WARNING_GPRS;
	private int mAlertMessage = R.string.share_remind_gprs;
	private Activity mactivity;
	private SharedPreferences msp;
	public LenvovControl(Activity activity) {
		mactivity = activity;
		msp = mactivity.getSharedPreferences("lenvov", Context.MODE_PRIVATE);
	}

	/**
	 * 提示是否继续执行分享
	 */
	public void setConfiguation(final CallBackInterface callback) {
		final String preferences = mPreferences;
		if (VersionControl.LENOVO_CIG && msp.getBoolean(mPreferences, true)
				&& isMobile()) {

			new AlertDialog.Builder(mactivity)
			.setTitle(R.string.notify)
			.setMessage(mAlertMessage)
			.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback!= null)
								callback.callback();
						}
					})
					.setNeutralButton(R.string.cancel, null)
					.setNegativeButton(R.string.never_show, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor editor = msp.edit();
							editor.putBoolean(preferences, false);
							editor.commit();
							if (callback!= null)
								callback.callback();
						}
					}).create()
					.show();
		} else {
			if (callback != null) {
				if(mPreferences.equals(WARNING_GPRS) && VersionControl.JINLI_CIG && !GPhotoMain.mIsNotify){
					GPhotoMain.jinliControl(mactivity, callback);
				}else{
					callback.callback();
				}
			}
		}
	}

	/**
	 * gps提示
	 */
	public void setConfiguationGps(CallBackInterface callback) {
		mPreferences = WARNING_GPS;
		mAlertMessage = R.string.share_remind_gps;
		setConfiguation(callback);
		mPreferences = WARNING_GPRS;
		mAlertMessage = R.string.share_remind_gprs;
	}

	/**
	 * 当前连接是否为移动网络（非wifi）
	 */
	private boolean isMobile() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mactivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null)
			return false;// 无网络连接，不是移动网络
		String str = activeNetInfo.getTypeName();

		return !str.toLowerCase().equals("wifi");// 为wifi是，不是移动网络
	}
}
