/*
 * Sends HTTP GET and form-encoded POST requests and returns the response body as a string. Each
 * public method picks a client and a request source, then hands both to sendForGet or sendForPost.
 * The client is a plain DefaultHttpClient, or the one from MySSLSocketFactory.getNewHttpClient()
 * for https. The request is either built from a bare URL or is a caller-built request carrying
 * headers. The two senders apply connect and read timeouts, execute the request and shut the
 * client's connection manager down afterwards, so every call makes its own client. Network
 * failures are not caught here and reach the caller as the declared exceptions.
 */
package us.dormelia.android.share.util;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络相关的请求
 * 可能有多个网络出现异常：超时异常（ConnectTimeoutException），套接字的超时（SocketTimeoutException），无法解析的异常（UnKnowHostException）
 * 客户端异常（ClientProtocolException）,IO异常（IOException）
 * 
 *
 */
public class MyURLUtil {
	
	
	/**
	 * get 请求，得到的相对应的字符串
	 * @param geturl get请求的url
	 * @param connectiontime 连接的超时时间
	 * @param sotime 读取的超时的时间
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String get(String geturl,int connectiontime,int sotime) throws ConnectTimeoutException,SocketTimeoutException,ClientProtocolException,IOException
	{
		// A new client is needed on each call because sendForGet shuts its connection manager down
		// when it finishes.
		return sendForGet(null, geturl, connectiontime, sotime, new DefaultHttpClient());
	}
	
	/**
	 * get 请求，得到的相对应的字符串
	 * @param hg 包含url地址，相关的header，如Cookie等
	 * @param connectiontime 连接的超时时间
	 * @param sotime 读取的超时的时间
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getForHeader(HttpGet hg,int connectiontime,
			int sotime) throws ConnectTimeoutException,SocketTimeoutException,ClientProtocolException,IOException
	{
		// The URL is passed as null, so hg must be non-null; the request keeps whatever headers,
		// such as cookies, the caller set on it.
		return sendForGet(hg, null, connectiontime, sotime, new DefaultHttpClient());
	}
	
	/**
	 * get请求
	 * @param geturl 一般的GET方式请求的url，hg不为null时可以为null
	 * @param hg 拥有特殊的GET方式请求时传入，否则为null
	 * @param connectiontime 连接超时时间
	 * @param sotime 读取超时时间
	 * @param httpclient 适应https时,就应该使用MySSLSocketFactory.getNewHttpClient(),
	 * 其它时使用DefaultHttpClient，不能为null
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private static String sendForGet(HttpGet hg,String geturl,int connectiontime,int sotime,HttpClient httpclient)throws ConnectTimeoutException,
		SocketTimeoutException,ClientProtocolException,IOException
	{
		// geturl is used only when no prepared request is given; a caller-supplied hg takes
		// precedence.
		if(hg == null)
		{
			hg = new HttpGet(geturl);
		}
		// Timeouts are in milliseconds, e.g. ApplicationUtil.TIME20 (20000) gives a 20 second
		// limit. setParams replaces any params already set on hg.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params,connectiontime);
		HttpConnectionParams.setSoTimeout(params, sotime);
		hg.setParams(params);
		try
		{
			// The body is read in full and returned whatever the HTTP status code of the response
			// is.
			HttpResponse httpres = httpclient.execute(hg);
			return EntityUtils.toString(httpres.getEntity());
		}
		finally
		{
			// Shutting down in finally releases the connection even when execute or reading the
			// body throws; after this the client cannot be used again.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 针对https，使用MySSLSocketFactory.getNewHttpClient()的请求
	 * @param geturl
	 * @param connectiontime
	 * @param sotime
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getForSSL(String geturl,int connectiontime,int sotime) throws ConnectTimeoutException,SocketTimeoutException,ClientProtocolException,IOException
	{
		// Same path as get, but with the https-capable client from getNewHttpClient.
		return sendForGet(null, geturl, connectiontime, sotime, MySSLSocketFactory.getNewHttpClient());
	}
	
	//=====================================================================
	//以下是post请求
	
	public static String post(String url,int connectiontime,int sotime,List<NameValuePair> uservalue) throws ConnectTimeoutException,SocketTimeoutException,ClientProtocolException,IOException
	{
		// A null uservalue sends the POST with no body.
		return sendForPost(null, url, connectiontime, sotime, new DefaultHttpClient(), uservalue);
	}
	
	public static String postForHeader(HttpPost hp,
			int connectiontime,int sotime,List<NameValuePair> uservalue) throws ConnectTimeoutException,SocketTimeoutException,ClientProtocolException,IOException
	{
		return sendForPost(hp, null, connectiontime, sotime, new DefaultHttpClient(), uservalue);
	}
	
	public static String postForHeaderandSSL(HttpPost hp,int connectiontime,int sotime,List<NameValuePair> uservalue) throws ConnectTimeoutException,SocketTimeoutException,ClientProtocolException,IOException
	{
		return sendForPost(hp, null, connectiontime, sotime, MySSLSocketFactory.getNewHttpClient(), uservalue);
	}
	
	private static String sendForPost(HttpPost hp,String url,int connectiontime,int sotime,HttpClient httpclient,
			List<NameValuePair> uservalue) throws ConnectTimeoutException,SocketTimeoutException,ClientProtocolException,IOException
	{
		// As in sendForGet, url is used only when no prepared request is given.
		if(hp == null)
		{
			hp = new HttpPost(url);
		}
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectiontime);
		HttpConnectionParams.setSoTimeout(params, sotime);
		hp.setParams(params);
		// Pairs are URL-encoded as UTF-8 form data, e.g. name "a b" becomes name=a+b. When
		// uservalue is null, any entity already on a caller-built hp is left as it is.
		if(uservalue!=null){
			hp.setEntity(new UrlEncodedFormEntity(uservalue, "UTF-8"));
		}
		try
		{
			HttpResponse httpres = httpclient.execute(hp);
			return EntityUtils.toString(httpres.getEntity());
		}
		finally
		{
			// As with GET, the connection manager is shut down whether the request succeeds or
			// throws.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	
	public static String postForSSL(String url,int connectiontime,int sotime,List<NameValuePair> uservalue) throws ConnectTimeoutException,SocketTimeoutException,ClientProtocolException,IOException
	{
		return sendForPost(null, url, connectiontime, sotime, MySSLSocketFactory.getNewHttpClient(), uservalue);
	}
	
}
