package mineRio.Android.Camera360Olympics;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import mineRio.Android.GPhoto.MyLog;

/**
 * Memory and CPU text for the problem report.
 */
public class GSystemInfo {

	/** Free and total memory of the device and the heap limit of this process, in KB. */
	public static String getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return "available: " + (info.availMem >> 10) + " KB"
				+ ", total: " + (info.totalMem >> 10) + " KB"
				+ ", low: " + info.lowMemory
				+ ", heap limit: " + (Runtime.getRuntime().maxMemory() >> 10) + " KB";
	}

	/** The text of /proc/cpuinfo, or "" when it can't be read. */
	public static String fetch_cpu_info() {
		StringBuilder result = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		return result.toString();
	}
}
