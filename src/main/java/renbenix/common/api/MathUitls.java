/*
 * Static geometry helpers for camera and image work: a centered square crop of a rectangle, a
 * downscale factor against a size limit, snapping a device tilt to a quarter-turn angle, mapping
 * the first detected camera face into screen pixels, and deciding from two sensor readings whether
 * to refocus. The methods share no state and can be called in any order.
 */
package renbenix.common.api;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;

public class MathUitls {

	/**
	 * Trims half the size difference from each end of the longer side, e.g. 640x480 gives clip 80
	 * and Rect(80,0,560,480); with an odd difference the shift rounds down, so the long side keeps
	 * one extra pixel.
	 */
	public static Rect getCenterClip(int width, int height) {
		int clip;
		Rect clipCenter = new Rect();
		clip = Math.abs(height - width) >> 1;
		if (width < height) {
			clipCenter.set(0, clip, width, height - clip);
		} else {
			clipCenter.set(clip, 0, width - clip, height);
		}
		return clipCenter;
	}

	/**
	 * Gives the same crop as a top-left corner plus a side length equal to the shorter dimension.
	 */
	public static ClipInfo getCenterClipInfo(int width, int height) {
		ClipInfo clipCenter = new ClipInfo();
		int clip = Math.abs(height - width) >> 1;
		if (width < height) {
			clipCenter.set(0, clip, width);
		} else {
			clipCenter.set(clip, 0, height);
		}
		return clipCenter;
	}

	public static class ClipInfo {
		int x, y, size;

		public void set(int x, int y, int size) {
			this.size = size;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Takes the larger truncated ratio of source to limit, so 1000x600 against 400x400 gives
	 * max(2,1)=2; a zero limit throws ArithmeticException.
	 */
	public static int getLimitSizeTime(int src_w, int src_h, int limit_w,
			int limit_h) {
		int level1 = src_w / limit_w;
		int level2 = src_h / limit_h;
		return level1 > level2 ? level1 : level2;
	}

	/**
	 * Ranges are open below and closed above: (45,135] gives 180, (135,225] gives 270, (225,315]
	 * gives 0, and everything else, including exactly 45 and values over 315, gives 90.
	 */
	public static int getAngleFromDeviceDegree(int deviceDegree) {
		int iAngle;
		if (deviceDegree > 45 && deviceDegree <= 135) {
			iAngle = 180;
		} else if (deviceDegree > 135 && deviceDegree <= 225) {
			iAngle = 270;
		} else if (deviceDegree > 225 && deviceDegree <= 315) {
			iAngle = 0;
		} else {
			iAngle = 90;
		}
		return iAngle;
	}

	/**
	 * Only faces[0] is used, so an empty array throws. Face coordinates run from -1000 to 1000;
	 * adding 1000 and scaling by half a screen side over 1000 spans the full side, e.g.
	 * heightPixels 1920 gives factor 0.96, so -1000 maps to 0 and 1000 to 1920.
	 */
	@TargetApi(14)
	public static Rect obtainFaceRect(Camera.Face[] faces, DisplayMetrics disMetrics) {
		int nWidth = disMetrics.heightPixels >> 1;
		int nHeight = disMetrics.widthPixels >> 1;
		float fWidth = (nWidth) / 1000f;
		float fHeight = (nHeight) / 1000f;
		int l = (int) ((faces[0].rect.left + 1000) * fWidth);
		int t = (int) ((faces[0].rect.top + 1000) * fHeight);
		int r = (int) ((faces[0].rect.right + 1000) * fWidth);
		int b = (int) ((faces[0].rect.bottom + 1000) * fHeight);
		
		int tmp;

			// rotate the face rect into screen coordinates
			tmp = l;
			// The new left and right come from widthPixels minus the old bottom and top, which
			// mirrors the vertical axis as it becomes horizontal.
			l = disMetrics.widthPixels - b;
			b = r;
			r = disMetrics.widthPixels - t;
			t = tmp;

		Log.i("I", "FactRect:" + l + " " + t + " " + r + " " + b);
		Log.i("I", "FactRect:" + faces[0].rect.left + " " + faces[0].rect.top + " "
				+ faces[0].rect.right + " " + faces[0].rect.bottom);
		return new Rect(l, t, r, b);
	}

	/**
	 * Null arrays or unequal lengths always ask for focus; otherwise only the first three entries
	 * are compared, so shorter arrays throw, and any axis moving beyond the tolerance asks for
	 * focus.
	 */
	public static boolean needFocus(float[] old_values, float[] values,
			float autoFocusTolerance) {
		if (old_values == null || values == null
				|| old_values.length != values.length)
			return true;
		for (int i = 0; i < 3; ++i) {
			float f = Math.abs(old_values[i] - values[i]);
			if (f > autoFocusTolerance) {
				return true;
			}
		}
		return false;
	}
	
}
