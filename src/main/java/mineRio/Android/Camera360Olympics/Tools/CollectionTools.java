/*
 * Provides string-array lookups (exact match, then numeric match), list reordering that moves
 * marker-wrapped items to the front, a most-recent-first history list capped at a capacity, and
 * JSONArray conversions. search is the base lookup that contains, searchAuto and both isAvalid
 * overloads build on, and it returns NOT_FINDED (-1) on a miss or null input. getBestSize, isSame
 * and SizeDistanceComparator use the same ratio test and distance ordering as
 * CameraParamTools.getBestSize.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import mineRio.Android.GPhoto.MyLog;

public class CollectionTools {
	/**
	 * 不存在
	 */
	public static int NOT_FINDED = -1;
	public static String[] DEAFULT_INAVALID = { "" };

	/**
	 * A null array throws NullPointerException in the for-each.
	 */
	public static LinkedList<String> asLinkedList(String[] arrays) {
		LinkedList<String> result = new LinkedList<String>();
		if (result != null) {
			for (String str : arrays) {
				result.add(str);
			}
		}
		return result;
	}

	/**
	 * Matches are added to the front as they are met, so they come out in reverse order while the
	 * others keep their order. Example with sign "#": [a, #b#, c, #d#] becomes [#d#, #b#, a, c].
	 */
	public static ArrayList<String> sortBy(ArrayList<String> srcList, String sign) {
		LinkedList<String> linkedList = new LinkedList<String>();
		for (String item : srcList) {
			if (is(item, sign)) {
				linkedList.addFirst(item);
			} else {
				linkedList.addLast(item);
			}
		}
		ArrayList<String> result = new ArrayList<String>();
		for (String item : linkedList) {
			result.add(item);
		}
		return result;
	}

	public static ArrayList<HashMap<String, Object>> sortMapBy(ArrayList<HashMap<String, Object>> srcList, String sign,
			String key) {
		LinkedList<HashMap<String, Object>> linkedList = new LinkedList<HashMap<String, Object>>();
		for (HashMap<String, Object> item : srcList) {
			// String.valueOf turns a missing or null value into "null", which is then tested like
			// any other name.
			String name = String.valueOf(item.get(key));
			if (is(name, sign)) {
				linkedList.addFirst(item);
			} else {
				linkedList.addLast(item);
			}
		}
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> item : linkedList) {
			result.add(item);
		}
		return result;
	}

	/**
	 * A string equal to sign itself also matches, because it both starts and ends with it.
	 */
	private static boolean is(String str, String sign) {
		return str.startsWith(sign) && str.endsWith(sign);
	}

	/**
	 * True only when str appears in neither array. Null arrays or a null str make search return
	 * -1, which gives true.
	 */
	public static boolean isAvalid(String[] supports, String str, String[] inavalids) {
		return (search(inavalids, str) < 0 && search(supports, str) < 0) ? true : false;
	}

	/**
	 * Returns false as soon as any row, or inavalids, contains str. An empty supports array gives
	 * true.
	 */
	public static boolean isAvalid(String[][] supports, String str, String[] inavalids) {
		boolean result = true;
		for (int i = 0; i < supports.length; i++) {
			if (!isAvalid(supports[i], str, inavalids)) {
				return false;
			}
		}

		return result;
	}

	/**
	 * 在数组中进行字符串匹配
	 * 
	 * @param array
	 * @param find
	 * @return
	 */
	public static int search(String[] array, String find) {
		// Returns the first exact equals match.
		int result = NOT_FINDED;
		if (find == null || array == null) {
			return result;
		}

		for (int i = 0; i < array.length; i++) {
			if (find.equals(array[i])) {
				result = i;
				break;
			}
		}
		return result;
	}

	public static boolean contains(String[] target, String str) {
		int index = search(target, str);
		return index > NOT_FINDED;
	}

	/**
	 * The outer catch only handles an unparsable find, which returns -1. Equality is exact float
	 * comparison, so NaN never matches.
	 */
	public static int searchNumber(String[] array, String find) {
		int result = NOT_FINDED;
		if (find == null || array == null) {
			return result;
		}
		try {
			float value = Float.parseFloat(find);
			for (int i = 0; i < array.length; i++) {
				// An unparsable entry is skipped and later entries are still checked.
				// Numeric comparison lets "1" match "1.0".
				float tmpValue;
				try {
					tmpValue = Float.parseFloat(array[i]);
				} catch (NumberFormatException ne) {
					continue;
				}
				if (value != tmpValue) {
					continue;
				}
				result = i;
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		return result;
	}

	/**
	 * The exact text match is tried first. Numeric matching only runs on a miss, so "1" finds
	 * "1.0" only when no "1" exists.
	 */
	public static int searchAuto(String[] array, String find) {
		MyLog.exception(" begin search = " + find + ", from : " + Arrays.toString(array));
		int result = NOT_FINDED;
		result = search(array, find);
		if (result < 0) {
			// 没有找到将又进行数字型查询
			result = searchNumber(array, find);
		}
		return result;
	}

	/**
	 * 无重复存储一个栈，最多保存10条，之后对列表排序
	 * 
	 * @param historyArray 字符串数组
	 * @param newInfo 新加的
	 * @return 是否改变了列表
	 */
	public static boolean noRepeatStack(ArrayList<String> historyArray, String newInfo) {
		// After capping at 10 the list is sorted alphabetically, so index 0 is the alphabetically
		// first entry, not the newest. The next call compares against that entry.
		boolean changed = noRepeatStack(historyArray, newInfo, 10);
		Collections.sort(historyArray);
		return changed;
	}

	/**
	 * 无重复存储一个栈，并永远保存前capacity条
	 * 
	 * @param historyArray
	 * @param newInfo
	 * @param capacity 保存多少条历史
	 * @return 是否改变了列表
	 */
	public static boolean noRepeatStack(ArrayList<String> historyArray, String newInfo, int capacity) {
		boolean shouldResetStore = false;

		// The null test comes before length(), so null never reaches a method call. Null or empty
		// input returns false and leaves the list unchanged.
		if ("".equals(newInfo) || newInfo == null || newInfo.length() == 0) {
			// 不保存空串
			shouldResetStore = false;
		} else {
			if (historyArray.size() == 0) {
				historyArray.add(newInfo);
				shouldResetStore = true;
			} else {
				// If newInfo already heads the list, nothing changes and false is returned.
				// Otherwise every copy is removed, newInfo is put first and the tail is trimmed.
				// Example with capacity 3: [a,b,c] plus d gives [d,a,b], and [b,a,c] plus a gives
				// [a,b,c].
				String lastUsed = historyArray.get(0);
				if (!newInfo.equals(lastUsed)) {
					// 相同的就不进行改变了
					// 去除重复项，并将新项放在首位
					while (historyArray.remove(newInfo)) {
						// 直到无重复引用了
					}
					historyArray.add(0, newInfo);
					shouldResetStore = true;

					// 超出容量时移除末尾的项
					while (historyArray.size() > capacity) {
						historyArray.remove(historyArray.size() - 1);
					}
				}
			}
		}

		return shouldResetStore;
	}

	/**
	 * Invalid JSON gives an empty list rather than null.
	 */
	public static ArrayList<String> toArrayList(String jsonString) {
		ArrayList<String> result = null;
		try {
			result = toArrayList(new JSONArray(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.err(e);
			result = new ArrayList<String>();
		}
		return result;
	}

	public static ArrayList<String> toArrayList(JSONArray array) {
		ArrayList<String> result = new ArrayList<String>();
		String item = null;
		for (int i = 0; i < array.length(); i++) {
			try {
				// An entry whose getString throws is logged and skipped, so the result can be
				// shorter than the array.
				item = array.getString(i);
				result.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static JSONArray remove(int index, JSONArray array) {
		// A negative index is not rejected, but no position matches it, so a full copy is
		// returned.
		if (index >= array.length()) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		JSONArray result = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (index == i) {
				continue;
			}
			try {
				result.put(array.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.i(e, MyLog.getTraceInfo());
			}
		}
		return result;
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
		// Builds a new list, so prevSizes is not changed, and returns null when no ratio matches.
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

	static boolean isAvlied(Point p, int w, int h) {
		return false;
	}

	/**
	 * Scores the smaller ratio over the larger. Example: 1600x1200 against 800x600 scores 1.0 and
	 * matches.
	 */
	static boolean isSame(Point size, int ppWidth, int ppHeight) {
		float prevRatio = ppWidth * 1.0f / (ppHeight * 1.0f);
		float pointRaio = size.x * 1.0f / (size.y * 1.0f);

		float ratio = prevRatio > pointRaio ? pointRaio / prevRatio : prevRatio / pointRaio;

		return ratio > 0.95f;
	}

	/**
	 * Ties return 0, so Collections.sort, which is stable, keeps equally distant sizes in input
	 * order.
	 */
	static class SizeDistanceComparator implements Comparator<Point> {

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
}
