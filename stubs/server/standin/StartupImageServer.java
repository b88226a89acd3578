/*
 * Stand-in for the start-up image server (push.vendor.example). Its folder (startup/ in the core
 * server's folder) holds the start-up images: <id>.jpg, and <id>_<width>x<height>.jpg for each
 * screen size it also has. The answer lists each <id>.jpg as one item with its sizes, shown all
 * day until a year after the image was put there, with the text band across the lowest quarter
 * of the largest of its images; with no image it answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StartupImageServer {
	static final String FILES = "http://push.vendor.example/Push/Files/";
	private static final long YEAR = 365L * 24 * 60 * 60 * 1000;

	private static StartupImageServer sServer;

	public final File folder;

	private StartupImageServer(File folder) {
		this.folder = folder;
		folder.mkdirs();
	}

	/** Starts the start-up image server on the core server, once. */
	public static synchronized StartupImageServer start(StandInServer server) {
		if (sServer != null) {
			return sServer;
		}
		sServer = new StartupImageServer(new File(server.folder, "startup"));
		final File folder = sServer.folder;
		server.handle("/Push/startup.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = StandInServer.fields(exchange.getRequestURI().getRawQuery());
				String list = list(folder, query.get("version"));
				if (list.isEmpty()) {
					StandInServer.reply(exchange, 404, "text/plain", "no start-up image");
				} else {
					StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
							"{\"status\":\"200\",\"message\":\"ok\",\"adv_list\":[" + list + "]}");
				}
			}
		});
		server.handle("/Push/Files/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring("/Push/Files/".length());
				File file = new File(folder, name);
				if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
					StandInServer.reply(exchange, 404, "text/plain", "no such file");
				} else {
					StandInServer.reply(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
				}
			}
		});
		return sServer;
	}

	private static String list(File folder, String version) throws IOException {
		String[] names = folder.list();
		if (names == null) {
			return "";
		}
		Arrays.sort(names);
		Pattern sized = Pattern.compile("(\\d+)_(\\d+)x(\\d+)\\.jpg");
		StringBuilder list = new StringBuilder();
		for (String name : names) {
			if (!name.matches("\\d+\\.jpg")) {
				continue;
			}
			String id = name.substring(0, name.length() - 4);
			File image = new File(folder, name);
			int width = ImageIO.read(image).getWidth();
			int height = ImageIO.read(image).getHeight();
			StringBuilder sizes = new StringBuilder();
			for (String other : names) {
				Matcher size = sized.matcher(other);
				if (size.matches() && size.group(1).equals(id)) {
					sizes.append(sizes.length() == 0 ? "" : ",").append("{\"width\":\"").append(size.group(2))
							.append("\",\"height\":\"").append(size.group(3))
							.append("\",\"image\":\"").append(FILES).append(other).append("\"}");
					width = Math.max(width, Integer.parseInt(size.group(2)));
					height = Math.max(height, Integer.parseInt(size.group(3)));
				}
			}
			String endDate = new SimpleDateFormat("yyyy-M-d").format(new Date(image.lastModified() + YEAR));
			list.append(list.length() == 0 ? "" : ",")
					.append("{\"id\":\"").append(id).append("\",\"adv_id\":\"").append(id)
					.append("\",\"image\":\"").append(FILES).append(name)
					.append("\",\"text\":\"").append(version == null ? "" : version.replace("\"", ""))
					.append("\",\"rows\":\"1\",\"left_up\":{\"x\":\"0\",\"y\":\"").append(height * 3 / 4)
					.append("\"},\"right_down\":{\"x\":\"").append(width).append("\",\"y\":\"").append(height)
					.append("\"},\"duration\":[{\"start\":\"0:00\",\"end\":\"23:59\"}],\"end_date\":\"").append(endDate)
					.append("\",\"font\":{\"color\":\"ffffff\",\"size\":\"24\",\"bgcolor\":\"000000\",\"align\":\"36\"}")
					.append(",\"support_resolutions\":[").append(sizes).append("]}");
		}
		return list.toString();
	}
}
