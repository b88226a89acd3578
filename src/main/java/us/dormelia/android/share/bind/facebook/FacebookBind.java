/*
 * Binds a Facebook account through the OAuth user-agent dialog shown in WebViewActivity, then
 * reads the user's name and uploads photos through the Graph API. getToken builds the dialog URL,
 * registers this object as the activity's static callback, starts the activity and sleeps until
 * interrupted. isUrl receives URLs from the activity; on the LONIN_SUCCESS redirect it clears
 * WebView cookies, closes the activity, stores access_token in mToken and interrupts mThread,
 * after which getToken returns the decoded token. getUser and uploadImage then use a stored token
 * over HTTPS.
 */
package us.dormelia.android.share.bind.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.EntityTemplate;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.WebViewActivity;
import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.net.contentProducer;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.MyURLUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.xml.WebSiteXml;

public class FacebookBind extends Bind implements WebViewActivity.CallBack {
    public static final String FACEBOOK = "facebook";
    /**
     * Static, so each new instance overwrites the key for every instance.
     */
    private static String mKey;
    /**
     * Sent as redirect_uri; isUrl treats any URL with this prefix as the end of login.
     */
    public final static String LONIN_SUCCESS = "fbconnect://success";
    /**
     * Written by isUrl and read by getToken only after the interrupt.
     */
    private String mToken;

    public FacebookBind(Activity context, boolean attention) {
        super(context, attention);
        SharePropertiesBean spb = SharePropertiesUtil.getInstance(mContext);
        mKey = spb.getFacebookkey();
        mNowWebSite = WebSite.valueOf(FACEBOOK);
        MyLogUtil.logForBind(FACEBOOK + "绑定开始");
    }

    @Override
    protected void attention(BindWebSiteBean bindweb) {
    }

    @Override
    protected BindWebSiteBean getToken() throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException, MyException, JSONException {

        StringBuilder sb = new StringBuilder("https://m.facebook.com/dialog/oauth?");
        sb.append("client_id=").append(mKey).append("&");
        sb.append("redirect_uri=").append(LONIN_SUCCESS).append("&");
        sb.append("type=user_agent&");
        sb.append("scope=").append("photo_upload");

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("path", sb.toString());
        // Set before the activity starts so its URL events reach this bind; a later bind replaces
        // it.
        WebViewActivity.mCallBack = this;
        mContext.startActivity(intent);
        // Wait until isUrl() interrupts this thread with the received token
        try {
            // With Long.MAX_VALUE the wait has no practical timeout; only an interrupt ends it.
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MyLogUtil.logForBind(FACEBOOK + "绑定：账号输入完成");
        BindWebSiteBean bwsb = new BindWebSiteBean();
        bwsb.setToken(URLDecoder.decode(mToken));
        return bwsb;

    }

    @Override
    public UserBean getUser(BindWebSiteBean bindweb) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException, JSONException {
        StringBuilder sb = new StringBuilder("https://graph.facebook.com/me?format=json");
        sb.append("&access_token=").append(bindweb.getToken());
        sb.append("&fields=name");
        // json.getString below throws JSONException if the reply has no name field.
        String result = MyURLUtil.getForSSL(sb.toString(), 40000, 60000);
        MyLogUtil.logForBind(FACEBOOK + "获取用户信息：" + result);
        JSONObject json = new JSONObject(result);
        UserBean user = new UserBean();
        user.setSite(mNowWebSite);
        user.setNickname(json.getString("name"));
        return user;
    }

    @Override
    public void callback(String pin, Activity activity) {
        // The page was left before the redirect: the waiting bind wakes with no token.
        mThread.interrupt();
    }

    public static String uploadImage(byte[] image, WebSiteXml wsx, String content) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException {
        String result = null;
        try {
            HttpPost httppost = new HttpPost("https://graph.facebook.com/me/photos");
            contentProducer cp = new contentProducer();
            // The current time in milliseconds serves as the uploaded file name, and the part is
            // declared as JPEG.
            cp.AddFlie("photo", String.valueOf(System.currentTimeMillis()), image, image.length, "image/jpeg");
            cp.AddString("format", "json");
            cp.AddString("access_token", wsx.getToken());
            cp.AddString("caption", content);
            httppost.setHeader("Content-Type", "multipart/form-data;boundary=kjkjk###############mpxjuiuidfdkj");
            httppost.setEntity(new EntityTemplate(cp));
            result = MyURLUtil.postForHeaderandSSL(httppost, 40000, 60000, null);
        } catch (Exception e) {
            e.printStackTrace();
            result = FACEBOOK + "异常";
        }
        return result;
    }

    @Override
    public void isUrl(WebView v, String url, Activity activity) {
        // URLs without this prefix are ignored, so the login pages load normally.
        if (url.startsWith(LONIN_SUCCESS)) {
            CookieSyncManager.createInstance(activity);
            CookieManager mgr = CookieManager.getInstance();
            // Removing all WebView cookies keeps the Facebook session from persisting in the
            // WebView after binding.
            mgr.removeAllCookie();
            activity.finish();
            Bundle mBundle = parseUrl(url);
            MyLogUtil.logForBind(FACEBOOK + "绑定：");
            mToken = mBundle.getString("access_token");
            // The token is stored before the interrupt so getToken sees it when it wakes.
            mThread.interrupt();
        }
    }

    private static Bundle parseUrl(String url) {
        // hack to prevent MalformedURLException
        url = url.replace("fbconnect", "http");
        try {
            URL u = new URL(url);
            // In that example the query is null, giving an empty bundle, and the fragment yields
            // access_token=abc and expires_in=3600; putAll lets fragment values replace same-named
            // query values.
            Bundle b = decodeUrl(u.getQuery());
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            // A malformed URL yields an empty bundle, so mToken becomes null.
            return new Bundle();
        }
    }

    private static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            // Pairs are split on & and then on =, and both key and value are URL-decoded.
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
            }
        }
        return params;
    }
}
