/*
 * Compares two strings as numbers, so "1" and "1.0" count as equal.
 */
package mineRio.Android.Camera360Olympics.Tools;

import mineRio.Android.GPhoto.MyLog;

public class CompareTool {
	public static boolean equalsNumber(String data1, String data2) {
		boolean ok = true;
		// Two nulls match, one null never does, and identical strings match without parsing.
		if ((data1 == null) && (data2 == null)) {
			ok = true;
		}
		else if ((data1 == null) || (data2 == null)) {
			ok = false;
		}
		else {

			if (!data1.equals(data2)) {
				try {
					float fdata1 = Float.parseFloat(data1);
					float fdata2 = Float.parseFloat(data2);
					ok = (fdata1 == fdata2);
				}
				catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					MyLog.err(nfe);
					ok = false;
				}
			}
		}
		return ok;
	}
}
