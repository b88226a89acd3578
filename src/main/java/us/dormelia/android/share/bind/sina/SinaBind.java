package us.dormelia.android.share.bind.sina;

import android.app.Activity;
import android.content.Context;

import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;

public class SinaBind extends Bind {
	// SKELETON: the area issue writes this body
	public SinaBind(Activity activity, boolean attention) {
		super(activity, attention);
	}

	public UserBean getUser2(BindWebSiteBean bindWeb, String nickname) {
		return null;
	}

	public static String getAttentionPeoples(Context context, int count, int cursor) throws Exception {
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
