package us.dormelia.android.share.util;

import org.apache.http.client.HttpClient;

public class MySSLSocketFactory {
	public static HttpClient getNewHttpClient() {
		// SKELETON: the area issue writes this body
		return null;
	}
}
