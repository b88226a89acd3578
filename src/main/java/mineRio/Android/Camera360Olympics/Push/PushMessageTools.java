/*
 * Keeps one shared instance that picks a startup image from a locally cached JSON config, draws
 * the app version text onto it, and refreshes that cache from a server. getStartupBitmap must run
 * first: it sets the save and config paths, builds the request URL and records which files are in
 * use. download then fetches fresh JSON, clears the save directory except for those files, saves
 * the JSON, and fetches images that are missing or fail to decode. The parsed list in json is
 * shared by both paths, and inTime filters its entries by end date and daily time windows.
 */
package mineRio.Android.Camera360Olympics.Push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PushMessageTools {
	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH;
	/**
	 * Default root for cached files; getStartupBitmap replaces it for every user of the class.
	 */
	public static String SAVE_PATH = "/mnt/sdcard/Camera360/StartUp";
	// Single instance
	private static PushMessageTools mSelf = new PushMessageTools();

	// Static for drawBitmapInformation(...)
	private static int LEFT = 0x01;
	/**
	 * Align flags are tested one after another in drawBitmapInformation, so when several
	 * horizontal or vertical bits are set the later test wins; for example 0x01|0x04 draws the
	 * text centred.
	 */
	private static int RIGHT = 0x02;
	private static int CENTER = 0x04;
	private static int MIDDLE = 0x08;
	private static int UP = 0x10;
	private static int DOWN = 0x20;
	/**
	 * Pixel margin added to the text position; with 0 the text touches the bitmap edge.
	 */
	private static int OFFSET = 0;

	private String SAVE_CONFIG_PATH = SAVE_PATH + "/startup.json";
	/**
	 * Stays null until getStartupBitmap builds it, and download sends its request to this value.
	 */
	private String GET_URL = null;
	/**
	 * Set while download is working so that a second call returns at once.
	 */
	private boolean bDownload = false;
	/**
	 * Lowercased, trimmed paths that clearDir is given to keep: the config file and the image last
	 * shown.
	 */
	private List<String> liveFiles = new ArrayList<String>();
	// Current Message ID
	private int nID = 0;
	/**
	 * Ids of the entry last shown by getStartupBitmap; both stay 0 until an entry is shown.
	 */
	private int nAdvID = 0;

	private PushMessageNetWork netWork = new PushMessageNetWork();
	private PushMessageJson json = new PushMessageJson();
	private PushMessageFileSupport fileSupport = new PushMessageFileSupport();

	private PushMessageTools() {
	}

	/**
	 * Stores the context on the network class before returning the shared instance.
	 */
	public static PushMessageTools getInstance(Context con) {
		PushMessageNetWork.setContext(con);
		return mSelf;
	}

	/**
	 * Copies the input into a new RGB_565 bitmap, recycles the input, and draws the version string
	 * inside the vertical band from getLeftTopY to getRightBottomY; callers must not use the input
	 * bitmap afterwards.
	 */
	private Bitmap drawBitmapInformation(Bitmap bitmap,
			PushMessageStruct mStruct, int nScreenWidth, int nScreenHeight,
			String version) {

		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// ORing in 0xFF000000 forces full alpha, so a plain RGB colour from the config draws
		// opaque.
		mPaint.setColor(0xFF000000 | mStruct.getFontColor());
		mPaint.setTextSize(mStruct.getFontSize());
		mPaint.setTextAlign(Paint.Align.LEFT);

		Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.RGB_565);
		if (mBitmap == null)
			return null;

		Rect rect = new Rect();
		// Text bounds are measured once: the width places the text horizontally and the height
		// sets the baseline.
		mPaint.getTextBounds(version, 0, version.length(), rect);
		int width = rect.width();
		int height = rect.height();

		Canvas canvas = new Canvas(mBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		bitmap.recycle();

		int nDrawTop = mStruct.getLeftTopY();
		int nDrawBottom = mStruct.getRightBottomY();
		// Vertical positions below are worked out relative to the band and shifted to its top on
		// the last step.
		int nDrawSpace = nDrawBottom - nDrawTop;
		int nAlign = mStruct.getAlign();
		float fDrawX = OFFSET;
		// Baseline at the text height puts the top of the text at OFFSET.
		float fDrawY = OFFSET + height;

		if ((LEFT & nAlign) == LEFT)
			fDrawX = OFFSET + 0;
		if ((RIGHT & nAlign) == RIGHT) {
			fDrawX = mBitmap.getWidth() - width - OFFSET;
		}
		if ((CENTER & nAlign) == CENTER)
			fDrawX = (mBitmap.getWidth() - (width)) / 2;
		if ((MIDDLE & nAlign) == MIDDLE)
			fDrawY = (nDrawSpace + height) / 2;
		if ((UP & nAlign) == UP)
			fDrawY = OFFSET + height;
		if ((DOWN & nAlign) == DOWN)
			fDrawY = nDrawSpace - OFFSET;
		fDrawY += nDrawTop;
		// Text is drawn only when the band has positive height, but the copied bitmap is returned
		// either way.
		if (mStruct.getLeftTopY() < mStruct.getRightBottomY()) {
			canvas.drawText(version, fDrawX, fDrawY, mPaint);
		}

		return mBitmap;
	}

	/**
	 * True when today is on or before the end date and the current time falls in any of the
	 * entry's time windows; false when there are no windows.
	 */
	public boolean inTime(PushMessageStruct mStruct) {
		// Check end time
		int[] endTime = mStruct.getEndTime();
		if ((endTime == null) || (endTime.length != 3))
			return false;

		Calendar cal = Calendar.getInstance();
		if (cal == null)
			return false;

		int nYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so 1 is added to compare with the config's months 1 to
		// 12.
		int nMonth = cal.get(Calendar.MONTH) + 1;
		int nDay = cal.get(Calendar.DAY_OF_MONTH);
		if (nYear > endTime[0])
			return false;
		if (nYear == endTime[0]) {
			if (nMonth > endTime[1])
				return false;
			if (nMonth == endTime[1]) {
				if (nDay > endTime[2])
					return false;
			}
		}

		// Check now time
		// Hour
		int nCurrentHour = cal.get(Calendar.HOUR_OF_DAY);
		int nCurrentMinute = cal.get(Calendar.MINUTE);
		// Each window is {startHour, startMinute, endHour, endMinute}. For {9,30,17,0}: 9:45
		// matches through the start-hour branch, 12:10 lies strictly between the hours, 17:00
		// matches through the end-hour branch and 17:01 fails.
		for (int i = 0; i < mStruct.getDurationCount(); i++) {
			int[] time = mStruct.getTime(i);
			if ((time != null) && (time.length == 4)) {
				if (nCurrentHour > time[0] && nCurrentHour < time[2])
					return true;
				else if (nCurrentHour == time[0] && nCurrentHour == time[2]) {
					if (nCurrentMinute >= time[1]
							&& nCurrentMinute <= time[3]) {
						return true;
					}
				} else if (nCurrentHour == time[0]) {
					if (nCurrentMinute >= time[1])
						return true;
				} else if (nCurrentHour == time[2]) {
					if (nCurrentMinute <= time[3])
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Canonical paths resolve ".." and links; appending the separator stops "/x/StartUp2" from
	 * counting as inside "/x/StartUp".
	 */
	private static boolean isInsideDir(String dir, String path) {
		if (dir == null || path == null)
			return false;
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True only when the data parses and yields at least one entry; the result is left in json for
	 * the caller to read.
	 */
	private boolean getJsonData(String data) {
		if (data == null)
			return false;
		if (!json.getJsonData(data))
			return false;
		if (json.getListCount() <= 0)
			return false;
		return true;
	}

	/**
	 * Returns the first entry that is in time and whose image decodes, with the version drawn on
	 * it, or null when there is no usable config or no entry matches.
	 */
	public Bitmap getStartupBitmap(String strSavedPath, String strSoftVersion,
			int nScreenWidth, int nScreenHeight, String strDebug)
			throws UnsupportedEncodingException {
		// Initial parameter
		SAVE_PATH = strSavedPath + "/StartUp";
		SAVE_CONFIG_PATH = SAVE_PATH + "/startup.json";
		// Version and debug values are URL-encoded as UTF-8, which is what can throw
		// UnsupportedEncodingException.
		GET_URL = "http://push.vendor.example/Push/startup.aspx?" + "lang="
				+ "zh-cn" + "&version="
				+ URLEncoder.encode(strSoftVersion, "UTF-8")
				+ "&iversion=0.2&channel=official";
		if (strDebug != null)
			GET_URL = GET_URL + "&debug="
					+ URLEncoder.encode(strDebug, "UTF-8");

		// Load from file system
		liveFiles.clear();
		// The config file is always kept when download clears the directory.
		liveFiles.add(SAVE_CONFIG_PATH.toLowerCase().trim());

		Bitmap mBitmap = null;
		String strData = fileSupport.loadData(SAVE_CONFIG_PATH);
		if (!getJsonData(strData))
			return mBitmap;
		for (int i = 0; i < json.getListCount(); i++) {
			PushMessageStruct mStruct = json.getPushMessageStruct(i);
			if ((mStruct == null) || (!inTime(mStruct)))
				continue;

			// Analyse
			mStruct.getBetterResolutions(nScreenWidth, nScreenHeight);
			// Decode
			mBitmap = BitmapFactory.decodeFile(mStruct.getImagePathName());
			if (mBitmap == null)
				continue;

			// Live files
			liveFiles.add(mStruct.getImagePathName().toLowerCase().trim());

			// Show information
			mBitmap = drawBitmapInformation(mBitmap, mStruct, nScreenWidth,
					nScreenHeight, strSoftVersion);
			nID = mStruct.getId();
			nAdvID = mStruct.getAdvId();
			// Stops at the first usable entry, so later entries are never shown, and the ids
			// change only here.
			break;
		}
		return mBitmap;
	}

	/**
	 * The Thread's run() is called directly, so the work happens on the calling thread and
	 * download returns only when it is finished.
	 */
	public void download(final int nScreenWidth, final int nScreenHeight) {
		if (bDownload)
			return;
		bDownload = true;

		new Thread() {
			public void run() {
				// Get Json String
				String strData = netWork.getJsonFromServer(GET_URL);
				// Uses the URL set by the last getStartupBitmap call.
				if (getJsonData(strData)) {
					// Clear directory
					fileSupport.clearDir(SAVE_PATH, liveFiles);
					// Check is directory
					if (!fileSupport.isDir(SAVE_PATH)) {
						// A plain file sitting at the directory path is deleted so that the
						// directory can be created.
						if (fileSupport.isFileExists(SAVE_PATH))
							fileSupport.deleteFile(SAVE_PATH);
						fileSupport.createDir(SAVE_PATH);
					}
					// Save Json Data
					fileSupport.saveData(SAVE_CONFIG_PATH, strData);

					for (int i = 0; i < json.getListCount(); i++) {
						PushMessageStruct mStruct = json
								.getPushMessageStruct(i);
						if (mStruct == null)
							continue;

						// Analyse
						mStruct.getBetterResolutions(nScreenWidth,
								nScreenHeight);
						// Entries whose image path resolves outside SAVE_PATH are skipped, so
						// nothing is written elsewhere.
						if (!isInsideDir(SAVE_PATH,
								mStruct.getImagePathName()))
							continue;
						// Get image from server
						if (!fileSupport.isFileExists(mStruct
								.getImagePathName())) {
							netWork.getDataFromServer(mStruct.getImageName(),
									mStruct.getImagePathName());
						} else {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							Bitmap mBitmap = BitmapFactory
									.decodeFile(mStruct.getImagePathName());
							if (mBitmap == null) {
								fileSupport.deleteFile(mStruct
										.getImagePathName());
								netWork.getDataFromServer(
										mStruct.getImageName(),
										mStruct.getImagePathName());
							}
						}
					}
				}
				bDownload = false;
			}
		}.run();
	}
	
	public int getID(){
		return nID;
	}
	
	public int getAdvID(){
		return nAdvID;
	}
	
	/**
	 * Stores the screen size in the static fields shared by the class.
	 */
	public static void setScreenSize(int nScreenWidth, int nScreenHeight){
		SCREEN_WIDTH = nScreenWidth;
		SCREEN_HEIGHT = nScreenHeight;
	}
}
