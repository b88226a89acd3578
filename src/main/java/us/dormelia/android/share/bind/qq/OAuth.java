/*
 * Builds signed OAuth 1.0 requests for the bind and upload classes. getOauthUrl appends the five
 * fixed oauth_* fields and any token, verifier or callback to the caller's list, sorts the list,
 * joins it into one encoded string, signs that with sign and appends the result to the caller's
 * StringBuffer. The signature base is built with normalizeUrl and encode, so a caller must send
 * the same URL, method and parameters it signed.
 */
package us.dormelia.android.share.bind.qq;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 签名 (HMAC-SHA1): 给请求参数加上oauth_*参数并签名
 */
public class OAuth {
	private static final String HMAC_SHA1 = "HmacSHA1";
	private final Random mRandom = new Random();

	/**
	 * 给parameters加上oauth参数并签名, 签好的参数串(不带"?")追加到queryString
	 * 
	 * @param token
	 *            null时不加oauth_token
	 * @param verifier
	 *            null时不加oauth_verifier
	 * @param callback
	 *            null时不加oauth_callback
	 * @return 不带参数的请求地址
	 */
	public String getOauthUrl(String url, String method, String consumerKey, String consumerSecret,
			String token, String tokenSecret, String verifier, String callback,
			List<QParameter> parameters, StringBuffer queryString) {
		// The caller's list is changed in place and keeps these fields after the call, so a reused
		// list would carry them twice.
		parameters.add(new QParameter("oauth_consumer_key", consumerKey));
		// The nonce runs from 123400 to 9999998, since nextInt(9876599) gives 0 to 9876598.
		parameters.add(new QParameter("oauth_nonce", String.valueOf(mRandom.nextInt(9876599) + 123400)));
		parameters.add(new QParameter("oauth_signature_method", "HMAC-SHA1"));
		// The timestamp is in seconds since the epoch, as OAuth 1.0 requires.
		parameters.add(new QParameter("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		parameters.add(new QParameter("oauth_version", "1.0"));
		if (token != null) {
			parameters.add(new QParameter("oauth_token", token));
		}
		if (verifier != null) {
			parameters.add(new QParameter("oauth_verifier", verifier));
		}
		if (callback != null) {
			parameters.add(new QParameter("oauth_callback", callback));
		}
		// The list is sorted in QParameter's own order before joining, and the signature base
		// depends on that order.
		Collections.sort(parameters);
		StringBuilder params = new StringBuilder();
		for (QParameter p : parameters) {
			if (params.length() != 0) {
				params.append('&');
			}
			params.append(encode(p.mName)).append('=').append(encode(p.mValue));
		}
		String normalizedUrl = normalizeUrl(url);
		String base = method.toUpperCase() + "&" + encode(normalizedUrl) + "&" + encode(params.toString());
		// With no token secret the key ends in a bare '&', as in the request-token step.
		String key = encode(consumerSecret) + "&" + encode(tokenSecret == null ? "" : tokenSecret);
		// The parameters go out encoded exactly as they were signed, followed by the encoded
		// signature.
		queryString.append(params).append("&oauth_signature=").append(encode(sign(base, key)));
		return normalizedUrl;
	}

	/** scheme://host[:port]/path, 默认端口不写 */
	private static String normalizeUrl(String url) {
		try {
			URL u = new URL(url);
			StringBuilder sb = new StringBuilder(u.getProtocol().toLowerCase()).append("://")
					.append(u.getHost().toLowerCase());
			int port = u.getPort();
			if (port != -1 && !(port == 80 && "http".equalsIgnoreCase(u.getProtocol()))
					&& !(port == 443 && "https".equalsIgnoreCase(u.getProtocol()))) {
				sb.append(':').append(port);
			}
			return sb.append(u.getPath()).toString();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(url, e);
		}
	}

	private static String sign(String base, String key) {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
			// NO_WRAP keeps the Base64 on one line, so it can go into a URL or a header.
			return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** RFC 3986的百分号编码: 只留下字母, 数字和 -._~ */
	public static String encode(String value) {
		// A null name or value encodes as an empty string rather than failing.
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder does form encoding, so the '+' for spaces, the '*' it leaves alone and
			// the '~' it encodes are put right afterwards: "a b*~" becomes "a%20b%2A~".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
