/*
 * Binds a Tencent Weibo account with OAuth 1.0-style signing. getToken gets a request token, opens
 * WebViewActivity on the authorize page, then sleeps until callback stores the pin and interrupts
 * mThread. It then trades the request token, its secret and the pin for an access token, parsing
 * both form-encoded replies. getUser, attention and the static helpers sign requests with a token
 * and secret through OAuth.getOauthUrl, which fills a StringBuffer with the signed query. mIsSSL
 * records whether the first request had to fall back to getForSSL.
 */
package us.dormelia.android.share.bind.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.WebViewActivity;
import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.MyURLUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.xml.WebSiteXml;

/**
 * qq微博的绑定过程
 *
 */
public class QqBind extends Bind implements WebViewActivity.CallBack {

	private final String REQUEST_TOKEN = "https://open.t.qq.com/cgi-bin/request_token";
	private final String AUTHORIZE = "https://open.t.qq.com/cgi-bin/authorize";
	private final String ACCESS_TOKEN = "https://open.t.qq.com/cgi-bin/access_token";
	/**
	 * Shared by getToken and getUser; attention and the static helpers create their own instance.
	 */
	private final OAuth oauth=new OAuth();
	/**
	 * Filled by userAuth from the request-token reply; it must hold oauth_token and
	 * oauth_token_secret before the authorize URL and the access-token request are built.
	 */
	private final Map<String, String> requestmap=new HashMap<String, String>();
	private static final String GET = "GET";
	private final String key;
	private final String secret;
	private final String qqcameraid;
	/**
	 * Written by callback before it interrupts mThread, so getToken reads it only after its sleep
	 * ends.
	 */
	private String mPin;
	/**
	 * Set only when the request-token call threw SSLException and getForSSL succeeded; it decides
	 * which call the access-token step tries first.
	 */
	private boolean mIsSSL;
	
	/**
	 * 绑定过程的实现类,分4步
	 * 1.给用户发信息拿验证码
	 * 2.通过验证码拿token等信息
	 * 3.通过token等信息拿用户信息
	 * 4.保存结果
	 * @param activity 用activity
	 * @param attention 是否关注
	 */
	public QqBind(Activity activity,boolean attention) {
		super(activity,attention);
		SharePropertiesBean spb=SharePropertiesUtil.getInstance(activity);
		key=spb.getQqkey();
		secret=spb.getQqsecret();
		qqcameraid=spb.getQqcameraid();
		mNowWebSite=WebSite.qq;
		MyLogUtil.logForBind("腾讯微博绑定开始");
	}
	
