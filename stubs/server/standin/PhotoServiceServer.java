/*
 * Stand-in for the version and push server (template.photo-service.example), working from its
 * folder (photoservice/ in the core server's folder). The version answer carries the release it
 * holds in version.properties (ver, title, mess, entitle, enmess, autosearch, marketurl); with no
 * such file it answers 404. The push answer carries the message with the smallest id above the
 * pushid asked for, from push/<id>.properties (type, params, title, content, entitle,
 * encontent), or, with nothing newer, a message of type 0 that names the id asked for.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

public final class PhotoServiceServer {

	private static PhotoServiceServer sServer;

	public final File folder;

	private PhotoServiceServer(File folder) {
		this.folder = folder;
		new File(folder, "push").mkdirs();
	}

	/** Starts the version and push server on the core server, once. */
	public static synchronized PhotoServiceServer start(StandInServer server) {
		if (sServer != null) {
			return sServer;
		}
		sServer = new PhotoServiceServer(new File(server.folder, "photoservice"));
		final File folder = sServer.folder;
		server.handle("/GetVerstionAlterXML.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StandInServer.body(exchange);
				File release = new File(folder, "version.properties");
				if (!release.isFile()) {
					StandInServer.reply(exchange, 404, "text/plain", "no release");
					return;
				}
				StandInServer.reply(exchange, 200, "text/xml; charset=utf-8", "<r><verstions>"
						+ element("verstion", load(release), "ver", "title", "mess", "entitle", "enmess", "autosearch", "marketurl")
						+ "</verstions></r>");
			}
		});
		server.handle("/GetPushMessageXML.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = StandInServer.fields(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
				long asked = Long.parseLong(form.containsKey("pushid") ? form.get("pushid") : "-1");
				File next = null;
				String[] names = new File(folder, "push").list();
				for (int i = 0; names != null && i < names.length; i++) {
					if (names[i].matches("\\d+\\.properties")) {
						long id = Long.parseLong(names[i].substring(0, names[i].indexOf('.')));
						if (id > asked && (next == null || id < idOf(next))) {
							next = new File(new File(folder, "push"), names[i]);
						}
					}
				}
				// nothing newer: a message of type 0, which the app passes over
				String message = "<pushmessage type=\"0\" ID=\"" + asked + "\"/>";
				if (next != null) {
					Properties push = load(next);
					push.setProperty("ID", String.valueOf(idOf(next)));
					message = element("pushmessage", push, "type", "ID", "params", "title", "content", "entitle", "encontent");
				}
				StandInServer.reply(exchange, 200, "text/xml; charset=utf-8", "<r><pushmessages>" + message + "</pushmessages></r>");
			}
		});
		return sServer;
	}

	private static long idOf(File push) {
		return Long.parseLong(push.getName().substring(0, push.getName().indexOf('.')));
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	private static String element(String name, Properties values, String... attributes) {
		StringBuilder element = new StringBuilder("<").append(name);
		for (String attribute : attributes) {
			element.append(' ').append(attribute).append("=\"")
					.append(values.getProperty(attribute, "").replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
							.replace("\n", "&#10;"))
					.append('"');
		}
		return element.append("/>").toString();
	}
}
