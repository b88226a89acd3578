/*
 * Collects static helpers: taking the suffix of a URL, formatting second-based timestamps,
 * detecting #tag# markup, reading a file into bytes, decoding image files into RGB_565 bitmaps
 * with optional downsampling to a pixel budget, JPEG-encoding bitmaps and checking for a Chinese
 * default locale. Streams opened here are closed with FileTool.closeQuietly in finally blocks, and
 * getByte returns null instead of throwing when reading fails.
 */
package mineRio.Android.Camera360Olympics.sharelook.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.sharelook.listener.CallBackInterface;
import mineRio.Android.GPhoto.MyLog;

public class ToolUtil {

	public static Context con;
	public static CallBackInterface cb;

	/**
	 * 截取url后缀
	 * @param url
	 * @return
	 */
	public static String geturl(String url) {
		// Takes everything from the last dot on, dot included: "a/b.jpg" gives ".jpg". With no
		// dot, lastIndexOf is -1 and substring throws StringIndexOutOfBoundsException.
		String substring = url.substring(url.lastIndexOf("."));
		return substring;
	}

	/**
	 * 将以秒为单位的时间戳转化为日期字符串
	 * @param undix
	 * @return yyyy-MM-dd kk:mm:ss
	 */
	public static String format(long undix) {
		Calendar c = Calendar.getInstance();
		// Seconds are turned into milliseconds, then the zone's raw offset, which excludes
		// daylight saving, is subtracted, so the local-zone formatter prints UTC clock time.
		// Because "kk" counts hours 1 to 24, 0 formats as 1970-01-01 24:00:00 rather than
		// 00:00:00.
		c.setTimeInMillis(undix * 1000 - TimeZone.getDefault().getRawOffset());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		return sdf.format(c.getTime());
	}

	/**
	 * 标签正则表达式
	 * @param str
	 * @return  
	 */
	public static boolean tagmatcher(String str) {
		// 定义标签格式
		String pstr = "(^#[^#]+#$)|(#[^#]*# )";
		// 编译正在表达式
		Pattern p = Pattern.compile(pstr);
		// 创建匹配器
		Matcher m = p.matcher(str);
		// find succeeds when the whole string is one tag with at least one non-# character
		// ("#sun#"), or when any "#...#" is followed by a space ("a #sun# b", and also "## ");
		// "#sun#x" fails.
		return m.find();
	}
	
	/**
	 * 获取图像字节数组
	 * @param path
	 * @return
	 */
	public static byte[] getByte(String path) {
		// Stays null if opening or reading throws, so callers get null on failure and a full byte
		// array otherwise.
		byte[] data = null;
		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = new FileInputStream(path);
			byte[] buf = new byte[1024];

			out = new ByteArrayOutputStream();
			while (true) {
				int read = in.read(buf);
				if (read == -1) {
					break;
				}
				out.write(buf, 0, read);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		} finally {
			FileTool.closeQuietly(in);
			FileTool.closeQuietly(out);
		}
		return data;
	}

	/**
	 * Opening the file throws FileNotFoundException before any decode; decodeStream returns null
	 * for data it cannot decode. RGB_565 stores 2 bytes per pixel and no alpha.
	 */
	public static Bitmap getBitmap(String path) throws FileNotFoundException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		FileInputStream in = new FileInputStream(new File(path));
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, opt);
		} finally {
			FileTool.closeQuietly(in);
		}
		return bitmap;
	}

	/**
	 * A first pass reads only the dimensions, and the second decodes with a sample size near the
	 * square root of the pixel ratio. For 4000x3000 (12,000,000) with MaxPix 1,000,000: sqrt(12)
	 * is 3.46, plus 0.8 gives 4.26 and truncates to 4, so the result is 1000x750. MaxPix of 0 or
	 * less decodes at full size.
	 */
	public static Bitmap getBitmap(String imgFileName, int MaxPix) {
		int iZoom = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (MaxPix > 0) {
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgFileName, options);
			int iPix = options.outWidth * options.outHeight;
			if (iPix > MaxPix) {
				iZoom = (int) (Math.sqrt((double) iPix * (1.0d)
						/ (double) (MaxPix * 1.0)) + 0.8);

				if (iZoom == 0)
					iZoom = 1;
			}
		}
		options.inSampleSize = iZoom;
		options.inDither = false;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap map = BitmapFactory.decodeFile(imgFileName, options);
		return map;
	}

	public static byte[] getbyte(Bitmap b) {
		return getbyte(b, 100);
	}

	/**
	 * p is the JPEG quality from 0 to 100; the one-argument overload uses 100.
	 */
	public static byte[] getbyte(Bitmap b, int p) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, p, baos);
		return baos.toByteArray();
	}

	public static boolean isZh() {
		// Compares only the language code of the default locale, so both simplified and
		// traditional Chinese locales return true.
		return "zh".equals(Locale.getDefault().getLanguage().toLowerCase());
	}

}
