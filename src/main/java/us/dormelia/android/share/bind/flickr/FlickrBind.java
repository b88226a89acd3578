/*
 * Binds a Flickr account by OAuth 1.0 and uploads photos to it. getToken runs on a worker thread:
 * it fetches a request token, opens WebViewActivity on the authorize page with this object as the
 * static callback, then sleeps until isUrl or callback interrupts mThread. isUrl takes the
 * verifier from the redirect to CALLBACK, and getToken trades the request token and verifier for
 * an access token, keeping the reply in mAccess for getUser. uploadImage is static and signs with
 * a saved WebSiteXml instead of this state.
 */
package us.dormelia.android.share.bind.flickr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.EntityTemplate;
import org.json.JSONException;

import us.dormelia.android.share.WebViewActivity;
import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.bind.qq.OAuth;
import us.dormelia.android.share.bind.qq.QParameter;
import us.dormelia.android.share.net.contentProducer;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.MyURLUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.xml.WebSiteXml;

/**
 * flickr的绑定 (OAuth 1.0: request token, 网页授权后跳转带回verifier, access token) 和直接上传
 */
public class FlickrBind extends Bind implements WebViewActivity.CallBack {
	public static final String FLICKR = "flickr";
	private static final String REQUEST_TOKEN = "https://www.flickr.com/services/oauth/request_token";
	private static final String AUTHORIZE = "https://www.flickr.com/services/oauth/authorize";
	private static final String ACCESS_TOKEN = "https://www.flickr.com/services/oauth/access_token";
	private static final String UPLOAD = "https://up.flickr.com/services/upload/";
	public static final String CALLBACK = "flickrconnect://success";

	private final String mKey;
	private final String mSecret;
	/**
	 * The decoded access-token reply, set only by getToken, so getUser must be called after
	 * getToken has returned.
	 */
	private Map<String, String> mAccess;
	/**
	 * Written by isUrl before it interrupts the sleeping bind; it stays null if the page was left
	 * without the redirect.
	 */
	private String mVerifier;

	public FlickrBind(Activity activity, boolean attention) {
		super(activity, attention);
		SharePropertiesBean spb = SharePropertiesUtil.getInstance(activity);
		mKey = spb.getFlickrkey();
		mSecret = spb.getFlickrsercet();
		mNowWebSite = WebSite.flickr;
		MyLogUtil.logForBind(FLICKR + "绑定开始");
	}

	@Override
	protected BindWebSiteBean getToken() throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException, MyException, JSONException {
		StringBuffer sb = new StringBuffer();
		// Signs a GET with no token yet and adds oauth_callback, so Flickr redirects to CALLBACK
		// once the user approves; the signed parameters land in sb.
		new OAuth().getOauthUrl(REQUEST_TOKEN, "GET", mKey, mSecret, null, null, null, CALLBACK,
				new ArrayList<QParameter>(), sb);
		Map<String, String> request = parse(MyURLUtil.getForSSL(REQUEST_TOKEN + "?" + sb, 20000, 20000));
		if (request.get("oauth_token") == null) {
			throw new MyException(FLICKR + ":没有得到request token");
		}
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("path", AUTHORIZE + "?perms=write&oauth_token=" + request.get("oauth_token"));
		// Set before the activity starts so that the page can report every URL it loads to this
		// bind.
		WebViewActivity.mCallBack = this;
		mContext.startActivity(intent);
		try {
			// Blocks until interrupted, with no timeout, so the bind waits for as long as the page
			// stays open.
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}// 授权页面跳转到CALLBACK之后被唤醒
		sendForDialog(mContext.getString(mGIU.getStringIndex("share_binging")));
		sb = new StringBuffer();
		// Signed with the request token, with its secret as the second half of the key, plus the
		// verifier from the redirect.
		new OAuth().getOauthUrl(ACCESS_TOKEN, "GET", mKey, mSecret, request.get("oauth_token"),
				request.get("oauth_token_secret"), mVerifier, null, new ArrayList<QParameter>(), sb);
		mAccess = parse(MyURLUtil.getForSSL(ACCESS_TOKEN + "?" + sb, 20000, 20000));
		MyLogUtil.logForBind(FLICKR + "得到token");
		BindWebSiteBean bwsb = new BindWebSiteBean();
		bwsb.setToken(mAccess.get("oauth_token"));
		bwsb.setSecret(mAccess.get("oauth_token_secret"));
		bwsb.setUserid(mAccess.get("user_nsid"));
		return bwsb;
	}

