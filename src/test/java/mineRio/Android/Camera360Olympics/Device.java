package mineRio.Android.Camera360Olympics;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.nio.file.Paths;

import mineRio.Android.Camera360Olympics.Bean.Schemes.SchemeSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The device that the tests run the app on: its storage is the machine's /sdcard. */
public final class Device {
	public static final File SDCARD = new File("/sdcard");

	private Device() {
	}

	/** Points the external storage at /sdcard, mounted with the machine's free space, before any class reads it. */
	public static Context start() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(SDCARD.getPath()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SDCARD.mkdirs();
		ShadowStatFs.registerStats(SDCARD, (int) (SDCARD.getTotalSpace() >> 12), (int) (SDCARD.getUsableSpace() >> 12),
				(int) (SDCARD.getUsableSpace() >> 12));
		return RuntimeEnvironment.getApplication();
	}

	/** The camera settings as the camera screen builds them when it opens. */
	public static SettingFactory.SettingSet cameraSettings(Context context) {
		Camera camera = Camera.open();
		try {
			return SettingFactory.getSettings(SettingFactory.getMainPref(context),
					SchemeSet.getSet(camera.getParameters()), context);
		} finally {
			camera.release();
		}
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
