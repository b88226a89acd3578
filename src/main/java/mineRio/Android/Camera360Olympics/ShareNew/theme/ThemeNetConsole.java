/*
 * Fetches the theme list from a REST endpoint and downloads theme files into the template folder
 * on the SD card, reporting results to UI handlers as Android messages. getThemeInformation parses
 * the JSON list and queues each entry in mDownloadList. go then starts three ThemeThread workers
 * that take entries from the front of that shared queue, skip files that already decode as
 * bitmaps, and call download, which posts success, failure or cancel to the handler given to go.
 * stop clears the worker flags and puts each in-progress item back at the head of the queue, so a
 * later go resumes it. getModel is a separate one-shot download cancelled through cancelThread,
 * while loadCancel stops the list fetch.
 */
package mineRio.Android.Camera360Olympics.ShareNew.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.GPhoto.MyLog;

public class ThemeNetConsole {
	public static String NET_GET_REQUEST = "GET";
	public static String THEME_TEMPLATE_SAVE_PATH = "/sdcard/Camera360/Template";
	/**
	 * Path where getNetDefaultInformation saves the raw list JSON and getThemeXMLStructByTag reads
	 * it back.
	 */
	public static String THEME_TEMPLATE_FILE_NAME = THEME_TEMPLATE_SAVE_PATH + "/" + "theme_list_new.xml";
	public static int THREAD_CANCEL = 65793;
	public static int THREAD_CANCEL_DOWNLOAD = 65794;
	/**
	 * Number of ThemeThread workers created in the constructor and restarted by go.
	 */
	private static int THREAD_COUNT = 3;
	private static int CONNECTION_TIME_OUT = 30000;
	private static int READ_TIME_OUT = 30000;
	private static int BUFFER_SIZE = 4096;
	/**
	 * Static, so it is shared by every instance. getThemeInformation sets it, and
	 * stopTemplateInformation can clear it from another thread to make a pending fetch post its
	 * cancel message.
	 */
	private static boolean bThemeInformation = false;
	private String strRequest = "http://api.photoapp.example/rest.ashx";
	private String strMethod = "style_get_latest";
	private Context mContext = null;
	private ThemeThread[] mThreads = new ThemeThread[THREAD_COUNT];
	/**
	 * FIFO queue shared by the worker threads; getNextData and the adds in getThemeInformation and
	 * stop hold the instance lock.
	 */
	private List<ThemeXMLStruct> mDownloadList = new ArrayList<ThemeXMLStruct>();
	/**
	 * Cancel flag for the getModel download only; workers use their own bDownload and
	 * bCurrentDownload flags.
	 */
	private boolean bCancelThread = false;
	private boolean bLoadCancel = false;
	private Handler mParentHandler = null;

	public ThemeNetConsole(Context context) {
		mContext = context;
		for (int i = 0; i < THREAD_COUNT; i++)
			mThreads[i] = new ThemeThread();
	}

	public List<ThemeXMLStruct> getDownloadList() {
		return mDownloadList;
	}

	public void insertDownload(ThemeXMLStruct struct) {
		mDownloadList.add(struct);
	}

	/**
	 * Returns 0 when there is no active network, 3 when the active network's extra info contains
	 * "wap" in any case, 1 when mobile is disconnected but Wi-Fi is not, and 2 otherwise. Example:
	 * active Wi-Fi, mobile DISCONNECTED and extra info "home" gives 1. A null Wi-Fi NetworkInfo
	 * raises NullPointerException, which is caught and yields 0.
	 */
	public int currentNetType() {
		int nCount = 0;

		try {
			ConnectivityManager mConn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (mConn != null && mConn.getActiveNetworkInfo() != null) {
				NetworkInfo mobileInfo = mConn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
				String strMobile = mobile.toString().toUpperCase();
				NetworkInfo.State wifi = mConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				String strWifi = wifi.toString().toUpperCase();
				String name = mConn.getActiveNetworkInfo().getExtraInfo();
				if (name != null && name.toLowerCase().indexOf("wap") >= 0)
					nCount = 3;
				else if ("DISCONNECTED".equals(strMobile) && "DISCONNECTED".equals(strWifi))
					nCount = 0;
				else if ("DISCONNECTED".equals(strMobile))
					nCount = 1;
				else
					nCount = 2;
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}

		return nCount;
	}

	/**
	 * Returns null when currentNetType is 0, and callers treat null as failure. Both the connect
	 * and socket-read timeouts are 30 seconds.
	 */
	private HttpClient getConnection() {
		DefaultHttpClient httpClient = null;

		if (currentNetType() != 0) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, READ_TIME_OUT);
			httpClient = new DefaultHttpClient(params);
		}

