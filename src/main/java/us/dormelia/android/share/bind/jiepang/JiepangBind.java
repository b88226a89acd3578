/*
 * Binds a Jiepang account with the OAuth password grant. getToken sends message 101 to the bind
 * handler, sleeps until interrupted, then posts mName and mPassword with the app key and secret to
 * the token endpoint. A reply containing access_denied sends message 102 and throws MyException;
 * otherwise the access_token becomes the bean's token with an empty secret. getUser fetches the
 * profile with that token and returns avatar and nick.
 */
package us.dormelia.android.share.bind.jiepang;

import android.app.Activity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.MyURLUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;

public class JiepangBind extends Bind {

	private String mKey;
	/**
	 * Client secret read from the share properties and sent with the key on every token request.
	 */
	private String mSercet;

	public JiepangBind(Activity context, boolean attention) {
		super(context, attention);
		SharePropertiesBean spb = SharePropertiesUtil.getInstance(context);
		mKey = spb.getJiepangkey();
		mSercet = spb.getJiepangsercet();
		mNowWebSite = WebSite.valueOf("jiepang");
		MyLogUtil.logForBind("街旁绑定开始");
	}

	@Override
	protected void attention(BindWebSiteBean bindweb) {
	}

	@Override
	protected BindWebSiteBean getToken() throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException,
			MyException, JSONException {
		// Message 101 asks the handler for credentials; the interrupt that follows is the signal
		// that mName and mPassword are filled.
		mBindHandler.sendEmptyMessage(101);
		// Wait until the user name and password have been entered
		try {
			Thread.sleep(java.lang.Long.MAX_VALUE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MyLogUtil.logForBind("街旁:账号密码输入完成");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("grant_type", "password"));
		list.add(new BasicNameValuePair("client_id", mKey));
		list.add(new BasicNameValuePair("client_secret", mSercet));
		list.add(new BasicNameValuePair("username", mName));
		list.add(new BasicNameValuePair("password", mPassword));
		String result = MyURLUtil.postForSSL(
				"https://jiepang.com/oauth/token", 20000, 20000, list);
		MyLogUtil.logForBind("街旁返回token");
		// The raw reply is checked before JSON parsing, so a denied login fails with MyException
		// rather than a JSONException.
		if (result.indexOf("access_denied") != -1) {
			mBindHandler.sendEmptyMessage(102);
			throw new MyException("街旁：密码错误");
		}
		JSONObject json = new JSONObject(result);
		BindWebSiteBean bwsb = new BindWebSiteBean();

		bwsb.setToken(json.getString("access_token"));
		// Only a token is used here, so the secret is stored as an empty string.
		bwsb.setSecret("");
		return bwsb;
	}

	@Override
	public UserBean getUser(BindWebSiteBean bindweb)
			throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException, JSONException {
		String result = MyURLUtil.getForSSL(
				"https://api.jiepang.com/v1/users/show?access_token="
						+ bindweb.getToken(), 20000, 20000);
		MyLogUtil.logForBind("新浪微博用户信息：" + result);
		JSONObject jsonobject = new JSONObject(result);
		UserBean saveuser = new UserBean();
		saveuser.setFace(jsonobject.getString("avatar"));
		saveuser.setSite(mNowWebSite);
		saveuser.setNickname(jsonobject.getString("nick"));
		// getUser also writes the user id into the passed bean, so callers keep using that same
		// bean afterwards.
		bindweb.setUserid(jsonobject.getString("id"));
		return saveuser;
	}

}
