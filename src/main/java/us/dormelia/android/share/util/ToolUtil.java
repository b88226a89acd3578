/*
 * Static helpers for the share code: network and locale checks, reading a whole file into memory,
 * decoding images with power-of-two downsampling, a seconds clock, and SAX parsing of a reply
 * string. Both getBitmap overloads decode twice, first for bounds only and then for pixels, and
 * share sampleSize to pick the factor. Failures come back as null from the file and image helpers,
 * and as IOException from the XML helper.
 */
package us.dormelia.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import mineRio.Android.Camera360Olympics.Tools.FileTool;

/**
 * 分享用到的工具: 网络状态, 语言, 文件读取, 图片解码, 时间, XML解析
 */
public class ToolUtil {

	/** 是否有可用的网络 */
	public static boolean hasNet(Context context) {
		// getActiveNetworkInfo returns null when no network is active, hence the null check.
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前网络是否为Wifi */
	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Checks only the type of the active network, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 是否为简体中文(中国) */
	public static boolean isZhCn() {
		Locale locale = Locale.getDefault();
		// Both parts must match, so zh_TW or a bare zh gives false.
		return "zh".equalsIgnoreCase(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
	}

	/** 文件的全部内容, 读不到时为null */
	public static byte[] getByteForFile(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 8 KB chunks until read returns -1, so the whole file ends up in memory.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and on failure; in is still null here when opening the file threw.
			FileTool.closeQuietly(in);
		}
	}

	/** 解码图片, 按2的幂缩小到不小于width x height, 解不出时为null */
	public static Bitmap getBitmap(byte[] data, int width, int height) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Non-positive sizes mean the bytes are not a decodable image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		// Doubles while one more halving still leaves both sides at least the requested size.
		// Example: 4000x3000 asked as 1000x700 gives 2000x1500 (ok, 2), then 1000x750 (ok, 4),
		// then 500x375 (fails), so the result is 4 and the image decodes as 1000x750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	/** 当前时间, 单位秒 */
	public static long getTimeForBaidu() {
		// Integer division truncates to whole seconds since the epoch.
		return System.currentTimeMillis() / 1000;
	}

	/** 用handler解析xml; 解析器按命名空间工作, 所以handler能读到localName */
	public static void getResult(DefaultHandler handler, String xml) throws IOException {
		// A missing reply is reported as IOException, the same type as parse failures, so callers
		// handle one exception.
		if (xml == null) {
			throw new IOException("no reply");
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} catch (ParserConfigurationException e) {
			// Configuration and SAX errors are rewrapped as IOException carrying only their text;
			// the original cause is not attached.
			throw new IOException(e.toString());
		} catch (SAXException e) {
			throw new IOException(e.toString());
		}
	}
}
