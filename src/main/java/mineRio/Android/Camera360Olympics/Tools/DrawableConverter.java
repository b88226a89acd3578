package mineRio.Android.Camera360Olympics.Tools;

import android.graphics.Bitmap;
import android.graphics.Point;

public class DrawableConverter {
	// SKELETON: the area issue writes this body
	public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
		return null;
	}

	public static boolean isBeyongLimit(int height) {
		return false;
	}

	public static Point obtainLimilt(int height, int width) {
		return null;
	}
}
