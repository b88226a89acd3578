package us.dormelia.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

import org.xml.sax.helpers.DefaultHandler;

public class ToolUtil {
	// SKELETON: the area issue writes this body
	public static boolean hasNet(Context context) {
		return false;
	}

	public static boolean isWifi(Context context) {
		return false;
	}

	public static boolean isZhCn() {
		return false;
	}

	public static byte[] getByteForFile(String path) {
		return null;
	}

	public static Bitmap getBitmap(byte[] data, int width, int height) {
		return null;
	}

	public static Bitmap getBitmap(String path, int width, int height) {
		return null;
	}

	public static long getTimeForBaidu() {
		return 0;
	}

	public static void getResult(DefaultHandler handler, String xml) throws IOException {
	}
}
