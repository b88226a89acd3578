package us.dormelia.android.share.bind.flickr;

import android.app.Activity;
import android.content.Context;

import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.xml.WebSiteXml;

public class FlickrBind extends Bind {
	// SKELETON: the area issue writes this body
	public FlickrBind(Activity activity, boolean attention) {
		super(activity, attention);
	}

	public static String uploadImage(byte[] image, WebSiteXml site, String text, Context context) {
		return null;
	}

	@Override
	public UserBean getUser(BindWebSiteBean bindWeb) {
		return null;
	}

	@Override
	protected BindWebSiteBean getToken() {
		return null;
	}

	@Override
	protected void attention(BindWebSiteBean bindWeb) {
	}
}
