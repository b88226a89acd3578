/*
 * Builds an Apache HttpClient whose https connections go through a TLS context whose trust manager
 * performs no checks, with hostname verification turned off as well. getNewHttpClient creates the
 * factory over an empty key store. It registers the factory for https on port 443 next to plain
 * http on port 80, and one thread-safe connection manager serves every request of the client. The
 * two createSocket overrides make sockets from the private sslContext rather than the parent's,
 * which is how the custom trust manager takes effect. If any setup step throws, a default client
 * is returned instead.
 */
package us.dormelia.android.share.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * https的请求: 接受任何证书和主机名 (旧手机上的三方网站证书常常验证不过)
 */
public class MySSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created during field initialization, before the constructor body runs; getInstance can throw
	 * NoSuchAlgorithmException, one reason the constructor declares throws Exception.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws Exception {
		super(truststore);
		// Both check methods return without throwing for any chain, so every certificate is
		// accepted.
		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};
		// Null key managers and a null SecureRandom leave the context's defaults in place; only
		// the trust manager is replaced.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	/**
	 * Used for layered connections, for example through a proxy: wraps an existing socket in TLS
	 * from sslContext.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	public static HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) initializes an empty store, which the parent constructor needs in
			// loaded form.
			trustStore.load(null, null);
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
			return new DefaultHttpClient();
		}
	}
}