		return httpClient;
	}

	public void cancelThread() {
		bCancelThread = true;
	}

	/**
	 * Downloads strUrl into strFileName on a new, already started thread. It posts
	 * DOWNLOAD_TEMPLATE_SUCCESS when done, DOWNLOAD_TEMPLATE_FAIL on no network or IO error, and
	 * DOWNLOAD_TEMPLATE_CANCEL when cancelled.
	 */
	public Thread getModel(Handler handler, String strUrl, String strFileName) {
		final Handler mFHandler = handler;
		final String strFUrl = strUrl;
		final String strFFileName = strFileName;

		// Reset before starting, so a cancel left over from an earlier download does not abort
		// this one; a cancelThread call after this point is seen by the new thread.
		bCancelThread = false;
		Thread mThread = new Thread() {
			public void run() {
				if (bCancelThread) {
					Message msg = mFHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_TEMPLATE_CANCEL);
					mFHandler.sendMessage(msg);
					return;
				}
				HttpClient mClient = getConnection();
				if (mClient == null) {
					Message msg = mFHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_TEMPLATE_FAIL);
					mFHandler.sendMessage(msg);
					return;
				} else {
					InputStream input = null;
					OutputStream output = null;
					try {
						if (!bCancelThread) {
							HttpGet request = new HttpGet(strFUrl);
							HttpResponse response = mClient.execute(request);
							input = response.getEntity().getContent();
							// A non-2xx status becomes an IOException, so it takes the same
							// DOWNLOAD_TEMPLATE_FAIL path as network errors, before any file is
							// created.
							if (response.getStatusLine().getStatusCode() / 100 != 2)
								throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
							File f = new File(strFFileName);
							if (!f.exists())
								f.createNewFile();
							output = new FileOutputStream(f);
							byte[] buffer = new byte[BUFFER_SIZE];
							int nReadLength;

							while (true) {
								nReadLength = input.read(buffer);

								if (nReadLength == -1) {
									output.flush();
									output.close();
									input.close();
									Message msg = mFHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_TEMPLATE_SUCCESS);
									mFHandler.sendMessage(msg);
									return;
								}

								output.write(buffer, 0, nReadLength);

								// On cancel the partial file is deleted before DOWNLOAD_TEMPLATE_CANCEL
								// is posted.
								if (bCancelThread) {
									output.close();
									input.close();
									if (f.exists())
										f.delete();
									Message msg = mFHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_TEMPLATE_CANCEL);
									mFHandler.sendMessage(msg);
									return;
								}
							}
						} else {
							Message msg = mFHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_TEMPLATE_CANCEL);
							mFHandler.sendMessage(msg);
						}
					} catch (IOException ex) {
						ex.printStackTrace();
						MyLog.err(ex);

						Message msg = mFHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_TEMPLATE_FAIL);
						mFHandler.sendMessage(msg);
					} finally {
						// Also runs after the success and cancel returns, so the streams are
						// released on every path.
						FileTool.closeQuietly(output);
						FileTool.closeQuietly(input);
					}
					return;
				}
			}
		};

		mThread.start();

		return mThread;
	}

	/**
	 * Return codes: 0 for failure (path outside the template folder, no network, non-2xx status or
	 * IO error), 1 when finished, and 2 when cancelled through the thread's flags. The file is
	 * named by the item's small value under THEME_TEMPLATE_SAVE_PATH and fetched from its URL
	 * prefix plus that same value.
	 */
	private int download(ThemeXMLStruct struct, ThemeThread mThread) {
		String strUrl = struct.getUrlPrefix() + struct.getSmall();
		String strFileName = THEME_TEMPLATE_SAVE_PATH + "/" + struct.getSmall();
		int nReturn = 0;

		if (!isInTemplateFolder(strFileName))
			return nReturn;

		// The flags are checked before and after opening the connection and after every chunk, so
		// stop takes effect within one 4096-byte read.
		if (!mThread.bCurrentDownload || !mThread.bDownload) {
			nReturn = 2;
			return nReturn;
		}

		goFunction(struct, -1L);
		HttpClient mClient = getConnection();
		if (mClient == null)
			return nReturn;
		else if (!mThread.bCurrentDownload || !mThread.bDownload) {
			nReturn = 2;
			return nReturn;
		}

		InputStream input = null;
		OutputStream output = null;
		try {
			goFunction(struct, -1L);
			HttpGet request = new HttpGet(strUrl);
			HttpResponse response = mClient.execute(request);
			input = response.getEntity().getContent();
			if (response.getStatusLine().getStatusCode() / 100 != 2)
				return nReturn;
			File f = new File(strFileName);
			if (!f.exists())
				f.createNewFile();
			output = new FileOutputStream(f);
			byte[] buffer = new byte[BUFFER_SIZE];
			int nReadLength;
			long nCountLength = 0;

			while (true) {
				nReadLength = input.read(buffer);

				if (nReadLength == -1) {
					input.close();
					output.flush();
					output.close();

					return 1;
				}

				output.write(buffer, 0, nReadLength);
				nCountLength += nReadLength;

				goFunction(struct, nCountLength);

				// When cancelled midway, the partial file is removed, so it is not left in the
				// template folder for the existing-file check in run.
				if (!mThread.bCurrentDownload || !mThread.bDownload) {
					input.close();
					output.close();
					if (f.exists())
						f.delete();

					return 2;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			MyLog.err(ex);
			// On an IO error, any partly written file is deleted and 0 is returned.
			File f = new File(strFileName);
			if (f.exists())
				f.delete();
			nReturn = 0;
		} finally {
			FileTool.closeQuietly(output);
			FileTool.closeQuietly(input);
		}

		return nReturn;
	}

	/**
	 * Compares canonical paths, so ".." segments or links in the small value cannot place the file
	 * outside the folder. The added trailing separator stops a sibling such as
	 * /sdcard/Camera360/TemplateX from passing the prefix test. Example: small "../x.png" resolves
	 * to /sdcard/Camera360/x.png and returns false. An IOException during canonicalisation also
	 * returns false.
	 */
	private static boolean isInTemplateFolder(String strFileName) {
		try {
			String strBase = new File(THEME_TEMPLATE_SAVE_PATH).getCanonicalPath();
			String strPath = new File(strFileName).getCanonicalPath();
			if (!strBase.endsWith(File.separator))
				strBase += File.separator;
			return strPath.startsWith(strBase);
		} catch (IOException ex) {
			return false;
		}
	}

	public static void startTemplateInformation() {
		bThemeInformation = true;
	}

	public static void stopTemplateInformation() {
		bThemeInformation = false;
	}

	public static boolean getTemplateInformation() {
		return bThemeInformation;
	}

	/**
	 * Posts msg to handler with object as the Message obj.
	 */
	private void ThemeSendMessage(Handler handler, int msg, Object object) {
		Message msg_set = handler.obtainMessage(msg, object);
		handler.sendMessage(msg_set);
	}

	/**
	 * Returns "" when cancelled before the request or on an early IO error. If cancelled or
	 * failing midway, it returns what was read so far. The data is decoded with the platform
	 * default charset.
	 */
	private String readJSONData(HttpClient client, String url) {
		String strData = "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream input = null;

		try {
			if (!bLoadCancel) {
				HttpGet request = new HttpGet(url);
				HttpResponse response = client.execute(request);
				input = response.getEntity().getContent();
				byte[] buffer = new byte[BUFFER_SIZE];
				int nOffset, nReadLength;

				// The read happens before the cancel check, so on cancel the last chunk read is
				// dropped rather than appended.
				for (nOffset = 0; true; nOffset += nReadLength) {
					nReadLength = input.read(buffer);

					if (nReadLength == -1) {
						input.close();
						break;
					}

					if (bLoadCancel) {
						break;
					}

					bytes.write(buffer, 0, nReadLength);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			MyLog.err(ex);
		} finally {
			FileTool.closeQuietly(input);
		}

		if (bytes.size() > 0)
			strData = new String(bytes.toByteArray());
		return strData;
	}

	public void loadCancel() {
		bLoadCancel = true;
	}

	public boolean getLoadCancel() {
		return bLoadCancel;
	}
	
	/**
	 * Returns null on cancel, with no network, or on an empty body. Otherwise it saves the raw
	 * body to THEME_TEMPLATE_FILE_NAME and returns the default entry that ThemeXMLConsole finds in
	 * it.
	 */
	public ThemeXMLStruct getNetDefaultInformation() {
		String strUrl = strRequest + "?method=" + strMethod;
		ThemeXMLStruct struct = null;
		
		if (bLoadCancel)
			return struct;
		
		HttpClient mClient = getConnection();
		if (mClient == null)
			return struct;
		
		String strJSON = readJSONData(mClient, strUrl);
		
		if (strJSON == "") {
			return struct;
		}
		
		ThemeXMLConsole mSave = new ThemeXMLConsole();
		mSave.saveJSONFile(THEME_TEMPLATE_FILE_NAME, strJSON);
		
		ThemeXMLConsole mXC = new ThemeXMLConsole();
        struct = mXC.getDefaultInformation(strJSON);
	    
		return struct;
	}
	
	public String getThemeInformationEx() {
		String strUrl = strRequest + "?method=" + strMethod;
		String strJSONData = null;
		
		HttpClient mClient = getConnection();
		// No network: report empty data like a failed read
		strJSONData = mClient == null ? "" : readJSONData(mClient, strUrl);
		
		return strJSONData;
	}

	/**
	 * Returns the trimmed JSON body, or null on cancel, with no network, on empty data or on a
	 * parse error. Each of these failures posts msg_fail or msg_cancel to handler, except a
	 * bLoadCancel return, which posts nothing.
	 */
	public String getThemeInformation(List<ThemeXMLStruct> list, Handler handler, int msg_success, int msg_fail, int msg_cancel) {
		startTemplateInformation();
		String strUrl = strRequest + "?method=" + strMethod;
		String strJSONData = null;

		if (bLoadCancel)
			return strJSONData;
		
		HttpClient mClient = getConnection();
		if (mClient == null) {
			ThemeSendMessage(handler, msg_fail, null);
			return strJSONData;
		}
		else if (!getTemplateInformation()) {
			ThemeSendMessage(handler, msg_cancel, null);
			return strJSONData;
		}

		if (bLoadCancel)
			return strJSONData;
		
		String strJSON = readJSONData(mClient, strUrl);

		if (strJSON == "") {
			ThemeSendMessage(handler, msg_fail, null);
			return strJSONData;
		}
		
		strJSONData = strJSON.trim();
		// The body is a top-level JSON array; wrapping it as {"data":[...]} lets it be read
		// through JSONObject.getJSONArray.
		strJSON = "{\"data\":" + strJSONData + "}";

		try {
			JSONArray json = (new JSONObject(strJSON)).getJSONArray("data");
			int nSz = json.length();

			ThemeXMLStruct xmlStruct;
			for (int i = 0; i < nSz; i++) {
				JSONObject jsonData = json.getJSONObject(i);
				xmlStruct = new ThemeXMLStruct();
				xmlStruct.setId(jsonData.getInt("id"));
				xmlStruct.setUrlPrefix(jsonData.getString("url_prefix").trim());
				xmlStruct.setSmall(jsonData.getString("small").trim());
				xmlStruct.setTitle(jsonData.getString("name").trim());
				// Only the first preview element is used; an empty or missing preview array throws
				// JSONException.
				JSONObject jsonPreviewData = jsonData.getJSONArray("preview").getJSONObject(0);
				xmlStruct.setPreviewName(jsonPreviewData.getString("name").trim());
				xmlStruct.setPreviewUrl(jsonPreviewData.getString("url").trim());
				xmlStruct.setActivity(jsonData.getInt("activity_id"));
				xmlStruct.setTag(jsonData.getString("tag"));
				xmlStruct.setDefault(jsonData.getString("default"));
				xmlStruct.setUpdate(jsonData.getString("update_time").trim());
				// Locked because worker threads may be draining mDownloadList through getNextData
				// at the same time.
				synchronized (this) {
					mDownloadList.add(xmlStruct);
				}
				list.add(xmlStruct);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			MyLog.err(ex);
			ThemeSendMessage(handler, msg_fail, null);
			return null;
		}

		return strJSONData;
	}

	/**
	 * Removes and returns the head of the queue, or null when it is empty, which ends a worker's
	 * loop.
	 */
	private synchronized ThemeXMLStruct getNextData() {
		ThemeXMLStruct struct = null;

		if (mDownloadList != null && mDownloadList.size() != 0) {
			struct = mDownloadList.get(0);
			mDownloadList.remove(struct);
		}

		return struct;
	}

	/**
	 * Only live workers are affected, and their in-progress item goes back to index 0 so a later
	 * go downloads it first. A worker inside download sees the cleared flags at its next check and
	 * posts DOWNLOAD_CURRENT_CANCEL.
	 */
	public void stop() {
		for (int i = 0; i < THREAD_COUNT; i++) {
			ThemeThread mThread = mThreads[i];
			ThemeXMLStruct struct = mThread.getCurrentStruct();
			if (mThread.isAlive()) {
                mThread.bCurrentDownload = false;
                mThread.bDownload = false;
				if (struct != null) {
					synchronized (this) {
						mDownloadList.add(0, struct);
					}
				}
			}
		}
	}

	/**
	 * A Thread can be started only once, so terminated workers are replaced with fresh ones whose
	 * flags start true, and workers still alive are left running. mParentHandler is set here
	 * before any worker starts, because workers post their results to it.
	 */
	public void go(Handler handler) {
		mParentHandler = handler;

		for (int i = 0; i < THREAD_COUNT; i++) {
			ThemeThread mThread = mThreads[i];
			if (!mThread.isAlive()) {
				if (mThread.getState() == Thread.State.TERMINATED) {
					mThreads[i] = new ThemeThread();
					mThread = mThreads[i];
				}
				mThread.start();
			}
		}
	}

	private void startFunction(ThemeXMLStruct struct) {
	}

	private void goFunction(ThemeXMLStruct srtuct, long clen) {
	}

	private void stopFunction(ThemeXMLStruct struct) {
		Message msg = mParentHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_CURRENT_SUCCESS, struct);
		mParentHandler.sendMessage(msg);
	}

	private void errorFunction(ThemeXMLStruct struct) {
		Message msg = mParentHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_CURRENT_FAIL, struct);
		mParentHandler.sendMessage(msg);
	}

	private void cancelFunction(ThemeXMLStruct struct) {
		Message msg = mParentHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_CURRENT_CANCEL, struct);
		mParentHandler.sendMessage(msg);
	}

	/**
	 * Reads the list saved at THEME_TEMPLATE_FILE_NAME and returns the first entry whose tag
	 * equals tag after both are lower-cased and trimmed, or null when none matches. Example: "
	 * Sport " matches an entry tagged "sport".
	 */
	public static ThemeXMLStruct getThemeXMLStructByTag(String tag) {
		ThemeXMLStruct struct = null;
		ThemeXMLConsole mXMLC = new ThemeXMLConsole();
		String s = tag.toLowerCase().trim();
		List<ThemeXMLStruct> mTempList = mXMLC.loadJSONFile(THEME_TEMPLATE_FILE_NAME);
		for (ThemeXMLStruct item : mTempList) {
			if (item.getTag().toLowerCase().trim().equals(s)) {
				struct = item;
				break;
			}
		}
		return struct;
	}

	private class ThemeThread extends Thread {
		private boolean bDownload = true;
		private boolean bCurrentDownload = true;
		private ThemeXMLStruct mStruct = null;

		public ThemeThread() {
		}

		private ThemeXMLStruct getCurrentStruct() {
			return mStruct;
		}

		public void run() {
			mStruct = null;
			// A worker ends when bDownload is cleared or the queue is empty.
			while (bDownload && (mStruct = getNextData()) != null) {
				if (!bCurrentDownload)
					continue;
				else {
					String strFileName = THEME_TEMPLATE_SAVE_PATH + "/" + mStruct.getSmall();
					File f = new File(strFileName);
					// An existing file that decodes as a bitmap is reported as a success without
					// downloading; one that does not decode is deleted and downloaded again.
					if (isInTemplateFolder(strFileName) && f.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						Bitmap bitmap = BitmapFactory.decodeFile(strFileName);

						if (bitmap != null) {
							Message msg = mParentHandler.obtainMessage(ThemeModelActivity.DOWNLOAD_CURRENT_SUCCESS, mStruct);
							mParentHandler.sendMessage(msg);
							continue;
						} else
							f.delete();
					}
				}
				startFunction(mStruct);
				int nDownload = download(mStruct, this);
				// Posts DOWNLOAD_CURRENT_FAIL on error, DOWNLOAD_CURRENT_SUCCESS on completion and
				// DOWNLOAD_CURRENT_CANCEL on cancel, each with the item as obj.
				switch (nDownload) {
				case 0:
					errorFunction(mStruct);
					break;
				case 1:
					stopFunction(mStruct);
					break;
				case 2:
					cancelFunction(mStruct);
					break;
				}

				// Clearing mStruct means stop no longer re-queues this finished item.
				mStruct = null;
				bCurrentDownload = true;
			}
		}
	}
}
