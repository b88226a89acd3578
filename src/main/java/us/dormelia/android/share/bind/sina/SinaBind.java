/*
 * Binds a Sina Weibo account by xAuth and reads its profile and the accounts it follows. getToken
 * runs on the bind thread: it asks mBindHandler to show the login dialog, sleeps until
 * interrupted, then posts the entered name and password as a signed OAuth 1.0 POST to get a token
 * and secret. attention then follows the configured account, and getUser or getUser2 fetch the
 * profile through verify. getAttentionPeoples is static and signs with a stored WebSiteXml
 * instead.
 */
package us.dormelia.android.share.bind.sina;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.bind.qq.OAuth;
import us.dormelia.android.share.bind.qq.QParameter;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.MyURLUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.xml.WebSiteXml;

/**
 * 新浪微博的绑定: 用户在对话框里输入账号密码, 用xAuth(OAuth 1.0签名)换取token
 */
public class SinaBind extends Bind {
	private static final String ACCESS_TOKEN = "https://api.t.sina.com.cn/oauth/access_token";
	private static final String VERIFY = "http://api.t.sina.com.cn/account/verify_credentials.json";
	private static final String FOLLOW = "http://api.t.sina.com.cn/friendships/create.json";
	private static final String FRIENDS = "http://api.t.sina.com.cn/statuses/friends.json";

	private final String mKey;
	private final String mSecret;
	/**
	 * The screen name that attention follows, read from the share properties.
	 */
	private final String mCameraId;

	public SinaBind(Activity activity, boolean attention) {
		super(activity, attention);
		SharePropertiesBean spb = SharePropertiesUtil.getInstance(activity);
		mKey = spb.getSinakey();
		mSecret = spb.getSinasecret();
		mCameraId = spb.getSinacameraid();
		mNowWebSite = WebSite.sina;
		MyLogUtil.logForBind("新浪微博绑定开始");
	}

	@Override
	protected BindWebSiteBean getToken() throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException, MyException, JSONException {
		// Sends BIND_DIG to mBindHandler, then sleeps with no timeout; mName and mPassword are
		// read only after the interrupt.
		mBindHandler.sendEmptyMessage(BIND_DIG);
		try {
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}// 用户输入账号密码之后被唤醒
		List<QParameter> parameters = new ArrayList<QParameter>();
		// The xAuth fields are signed with the OAuth ones and sent in the POST body, so the
		// password never appears in the URL.
		parameters.add(new QParameter("x_auth_mode", "client_auth"));
		parameters.add(new QParameter("x_auth_password", mPassword));
		parameters.add(new QParameter("x_auth_username", mName));
		// There is no token or token secret yet, so the key is the consumer secret followed by a
		// bare '&'; this exchange goes over SSL.
		String result = post(ACCESS_TOKEN, mKey, mSecret, null, null, parameters, true);
		MyLogUtil.logForBind("新浪微博token已返回");
		BindWebSiteBean bwsb = new BindWebSiteBean();
		// Values are stored as they arrive, without URL-decoding;
		// "oauth_token=abc&oauth_token_secret=def&user_id=7" fills all three fields, and an error
		// reply carries no oauth_token.
		for (String item : result.split("&")) {
			String[] part = item.split("=");
			if (part.length == 2 && "oauth_token".equals(part[0])) {
				bwsb.setToken(part[1]);
			} else if (part.length == 2 && "oauth_token_secret".equals(part[0])) {
				bwsb.setSecret(part[1]);
			} else if (part.length == 2 && "user_id".equals(part[0])) {
				bwsb.setUserid(part[1]);
			}
		}
		// A reply without a token is taken as a wrong password: the UI is told first, and then the
		// bind fails.
		if (bwsb.getToken() == null) {
			mBindHandler.sendEmptyMessage(PWD_ERROR);
			throw new MyException("新浪微博:密码错误");
		}
		return bwsb;
	}

