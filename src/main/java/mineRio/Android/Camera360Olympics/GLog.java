/*
 * Static logging helpers that write every message to Android's log under tag "GPhoto", formatting
 * ints, floats and rectangles as text, plus a parser for the SDK level.
 */
package mineRio.Android.Camera360Olympics;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import mineRio.Android.GPhoto.MyLog;

public class GLog {
	public static void i(String strInfo)
	{
		Log.i("GPhoto", (strInfo));
	}
	
	public static void i(String tag, int iValue)
	{
		GLog.i(tag + ":" + Integer.toString(iValue));
	}
	
	public static void i(Rect rcRect)
	{
		if (rcRect != null)
			GLog.i("Rect: x1=" + rcRect.left + ",y1=" + rcRect.top + ",x2=" + rcRect.right + ",y2=" + rcRect.bottom);
		else
			GLog.i("Rect is null");
	}
	
	public static void i(String tag, float fValue)
	{
		GLog.i(tag + ":" + Float.toString(fValue));
	}
	
	public static int GetSDKVer()
	{
		int iVer = 3;
		
		try
		{
			// Build.VERSION.SDK is a string; if it fails to parse, the result falls back to 3.
			iVer = Integer.parseInt(Build.VERSION.SDK);
		}
		catch(Exception e)
		{
			iVer = 3;
			e.printStackTrace();
			MyLog.err(e);
		}
		
		return iVer;
	}
}
