package us.dormelia.android.share.tool;

/**
 * Its only caller, SharePropertiesUtil.decrypt, opens the encrypted sharesetting.properties asset,
 * whose strings are kept hidden from a reader. This class has the member that caller calls and no
 * working decoder: every call fails, the caller catches it and the value stays null. A run sets
 * the share properties through SharePropertiesBean's setters instead.
 */
public class Base64 {
	public static byte[] decode(byte[] data) {
		throw new UnsupportedOperationException("the hidden asset is not decoded");
	}
}
