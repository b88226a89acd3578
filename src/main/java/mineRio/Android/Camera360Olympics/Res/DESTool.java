package mineRio.Android.Camera360Olympics.Res;

public class DESTool {
	// SKELETON: the area issue writes this body
	public DESTool(String key) {
	}

	public String decrypt(String text) {
		return null;
	}
}
