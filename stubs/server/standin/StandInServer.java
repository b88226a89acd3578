/*
 * Stand-in for the project's own servers (share, scene templates, share templates, version and
 * push, start-up image) and the sign-in sites: one small HTTP server on 127.0.0.1, port 80, that
 * the host names in stubs/hosts point at. It runs in the JVM of the run that starts it. Each
 * server's part registers the paths it answers; all work from the files in the folder that it is
 * given and from what each request carries.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {
	public static final int PORT = 80;

	private static StandInServer sServer;

	private final HttpServer mServer;
	/** The folder that the server parts read their files from and store uploads in. */
	public final File folder;

	private StandInServer(File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mServer.start();
	}

	/** The running server, started on first use with its folder. */
	public static synchronized StandInServer start(File folder) throws IOException {
		if (sServer == null) {
			sServer = new StandInServer(folder);
		}
		return sServer;
	}

	/** Answers requests whose path starts with path (a later context for the same path replaces it). */
	public synchronized void handle(String path, HttpHandler handler) {
		try {
			mServer.removeContext(path);
		} catch (IllegalArgumentException none) {
			// not registered yet
		}
		mServer.createContext(path, handler);
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The fields of a query string or a url-encoded form. */
	public static Map<String, String> fields(String encoded) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.isEmpty()) {
					continue;
				}
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		reply(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}
}
