/*
 * Runs a one-off background job: GLogManager saves its log to a file, the job waits for the file
 * to stop growing, then it clears the log and notifies an optional listener. hasFinishTask lets
 * other threads poll for completion.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.os.Looper;

import java.io.File;

import mineRio.Android.Camera360Olympics.GLogManager;
import mineRio.Android.GPhoto.MyLog;

public class LogManager {

	public static class LogAutoWriter extends Thread {

		public static interface OnLogFinishLisitener {
			public void onLogWrited(String logPath, boolean isMainThread);
		}

		private OnLogFinishLisitener mLisitener;
		private boolean isTaskFinish = false;
		private final String logPath;

		public LogAutoWriter(String dstPath) {
			logPath = dstPath;
		}

		@Override
		public void run() {
			long start = System.currentTimeMillis();
			isTaskFinish = false;
			File f = new File(logPath);
			if (f.exists())
				f.delete();
			GLogManager.saveLogToFile(logPath);

			// days * 1000 gives 30,000 ms, so polling stops after about 30 seconds even if the
			// file never settles.
			long days = 30;
			long dead = System.currentTimeMillis() + days * 1000;
			// A negative start value can never equal a file length, so at least two polls are
			// needed: lengths of 2048 and then 2048 end the loop on the second poll.
			long lastSize = -112;
			while (dead > System.currentTimeMillis()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					MyLog.err(e);
				}
				if (!f.exists()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						MyLog.err(e);
					}
				} else {
					if (lastSize == f.length()) {// already write;
						break;
					} else {
						lastSize = f.length();
					}
				}
			}
			// task finish
			GLogManager.ClearLog();
			isTaskFinish = true;
			long delta = System.currentTimeMillis() - start;
			MyLog.i("LogWriterThread has run. delta time = " + delta);
			if (mLisitener != null)
				mLisitener.onLogWrited(logPath, Looper.getMainLooper()
						.getThread().equals(Thread.currentThread()));
		}

		public void setOnLogWritedLisitener(OnLogFinishLisitener lisitener) {
			mLisitener = lisitener;
		}

		public boolean hasFinishTask() {
			return isTaskFinish;
		}
	}

}
