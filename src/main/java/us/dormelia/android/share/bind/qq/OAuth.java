package us.dormelia.android.share.bind.qq;

import java.util.List;

public class OAuth {
	public String getOauthUrl(String url, String method, String consumerKey, String consumerSecret,
			String token, String tokenSecret, String verifier, String callback,
			List<QParameter> parameters, StringBuffer queryString) {
		// SKELETON: the area issue writes this body
		return null;
	}
}
