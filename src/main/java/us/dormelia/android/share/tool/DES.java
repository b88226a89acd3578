package us.dormelia.android.share.tool;

public class DES {
	public static String SETKEY;

	public static String encode(String text) {
		// SKELETON: the area issue writes this body
		return null;
	}
}
