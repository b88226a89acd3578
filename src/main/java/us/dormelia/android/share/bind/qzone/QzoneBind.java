/*
 * Binds a QQ Zone account through an OAuth implicit flow shown in WebViewActivity. getToken opens
 * the authorize page, registers this object as WebViewActivity.mCallBack and sleeps until isUrl or
 * callback interrupts mThread, with isUrl first copying the access_token from the redirect URL
 * into mCode. The woken getToken asks the graph.qq.com "me" endpoint for the openid and returns a
 * BindWebSiteBean whose token is mCode and whose secret and user id are both that openid. getUser
 * later sends the token, openid and app key to fetch the nickname and avatar.
 */
package us.dormelia.android.share.bind.qzone;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.WebViewActivity;
import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.bind.renren.RenrenBind;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.MyURLUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;

/**
 * qq空间绑定
 */
public class QzoneBind extends Bind implements WebViewActivity.CallBack {
	/** 回调URL */
	public static final String DEFAULT_REDIRECT_URI = "http://qzs.qq.com/qzone/openapi/client.html";

	/**
	 * Access token copied from the redirect URL by isUrl; it stays null if callback wakes getToken
	 * first.
	 */
	private String mCode;
	private String mQzoneKey;
	private String mQzoneSercet;

	/**
	 * 绑定网站参数初始化
	 * 
	 * @param context
	 *            上下文
	 * @param attention
	 *            是否关注
	 */
	public QzoneBind(Activity context, boolean attention) {
		super(context, attention);

		SharePropertiesBean spb = SharePropertiesUtil
				.getInstance(context);
		// The app key goes out as client_id when authorizing and as oauth_consumer_key in getUser.
		mQzoneKey = spb.getQzonekey();
		mQzoneSercet = spb.getQzonesercet();
		mNowWebSite = WebSite.valueOf("qzone");
		MyLogUtil.logForBind("qq空间绑定开始");
	}

	protected BindWebSiteBean getToken() throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException,
			MyException, JSONException {
		StringBuilder sb = new StringBuilder();
		sb.append("https://graph.qq.com/oauth2.0/authorize?");
		sb.append("response_type=");
		sb.append("token");
		sb.append("&display=");
		sb.append("mobile");
		sb.append("&scope=");
		sb.append("get_user_info,add_album,add_topic,upload_pic,list_album,add_pic_t");
		sb.append("&client_id=");
		sb.append(mQzoneKey);
		sb.append("&redirect_uri=");
		sb.append(DEFAULT_REDIRECT_URI);

		// The page URL travels in the "path" extra, and mCallBack is set before startActivity so
		// the page's events reach this object.
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("path", sb.toString());
		WebViewActivity.mCallBack = this;
		mContext.startActivity(intent);
		MyLogUtil.logForBind("qq空间跳转:" + sb.toString());
		try {
			// Blocks this thread with no real timeout; only an interrupt, from isUrl after the
			// redirect or from callback, ends the wait, so the caught InterruptedException is the
			// normal way out.
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		sendForDialog(mContext.getString(mGIU.getStringIndex("share_binging")));
		MyLogUtil.logForBind("qq空间绑定返回："
				+ "https://graph.qq.com/oauth2.0/me?access_token=***");
		// When callback woke the thread, mCode is null and the concatenation sends the text "null"
		// as the token.
		String result = MyURLUtil.getForSSL(
				"https://graph.qq.com/oauth2.0/me?access_token=" + mCode, 20000,
				20000);
		// The reply wraps its JSON in parentheses, so for a body cb({"openid":"x"}); the parsed
		// text is {"openid":"x"}. Without "(" indexOf gives -1 and the cut starts at 0, and
		// without ")" substring throws StringIndexOutOfBoundsException.
		String jsonstr = result.substring(result.indexOf("(") + 1,
				result.indexOf(")"));

		MyLogUtil.logForBind("qq空间绑定返回：" + result);
		JSONObject json = new JSONObject(jsonstr);
		BindWebSiteBean bwsb = new BindWebSiteBean();
		bwsb.setToken(mCode);
		// The openid is kept as both secret and user id; getUser reads it back through getSecret
		// as the openid parameter.
		bwsb.setSecret(json.getString("openid"));
		bwsb.setUserid(json.getString("openid"));

		return bwsb;
	}

	protected void attention(BindWebSiteBean saveuser) {}

	public UserBean getUser(BindWebSiteBean bindweb)
			throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException, JSONException {
		StringBuilder sb = new StringBuilder();
		sb.append("https://graph.qq.com/user/get_user_info?format=json&");
		sb.append("access_token=");
		sb.append(bindweb.getToken());
		sb.append("&openid=");
		sb.append(bindweb.getSecret());
		sb.append("&oauth_consumer_key=");
		sb.append(mQzoneKey);
		String utfresult = MyURLUtil.getForSSL(sb.toString(), 20000, 20000);
		// Turns each char back into one byte and decodes those bytes as UTF-8, which recovers the
		// nickname's text when the body had been read as ISO-8859-1.
		String result = new String(utfresult.getBytes("ISO-8859-1"), "utf-8");

		MyLogUtil.logForBind("qq空间用户信息：" + result);

		JSONObject jsonobject = new JSONObject(result);
		UserBean saveuser = new UserBean();
		saveuser.setFace(jsonobject.getString("figureurl"));
		saveuser.setSite(mNowWebSite);
		saveuser.setNickname(jsonobject.getString("nickname"));

		// Keeps the bean's user id equal to the openid that was just sent as the query parameter.
		bindweb.setUserid(bindweb.getSecret());

		return saveuser;
	}

	public void callback(String pin, Activity a) {
		// The page was left before the redirect: the waiting bind wakes with no code.
		mThread.interrupt();
	}

	public void isUrl(WebView wv, String url, Activity a) {
		if (url.startsWith(DEFAULT_REDIRECT_URI)) {
			CookieSyncManager.createInstance(a);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			a.finish();

			// The token arrives in the fragment, e.g. client.html#access_token=abc becomes
			// client.html?access_token=abc inside parseUrl, so the query decoding finds it.
			mCode = RenrenBind.parseUrl(url).getString("access_token");

			// mCode is assigned before the interrupt so getToken can read it as soon as it wakes.
			mThread.interrupt();
		}
	}
}
