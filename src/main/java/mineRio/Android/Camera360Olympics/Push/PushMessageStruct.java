/*
 * Holds one push advertisement entry as filled by PushMessageJson: ids, the image address and
 * local save path, text, a rectangle, daily time windows, an end date, font settings and
 * per-resolution image variants. Time and date strings are matched with regular expressions and
 * stored as numbers; malformed input is refused and leaves earlier values as they were. The local
 * file path is derived from the image address, and getBetterResolutions can replace both with the
 * variant that best fits a screen size.
 */
package mineRio.Android.Camera360Olympics.Push;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMessageStruct {
	/**
	 * The size treated as default when no listed variant covers the screen.
	 */
	private static final int DEFAULT_WIDTH = 480;
	private static final int DEFAULT_HEIGHT = 800;
	
	/**
	 * One or two digits on each side with no range check: "9:05" gives 9 and 5, and "99:99" is
	 * stored as 99 and 99.
	 */
	private static final String REGEX_TIME = "^(\\d{1,2}):(\\d{1,2})$"; // 时间正则表达式
	private static final String REGEX_ENDTIME = "^(\\d{4})-(\\d{1,2})-(\\d{1,2})$"; // 格式：1970-1-1
	
	private static final String START_TIME_HOUR = "start_hour";
	private static final String START_TIME_MINUTE = "start_minute";
	private static final String END_TIME_HOUR = "end_hour";
	private static final String END_TIME_MINUTE = "end_minute";
	
	private static final String RESOLUTIONS_WIDHT = "width";
	private static final String RESOLUTIONS_HEIGHT = "height";
	private static final String RESOLUTIONS_IMAGE = "image";
	
	
	private int Id = 0;
	private int advId = 0;
	private String image = null;
	private String text = null;
	private int rows = 0;
	private int leftTop_X = 0;
	private int leftTop_Y = 0;
	private int rightBottom_X = 0;
	private int rightBottom_Y = 0;
	/**
	 * One map per window, holding start and end hour and minute under the four key constants
	 * above.
	 */
	private List<Map<String, Integer>> duration = new ArrayList<Map<String, Integer>>();
	private int nEndYear = 0; 
	private int nEndMonth = 0;
	private int nEndDay = 0; 
	private int fontColor = 0;
	private int fontSize = 0;
	private int backgroundColor = 0;
	private int align = 0;
	private String imagePath = null; 
	/**
	 * One map per variant, holding the image address as a String and width and height as Integers.
	 */
	private List<Map<String, Object>> resolutions = new ArrayList<Map<String, Object>>();

	public void setId(int value) {
		Id = value;
	}

	public int getId() {
		return Id;
	}

	public void setAdvId(int value) {
		advId = value;
	}

	public int getAdvId() {
		return advId;
	}

	public void setImageName(String str) {
		image = str;
		setImagePathName(str);
	}

	public String getImageName() {
		return image;
	}
	
	/**
	 * Keeps the text after the last slash as the file name, so x/y/b.jpg becomes SAVE_PATH +
	 * "/b.jpg"; with no slash imagePath keeps its previous value.
	 */
	private void setImagePathName(String strFile) {
		int nPoint = strFile.lastIndexOf("/");
		if (nPoint != -1) {
			String strFileName = strFile.substring(nPoint + 1, strFile.length()); 
			imagePath = PushMessageTools.SAVE_PATH + "/" + strFileName;
		}
	}
	
	public String getImagePathName() {
		return imagePath;
	}

	public void setText(String str) {
		text = str;
	}

	public String getText() {
		return text;
	}

	public void setRows(int value) {
		rows = value;
	}

	public int getRows() {
		return rows;
	}

	public void setLeftTop(int x, int y) {
		leftTop_X = x;
		leftTop_Y = y;
	}

	public int getLeftTopX() {
		return leftTop_X;
	}
	
	public int getLeftTopY() {
		return leftTop_Y;
	}

	public void setRightBottom(int x, int y) {
		rightBottom_X = x;
		rightBottom_Y = y;
	}

	public int getRightBottomX() {
		return rightBottom_X;
	}
	
	public int getRightBottomY() {
		return rightBottom_Y;
	}
	
	/**
	 * Adds a window only if both times match REGEX_TIME; the map is added last, so a failure
	 * returns false and adds nothing.
	 */
	public boolean addDuration(String strStartTime, String strEndTime) {
		if (strStartTime == null || strEndTime == null) {
			return false;			
		}
		
		strStartTime = strStartTime.trim();
		strEndTime = strEndTime.trim();
		Pattern pattern = Pattern.compile(REGEX_TIME);
		if (pattern == null) {
			return false;
		}

		Matcher matcher = pattern.matcher(strStartTime);
		if (matcher == null || !matcher.find()) {
			return false;
		}
		
		String strTimeHour = matcher.group(1);
		String strTimeMinute = matcher.group(2); 
		
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(START_TIME_HOUR, Integer.parseInt(strTimeHour));
		map.put(START_TIME_MINUTE, Integer.parseInt(strTimeMinute));
		
		matcher = pattern.matcher(strEndTime);
		if (matcher == null || !matcher.find()) {
			return false;
		}
		
		strTimeHour = matcher.group(1);
		strTimeMinute = matcher.group(2);
		map.put(END_TIME_HOUR, Integer.parseInt(strTimeHour));
		map.put(END_TIME_MINUTE, Integer.parseInt(strTimeMinute));
		
		return duration.add(map);
	}
	
	/**
	 * Returns {startHour, startMinute, endHour, endMinute} for window nId, or null when nId is out
	 * of range; "8:30" to "22:00" gives {8, 30, 22, 0}.
	 */
	public int[] getTime(int nId) {
		if (nId < 0 || nId >= getDurationCount()) {
			return null;
		}
		
		Map<String, Integer> map = duration.get(nId);
		int[] nTime = new int[] {
				map.get(START_TIME_HOUR),
				map.get(START_TIME_MINUTE),
				map.get(END_TIME_HOUR),
				map.get(END_TIME_MINUTE)
		};
		return nTime;
	}
	
	public int getDurationCount() {
		return duration.size();
	}
	
	/**
	 * "2012-8-31" sets year 2012, month 8 and day 31; a null or malformed date returns false and
	 * keeps the previous values, which start at 0.
	 */
	public boolean setEndTime(String strEndTime) {
		if (strEndTime == null) {
			return false;
		}
		
		strEndTime = strEndTime.trim();
		Pattern pattern = Pattern.compile(REGEX_ENDTIME);
		if (pattern == null) {
			return false;
		}
		
		Matcher matcher = pattern.matcher(strEndTime);
		if (matcher == null || !matcher.find()) {
			return false;
		}
		
		nEndYear = Integer.parseInt(matcher.group(1));
		nEndMonth = Integer.parseInt(matcher.group(2));
		nEndDay = Integer.parseInt(matcher.group(3));
		return true;
	}
	
	/**
	 * Returns {year, month, day}, or {0, 0, 0} if setEndTime never succeeded.
	 */
	public int[] getEndTime() {
		int[] nTime = new int[] {nEndYear, nEndMonth, nEndDay};
		return nTime;
	}

	// 字体颜色
	public void setFontColor(int value) {
		fontColor = value;
	}

	public int getFontColor() {
		return fontColor;
	}

	// 字体大小
	public void setFontSize(int value) {
		fontSize = value;
	}

	public int getFontSize() {
		return fontSize;
	}

	// 背景颜色
	public void setBackgroundColor(int value) {
		backgroundColor = value;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setAlign(int value) {
		align = value;
	}

	public int getAlign() {
		return align;
	}
	
	public void addResolutions(String strImageUrl, int width, int height) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(RESOLUTIONS_IMAGE, strImageUrl);
		map.put(RESOLUTIONS_WIDHT, width);
		map.put(RESOLUTIONS_HEIGHT, height);
		resolutions.add(map);
	}

	// 选第一个能覆盖屏幕的分辨率；都不行时用默认分辨率，没有默认则用最后一个
	public void getBetterResolutions(int nScreenWidth, int nScreenHeight) {
		Map<String, Object> betterMap = null;
		Map<String, Object> defaultMap = null;
		boolean bFill = false;
		// Variants are tried in insertion order. With 400x800, 480x800 and 720x1280 and a 480x854
		// screen, the first two are too small, 480x800 is remembered as default, and 720x1280
		// covers and is chosen; for a 1080x1920 screen none covers and 480x800 is used.
		Iterator<Map<String, Object>> iterator = resolutions.iterator();
		while (iterator.hasNext()) {
			betterMap = iterator.next();
			if (betterMap == null) {
				continue;
			}
			
			int nTmpWidth = (Integer) betterMap.get(RESOLUTIONS_WIDHT);
			int nTmpHeight = (Integer) betterMap.get(RESOLUTIONS_HEIGHT);
			if (nTmpWidth == DEFAULT_WIDTH && nTmpHeight == DEFAULT_HEIGHT) {
				defaultMap = betterMap;
			}
			
			if (nScreenWidth <= nTmpWidth && nScreenHeight <= nTmpHeight) {
				bFill = true;
				break;
			}
		}
		
		// With no covering size and no default, betterMap still holds the last variant seen in the
		// loop.
		if (!bFill && defaultMap != null) {
			betterMap = defaultMap;
		}
		
		// With an empty list imagePath stays as set from the image field. Otherwise the chosen
		// size's address becomes the one fetched, as well as the file name it is saved under.
		if (betterMap != null) {
			setImageName((String)betterMap.get(RESOLUTIONS_IMAGE));
		}
	}
}
