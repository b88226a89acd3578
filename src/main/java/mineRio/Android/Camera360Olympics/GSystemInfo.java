package mineRio.Android.Camera360Olympics;

import android.content.Context;

public class GSystemInfo {
	// SKELETON: the area issue writes this body
	public static String getMemoryInfo(Context context) {
		return null;
	}

	public static String fetch_cpu_info() {
		return null;
	}
}
