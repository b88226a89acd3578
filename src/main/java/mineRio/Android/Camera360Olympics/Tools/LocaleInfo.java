/*
 * Maps the default Locale to a short language key and keeps the last known Location in a static
 * field shared by all callers.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.location.Location;

import java.util.Locale;

public class LocaleInfo {
	public static final String ZH = "zh";
	public static final String ZH_TW = "zh-tw";

	/**
	 * Null until setLocation is called.
	 */
	private static Location mLastLocation = null;

	public static String getCurrKey() {
		Locale locale = Locale.getDefault();
		// Locale.equals compares language and country, so only exact matches count: de_AT and
		// zh_HK fall through to "en", while plain zh and zh_CN both give "zh".
		String key = "en";
		if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)
				|| locale.equals(Locale.PRC)
				|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			key = ZH;
		} else if (locale.equals(Locale.TAIWAN)
				|| locale.equals(Locale.TRADITIONAL_CHINESE)) {
			key = ZH_TW;
		} else if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
			key = "ko";
		} else if (locale.equals(Locale.GERMAN) || locale.equals(Locale.GERMANY)) {
			key = "de";
		} else if (locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH)) {
			key = "fr";
		} else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
			key = "ja";
		} else if (locale.equals(Locale.ITALIAN) || locale.equals(Locale.ITALY)) {
			key = "it";
		}
		return key;
	}

	public static boolean isChina() {
		// True for both the simplified and the traditional key.
		return ZH.equals(getCurrKey()) || ZH_TW.equals(getCurrKey());
	}

	public static boolean isChinese() {
		// Checks the Chinese locales against the default Locale directly instead of through
		// getCurrKey.
		Locale locale = Locale.getDefault();
		return Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)
				|| Locale.TRADITIONAL_CHINESE.equals(locale)
				|| Locale.TAIWAN.equals(locale)
				|| Locale.SIMPLIFIED_CHINESE.equals(locale);
	}

	public static Location getLocation() {
		return mLastLocation;
	}

	public static void setLocation(Location location) {
		mLastLocation = location;
	}
}
