package us.dormelia.android.share.tool;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the CNCMD field of a share (each site with its token and secret) for the share server:
 * DES under the first 8 bytes of SETKEY (the "setkey" share property, set by ServiceNet), in the
 * provider's default mode and padding as SharePropertiesUtil.decrypt uses, as Base64 text.
 */
public class DES {
	public static String SETKEY;

	public static String encode(String text) throws Exception {
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(SETKEY.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
