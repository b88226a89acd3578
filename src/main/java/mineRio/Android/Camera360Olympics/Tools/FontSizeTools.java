/*
 * Scales a font size with width and never returns less than 18.
 */
package mineRio.Android.Camera360Olympics.Tools;

import mineRio.Android.GPhoto.MyLog;

public class FontSizeTools {

	public static float adjustAll(int maxWidth1, int maxHeight1) {
		// 28 at 1600 px wide; 1080 gives 18.9, and 800 gives 14, which is raised to 18.
		float fontSize =  (float) ((maxWidth1 / 1600.0f) * (28.f));
		if (fontSize<18) {
			fontSize =18;
		}
		MyLog.sandbox(" font Size = "+fontSize);
		return fontSize;
	}
}
