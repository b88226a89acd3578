/*
 * No working decoding here, on purpose: CommInfo hides its strings with this class, and the
 * project decodes none of its hidden strings. The class has the
 * members that CommInfo calls; decrypt gives nothing back.
 */
package mineRio.Android.Camera360Olympics.Res;

public class DESTool {

	public DESTool(String key) {
	}

	public String decrypt(String text) {
		return null;
	}
}
