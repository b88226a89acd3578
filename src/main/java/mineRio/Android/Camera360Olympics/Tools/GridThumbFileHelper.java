/*
 * Finds cached preview JPEGs in the temp directory by an integer hash. isPreviewExist creates that
 * directory if it is missing before it checks for the file.
 */
package mineRio.Android.Camera360Olympics.Tools;

import java.io.File;

import mineRio.Android.Camera360Olympics.Bean.Values;

public class GridThumbFileHelper
{
	public static boolean isPreviewExist(int editIamgeHashCode)
	{
		String path = Values.EC_TEMP_PATH;
		File f = new File(path);

		if (!f.exists() || f.isFile())
			f.mkdirs();

		File f2 = new File(getPreviewPath(editIamgeHashCode));

		return f2.exists();
	}
	
	public static String getPreviewPath(int editIamgeHashCode)
	{
		// A hash of -42 gives EC_TEMP_PATH + "/-42.jpg".
		return Values.EC_TEMP_PATH + "/" + editIamgeHashCode + ".jpg";
	}
}
