/*
 * Binds a Kaixin account through an OAuth2 password grant. getToken signals the handler and blocks
 * until the thread is interrupted after mName and mPassword are set, then trades them, the client
 * key and secret for an access token and stores the refresh data. getUser reads the profile with
 * that token and also writes the uid into the passed bean. The static RefreshBind uses a stored
 * refresh token to get a new access token, then writes it to the persisted site map and to the
 * caller's map.
 */
package us.dormelia.android.share.bind.kaixin;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.EnumMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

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
 * 开心网绑定过程
 *
 */
public class KaixinBind extends Bind {
	/**开心的网站名称*/
	public static final String KAIXIN="kaixin";     
	
	/**
	 * Client credentials read once from the shared properties; they go into each token request as
	 * client_id and client_secret.
	 */
	private final String mKey;
	private final String mSecret;
	private final String mCameraId;
	
	/**
	 * 开心网绑定的实现类,用账号密码换取token
	 * @param context 用context
	 * @param attention 是否关注
	 */
	public KaixinBind(Activity context,boolean attention) {
		super(context,attention);
		SharePropertiesBean spb=SharePropertiesUtil.getInstance(mContext);
		mKey=spb.getKaixinkey();
		mSecret=spb.getKaixinsecret();
		mCameraId=spb.getKaixinid();
		// valueOf needs a WebSite constant named exactly "kaixin", otherwise it throws
		// IllegalArgumentException and the bind cannot be built; RefreshBind relies on the same
		// name.
		mNowWebSite=WebSite.valueOf(KAIXIN);
		MyLogUtil.logForBind("开心网绑定开始");
	}
	@Override
	protected BindWebSiteBean getToken() throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException,
			MyException, JSONException {
		// The handler is told before the thread blocks, because the sleep below ends only by
		// interruption, and the request after it reads mName and mPassword as they are at that
		// moment.
		mBindHandler.sendEmptyMessage(101);
		try {
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}//用户输入账号密码之后被唤醒
		MyLogUtil.logForBind("开心网:账号密码输入完成");
		StringBuilder sb=new StringBuilder();
		// URLEncoder turns the spaces into plus signs; RefreshBind builds the same scope string,
		// so a change here must be made there too.
		String scope=URLEncoder.encode("basic upload_photo create_album user_photo friends_photo create_records");
		sb.append("https://api.kaixin001.com/oauth2/access_token?grant_type=password&scope=");
		sb.append(scope);
		sb.append("&client_id=");
		sb.append(mKey);
		sb.append("&client_secret=");
		sb.append(mSecret);
		sb.append("&username=");
		// Name and password are encoded so an &, = or space in them cannot split the query; key
		// and secret are appended as they are.
		sb.append(URLEncoder.encode(mName));
		sb.append("&password=");
		sb.append(URLEncoder.encode(mPassword));
		String result=MyURLUtil.getForSSL(sb.toString(), 20000, 20000);
		MyLogUtil.logForBind("开心网绑定信息已返回");
		// A plain substring search over the whole body, so any of the three codes anywhere in it
		// counts as a wrong password and stops before JSON parsing; any other error body reaches
		// JSONObject or getString, which throw JSONException when access_token is missing.
		if(result.indexOf("40023")!=-1||result.indexOf("40003")!=-1||result.indexOf("40018")!=-1){
			mBindHandler.sendEmptyMessage(102);
			throw new MyException("开心网:密码错误");
		}
		JSONObject json=new JSONObject(result);
		//拿到的结果是json字符串
		BindWebSiteBean bwsb=new BindWebSiteBean();
		bwsb.setToken(json.getString("access_token"));
		// OAuth2 signs nothing with a token secret, so an empty string is stored.
		bwsb.setSecret("");
		saveRefresh(json, mContext, mNowWebSite);//保存refresh信息
		
		return bwsb;
	}
	
	/**
	 * Left empty, so the attention flag has no effect for this site.
	 */
	@Override
	protected void attention(BindWebSiteBean bindweb) {
	}
	
	@Override
	public UserBean getUser(BindWebSiteBean bindweb) throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException, JSONException {
		// Besides building the UserBean, this sets the uid on the passed bindweb, so the caller's
		// bean is changed too; nickname comes from name and the face from logo50.
		StringBuilder sb=new StringBuilder();
		sb.append("https://api.kaixin001.com/users/me.json?access_token=");
		sb.append(bindweb.getToken());
		String result=MyURLUtil.getForSSL(sb.toString(), 20000, 20000);
		MyLogUtil.logForBind("开心网得到用户信息:"+result);
		JSONObject json=new JSONObject(result);
		UserBean userBean=new UserBean();
		
		userBean.setNickname(json.getString("name"));
		bindweb.setUserid(json.getString("uid"));
		userBean.setFace(json.getString("logo50"));
		userBean.setSite(mNowWebSite);
		return userBean;
	}

	/**
	 * 刷新方法
	 * @param info 需要较新的info
	 * @param context 用context
	 * @param enummap 从外面拿到的enummap
	 */
	public static void RefreshBind(RefreshInfo info,Context context,MyEnumMap enummap) throws ConnectTimeoutException,
	SocketTimeoutException, ClientProtocolException, IOException, JSONException{
		// Static so it can run with no bind in progress; credentials are read again from the
		// properties rather than from an instance.
		SharePropertiesBean spb=SharePropertiesUtil.getInstance(context);
		String key=spb.getKaixinkey();
		String secret=spb.getKaixinsecret();
		StringBuilder sb=new StringBuilder();
		sb.append("https://api.kaixin001.com/oauth2/access_token?grant_type=refresh_token&refresh_token=");
		// The refresh token is encoded; key and secret are appended as they are.
		sb.append(URLEncoder.encode(info.getRefresh()));
		sb.append("&client_id=");
		sb.append(key);
		sb.append("&client_secret=");
		sb.append(secret);
		sb.append("&scope=");
		String scope=URLEncoder.encode("basic upload_photo create_album user_photo friends_photo create_records");
		sb.append(scope);
		String resultStr=MyURLUtil.getForSSL(sb.toString(), 20000, 20000);
		MyLogUtil.logForBind("开心网refresh已返回");
		WebSite ws=WebSite.valueOf(KAIXIN);
		JSONObject json=new JSONObject(resultStr);
		saveRefresh(json, context, ws);//保存新的结果
		ShareInfoUtil siu=ShareInfoUtil.getShareInfo(context);
		EnumMap<WebSite, WebSiteXml> em=siu.getEnumMap();
		// get returns null when no Kaixin entry is stored, and setToken would then throw
		// NullPointerException, so this is only for a site already bound.
		WebSiteXml wsx=em.get(ws);
		wsx.setToken(json.getString("access_token"));
		em.put(ws, wsx);
		// Only the token is replaced on the stored entry; the secret and other fields stay as they
		// were.
		siu.saveEnumMap(em);
		//在最外层也保存一份
		enummap.put(wsx.getWeb(), wsx);
	}
}
