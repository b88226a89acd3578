/*
 * Holds a preference key and a request code used within this package.
 */
package mineRio.Android.Camera360Olympics;

public class GPhotoConfig {
	public static final String NOT_SETTING_PREF = "not_setting_pref";
	protected static final int REQUEST_USE_PHOTO = 10010;
}