	@Override
	protected void attention(BindWebSiteBean bindWeb) {
	}

	/** access token的回复里带着用户名 */
	@Override
	public UserBean getUser(BindWebSiteBean bindWeb) {
		UserBean user = new UserBean();
		user.setSite(mNowWebSite);
		user.setNickname(mAccess.get("username"));
		return user;
	}

	@Override
	public void callback(String pin, Activity activity) {
		// The page was left before the redirect: the waiting bind wakes with no verifier.
		mThread.interrupt();
	}

	@Override
	public void isUrl(WebView wv, String url, Activity activity) {
		if (url.startsWith(CALLBACK)) {
			CookieSyncManager.createInstance(activity);
			CookieManager.getInstance().removeAllCookie();
			activity.finish();
			// Everything after the first '?' is parsed as the query; a URL with no '?' gives -1
			// here, so the whole URL is parsed and no verifier is found.
			mVerifier = parse(url.substring(url.indexOf('?') + 1)).get("oauth_verifier");
			// mVerifier is set before the interrupt because getToken reads it as soon as it wakes.
			mThread.interrupt();
		}
	}

	/**
	 * Splits a form-encoded string into a map, keeping only items with exactly one '=' and
	 * URL-decoding the values; "a=1&b=x%3D&c" gives a to 1 and b to "x=", and c is dropped.
	 */
	private static Map<String, String> parse(String s) {
		Map<String, String> map = new HashMap<String, String>();
		for (String item : s.split("&")) {
			String[] part = item.split("=");
			if (part.length == 2) {
				map.put(part[0], URLDecoder.decode(part[1]));
			}
		}
		return map;
	}

	/**
	 * 把图片直接上传到flickr, 签名不含图片本身
	 * 
	 * @return 服务器的回复, 成功时含stat="ok"; 出错时为"flickr异常"
	 */
	public static String uploadImage(byte[] image, WebSiteXml site, String text, Context context) {
		String result;
		try {
			SharePropertiesBean spb = SharePropertiesUtil.getInstance(context);
			List<QParameter> parameters = new ArrayList<QParameter>();
			// The description is signed along with the OAuth fields, while the photo added below
			// is not.
			parameters.add(new QParameter("description", text));
			StringBuffer sb = new StringBuffer();
			new OAuth().getOauthUrl(UPLOAD, "POST", spb.getFlickrkey(), spb.getFlickrsercet(), site.getToken(),
					site.getSecret(), null, null, parameters, sb);
			contentProducer cp = new contentProducer();
			// The signed string is split back into fields so that each signed parameter, the
			// signature included, goes into the multipart body as its own decoded field.
			Map<String, String> fields = parse(sb.toString());
			for (String name : fields.keySet()) {
				cp.AddString(name, fields.get(name));
			}
			// Added after the signed fields and left out of the signature.
			cp.AddFlie("photo", "photo.jpg", image, image.length, "image/jpeg");
			HttpPost httppost = new HttpPost(UPLOAD);
			httppost.setHeader("Content-Type", "multipart/form-data;boundary=" + contentProducer.BOUNDARY);
			httppost.setEntity(new EntityTemplate(cp));
			result = MyURLUtil.postForHeaderandSSL(httppost, 40000, 60000, null);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, a null site or image among them, ends here, and the caller gets this
			// fixed string instead of a reply.
			result = FLICKR + "异常";
		}
		return result;
	}
}
