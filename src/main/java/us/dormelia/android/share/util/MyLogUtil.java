/*
 * Writes info-level Android log messages under one of two fixed tags, so bind and share messages
 * can be filtered apart.
 */
package us.dormelia.android.share.util;

import android.util.Log;

/**
 * log工具
 *
 */
public class MyLogUtil {
	
	private final static String BIND_TAG = "bindtag";
	
	private final static String SHARE_TAG = "sharetag";

	public static void logForBind(String message)
	{
		Log.i(BIND_TAG, message);
	}
	
	public static void logForShare(String message)
	{
		Log.i(SHARE_TAG, message);
	}
}
