/*
 * Stand-in for the scene-template server (template.scenes.example): the template list, the
 * download answer and the template files. It answers from the templates in its folder (scenes/
 * in the core server's folder): recommended/ and newest/ each hold template triples <name>.xml,
 * <name>.png and <name>_ef.jpg (the thumbnail). Child ids are the templates' places in that
 * order, counted from 1; the download count is what this server has handed out.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SceneTemplateServer {
	static final String HOST = "http://template.scenes.example";
	static final String[] GROUPS = {"recommended", "newest"};

	private static SceneTemplateServer sServer;

	/** Holds the groups recommended/ and newest/. */
	public final File folder;
	private final Map<String, Integer> mDownloads = new HashMap<String, Integer>();

	private SceneTemplateServer(File folder) {
		this.folder = folder;
	}

	/** Starts the scene-template server on the core server, once. */
	public static synchronized SceneTemplateServer start(StandInServer server) {
		if (sServer != null) {
			return sServer;
		}
		final SceneTemplateServer scenes = new SceneTemplateServer(new File(server.folder, "scenes"));
		server.handle("/Interface/ChildTemplate.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StandInServer.reply(exchange, 200, "text/xml; charset=utf-8", scenes.list());
			}
		});
		server.handle("/Template/Download.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = StandInServer.fields(exchange.getRequestURI().getRawQuery());
				StandInServer.reply(exchange, 200, "text/xml; charset=utf-8", scenes.download(query.get("ChildId")));
			}
		});
		server.handle("/Template/Files/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String[] path = exchange.getRequestURI().getPath().substring("/Template/Files/".length()).split("/");
				File file = path.length == 2 && Arrays.asList(GROUPS).contains(path[0]) && !path[1].startsWith(".")
						? new File(new File(scenes.folder, path[0]), path[1]) : null;
				if (file == null || !file.isFile()) {
					StandInServer.reply(exchange, 404, "text/plain", "no such file");
				} else {
					StandInServer.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				}
			}
		});
		sServer = scenes;
		return scenes;
	}

	/** The templates of both groups, in child id order: each entry is {group, name}. */
	private List<String[]> templates() {
		List<String[]> templates = new ArrayList<String[]>();
		for (String group : GROUPS) {
			String[] names = new File(folder, group).list();
			if (names == null) {
				continue;
			}
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".xml")) {
					String base = name.substring(0, name.length() - 4);
					File dir = new File(folder, group);
					if (new File(dir, base + ".png").isFile() && new File(dir, base + "_ef.jpg").isFile()) {
						templates.add(new String[] {group, base});
					}
				}
			}
		}
		return templates;
	}

	/** The list, with no whitespace between elements: the app reads the children by position. */
	private synchronized String list() throws IOException {
		StringBuilder groups = new StringBuilder();
		List<String[]> templates = templates();
		for (String group : GROUPS) {
			groups.append('<').append(group).append('>');
			for (int i = 0; i < templates.size(); i++) {
				String[] template = templates.get(i);
				if (!template[0].equals(group)) {
					continue;
				}
				int downloads = mDownloads.containsKey(template[1]) ? mDownloads.get(template[1]) : 0;
				groups.append("<Item><ChildId>").append(i + 1).append("</ChildId>")
						.append("<TemplateId>").append(Arrays.asList(GROUPS).indexOf(group) + 1).append("</TemplateId>")
						.append("<Title>").append(title(template)).append("</Title>")
						.append("<DetailLogo>").append(url(template, "_ef.jpg")).append("</DetailLogo>")
						.append("<DownloadCount>").append(downloads).append("</DownloadCount>")
						.append("<NeedPay>NO</NeedPay>")
						.append("<Hot>").append(downloads > 0 ? "YES" : "NO").append("</Hot></Item>");
			}
			groups.append("</").append(group).append('>');
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Templates><Status>OK</Status>" + groups + "</Templates>";
	}

	/** Where the template's files are: the app fetches <name>.xml and <name>.png beside this address. */
	private synchronized String download(String childId) {
		List<String[]> templates = templates();
		int index;
		try {
			index = Integer.parseInt(childId) - 1;
		} catch (NumberFormatException e) {
			index = -1;
		}
		if (index < 0 || index >= templates.size()) {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Download><Status>FAIL</Status><Url></Url></Download>";
		}
		String[] template = templates.get(index);
		Integer downloads = mDownloads.get(template[1]);
		mDownloads.put(template[1], downloads == null ? 1 : downloads + 1);
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Download><Status>OK</Status><Url>"
				+ url(template, ".png") + "</Url></Download>";
	}

	private static String url(String[] template, String suffix) {
		return HOST + "/Template/Files/" + template[0] + "/" + template[1] + suffix;
	}

	/** The template's <name> (as it stands in its xml), or its file name when it has none. */
	private String title(String[] template) throws IOException {
		String xml = new String(Files.readAllBytes(new File(new File(folder, template[0]), template[1] + ".xml").toPath()),
				StandardCharsets.UTF_8);
		Matcher name = Pattern.compile("<name>([^<]*)</name>").matcher(xml);
		return name.find() ? name.group(1) : template[1];
	}
}
