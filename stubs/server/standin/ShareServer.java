/*
 * Stand-in for the project's share server (host api.photoshare.example; the run points the
 * geturl and saveurl share properties at its /geturl and /saveurl): it hands out its own
 * addresses (geturl), registers a device (registerimei2), keeps each device's bound accounts
 * (saveurl), takes photo uploads and checks their CRC (uploadandpost), shares an uploaded photo
 * to the sites named in the encrypted CNCMD field by posting it through the sign-in sites'
 * stand-in with each site's token (share), and lists the places near a point from the file
 * places.txt in its folder (getlocation.xml; one place a line: id|name|address|lat|lon). Every
 * request must carry the keyed MD5 signature (RENBENIX_FLAG, ECG) made with the key it is given,
 * which is also the DES key of CNCMD. Uploads are stored in its folder as uploads/<picid>.jpg.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class ShareServer {
	private static ShareServer sServer;

	public final File folder;
	private final String mKey;
	private final SignInSites mSites;
	/** imei -> user id on the server */
	public final Map<String, String> devices = new LinkedHashMap<String, String>();
	/** imei -> site -> nickname of the bound account */
	public final Map<String, Map<String, String>> bindings = new LinkedHashMap<String, Map<String, String>>();
	/** picid -> the upload's text fields */
	public final Map<String, Map<String, String>> uploads = new LinkedHashMap<String, Map<String, String>>();
	/** one entry per share call: its fields, with "sites" the sites named in CNCMD */
	public final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();

	private ShareServer(File folder, String key, SignInSites sites) {
		this.folder = folder;
		mKey = key;
		mSites = sites;
		new File(folder, "uploads").mkdirs();
	}

	/** Starts the share server on the core server, once; key is the share property "setkey". */
	public static synchronized ShareServer start(StandInServer server, String key, SignInSites sites) {
		if (sServer == null) {
			final ShareServer share = new ShareServer(new File(server.folder, "share"), key, sites);
			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					share.handle(exchange);
				}
			};
			for (String path : new String[] { "/geturl", "/registerimei2", "/saveurl", "/uploadandpost", "/share",
					"/getlocation.xml" }) {
				server.handle(path, handler);
			}
			sServer = share;
		}
		return sServer;
	}

	public File upload(String picid) {
		return new File(folder, "uploads/" + picid + ".jpg");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = StandInServer.body(exchange);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> f = StandInServer.fields(exchange.getRequestURI().getRawQuery());
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		if (type != null && type.startsWith("multipart/")) {
			parts = parts(type, body);
			for (Map.Entry<String, byte[]> e : parts.entrySet()) {
				f.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
			}
		} else {
			f.putAll(StandInServer.fields(new String(body, StandardCharsets.UTF_8)));
		}
		String reply;
		synchronized (this) {
			reply = answer(exchange.getRequestHeaders().getFirst("Host"), path, f, parts);
		}
		StandInServer.reply(exchange, 200, "text/xml; charset=utf-8", reply);
	}

	private String answer(String host, String path, Map<String, String> f, Map<String, byte[]> parts) {
		String flag = f.containsKey("RENBENIX_FLAG") ? f.get("RENBENIX_FLAG") : f.get("renbenix_flag");
		String ecg = f.containsKey("ECG") ? f.get("ECG") : f.get("ecg");
		if (flag == null || !md5((flag + mKey).getBytes(StandardCharsets.UTF_8)).equals(ecg)) {
			return path.equals("/registerimei2") ? "{\"stat\":\"fail\",\"msg\":\"ecg\"}"
					: "<rsp status=\"fail\" stat=\"fail\" code=\"ecg\"/>";
		}
		String me = "http://" + host;
		if (path.equals("/geturl")) {
			return "<rsp status=\"ok\"><suc svid=\"1\" upsv_cn=\"" + me + "\" ifsv_cn=\"i1\" ofsv_cn=\"o1\" ssv_cn=\"" + me
					+ "\" dsv_cn=\"d1\" upsv_us=\"" + me + "\" ifsv_us=\"i2\" ofsv_us=\"o2\" ssv_us=\"" + me
					+ "\" dsv_us=\"d2\" socket=\"" + host + "\"/></rsp>";
		}
		if (path.equals("/registerimei2")) {
			String imei = f.get("imei");
			if (imei == null || f.get("site") == null || !imei.startsWith(f.get("site"))) {
				return "{\"stat\":\"fail\",\"msg\":\"imei\"}";
			}
			if (!devices.containsKey(imei)) {
				devices.put(imei, String.valueOf(5000 + devices.size()));
			}
			return "{\"stat\":\"ok\",\"info\":{\"imei\":\"" + imei + "\",\"userid\":\"" + devices.get(imei) + "\"}}";
		}
		if (path.equals("/saveurl")) {
			String imei = f.get("imei");
			if (!devices.containsKey(imei) || f.get("site") == null || f.get("nickname") == null) {
				return "<rsp stat=\"fail\"/>";
			}
			if (!bindings.containsKey(imei)) {
				bindings.put(imei, new LinkedHashMap<String, String>());
			}
			bindings.get(imei).put(f.get("site"), f.get("nickname"));
			return "<rsp stat=\"ok\"/>";
		}
		if (path.equals("/uploadandpost")) {
			byte[] media = parts.get("MEDIA");
			if (!devices.containsKey(f.get("UNIQUEID"))) {
				return "<rsp status=\"fail\" code=\"uniqueid\"/>";
			}
			CRC32 crc = new CRC32();
			crc.update(media == null ? new byte[0] : media);
			if (media == null || !Long.toHexString(crc.getValue()).equals(f.get("crc"))) {
				return "<rsp status=\"fail\" code=\"crc\"/>";
			}
			String picid = "p" + (uploads.size() + 1);
			try {
				Files.write(upload(picid).toPath(), media);
			} catch (IOException e) {
				return "<rsp status=\"fail\" code=\"io\"/>";
			}
			f.remove("MEDIA");
			uploads.put(picid, f);
			return "<rsp status=\"ok\" code=\"0\"><suc picid=\"" + picid + "\" uid=\"" + devices.get(f.get("UNIQUEID"))
					+ "\"/></rsp>";
		}
		if (path.equals("/share")) {
			if (!uploads.containsKey(f.get("PICID"))) {
				return "<rsp status=\"fail\" code=\"picid\"/>";
			}
			String cncmd;
			try {
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
						new DESKeySpec(mKey.getBytes(StandardCharsets.UTF_8))));
				cncmd = new String(cipher.doFinal(Base64.getDecoder().decode(f.get("CNCMD"))), StandardCharsets.UTF_8);
			} catch (Exception e) {
				return "<rsp status=\"fail\" code=\"cncmd\"/>";
			}
			StringBuilder sb = new StringBuilder("<rsp status=\"ok\"><cn status=\"ok\"/>");
			StringBuilder names = new StringBuilder();
			byte[] photo;
			try {
				photo = Files.readAllBytes(upload(f.get("PICID")).toPath());
			} catch (IOException e) {
				photo = null;
			}
			// one "site:token\nsecret" per site, separated by "\r\n"
			for (String entry : cncmd.split("\r\n")) {
				int colon = entry.indexOf(':');
				int newline = entry.indexOf('\n');
				String site = entry.substring(0, colon);
				String token = entry.substring(colon + 1, newline < 0 ? entry.length() : newline);
				String error = mSites.check(site, token);
				names.append(names.length() == 0 ? "" : ",").append(site);
				if (error == null) {
					sb.append('<').append(site).append(" status=\"ok\" id=\"")
							.append(mSites.post(site, token, f.get("DESC"), photo)).append("\" msg=\"\"/>");
				} else {
					sb.append('<').append(site).append(" status=\"fail\" id=\"\" msg=\"").append(error).append("\"/>");
				}
			}
			f.put("sites", names.toString());
			shares.add(f);
			return sb.append("</rsp>").toString();
		}
		return places(f);
	}

	/** F: the places of places.txt nearest to lat/lon, at most limit, as compact XML. */
	private String places(Map<String, String> f) {
		double lat = Double.parseDouble(f.get("lat"));
		double lon = Double.parseDouble(f.get("lon"));
		int limit = f.get("limit") == null ? 10 : Integer.parseInt(f.get("limit"));
		List<String[]> found = new ArrayList<String[]>();
		File file = new File(folder, "places.txt");
		try {
			for (String line : file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>()) {
				String[] p = line.split("\\|");
				if (p.length == 5) {
					found.add(new String[] { p[0], p[1], p[2],
							String.valueOf(Math.round(meters(lat, lon, Double.parseDouble(p[3]), Double.parseDouble(p[4])))) });
				}
			}
		} catch (IOException e) {
			return "<rsp stat=\"fail\"/>";
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(a[3]), Long.parseLong(b[3])));
		StringBuilder sb = new StringBuilder("<rsp stat=\"ok\"><items>");
		for (String[] p : found.subList(0, Math.min(limit, found.size()))) {
			sb.append("<item><id>").append(xml(p[0])).append("</id><name>").append(xml(p[1])).append("</name><address>")
					.append(xml(p[2])).append("</address><distance>").append(p[3]).append("</distance></item>");
		}
		return sb.append("</items></rsp>").toString();
	}

	private static double meters(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(a));
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The parts of a multipart/form-data body by name. Lenient, as the app's hand-made multipart
	 * bodies need: parts without headers are skipped and line ends before the next boundary are
	 * dropped. A text part is read in the charset that it names and given as UTF-8.
	 */
	static Map<String, byte[]> parts(String contentType, byte[] body) {
		String boundary = contentType.replaceFirst("(?s).*boundary=\"?([^\";]+)\"?.*", "$1").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		for (String piece : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
			int headersEnd = piece.indexOf("\r\n\r\n");
			int name = piece.indexOf("name=\"");
			if (headersEnd < 0 || name < 0 || name > headersEnd) {
				continue;
			}
			String content = piece.substring(headersEnd + 4);
			while (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			java.util.regex.Matcher charset = java.util.regex.Pattern
					.compile("(?i)content-type: *text/[^\r\n]*charset=\"?([\\w.:-]+)").matcher(piece.substring(0, headersEnd));
			if (charset.find()) {
				bytes = new String(bytes, java.nio.charset.Charset.forName(charset.group(1))).getBytes(StandardCharsets.UTF_8);
			}
			parts.put(piece.substring(name + 6, piece.indexOf('"', name + 6)), bytes);
		}
		return parts;
	}
}
