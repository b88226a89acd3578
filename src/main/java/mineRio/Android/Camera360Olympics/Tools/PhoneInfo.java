/*
 * Reads device facts from Android system services: telephony IDs, free external storage, display
 * metrics, whether the active network's extra info mentions wap, and a check on the build display
 * name.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class PhoneInfo {
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static String getIMSI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	public static final long NO_SD = -1;

	public enum SizeType {
		K, M, G
	}

	/**
	 * Returns NO_SD (-1) when storage is not mounted. Otherwise it returns free bytes shifted down
	 * and truncated: 4096-byte blocks times 2,621,440 free blocks is 10,737,418,240 bytes, which
	 * gives 10240 for M and 10 for G.
	 */
	public static long getSdCardAvailableSize(SizeType type) {
		long size;
		if (!android.os.Environment.getExternalStorageState()
				.equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {
			size = NO_SD;
		} else {
			StatFs statFs = new StatFs(
					android.os.Environment.getExternalStorageDirectory()
							.getAbsolutePath());
			// The block values are held in long before they are multiplied, so the product cannot
			// overflow int.
			long blockSize = statFs.getBlockSize();
			long availableBlocks = statFs.getAvailableBlocks();
			size = blockSize * availableBlocks;
			switch (type) {
			case K:
				size >>= 10;
				break;
			case M:
				size >>= 20;
				break;
			case G:
				size >>= 30;
				break;
			default:
				break;
			}
		}
		return size;
	}

	public static DisplayMetrics obtainDisplayMetrics(Activity ac) {
		final DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	@SuppressWarnings("deprecation")
	public static boolean isWap(Context c) {
		boolean iswap = false;
		ConnectivityManager conn = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			if (conn.getActiveNetworkInfo() != null) {
				// Any case of "wap" anywhere in the extra info counts. A missing service, active
				// network or extra info gives false.
				String name = conn.getActiveNetworkInfo().getExtraInfo();
				if (name != null && name.toLowerCase().indexOf("wap") >= 0) {
					iswap = true;
				}
			}
		}
		return iswap;
	}

	/**
	 * @return is blank sd card
	 */
	public static boolean noSDCard() {
		// A read-only mount reports a different state string, so it also counts as no card.
		return !Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment
				.getExternalStorageState());
	}

	public static boolean isMIUI() {
		boolean ismiui = false;
		if (Build.DISPLAY.startsWith("MIUI"))
			ismiui = true;
		return ismiui;
	}
}
