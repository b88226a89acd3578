package mineRio.Android.Camera360Olympics;

import mineRio.Android.GPhoto.MyLog;

/**
 * The app's log for the problem report: the lines that MyLog keeps (errors, camera and sandbox
 * messages), written to a file and then cleared.
 */
public class GLogManager {

	public static void saveLogToFile(String path) {
		MyLog.getLogWriter().write(path);
	}

	public static void ClearLog() {
		MyLog.getLogWriter().clearLog();
	}
}