	@Override
	protected BindWebSiteBean getToken() throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException, JSONException,
			MyException {
		String sendText = mContext.getString(mGIU.getStringIndex("share_tx_request"));
		// replaceFirst takes "/" as a pattern that matches only the slash itself, so the first
		// slash in the text is swapped for the site's display name.
		sendText = sendText.replaceFirst("/", mContext.getString(mGIU.getStringIndex(mNowWebSite.getName())));
		sendForDialog(sendText);
		StringBuffer sbQueryString = new StringBuffer();
		// Signs the request-token URL with no token and no extra parameters; the signed query
		// string is written into sbQueryString.
		oauth.getOauthUrl(REQUEST_TOKEN, GET, key, secret, null, null, null, "null", new ArrayList<QParameter>(),sbQueryString);
		 String result1;
		try{
			result1 = MyURLUtil.get(REQUEST_TOKEN+"?"+sbQueryString,20000,20000);
			MyLogUtil.logForBind("腾讯微博绑定1已返回");
			userAuth(result1, requestmap);
		}catch (SSLException exS) {
			// Below API level 8 the bind stops here with message 6 and MyException; otherwise the
			// same query is retried through getForSSL.
			if(Build.VERSION.SDK_INT<8){
				mBindHandler.sendEmptyMessage(6);
				throw new MyException("手机不支持https,并且版本低于2.2");
			}
			String result=MyURLUtil.getForSSL(REQUEST_TOKEN+"?"+sbQueryString,20000,20000);
			userAuth(result, requestmap);	
			mIsSSL=true;
			exS.printStackTrace();
		}
		// Checked after the request token arrives, so a bind stopped meanwhile ends before the
		// browser opens.
		if(mIsGoOn){
			throw new MyException();
		}
		//得到requestToken权限

		StringBuilder sb = new StringBuilder(AUTHORIZE);
		sb.append("?"+"oauth_token");
        // The token value is appended without encoding.
        sb.append("="+requestmap.get("oauth_token"));
	    Intent intent=new Intent(mContext,WebViewActivity.class);
	    intent.putExtra("path", sb.toString());
	    // A static field, so only one bind can wait on WebViewActivity at a time; each new QqBind
	    // replaces the earlier one.
	    WebViewActivity.mCallBack=this;
	    mContext.startActivity(intent);
		mBindHandler.sendEmptyMessage(4);
		 try {
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}//在callback中拿到验证码之后唤醒
		sendForDialog(mContext.getString(mGIU.getStringIndex("share_binging")));
		StringBuffer sbQS = new StringBuffer();
		// toString on a missing key throws NullPointerException, so the request-token reply must
		// have contained both keys.
		oauth.getOauthUrl(ACCESS_TOKEN, GET, key, secret, requestmap.get("oauth_token").toString(),
				requestmap.get("oauth_token_secret").toString(), mPin, null, new ArrayList<QParameter>(),sbQS);
		String reusltStr=null;
		// After an SSL fallback, get is tried first and getForSSL again on SSLException; otherwise
		// getForSSL is used directly.
		if(mIsSSL){
			try{
				reusltStr=MyURLUtil.get(ACCESS_TOKEN+"?"+sbQS,20000,20000);
			}catch(SSLException eS){
				eS.printStackTrace();
				reusltStr=MyURLUtil.getForSSL(ACCESS_TOKEN+"?"+sbQS,20000,20000);
			}
		}else{
			reusltStr=MyURLUtil.getForSSL(ACCESS_TOKEN+"?"+sbQS,20000,20000);
		}
		MyLogUtil.logForBind("腾讯微博得到token");
		return getBindWeb(reusltStr);
	}

