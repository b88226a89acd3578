/*
 * Binds a Renren account with the OAuth authorization-code flow and then calls the older signed
 * REST API. getToken opens the authorize page in WebViewActivity and sleeps until isUrl stores the
 * returned code and interrupts mThread, or callback interrupts it without one. It then swaps the
 * code for an access token, saves the refresh data and the user's name and avatar, and turns the
 * access token into a session key and secret for the BindWebSiteBean. getUser signs its REST calls
 * with that session secret through post and setSig, which is why mSessionSecret must be set before
 * post runs. RefreshBind renews a stored binding without any UI.
 */
package us.dormelia.android.share.bind.renren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.WebViewActivity;
import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.util.MyEnumMap;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.MyURLUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.xml.RefreshInfo;
import us.dormelia.android.share.xml.WebSiteXml;

/**
 * 人人网绑定
 */
public class RenrenBind extends Bind implements WebViewActivity.CallBack {
	/** 人人编号 */
	public static final String RENREN = "renren";

	/** 认证服务器地址 */
	private static final String AUTHORIZE_URL = "https://graph.renren.com/oauth/authorize";
	/** 人人网RESTfulAPI接口服务器的地址。 */
	private static final String RESTSERVER_URL = "http://api.renren.com/restserver.do";
	/** 用户信息 */
	private static final String USER_FULL_FIELDS = "name,email_hash, sex,star,birthday,tinyurl,headurl,mainurl,hometown_location,hs_history,university_history,work_history,contact_info";
	/** 回调URL */
	public static final String DEFAULT_REDIRECT_URI = "http://graph.renren.com/oauth/login_success.html";

	private final String mSecret;
	private final String mApiKey;

	/**
	 * Session secret appended to every signature base in setSig; it is set at the start of
	 * getUser.
	 */
	private String mSessionSecret;
	private UserBean mUserBean;
	/**
	 * Authorization code copied from the redirect URL by isUrl and sent in the token exchange.
	 */
	private String mCode;

	/**
	 * 绑定网站参数初始化
	 * 
	 * @param a
	 *            上下文
	 * @param attention
	 *            是否关注
	 */
	public RenrenBind(Activity a, boolean attention) {
		super(a, attention);
		SharePropertiesBean spb = SharePropertiesUtil
				.getInstance(mContext);
		mApiKey = spb.getRenrenkey();
		mSecret = spb.getRenrensecret();
		mNowWebSite = WebSite.valueOf(RENREN);
		MyLogUtil.logForBind("人人网绑定开始");
	}

	@Override
	protected BindWebSiteBean getToken() throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException,
			MyException, JSONException {
		StringBuilder sb = new StringBuilder();
		sb.append(AUTHORIZE_URL);
		sb.append("?").append("client_id=").append(mApiKey).append("&");
		sb.append("redirect_uri=").append(DEFAULT_REDIRECT_URI).append("&");
		sb.append("response_type=code&");
		// The one-argument encode turns the spaces between scopes into '+'.
		sb.append("scope=").append(
				URLEncoder
						.encode("read_user_album publish_share status_update photo_upload publish_feed create_album"))
				.append("&");
		sb.append("display=").append("touch");
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("path", sb.toString());
		WebViewActivity.mCallBack = this;
		mContext.startActivity(intent);
		try {
			// Waits until isUrl or callback interrupts mThread; the InterruptedException is the
			// expected way out of this sleep.
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		MyLogUtil.logForBind("人人网绑定：账号输入完成");
		sendForDialog(mContext.getString(mGIU.getStringIndex("share_binging")));

		StringBuilder sb2 = new StringBuilder();
		sb2.append("https://graph.renren.com/oauth/token?");
		// If callback woke the thread, mCode is null and the request carries the text "null" as
		// the code.
		sb2.append("code=").append(mCode).append("&");
		sb2.append("client_id=").append(mApiKey).append("&");
		sb2.append("grant_type=authorization_code").append("&");
		sb2.append("redirect_uri=").append(DEFAULT_REDIRECT_URI).append("&");
		sb2.append("client_secret=").append(mSecret);
		String sk = MyURLUtil.getForSSL(sb2.toString(), 20000, 20000);

		MyLogUtil.logForBind("人人网绑定refresh：" + sk);

		JSONObject objs = new JSONObject(sk);

		// Saves the refresh data from the token response so RefreshBind can later renew the
		// binding.
		saveRefresh(objs, mContext, mNowWebSite);

		mUserBean = new UserBean();

		JSONObject userjson = objs.getJSONObject("user");

		JSONArray jsonarray = userjson.getJSONArray("avatar");
		// The avatar array may be empty, in which case the face is an empty string instead of an
		// index error.
		if (jsonarray.length() > 0) {
			mUserBean.setFace(jsonarray.getJSONObject(0).getString("url"));
		} else {
			mUserBean.setFace("");
		}
		mUserBean.setSite(mNowWebSite);
		mUserBean.setNickname(userjson.getString("name"));

		// Exchanges the OAuth access token for the REST session key and session secret that
		// getUser uses when signing.
		String result = MyURLUtil
				.getForSSL(
						"https://graph.renren.com/renren_api/session_key?oauth_token="
								+ URLEncoder.encode(objs
										.getString("access_token")), 20000,
						20000);

		MyLogUtil.logForBind("人人得到session：" + result);

		JSONObject obj = new JSONObject(result);

		BindWebSiteBean bwsb = new BindWebSiteBean();
		bwsb.setToken(obj.getJSONObject("renren_token").getString(
				"session_key"));
		bwsb.setSecret(obj.getJSONObject("renren_token").getString(
				"session_secret"));
		bwsb.setUserid(userjson.getString("id"));

		return bwsb;
	}

	protected void attention(BindWebSiteBean saveuser) {}

	@Override
	public UserBean getUser(BindWebSiteBean bindweb)
			throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException, JSONException {
		// Must come before the first post, because setSig appends this secret to the signature
		// base.
		mSessionSecret = bindweb.getSecret();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "users.getLoggedInUser"));
		list.add(new BasicNameValuePair("session_key", bindweb.getToken()));
		// users.getLoggedInUser returns the uid that the following users.getInfo call asks about.
		String idresult = post(RESTSERVER_URL, list);
		JSONObject jids = new JSONObject(idresult);
		String id = jids.getString("uid");

