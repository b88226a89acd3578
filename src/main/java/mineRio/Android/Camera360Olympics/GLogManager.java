package mineRio.Android.Camera360Olympics;

public class GLogManager {
	// SKELETON: the area issue writes this body
	public static void saveLogToFile(String path) {
	}

	public static void ClearLog() {
	}
}
