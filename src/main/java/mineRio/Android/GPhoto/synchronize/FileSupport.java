package mineRio.Android.GPhoto.synchronize;

import java.util.Map;

public class FileSupport
{
	static
	{
		System.loadLibrary("filesupport");
	}
	/**
	 * Filled by JNICallback during showDir. It must hold a map before that call, or put throws
	 * NullPointerException.
	 */
	public static Map<String,String> map; 
	
	public native static void showDir(String path);
	public native static int  isExists(String path);
	// Called from native code for each file found: maps the file name to its directory
	public static void JNICallback(String path,String name) 
	{ 
		
		map.put(name, path); 
	} 
}