		// 设置userid
		bindweb.setUserid(id);

		// 获取用户信息
		List<NameValuePair> list2 = new ArrayList<NameValuePair>();
		list2.add(new BasicNameValuePair("method", "users.getInfo"));
		list2.add(new BasicNameValuePair("fields", USER_FULL_FIELDS));
		list2.add(new BasicNameValuePair("uids", bindweb.getUserid()));
		list2.add(new BasicNameValuePair("session_key", bindweb.getToken()));
		String userresult = post(RESTSERVER_URL, list2);
		JSONArray ja = new JSONArray(userresult);

		// Only the first entry of the returned array is read, since a single uid was requested.
		JSONObject userjson = ja.getJSONObject(0);

		mUserBean = new UserBean();

		mUserBean.setFace(userjson.getString("headurl"));
		mUserBean.setSite(WebSite.renren);
		mUserBean.setNickname(userjson.getString("name"));

		return mUserBean;
	}

	/**
	 * Adds the shared REST parameters and the signature to the caller's list itself, so each list
	 * should be used for a single call.
	 */
	private String post(String url, List<NameValuePair> list)
			throws ClientProtocolException, IOException {

		list.add(new BasicNameValuePair("format", "json"));
		// The current time in milliseconds serves as the call_id, changing from one call to the
		// next.
		list.add(new BasicNameValuePair("call_id", String.valueOf(System
				.currentTimeMillis())));
		list.add(new BasicNameValuePair("xn_ss", "1"));
		list.add(new BasicNameValuePair("v", "1.0"));
		list.add(new BasicNameValuePair("api_key", mApiKey));

		// Signing comes last so every parameter above is part of the signature.
		setSig(list);

		return MyURLUtil.post(url, 20000, 20000, list);
	}

	/**
	 * Signature base: each name=value pair in name order with no separator, followed by the
	 * session secret. For method=x and a=1 with secret s the base is "a=1method=xs", and its MD5
	 * hex is added as "sig".
	 */
	private void setSig(List<NameValuePair> list) {
		// Copying the pairs into the Bundle keeps only the last value for a repeated name.
		Bundle params = new Bundle();
		for (NameValuePair bnvp : list) {
			params.putString(bnvp.getName(), bnvp.getValue());
		}

		Set<String> keys = new TreeSet<String>(params.keySet());
		StringBuffer sigBase = new StringBuffer();
		for (String key : keys) {
			sigBase.append(key).append("=").append(params.getString(key));
		}

		sigBase.append(mSessionSecret);
		list.add(new BasicNameValuePair("sig", md5(sigBase.toString())));
	}

	private static String md5(String string) {
		// Returns null for a null or blank input; a signature base always holds at least
		// api_key=..., so setSig never hits this branch.
		if (string == null || string.trim().length() < 1) {
			return null;
		} else {
			try {
				return getMD5(string.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
	}

	private static String getMD5(byte[] source) {
		String s = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			// An MD5 digest is 16 bytes, giving 32 lowercase hex characters, two per byte.
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte widens to an int with its sign, and the shift plus mask keeps just the
				// high nibble: byte 0xAB (-85) gives 'a' here and 'b' on the next line.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return s;
	}

	/**
	 * Reads parameters from both the query and the fragment; "#" becomes "?" and "??" collapses,
	 * so "...html#code=1" parses as a query. Values from the fragment are added last and win on
	 * duplicate names, and a malformed URL yields an empty Bundle, whose "code" is then null.
	 */
	public static Bundle parseUrl(String url) {
		url = url.replace("rrconnect", "http");
		url = url.replace("#", "?");
		url = url.replace("??", "?");
		try {
			URL u = new URL(url);
			Bundle b = decodeUrl(u.getQuery());
			b.putAll(decodeUrl(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}

	/**
	 * Keeps the whole raw string under the key "url". Pairs with no "=" or an empty value are
	 * skipped, and for "a=b=c" only "b" is kept for "a". Null input gives an empty Bundle.
	 */
	private static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			params.putString("url", s);
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v.length > 1) {
					params.putString(v[0], URLDecoder.decode(v[1]));
				}
			}
		}

		return params;
	}

	public void callback(String pin, Activity a) {
		// The page was left before the redirect: the waiting bind wakes with no code.
		mThread.interrupt();
	}

	public void isUrl(WebView wv, String url, Activity a) {
		// Only the final redirect is acted on; earlier page loads inside the login flow pass
		// through.
		if (url.startsWith(DEFAULT_REDIRECT_URI)) {
			CookieSyncManager.createInstance(a);
			CookieManager cookieManager = CookieManager.getInstance();
			// Cookies are cleared so the next bind shows a fresh login instead of reusing this
			// session.
			cookieManager.removeAllCookie();
			a.finish();

			// The code comes from the query part, e.g. login_success.html?code=abc gives "abc".
			mCode = parseUrl(url).getString("code");

			mThread.interrupt();
		}
	}

	/**
	 * 刷新用户
	 * 
	 * @param info
	 *            刷新信息
	 * @param context
	 *            上下文
	 * @param enummap
	 *            更新后的网站信息
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static void RefreshBind(RefreshInfo info, Context context,
			MyEnumMap enummap) throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException,
			JSONException {
		// 更新
		SharePropertiesBean spb = SharePropertiesUtil.getInstance(context);
		String key = spb.getRenrenkey();
		String secret = spb.getRenrensecret();

		String result;
		StringBuffer sb = new StringBuffer();
		sb.append("https://graph.renren.com/oauth/token?").append(
				"grant_type=refresh_token&");
		sb.append("refresh_token=").append(URLEncoder.encode(info.getRefresh()))
				.append("&");
		sb.append("client_id=").append(key).append("&");
		sb.append("client_secret=").append(secret);
		String result1 = MyURLUtil.getForSSL(sb.toString(), 20000, 20000);
		MyLogUtil.logForBind("人人网refresh1:" + result1);
		JSONObject objs = new JSONObject(result1);

		// A response carrying "error" ends the refresh with an IOException before any stored data
		// changes.
		String error = objs.optString("error", null);
		if (error != null) {
			MyLogUtil.logForBind("人人绑定失败：" + error);
			throw new IOException("人人绑定失败");
		} else {
			saveRefresh(objs, context, WebSite.valueOf(RENREN));
		}
		// Unlike getToken, this session-key request goes through MyURLUtil.get instead of
		// getForSSL.
		result = MyURLUtil.get(
				"https://graph.renren.com/renren_api/session_key?oauth_token="
						+ URLEncoder.encode(objs.getString("access_token")),
				20000, 20000);
		MyLogUtil.logForBind("人人网refresh2:" + result);
		JSONObject obj = new JSONObject(result);
		ShareInfoUtil siu = ShareInfoUtil.getShareInfo(context);
		EnumMap<WebSite, WebSiteXml> em = siu.getEnumMap();
		// Expects a renren entry to be stored already; a missing one makes the next line throw
		// NullPointerException.
		WebSiteXml wsx = em.get(WebSite.valueOf(RENREN));
		wsx.setToken(obj.getJSONObject("renren_token").getString("session_key"));
		// Only the new session key is kept, and the stored secret is cleared to an empty string.
		wsx.setSecret("");
		em.put(WebSite.valueOf(RENREN), wsx);
		siu.saveEnumMap(em);
		// The caller's map receives the same updated entry that was just saved, keyed by the
		// entry's own site.
		enummap.put(wsx.getWeb(), wsx);
	}
}
