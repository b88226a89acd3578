package us.dormelia.android.share.tool;

public class Base64 {
	public static byte[] decode(byte[] data) {
		// SKELETON: the area issue writes this body
		return null;
	}
}
