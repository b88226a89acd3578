/*
 * Sends a URL-encoded form POST with UTF-8 parameters on a new DefaultHttpClient and returns the
 * raw response.
 */
package mineRio.Android.Camera360Olympics.Tools;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

import mineRio.Android.GPhoto.MyLog;

public class HttpHelper {

	public static HttpResponse getResponse(String url, List<NameValuePair> params){
		HttpPost httpRequest = new HttpPost(url);
		HttpResponse httpResponse = null;
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			// 取得HttpClient
			HttpClient httpclient = new DefaultHttpClient();
			// 请求HttpClient，取得HttpResponse
			httpResponse = httpclient.execute(httpRequest);
		}catch(Exception e)
		{	
			e.printStackTrace();
			MyLog.err(e);
		}
		// Null means the request failed: any exception, whether from encoding or from the network
		// call, is logged and swallowed, so callers must test for null.
		return httpResponse;
	}
}
