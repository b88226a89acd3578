package us.dormelia.android.updateonline.bean;

/**
 * One release as the version server describes it.
 */
public class UpdateReturnBean {
	public int versionCode;
	public String title;
	public String message;
	/** Where the release is downloaded. */
	public String url;
}
