/*
 * Checks the active connection type and performs blocking HTTP GETs with Apache HttpClient, either
 * returning the body as a string or streaming it into a file. The Context used for the
 * connectivity check is a static field shared by every instance, so setContext must be called
 * first or both fetch methods give up. Each fetch builds its own client with 30-second connect and
 * read timeouts and shuts its connection manager down in a finally block on every outcome.
 * getDataFromServer asks PushMessageFileSupport.isEnoughSpace before writing anything.
 */
package mineRio.Android.Camera360Olympics.Push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PushMessageNetWork {
	/**
	 * Values returned by getCurrentNetStatus; only NET_STATUS_UNKNOW makes the fetch methods stop
	 * early.
	 */
	public static final int NET_STATUS_UNKNOW = -1;
	public static final int NET_STATUS_DISABLE = 0;
	public static final int NET_STATUS_WIFI = 1;
	public static final int NET_STATUS_MOBILE = 2;
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static final int NET_TIME_OUT = 30000;
	private static final int NET_BUFFER = 1024 * 4;
	
	/**
	 * Static, so one setContext call serves all instances and a later call replaces the Context
	 * for all of them.
	 */
	private static Context context;
	
	private int currentNetType() {
		if (context == null) {
			return NET_STATUS_UNKNOW;
		}
		
		ConnectivityManager mConn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConn == null) {
			return NET_STATUS_UNKNOW;
		}
		
		NetworkInfo activeNetInfo = mConn.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return NET_STATUS_UNKNOW;
		}
		
		// An active network that is neither Wi-Fi nor mobile, such as Ethernet, yields
		// NET_STATUS_DISABLE, which the fetch methods still treat as usable.
		int nNetStatus = NET_STATUS_DISABLE;
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			nNetStatus = NET_STATUS_WIFI;
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			nNetStatus = NET_STATUS_MOBILE;
		}
		return nNetStatus;
	}
	
	public static void setContext(Context ctx) {
		context = ctx;
	}
	
	public int getCurrentNetStatus() {
		return currentNetType();
	}
	
	// 获取json数据
	public String getJsonFromServer(String url) {
		int nNetStatus = currentNetType();
		if (nNetStatus == NET_STATUS_UNKNOW) {
			return null;
		}
		
		HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, NET_TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, NET_TIME_OUT);
    	HttpClient client = new DefaultHttpClient(params);
    	if (client == null) {
    		return null;
    	}
    	
		HttpGet request = new HttpGet(url);
		if (request == null) {
			return null;
		}
		
		String strData = null;
		try {
			// Asks the server to close the connection after this response; the client is discarded
			// after each call anyway.
			request.setHeader("Connection", "close");
			HttpResponse response = client.execute(request);
			if (response == null) {
				return null;
			}
			
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream input = entity.getContent();
                byte buffer[] = new byte[NET_BUFFER];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int nReadLength;
                // The body is copied in 4 KB chunks into memory, and toString decodes it with the
                // platform default charset.
                while ((nReadLength = input.read(buffer)) != -1) {
                	bytes.write(buffer, 0, nReadLength);
                }
                strData = bytes.toString();
                
                input.close();
                return strData;
            } else {
            	// 404
            	if(response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
            		strData = "{\"status\":\"200\",\"message\":\"message\",\"adv_list\":[{\"id\":\"2000212304\",\"adv_id\":\"20004\",\"image\":\"http://localhost/null.jpg\",\"text\":\"Camera360 V3.2 Beta\",\"rows\":\"1\",\"left_up\":{\"x\":\"175\",\"y\":\"500\"},\"right_down\":{\"x\":\"325\",\"y\":\"575\"},\"duration\":[{\"start\":\"0:00\",\"end\":\"0:00\"}],\"end_date\":\"1970-1-1\",\"font\":{\"color\":\"ffffff\",\"size\":\"18\",\"bgcolor\":\"593860\",\"align\":\"12\"},\"support_resolutions\":[{\"width\":\"400\", \"height\":\"800\",\"image\":\"http://localhost/null.jpg\"}]}]}";
            		return strData;
            	}
            }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit path, including the returns inside the try, and releases the
			// client's connections.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	// 下载数据
	public boolean getDataFromServer(String url, String savePath) {
		int nNetStatus = currentNetType();
		if (nNetStatus == NET_STATUS_UNKNOW) {
			return false;
		}
		
		HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, NET_TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, NET_TIME_OUT);
    	HttpClient client = new DefaultHttpClient(params);
    	if (client == null) {
    		return false;
    	}
    	
		HttpGet request = new HttpGet(url);
		if (request == null) {
			return false;
		}
		
		try {
			request.setHeader("Connection", "close");
			HttpResponse response = client.execute(request);
			if (response == null) {
				return false;
			}
			
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return false;
			}
			
			// getContentLength is -1 when the server sends no length; isEnoughSpace then passes
			// whenever the card is mounted, so the space check only limits downloads of known
			// size.
			long lFileLength = entity.getContentLength();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && PushMessageFileSupport.isEnoughSpace(lFileLength)) {
				InputStream input = entity.getContent();
				File f = new File(savePath);
	            // An existing file at savePath is truncated by FileOutputStream and overwritten.
	            if (!f.exists()){
	                f.createNewFile();
	            }
	            
	            OutputStream output = new FileOutputStream(f);
                boolean bDone = false;
                try {
                byte buffer[] = new byte[NET_BUFFER];
                int nReadLength;
                while ((nReadLength = input.read(buffer)) != -1) {
                	output.write(buffer, 0, nReadLength);
                }
                
                input.close();
                output.flush();
                // bDone is set only after the whole body is copied; if a read or write throws, the
                // finally block deletes the partial file and the IOException is caught below,
                // giving false.
                bDone = true;
                } finally {
                output.close();
                if (!bDone) {
                	f.delete();
                }
                }
                return true;
            }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return false;
	}
}
