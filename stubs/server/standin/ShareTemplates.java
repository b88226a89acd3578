/*
 * Stand-in for the share-template server (host api.photoapp.example): /rest.ashx with
 * method=style_get_latest lists the templates found in its folder, newest id first, and
 * /sharetemplates/ serves their images. A template is a pair of images in the folder:
 * <id>_<name>_s.jpg (its thumbnail) and <id>_<name>.jpg (its preview); the newest is the default.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public final class ShareTemplates {
	private static ShareTemplates sTemplates;

	public final File folder;

	private ShareTemplates(File folder) {
		this.folder = folder;
		folder.mkdirs();
	}

	/** Starts the template server on the core server, once. */
	public static synchronized ShareTemplates start(StandInServer server) {
		if (sTemplates == null) {
			final ShareTemplates templates = new ShareTemplates(new File(server.folder, "sharetemplates"));
			server.handle("/rest.ashx", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					StandInServer.body(exchange);
					if (!"style_get_latest".equals(StandInServer.fields(exchange.getRequestURI().getRawQuery()).get("method"))) {
						StandInServer.reply(exchange, 404, "text/plain", "unknown method");
						return;
					}
					StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
							templates.list("http://" + exchange.getRequestHeaders().getFirst("Host") + "/sharetemplates/"));
				}
			});
			server.handle("/sharetemplates/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					StandInServer.body(exchange);
					File file = new File(templates.folder, new File(exchange.getRequestURI().getPath()).getName());
					if (file.isFile()) {
						StandInServer.reply(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
					} else {
						StandInServer.reply(exchange, 404, "text/plain", "no such image");
					}
				}
			});
			sTemplates = templates;
		}
		return sTemplates;
	}

	private String list(String prefix) {
		File[] previews = folder.listFiles((dir, name) -> name.matches("\\d+_.+\\.jpg") && !name.endsWith("_s.jpg")
				&& new File(dir, name.replaceFirst("\\.jpg$", "_s.jpg")).isFile());
		Arrays.sort(previews, Comparator.comparing((File f) -> Integer.parseInt(f.getName().replaceFirst("_.*", "")))
				.reversed());
		StringBuilder sb = new StringBuilder("[");
		for (File preview : previews) {
			String base = preview.getName().replaceFirst("\\.jpg$", "");
			int id = Integer.parseInt(base.replaceFirst("_.*", ""));
			String name = base.substring(base.indexOf('_') + 1).replace("\"", "'");
			boolean first = sb.length() == 1;
			sb.append(first ? "" : ",").append("{\"id\":").append(id).append(",\"url_prefix\":\"")
					.append(prefix).append("\",\"small\":\"").append(base).append("_s.jpg\",\"name\":\"").append(name)
					.append("\",\"preview\":[{\"name\":\"").append(name).append("\",\"url\":\"").append(preview.getName())
					.append("\"}],\"activity_id\":0,\"tag\":\"\",\"default\":\"").append(first ? "1" : "0")
					.append("\",\"update_time\":\"").append(preview.lastModified()).append("\"}");
		}
		return sb.append("]").toString();
	}
}
