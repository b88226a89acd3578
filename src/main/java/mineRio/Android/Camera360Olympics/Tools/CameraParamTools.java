/*
 * Picks a camera picture size that matches a target aspect ratio, and recognises effect and focus
 * parameter strings. The getBestPicSize overloads turn Camera.Size arrays into Point lists and all
 * end in the List<Point>, int variant. That variant drops sizes whose ratio differs from w/h by
 * more than about 5%, then drops sizes outside MIN_PIC_SIZE..MAX_PIC_SIZE pixels, and returns the
 * first survivor in input order. getBestSize instead keeps the ratio matches and sorts them by how
 * close width+height is to the target. The List variants change the caller's list in place.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CameraParamTools {
	public static final String EFFECT_PARAM_DADOU = "effect=avata";
	public static final String EFFECT_PARAM_SKETCH = "effect_class=sketch_class";
	public static final String NONE_EFFECT = "none";
	private static final String EFFECT_PARAM_RANDOM = "random";
	private static final String[] TOUCH_FOCUS_ARRAY = { "" };

	public static boolean isSketch(String effctParam) {
		return EFFECT_PARAM_SKETCH.equals(effctParam);
	}

	/**
	 * The floats are truncated to int, and the passed list is filtered in place.
	 */
	public static Point getBestPicSize(List<Point> picSizeList, float w, float h) {
		return getBestPicSize(picSizeList, (int) w, (int) h);
	}

	/**
	 * The sizes are copied into a new list first, so the camera's array is never changed by the
	 * filtering.
	 */
	public static Point getBestPicSize(Camera.Size[] picSizeList, float w, float h) {
		ArrayList<Point> list = new ArrayList<Point>();
		for (int i = 0; i < picSizeList.length; i++) {
			Size s = picSizeList[i];
			list.add(new Point(s.width, s.height));
		}
		return getBestPicSize(list, (int) w, (int) h);
	}

	/**
	 * Sizes with more pixels than the screen are left out before the normal filtering. Example: a
	 * 1080x1920 screen allows 2,073,600 pixels, so 1600x1200 (1,920,000) is kept and 2592x1944 is
	 * dropped.
	 */
	public static Point getBestPicSize(Camera.Size[] picSizeList, float w, float h, int screenW, int screenH) {
		ArrayList<Point> list = new ArrayList<Point>();

		int maxSize = screenH * screenW;

		for (int i = 0; i < picSizeList.length; i++) {
			Size s = picSizeList[i];
			if (maxSize >= (s.width * s.height)) {
				list.add(new Point(s.width, s.height));
			}
		}

		// If no size fits within the screen area, every size is used instead, so the ratio and
		// range filters still have candidates.
		if (list.size() <= 0) {
			for (int i = 0; i < picSizeList.length; i++) {
				Size s = picSizeList[i];
				list.add(new Point(s.width, s.height));
			}
		}

		return getBestPicSize(list, (int) w, (int) h);
	}

	/**
	 * 最小分辨率
	 */
	public static final int MIN_PIC_SIZE = 300000;
	/**
	 * 最大分辨率
	 */
	public static final int MAX_PIC_SIZE = 2600000;
	/**
	 * 根据实际比例大批照片大小
	 * 
	 * @param picSizeList
	 * @param w
	 * @param h
	 * @return
	 */
	public static Point getBestPicSize(List<Point> picSizeList, int w, final int h) {
		// The ratio filter runs first, then the pixel-range filter. Example with w=4, h=3 and
		// [1920x1080, 1600x1200, 640x480]: 1920x1080 scores 0.75 and is removed, and both others
		// fall in range, so 1600x1200 is returned because it comes first.
		filtSimilar(picSizeList, w, h);
		filter(picSizeList, MIN_PIC_SIZE, MAX_PIC_SIZE);
		// The first remaining entry is returned, not the largest one, so input order decides. Null
		// means nothing passed both filters.
		return picSizeList.size() > 0 ? picSizeList.get(0) : null;
	}

	/**
	 * Both bounds are inclusive, so an area exactly equal to min or max is kept.
	 */
	private static void filter(List<Point> list, int min, int max) {
		Iterator<Point> it = list.iterator();
		while (it.hasNext()) {
			Point p = it.next();
			int sum = p.x * p.y;
			if (sum > max || sum < min) {
				it.remove();
			}
		}
	}

	/**
	 * 只保留与 w/h 比例相近的尺寸
	 * 
	 * @param picSizeList
	 * @param w
	 * @param h
	 */
	private static void filtSimilar(List<Point> picSizeList, int w, final int h) {
		// Removal goes through the iterator because removing from the list inside a for-each would
		// throw ConcurrentModificationException.
		Iterator<Point> it = picSizeList.iterator();
		while (it.hasNext()) {
			if (!isSame(it.next(), w, h)) {
				it.remove();
			}
		}
	}

	/**
	 * The smaller ratio is divided by the larger, so the score lies in (0,1] and is the same
	 * whichever side is wider. Example: 16:10 against 16:9 gives 1.6/1.778 = 0.9, which is not a
	 * match.
	 */
	private static boolean isSame(final Point size, int w, int h) {
		float sizeRatio = w * 1.0f / (h * 1.0f);
		float pointRatio = size.x * 1.0f / (size.y * 1.0f);
		float ratio = sizeRatio > pointRatio ? pointRatio / sizeRatio : sizeRatio / pointRatio;
		return ratio > 0.95f;
	}

	/**
	 * 获取Point在size数组中的下表
	 * 
	 * @param sizeArray
	 * @param point
	 * @return
	 */
	public static int indexOf(Camera.Size[] sizeArray, Point point) {
		// Returns the index of the first entry with exactly equal width and height, or -1.
		int result = -1;
		for (int i = 0; i < sizeArray.length; i++) {
			Size size = sizeArray[i];
			if (size.height == point.y && size.width == point.x) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 根据实际比例大批照片大小
	 * 
	 * @param picSizeList
	 * @param w
	 * @param h
	 * @return
	 */
	public static Point getBestSize(List<Point> picSizeList, float w, float h) {
		return getBestSize(picSizeList, (int) w, (int) h);
	}

	/**
	 * 根据实际比例大批照片大小
	 * 
	 * @param prevSizes
	 * @param w
	 * @param h
	 * @return
	 */
	public static Point getBestSize(List<Point> prevSizes, int w, int h) {
		// Matches go into a new list, so unlike getBestPicSize the caller's list is left
		// unchanged.
		LinkedList<Point> sameList = new LinkedList<Point>();
		for (Point point : prevSizes) {
			if (isSame(point, w, h)) {
				sameList.add(point);
			}
		}

		Point size = null;
		if (sameList.size() > 0) {
			// 按相对下大小固定排序
			Collections.sort(sameList, new SizeDistanceComparator(w, h));
			size = sameList.getFirst();
		}
		return size;

	}

	/**
	 * The distance is |x+y-w-h|. Example: for a 1280x720 target (sum 2000), 1280x720 scores 0,
	 * 960x540 scores 500 and 1920x1080 scores 1000, so they sort in that order.
	 */
	private static class SizeDistanceComparator implements Comparator<Point> {
		int w;
		int h;

		public SizeDistanceComparator(int w, int h) {
			this.w = w;
			this.h = h;
		}

		@Override
		public int compare(Point o1, Point o2) {
			int d_1 = Math.abs(o1.x + o1.y - w - h);
			int d_2 = Math.abs(o2.x + o2.y - w - h);

			return d_1 == d_2 ? 0 : d_1 > d_2 ? 1 : -1;
		}
	}

	/**
	 * 是否支持触控对焦
	 * 
	 * @param focusList
	 * @return
	 */
	public static boolean isTouchFocus(List<String> focusList) {
		boolean result = false;
		// Returns false unless SDK.isSafe(SDK.V_4x0) holds.
		if (SDK.isSafe(SDK.V_4x0)) {

			// Returns true as soon as any TOUCH_FOCUS_ARRAY entry equals any mode in focusList.
			// The check on result stops the outer loop after the first hit.
			for (String canTouchFocus : TOUCH_FOCUS_ARRAY) {
				for (String focus : focusList) {
					if (canTouchFocus.equals(focus)) {
						result = true;
						break;
					}
				}
				if (result == true) {
					break;
				}
			}
		}
		return result;
	}

	public static boolean isInfinity(String focus) {
		// True for "infinity" unless Build.MODEL equals the one excluded model name, compared
		// case-insensitively.
		return "infinity".equals(focus) && !"st18i".equalsIgnoreCase(Build.MODEL);
	}

	public static boolean isRamdonEft(String eftParam) {
		return EFFECT_PARAM_RANDOM.equalsIgnoreCase(eftParam);
	}

	public static boolean isDatou(String eftParam) {
		// A prefix match, so a parameter string that continues after the avata prefix still
		// counts. Null gives false.
		return eftParam != null && eftParam.startsWith(EFFECT_PARAM_DADOU);
	}

	public static class DatouInfo {
		public static final String times = "80";

		public static final float DEFAULT_DENSITY = 1.5f;
		public static final float HEAD_CX = 244;
		public static final float HEAD_CY = 284;
		public static final float HEAD_CR = 109;
		private static final int HEAD_SCALE = 185;

		private static String PARAM;

		public static String makeParam(float deltaX, float deltaY, float density, int preWidth, int preHeight) {

			// The result is also stored in the shared static PARAM and overwritten on every call.
			PARAM = make(deltaX, deltaY, density, preWidth, preHeight);
			return PARAM;
		}

		private static String make(float deltaX, float deltaY, float density, int preWidth, int preHeight) {
			int gif_num = 22;
			String pre = "effect=avata,";
			System.out.println("time:" + times);
			// The string is the avata prefix, fixed values, gif_num and times, with a second
			// effect after ';'.
			return pre + "49,34,20,190," + gif_num + "," + times + ";effect=enhance_class,0";
		}
	}

}
