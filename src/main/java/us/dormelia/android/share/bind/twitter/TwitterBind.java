package us.dormelia.android.share.bind.twitter;

import android.content.Context;

import us.dormelia.android.share.xml.WebSiteXml;

public class TwitterBind {
	public static String uploadImage(byte[] image, WebSiteXml site, String text, Context context) {
		// SKELETON: the area issue writes this body
		return null;
	}
}
