package mineRio.Android.Camera360Olympics.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/** Date and time as "yyyy-MM-dd HH.mm.ss": one space, no ':' (it becomes part of file names). */
	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date(millis));
	}
}
