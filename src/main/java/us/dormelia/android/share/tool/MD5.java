package us.dormelia.android.share.tool;

import java.io.UnsupportedEncodingException;

public class MD5 {
	public static String getMD5(byte[] data, int offset, int length) {
		// SKELETON: the area issue writes this body
		return null;
	}

	public static String RenbenixMD5(String text, String key) throws UnsupportedEncodingException {
		// SKELETON: the area issue writes this body
		return null;
	}
}
