package us.dormelia.android.share.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 sums in lower-case hex: of a photo's bytes, and the share server's keyed signature (the
 * RENBENIX_FLAG and ECG fields), which is the sum of the text followed by the key.
 */
public class MD5 {
	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f' };

	public static String getMD5(byte[] data, int offset, int length) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		md.update(data, offset, length);
		byte[] sum = md.digest();
		char[] str = new char[sum.length * 2];
		for (int i = 0; i < sum.length; i++) {
			str[i * 2] = HEX[sum[i] >>> 4 & 0xf];
			str[i * 2 + 1] = HEX[sum[i] & 0xf];
		}
		return new String(str);
	}

	public static String RenbenixMD5(String text, String key) throws UnsupportedEncodingException {
		byte[] data = (text + key).getBytes("UTF-8");
		return getMD5(data, 0, data.length);
	}
}