	@Override
	protected void attention(BindWebSiteBean bindweb) {
		// A failure to follow is only printed, so the bind goes on.
		try {
			List<QParameter> parameters = new ArrayList<QParameter>();
			parameters.add(new QParameter("screen_name", mCameraId));
			// Signed with the new token and secret, and sent without SSL.
			String result = post(FOLLOW, mKey, mSecret, bindweb.getToken(), bindweb.getSecret(), parameters, false);
			MyLogUtil.logForBind("新浪微博关注:" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public UserBean getUser(BindWebSiteBean bindweb) throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException, JSONException {
		JSONObject json = verify(bindweb);
		// The nickname comes from the screen_name field of the verify reply.
		return getUser2(bindweb, json.getString("screen_name"), json);
	}

	/** 用保存的昵称重新得到用户信息 */
	public UserBean getUser2(BindWebSiteBean bindweb, String nickname) throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException, JSONException {
		// Still calls verify, so the face and user id are fetched fresh while the stored nickname
		// is kept.
		return getUser2(bindweb, nickname, verify(bindweb));
	}

	private UserBean getUser2(BindWebSiteBean bindweb, String nickname, JSONObject json) throws JSONException {
		UserBean user = new UserBean();
		user.setSite(mNowWebSite);
		user.setNickname(nickname);
		// getString throws JSONException when a field is missing, as it is in an error reply.
		user.setFace(json.getString("profile_image_url"));
		// Writes the id back into the caller's bean, replacing any user_id stored by getToken.
		bindweb.setUserid(json.getString("id"));
		return user;
	}

	private JSONObject verify(BindWebSiteBean bindweb) throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException, JSONException {
		StringBuffer sb = new StringBuffer();
		// The query string carries the signature, so verify is a GET with no body.
		new OAuth().getOauthUrl(VERIFY, "GET", mKey, mSecret, bindweb.getToken(), bindweb.getSecret(), null,
				null, new ArrayList<QParameter>(), sb);
		// Goes over plain HTTP through MyURLUtil.get, unlike the token exchange.
		String result = MyURLUtil.get(VERIFY + "?" + sb, 20000, 20000);
		MyLogUtil.logForBind("新浪微博用户信息：" + result);
		return new JSONObject(result);
	}

	/**
	 * 得到关注人列表
	 * 
	 * @param count
	 *            一次拿到的个数
	 * @param cursor
	 *            开始的游标
	 * @return json {"users":[{"screen_name","name"}],"next_cursor"}, 没有绑定时为null
	 */
	public static String getAttentionPeoples(Context context, int count, int cursor) throws Exception {
		// Returns null rather than failing when no Sina site is stored.
		WebSiteXml wsx = ShareInfoUtil.getShareInfo(context).getWebSite(WebSite.sina);
		String result = null;
		if (wsx != null) {
			SharePropertiesBean spb = SharePropertiesUtil.getInstance(context);
			List<QParameter> parameters = new ArrayList<QParameter>();
			// count and cursor are signed and then sent in the same query string.
			parameters.add(new QParameter("count", String.valueOf(count)));
			parameters.add(new QParameter("cursor", String.valueOf(cursor)));
			StringBuffer sb = new StringBuffer();
			new OAuth().getOauthUrl(FRIENDS, "GET", spb.getSinakey(), spb.getSinasecret(), wsx.getToken(),
					wsx.getSecret(), null, null, parameters, sb);
			result = MyURLUtil.get(FRIENDS + "?" + sb, 20000, 20000);
		}
		return result;
	}

	private static String post(String url, String key, String secret, String token, String tokenSecret,
			List<QParameter> parameters, boolean ssl) throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException {
		StringBuffer sb = new StringBuffer();
		// The parameters are signed as a POST and then become the form body itself, so the body
		// holds exactly what was signed.
		new OAuth().getOauthUrl(url, "POST", key, secret, token, tokenSecret, null, null, parameters, sb);
		HttpPost hp = new HttpPost(url);
		hp.setHeader("Content-Type", "application/x-www-form-urlencoded");
		hp.setEntity(new ByteArrayEntity(sb.toString().getBytes("UTF-8")));
		// ssl picks the SSL variant; both variants use 20000 for both timeouts.
		return ssl ? MyURLUtil.postForHeaderandSSL(hp, 20000, 20000, null) : MyURLUtil.postForHeader(hp,
				20000, 20000, null);
	}
}