	@Override
	protected void attention(BindWebSiteBean bindweb) {
		// Follows qqcameraid through a signed POST; the signed query goes into the request body
		// rather than the URL.
		String url="http://open.t.qq.com/api/friends/add";
		List<QParameter> parameters=new ArrayList<QParameter>();
		parameters.add(new QParameter("format","json"));
		parameters.add(new QParameter("name",qqcameraid));
		StringBuffer sbQueryString;
		try {
			OAuth oauth=new OAuth();
			sbQueryString=new StringBuffer();
			oauth.getOauthUrl(url, "POST", key, secret,bindweb.getToken(), bindweb.getSecret(), null, null, parameters,sbQueryString);
			HttpPost hp=new HttpPost(url);
			hp.setEntity(new ByteArrayEntity(sbQueryString.toString().getBytes()));
			String result=MyURLUtil.postForHeader(hp, 20000, 20000, null);
			MyLogUtil.logForBind("腾讯微博关注camera360:"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public UserBean getUser(BindWebSiteBean bindweb) throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException, JSONException {
		String url="http://open.t.qq.com/api/user/info";
		StringBuffer sbQueryString = new StringBuffer();
		 // Fields sit inside a data object: head becomes the face, nick the nickname, and name is
		 // set on bindweb as userid, replacing any value getBindWeb stored.
		 oauth.getOauthUrl(url, GET, key, secret,
				 bindweb.getToken(), bindweb.getSecret(), null, null, new ArrayList<QParameter>(),sbQueryString);
		 String result=MyURLUtil.get(url+"?"+sbQueryString, 20000, 20000);
		 MyLogUtil.logForBind("腾讯微博用户信息："+result);
		JSONObject userjson = new JSONObject(result);
		UserBean saveuser = new UserBean();
		saveuser.setFace(userjson.getJSONObject("data").getString("head"));
		saveuser.setSite(mNowWebSite);
		saveuser.setNickname(userjson.getJSONObject("data").getString("nick"));
        bindweb.setUserid(userjson.getJSONObject("data").getString("name"));
		return saveuser;
	}
	
	/**
	 * 得到关注人列表
	 * @param context
	 * @param count 需要拿到的关注人个数
	 * @param nowcount 开始index
	 * @return 返回请求失败为null,否则为json
	 * @throws Exception
	 */
	public static String getAttentionPeoples(Context context,int count,int nowcount) throws Exception{
		// With no stored qq entry this returns null without a request; otherwise the raw response
		// text is returned.
		WebSiteXml wsx=ShareInfoUtil.getShareInfo(context).getWebSite(WebSite.qq);
		String result = null;
		if (wsx != null) {
			List<QParameter> parameters=new ArrayList<QParameter>();
			parameters.add(new QParameter("format","json"));
			// For count 20 and nowcount 0 the signed request carries format=json, reqnum=20 and
			// startindex=0.
			parameters.add(new QParameter("reqnum",String.valueOf(count)));
			parameters.add(new QParameter("startindex",String.valueOf(nowcount)));
			String url="http://open.t.qq.com/api/friends/idollist_s";
			StringBuffer sbQueryString=new StringBuffer();
			SharePropertiesBean spb=SharePropertiesUtil.getInstance(context);
			String key=spb.getQqkey();
			String secret=spb.getQqsecret();
			OAuth oauth=new OAuth();
			oauth.getOauthUrl(url, "GET", key, secret, wsx.getToken(), wsx.getSecret(), null, null, parameters,sbQueryString);
			result=MyURLUtil.get(url+"?"+sbQueryString, 20000, 20000);
		}
		return result;
	}
	
	/**
	 * 得到用户信息
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getUserInfo(Context context)throws Exception{
		String result=null;
		// Same null rule as getAttentionPeoples: no stored qq entry means no request and a null
		// result.
		WebSiteXml wsx=ShareInfoUtil.getShareInfo(context).getWebSite(WebSite.qq);
		if(wsx!=null){ 
			String url="http://open.t.qq.com/api/user/info";
			StringBuffer sbQueryString = new StringBuffer();
			OAuth oauth=new OAuth();
			SharePropertiesBean spb=SharePropertiesUtil.getInstance(context);
			String key=spb.getQqkey();
			String secret=spb.getQqsecret();
			oauth.getOauthUrl(url, GET, key, secret,
					 wsx.getToken(), wsx.getSecret(), null, null, new ArrayList<QParameter>(),sbQueryString);
			result=MyURLUtil.get(url+"?"+sbQueryString, 20000, 20000);
		}
		return result;
	}

	/**
	 * 解析获得的结果
	 * @param token 需要解析的字符串
	 * @param map 解析到的结果放入map
	 */
	private void userAuth(String token, Map map) {
		// Splits a body such as a=1&b=2 into entries a to 1 and b to 2, with no URL decoding; an
		// item without a value, such as "a=", splits into one part, and part[1] then throws
		// ArrayIndexOutOfBoundsException.
		String[] array = token.split("&");
        for (String item : array) {
            String[] part = item.split("=");
            map.put(part[0],part[1]);
            
        }
	}
	
	/**
	 * Checks every piece of each pair for the three keys, taking the other piece as the value:
	 * oauth_token=abc sets the token to abc, and so does abc=oauth_token. Other keys are ignored,
	 * and a missing key leaves that field unset.
	 */
	private BindWebSiteBean getBindWeb(String result) {
 		BindWebSiteBean bindWeb = new BindWebSiteBean();
 		String[] array=result.split("&");
 		for(String item:array)
 		{
 			String[] part=item.split("=");
 			for (int i=0;i<part.length;i++)
 			{
 				if (part[i].equals("oauth_token"))
 				{
 					if (i==0)//以防位置变化
 						bindWeb.setToken(part[1]);
 					else
 						bindWeb.setToken(part[0]);
 				}
 				if (part[i].equals("oauth_token_secret"))
 				{	
 					if (i==0)
 						bindWeb.setSecret(part[1]);
 					else
 						bindWeb.setSecret(part[0]);
 				}
 				if (part[i].equals("name"))
 				{	
 					if (i==0)
 						bindWeb.setUserid(part[1]);
 					else
 						bindWeb.setUserid(part[0]);
 				}
 			}
 		}
		return bindWeb;
	}
	
	/**
	 * Left empty, so URL changes in the web view are not acted on here.
	 */
	@Override
	public void isUrl(WebView view, String url, Activity activity) {
	}

	@Override
	public void callback(String pin, Activity activity) {
		// The pin is stored before the interrupt, so the thread woken in getToken sees it when it
		// builds the access-token request.
		activity.finish();
		mPin=pin;
		mThread.interrupt();
	}
}
