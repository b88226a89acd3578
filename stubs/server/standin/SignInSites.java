/*
 * Stand-in for the sign-in sites that the share code's Bind classes and uploads call: Sina Weibo
 * and Tencent Weibo (OAuth 1.0, whose HMAC-SHA1 signatures it checks), QZone, Renren, Kaixin,
 * Jiepang, Facebook and Flickr. It answers their token, user, follow, friends, post and upload
 * calls on the host names that stubs/hosts points here, over http (the core server, port 80) and
 * https (its own server on port 443 with a self-signed certificate made at start, which the app's
 * trust-all MySSLSocketFactory accepts). Accounts, apps, tokens, follows, posts and uploaded photos
 * live in memory; a run adds the accounts and registers the app's keys, and authorize() plays the
 * user signing in on the page that the app opened.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SignInSites {
	public static final int HTTPS_PORT = 443;

	/** Each site's own error code for a token it does not know (what a share to it answers). */
	private static final Map<String, String> TOKEN_ERRORS = Map.of("sina", "40072", "qq", "3", "renren", "450",
			"qzone", "100014", "kaixin", "401", "jiepang", "401", "facebook", "190", "flickr", "98");

	private static final String[] PATHS = { "/oauth", "/account/", "/friendships/", "/statuses/", "/cgi-bin/",
			"/api/", "/user/", "/renren_api/", "/restserver.do", "/users/", "/v1/", "/me", "/services/", "/dialog/" };

	private static SignInSites sSites;

	/** A user of a site. */
	public static final class Account {
		public final String site, name, password, nick, id;
		public final List<String> follows = new ArrayList<String>();
		public final List<String> posts = new ArrayList<String>();
		public final List<byte[]> photos = new ArrayList<byte[]>();

		Account(String site, String name, String password, String nick, String id) {
			this.site = site;
			this.name = name;
			this.password = password;
			this.nick = nick;
			this.id = id;
		}

		String face() {
			return "http://img." + site + ".example/" + id + ".jpg";
		}
	}

	private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
	private final Map<String, String[]> mApps = new LinkedHashMap<String, String[]>();
	/** token -> account, for every token in force; token -> secret for OAuth 1.0 tokens. */
	private final Map<String, Account> mTokens = new LinkedHashMap<String, Account>();
	private final Map<String, String> mSecrets = new LinkedHashMap<String, String>();
	/** one-time grants: codes, request tokens and verifiers, with who signed in. */
	private final Map<String, Account> mGrants = new LinkedHashMap<String, Account>();
	private final Map<String, String> mCallbacks = new LinkedHashMap<String, String>();
	private int mNext = 1000;

	private SignInSites() {
	}

	/** Starts the sites on the core server (http) and on port 443 (https), once. */
	public static synchronized SignInSites start(StandInServer server) throws Exception {
		if (sSites == null) {
			SignInSites sites = new SignInSites();
			HttpHandler handler = sites.new Handler();
			for (String path : PATHS) {
				server.handle(path, handler);
			}
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls(new File(server.folder, "sites"))));
			for (String path : PATHS) {
				https.createContext(path, handler);
			}
			https.start();
			sSites = sites;
		}
		return sSites;
	}

	/** A key pair and self-signed certificate for the https port, made with the JDK's keytool. */
	private static SSLContext tls(File folder) throws Exception {
		folder.mkdirs();
		File store = new File(folder, "tls.p12");
		if (!store.exists()) {
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=standin", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass",
					"standin", "-keypass", "standin").inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			ks.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** Registers the app on a site with the key and secret that the app signs with. */
	public synchronized void app(String site, String key, String secret) {
		mApps.put(site, new String[] { key, secret });
	}

	public synchronized Account addAccount(String site, String name, String password, String nick) {
		Account account = new Account(site, name, password, nick, String.valueOf(mNext++));
		mAccounts.put(site + "/" + name, account);
		return account;
	}

	public synchronized Account account(String site, String name) {
		return mAccounts.get(site + "/" + name);
	}

	/** The user withdraws the app's access: every token of the account stops working. */
	public synchronized void revoke(String site, String name) {
		mTokens.values().removeIf(a -> a == account(site, name));
	}

	/** Null when the token is in force on the site, else the site's error code. */
	public synchronized String check(String site, String token) {
		Account a = mTokens.get(token);
		return a != null && a.site.equals(site) ? null : TOKEN_ERRORS.get(site);
	}

	/** Posts text (and a photo) to the token's account, as the share server does for the app. */
	public synchronized String post(String site, String token, String text, byte[] photo) {
		Account a = mTokens.get(token);
		a.posts.add(text);
		if (photo != null) {
			a.photos.add(photo);
		}
		return a.id + "_" + a.posts.size();
	}

	/**
	 * The user signs in with name and password on the sign-in page that the app opened at pageUrl.
	 * Returns where the site then sends the browser (the app's redirect with a token, code or
	 * verifier), or for Tencent Weibo the page that shows the code to type; null when the name or
	 * password is wrong.
	 */
	public synchronized String authorize(String pageUrl, String name, String password) {
		URI uri = URI.create(pageUrl);
		Map<String, String> q = StandInServer.fields(uri.getRawQuery());
		String host = uri.getHost();
		String site = host.endsWith("t.qq.com") ? "qq" : host.endsWith("qq.com") ? "qzone" : host.endsWith("renren.com")
				? "renren" : host.endsWith("facebook.com") ? "facebook" : "flickr";
		Account a = account(site, name);
		if (a == null || !a.password.equals(password)) {
			return null;
		}
		if (site.equals("qq") || site.equals("flickr")) {
			String request = q.get("oauth_token");
			String verifier = String.valueOf(100000 + mNext++);
			mGrants.put(request + "/" + verifier, a);
			if (site.equals("qq")) {
				return "<html><head></head><body><p>授权码：" + verifier + "</p></body></html>";
			}
			return mCallbacks.get(request) + "?oauth_token=" + request + "&oauth_verifier=" + verifier;
		}
		if (site.equals("renren")) {
			String code = newGrant(a);
			return q.get("redirect_uri") + "?code=" + code;
		}
		return q.get("redirect_uri") + "#access_token=" + newToken(a, null) + "&expires_in=7776000";
	}

	private String newGrant(Account a) {
		String grant = "g" + mNext++;
		mGrants.put(grant, a);
		return grant;
	}

	/**
	 * Tokens here never lapse. The expires_in that the replies carry is a fixed number, and only
	 * revoke removes a token. The real sites stop accepting a token once that time has passed.
	 */
	private String newToken(Account a, String secret) {
		String token = a.site + "t" + mNext++;
		mTokens.put(token, a);
		if (secret != null) {
			mSecrets.put(token, secret);
		}
		return token;
	}

	private final class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
			String path = exchange.getRequestURI().getPath();
			boolean https = exchange instanceof com.sun.net.httpserver.HttpsExchange;
			byte[] body = StandInServer.body(exchange);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> fields = StandInServer.fields(exchange.getRequestURI().getRawQuery());
			Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
			if (type != null && type.startsWith("multipart/")) {
				parts = ShareServer.parts(type, body);
				for (Map.Entry<String, byte[]> e : parts.entrySet()) {
					if (!e.getKey().equals("photo")) {
						fields.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
					}
				}
			} else {
				fields.putAll(StandInServer.fields(new String(body, StandardCharsets.UTF_8)));
			}
			String url = (https ? "https://" : "http://") + host + path;
			String reply;
			synchronized (SignInSites.this) {
				reply = answer(host, path, exchange.getRequestMethod(), url, fields, parts);
			}
			// QZone sends no charset (the app decodes its reply as UTF-8 itself), the others UTF-8
			StandInServer.reply(exchange, reply.startsWith("!") ? 403 : 200, host.equals("graph.qq.com") ? "text/plain"
					: "text/plain; charset=utf-8", reply.startsWith("!") ? reply.substring(1) : reply);
		}
	}

	/** A reply, or "!" and the error body. */
	private String answer(String host, String path, String method, String url, Map<String, String> f,
			Map<String, byte[]> parts) throws UnsupportedEncodingException {
		if (host.equals("api.t.sina.com.cn") || host.equals("open.t.qq.com") || host.equals("www.flickr.com")
				|| host.equals("up.flickr.com")) {
			return oauth1(host.contains("sina") ? "sina" : host.contains("qq") ? "qq" : "flickr", path, method, url,
					f, parts);
		}
		if (host.equals("graph.qq.com")) {
			Account a = mTokens.get(f.get("access_token"));
			if (a == null) {
				return "{\"ret\":100014,\"msg\":\"token invalid\"}";
			}
			if (path.equals("/oauth2.0/me")) {
				return "callback( {\"client_id\":\"" + mApps.get("qzone")[0] + "\",\"openid\":\"" + a.id + "\"} );";
			}
			return "{\"ret\":0,\"nickname\":\"" + a.nick + "\",\"figureurl\":\"" + a.face() + "\"}";
		}
		if (host.equals("graph.renren.com")) {
			if (path.equals("/oauth/token")) {
				// Only client_secret is compared here. client_id and, for a code, redirect_uri are
				// not checked, whereas an OAuth 2.0 token endpoint also ties a code to the client
				// and redirect address it was issued for.
				if (!mApps.get("renren")[1].equals(f.get("client_secret"))) {
					return "{\"error\":\"invalid_client\"}";
				}
				Account a = mGrants.remove("refresh_token".equals(f.get("grant_type")) ? f.get("refresh_token") : f
						.get("code"));
				if (a == null) {
					return "{\"error\":\"invalid_grant\"}";
				}
				return "{\"access_token\":\"" + newToken(a, null) + "\",\"refresh_token\":\"" + newGrant(a)
						+ "\",\"expires_in\":2592000,\"user\":{\"id\":" + a.id + ",\"name\":\"" + a.nick
						+ "\",\"avatar\":[{\"type\":\"avatar\",\"url\":\"" + a.face() + "\"}]}}";
			}
			Account a = mTokens.get(f.get("oauth_token"));
			if (a == null) {
				return "{\"error\":\"invalid_token\"}";
			}
			String session = newToken(a, "s" + mNext++);
			return "{\"renren_token\":{\"session_key\":\"" + session + "\",\"session_secret\":\"" + mSecrets.get(session)
					+ "\",\"expires_in\":2592000},\"user\":{\"id\":" + a.id + "}}";
		}
		if (host.equals("api.renren.com")) {
			Account a = mTokens.get(f.get("session_key"));
			if (a == null || !renrenSig(f, mSecrets.get(f.get("session_key")))) {
				return "{\"error_code\":450,\"error_msg\":\"session invalid\"}";
			}
			if ("users.getLoggedInUser".equals(f.get("method"))) {
				return "{\"uid\":" + a.id + "}";
			}
			return "[{\"uid\":" + a.id + ",\"name\":\"" + a.nick + "\",\"headurl\":\"" + a.face() + "\"}]";
		}
		if (host.equals("api.kaixin001.com")) {
			if (path.equals("/oauth2/access_token")) {
				// As with Renren, the refresh token is taken out of mGrants when it is used, and
				// each grant hands back a new one. A refresh token presented a second time
				// therefore gets invalid_grant here.
				Account a = "refresh_token".equals(f.get("grant_type")) ? mGrants.remove(f.get("refresh_token"))
						: password("kaixin", f);
				if (a == null) {
					return "{\"error_code\":\"40023\",\"error\":\"invalid_grant\"}";
				}
				return "{\"access_token\":\"" + newToken(a, null) + "\",\"refresh_token\":\"" + newGrant(a)
						+ "\",\"expires_in\":2592000}";
			}
			Account a = mTokens.get(f.get("access_token"));
			return a == null ? "{\"error_code\":\"401\"}" : "{\"uid\":\"" + a.id + "\",\"name\":\"" + a.nick
					+ "\",\"logo50\":\"" + a.face() + "\"}";
		}
		if (host.equals("jiepang.com")) {
			Account a = password("jiepang", f);
			return a == null ? "!{\"error\":\"access_denied\"}" : "{\"access_token\":\"" + newToken(a, null) + "\"}";
		}
		if (host.equals("api.jiepang.com")) {
			Account a = mTokens.get(f.get("access_token"));
			return a == null ? "!{\"error\":\"invalid_token\"}" : "{\"id\":\"" + a.id + "\",\"nick\":\"" + a.nick
					+ "\",\"avatar\":\"" + a.face() + "\"}";
		}
		if (host.equals("graph.facebook.com")) {
			Account a = mTokens.get(f.get("access_token"));
			if (a == null || !a.site.equals("facebook")) {
				return "!{\"error\":{\"type\":\"OAuthException\",\"code\":190}}";
			}
			if (path.equals("/me/photos")) {
				post("facebook", f.get("access_token"), f.get("caption"), parts.get("photo"));
				return "{\"id\":\"" + a.id + "_" + a.photos.size() + "\"}";
			}
			return "{\"id\":\"" + a.id + "\",\"name\":\"" + a.nick + "\"}";
		}
		return "!{\"error\":\"unknown call\"}";
	}

	private Account password(String site, Map<String, String> f) {
		Account a = account(site, f.get("username"));
		boolean app = mApps.containsKey(site) && mApps.get(site)[1].equals(f.get("client_secret"));
		return app && a != null && a.password.equals(f.get("password")) ? a : null;
	}

	/** Sina Weibo, Tencent Weibo and Flickr: every call signed with OAuth 1.0 (HMAC-SHA1). */
	private String oauth1(String site, String path, String method, String url, Map<String, String> f,
			Map<String, byte[]> parts) throws UnsupportedEncodingException {
		String token = f.get("oauth_token");
		String tokenSecret = token == null ? "" : mSecrets.containsKey(token) ? mSecrets.get(token) : mSecrets.get("r"
				+ token);
		if (!signed(site, method, url, f, tokenSecret)) {
			return site.equals("flickr") ? "<rsp stat=\"fail\"><err code=\"96\" msg=\"Invalid signature\"/></rsp>"
					: "!{\"error\":\"signature_invalid\",\"error_code\":401}";
		}
		if (path.endsWith("/request_token")) {
			String request = "r" + mNext++;
			mSecrets.put("r" + request, "rs" + mNext++);
			mCallbacks.put(request, f.get("oauth_callback"));
			return "oauth_token=" + request + "&oauth_token_secret=" + mSecrets.get("r" + request)
					+ "&oauth_callback_confirmed=true";
		}
		if (path.endsWith("/access_token")) {
			Account a = site.equals("sina") ? account(site, f.get("x_auth_username")) : mGrants.remove(token + "/"
					+ f.get("oauth_verifier"));
			if (a == null || site.equals("sina") && !a.password.equals(f.get("x_auth_password"))) {
				return "!{\"error\":\"40302:Error: auth faild!\",\"error_code\":403}";
			}
			String t = newToken(a, "ts" + mNext++);
			String pairs = "oauth_token=" + t + "&oauth_token_secret=" + mSecrets.get(t);
			return site.equals("sina") ? pairs + "&user_id=" + a.id : site.equals("qq") ? pairs + "&name=" + a.name
					: "fullname=" + enc(a.nick) + "&" + pairs + "&user_nsid=" + a.id + "&username=" + enc(a.nick);
		}
		Account a = mTokens.get(token);
		if (a == null || !a.site.equals(site)) {
			return site.equals("flickr") ? "<rsp stat=\"fail\"><err code=\"98\" msg=\"Invalid auth token\"/></rsp>"
					: "!{\"error\":\"token_rejected\",\"error_code\":" + TOKEN_ERRORS.get(site) + "}";
		}
		if (path.equals("/services/upload/")) {
			post(site, token, f.get("description"), parts.get("photo"));
			return "<rsp stat=\"ok\"><photoid>" + a.id + a.photos.size() + "</photoid></rsp>";
		}
		if (path.startsWith("/friendships/create") || path.equals("/api/friends/add")) {
			Account whom = account(site, f.get(site.equals("sina") ? "screen_name" : "name"));
			if (whom != null && !a.follows.contains(whom.name)) {
				a.follows.add(whom.name);
			}
			return site.equals("sina") ? user(a) : "{\"ret\":0,\"msg\":\"ok\"}";
		}
		if (path.equals("/statuses/friends.json") || path.equals("/api/friends/idollist_s")) {
			int count = Integer.parseInt(f.get(site.equals("sina") ? "count" : "reqnum"));
			int start = Integer.parseInt(f.get(site.equals("sina") ? "cursor" : "startindex"));
			StringBuilder sb = new StringBuilder();
			int end = Math.min(a.follows.size(), start + count);
			for (int i = start; i < end; i++) {
				Account whom = account(site, a.follows.get(i));
				sb.append(sb.length() == 0 ? "" : ",").append(site.equals("sina") ? "{\"screen_name\":\"" + whom.name
						+ "\",\"name\":\"" + whom.nick + "\"}" : "{\"name\":\"" + whom.name + "\",\"nick\":\""
						+ whom.nick + "\"}");
			}
			return site.equals("sina") ? "{\"users\":[" + sb + "],\"next_cursor\":" + (end < a.follows.size() ? end : 0)
					+ ",\"previous_cursor\":" + start + "}" : "{\"ret\":0,\"data\":{\"info\":[" + sb + "]}}";
		}
		if (site.equals("qq")) {
			return "{\"ret\":0,\"data\":{\"name\":\"" + a.name + "\",\"nick\":\"" + a.nick + "\",\"head\":\""
					+ a.face() + "\",\"idolnum\":" + a.follows.size() + "}}";
		}
		return user(a);
	}

	private static String user(Account a) {
		return "{\"id\":" + a.id + ",\"screen_name\":\"" + a.nick + "\",\"name\":\"" + a.nick
				+ "\",\"profile_image_url\":\"" + a.face() + "\"}";
	}

	private boolean signed(String site, String method, String url, Map<String, String> f, String tokenSecret) {
		String[] app = mApps.get(site);
		// Only HMAC-SHA1 signatures are checked. oauth_signature_method, oauth_timestamp and
		// oauth_nonce are never looked at, so a replayed or stale request still passes. OAuth 1.0
		// servers also refuse a nonce and timestamp pair they have already seen.
		if (app == null || !app[0].equals(f.get("oauth_consumer_key")) || f.get("oauth_signature") == null) {
			return false;
		}
		TreeMap<String, String> sorted = new TreeMap<String, String>(f);
		sorted.remove("oauth_signature");
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			params.append(params.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((enc(app[1]) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8),
					"HmacSHA1"));
			String base = method + "&" + enc(url) + "&" + enc(params.toString());
			String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return expected.equals(f.get("oauth_signature"));
		} catch (Exception e) {
			return false;
		}
	}

	/** Renren's REST signature: md5 of the sorted name=value pairs followed by the session secret. */
	private static boolean renrenSig(Map<String, String> f, String secret) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(f);
		String sig = sorted.remove("sig");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			byte[] sum = MessageDigest.getInstance("MD5").digest((sb + secret).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : sum) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equals(sig);
		} catch (Exception e) {
			return false;
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
