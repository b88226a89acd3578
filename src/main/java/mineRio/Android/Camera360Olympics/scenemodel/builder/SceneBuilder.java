/*
 * Builds the template lists for the scene model screen and downloads single templates. It fetches
 * or reads a template XML in the sdcard template directory and turns its recommend and news
 * sections into SceneImageView items. It wraps those items in adapters and posts them to the UI
 * Handler, then queues thumbnail downloads on the SceneThreadConsole and starts it with go().
 * getModel downloads one template's XML/PNG pair on a worker thread and reports through message
 * codes the caller picks. Locally used templates are listed, counted and deleted through
 * SceneRecordExConsole; download callbacks reach the UI Handler through mAllFunction.
 */
package mineRio.Android.Camera360Olympics.scenemodel.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.scenemodel.activity.SceneModelActivity;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneImageViewAdapter;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneSelConsole;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneThreadConsole;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneXMLConsole;
import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneImageView;
import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneThreadStruct;
import mineRio.Android.GPhoto.SceneRecordExConsole;

public class SceneBuilder {
	/**
	 * Caps how many news items get thumbnails queued in getTemplateInformation; every recommend
	 * item is queued regardless.
	 */
	private final static int READ_COUNT = 24;// 当前读取书目
	public final static int LOCAL_READ_COUNT = 7;
	/**
	 * Name of the scratch file, under strTemplateChild, that holds getModel's download response
	 * before it is parsed.
	 */
	private static final String strTeamplateChildTemp = "template_downloat_temp";
	// 检查模版更新信息
	private static final String strTemplateUrl = "http://template.scenes.example/Interface/ChildTemplate.aspx";
	/**
	 * getModel appends ChildId, TemplateId, Inter (network type) and Version query parameters to
	 * this base.
	 */
	private static final String strTemplateChildUrl = "http://template.scenes.example/Template/Download.aspx";

	public static final String strTemplateChild = "/sdcard/Camera360/Template";
	public static final String SAVE_PATH = "/sdcard/Camera360/Template";
	/**
	 * The record and select files live in the same template directory and are handed to
	 * SceneRecordExConsole and SceneSelConsole in the constructor.
	 */
	public static final String RECORD_PATH = "/sdcard/Camera360/Template/record.so";
	public static final String SELECT_PATH = "/sdcard/Camera360/Template/sel.so";
	public static final String strTemplate = "/sdcard/Camera360/Template/template.xml";

	/**
	 * Static, so the flag and the registered client are shared by every SceneBuilder and by any
	 * code that calls the static download methods.
	 */
	private static boolean bTemplateDownload = false;
	private static org.apache.http.client.HttpClient mTemplateDownload = null;

	private Context mContext;
	/**
	 * Holds whichever worker was started last, either the template-list fetch or a getModel
	 * thread; getTemplateInformation polls it until it ends.
	 */
	private Thread mTemplateThread = null;

	private SceneXMLConsole mSXMLC;
	private SceneThreadConsole mSTC;
	private SceneRecordExConsole mSRC;
	private SceneSelConsole mSSM;
	private int nSelect; 		//	当前选择
	private int nLocalTitle;	//	显示总量

	private Handler mHandler;

	/**
	 * The thread console comes from SceneThreadConsole.getInstance rather than being built here;
	 * calluinHandler receives every list, update and failure message this class posts.
	 */
	public SceneBuilder(Context cxt, Handler calluinHandler) {
		mContext = cxt;
		mSXMLC = new SceneXMLConsole();
		mSTC = SceneThreadConsole.getInstance(cxt);
 		mSSM = new SceneSelConsole(SELECT_PATH);
		mSRC = new SceneRecordExConsole(RECORD_PATH, SAVE_PATH);
		mHandler = calluinHandler;
	}

	/**
	 * Any network type other than 0 counts as connected, the same test getModel and
	 * getTemplateInformation use.
	 */
	public boolean NetActive() {
		int nNetState = SceneThreadConsole.currentNetType();
		if (nNetState != 0)
			return true;
		return false;
	}

	/**
	 * The returned thread writes the list XML to strTemplate; callers must wait for it before
	 * parsing that file.
	 */
	private void getTemplateFile() {
		mTemplateThread = mSTC.getFile(strTemplateUrl, strTemplate);
	}

	/**
	 * Copies each row's fields into a new view and shares one decoded loading bitmap among all of
	 * them as a placeholder. The file name is the DetailLogo text after its last '/', e.g.
	 * ".../logo/p12.png" gives "p12.png"; with no '/' lastIndexOf returns -1 and the whole string
	 * is kept.
	 */
	private List<SceneImageView> buildImageView(List<Map<String, String>> mParent) {
		List<Map<String, String>> lParent = mParent;
		List<SceneImageView> mlist = new ArrayList<SceneImageView>();
		mlist.clear();
		// 默认图片
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.scene_loading);
		for (int i = 0, nSz = lParent.size(); i < nSz; i++) {
			Map<String, String> mString = lParent.get(i);
			SceneImageView mImageViewStruct = new SceneImageView(mContext);
			mImageViewStruct.setChildID(mString.get("ChildId"));
			mImageViewStruct.setTemplateID(mString.get("TemplateId"));
			mImageViewStruct.setTitle(mString.get("Title"));
			mImageViewStruct.setDetailLog(mString.get("DetailLogo"));
			mImageViewStruct.setDownloadCount(mString.get("DownloadCount"));
			mImageViewStruct.setNeedPay(mString.get("NeedPay"));
			mImageViewStruct.setHot(mString.get("Hot"));
			mImageViewStruct.setImageBitmap(bitmap);
			mImageViewStruct.setFilePath(strTemplateChild);
			String strTemp = mString.get("DetailLogo");
			String strFileName = strTemp.substring(
					strTemp.lastIndexOf('/') + 1, strTemp.length());
			mImageViewStruct.setFileName(strFileName);
			mlist.add(mImageViewStruct);
		}
		if (bitmap.isRecycled())
			bitmap.recycle();
		return mlist;
	}

	/**
	 * Queues the first length items, skipping those already loaded or already marked ready;
	 * marking ready before addList keeps a repeated call from queuing the same image twice. length
	 * must not exceed the list size.
	 */
	private void buildDownload(List<SceneImageView> mParent, int length) {
		List<SceneImageView> mlist = mParent;
		for (int i = 0; i < length; i++) {
			SceneImageView mImageViewStruct = mlist.get(i);
			if (mImageViewStruct.getLoaded()) {
				continue;
			}
			if (mImageViewStruct.getReady()) {
				continue;
			}
			SceneThreadStruct mThreadStruct = new SceneThreadStruct();
			mThreadStruct.setUrl(mImageViewStruct.getDetailLog());
			mThreadStruct.setFunction(mAllFunction);
			mThreadStruct.setImageView(mImageViewStruct);
			mImageViewStruct.ready();
			mSTC.addList(mThreadStruct);
		}
	}

	/**
	 * Walks from position down to 0 and hands each pending item to insertList, so the item at
	 * position is handed over first and index 0 last. Example: a 3-item list with position 5 is
	 * clamped to 2 and visits 2, 1, 0; with position 3 the clamp is skipped and index 3 is dropped
	 * by the guard below.
	 */
	private void buildDownloadEx(List<SceneImageView> mParent, int position) {
		List<SceneImageView> mlist = mParent;
		if (mlist.size() < position) 	//	边界处理
			position = mlist.size() - 1;
		for (int i = position; i >= 0; i--) {
			if (i >= mlist.size()) { 	//	边界保护
				continue;
			}
 			SceneImageView mImageViewStruct = mlist.get(i);
			if (mImageViewStruct == null) { //	初始化保护
				continue;
			}
			
			if (mImageViewStruct.getLoaded()) {
				continue;
			}
			if (mImageViewStruct.getReady()) {
				continue;
			}
			SceneThreadStruct mThreadStruct = new SceneThreadStruct();
			mThreadStruct.setUrl(mImageViewStruct.getDetailLog());
			mThreadStruct.setFunction(mAllFunction);
			mThreadStruct.setImageView(mImageViewStruct);
			mImageViewStruct.ready();
			mSTC.insertList(mThreadStruct);
		}
	}

	
	/**
	 * Queuing alone does not start work; go() is needed so the console processes the inserted
	 * items.
	 */
	public void insertDownlist(List<SceneImageView> mParent, int position){
		buildDownloadEx(mParent,position);
		mSTC.go();
	}
	
	/**
	 * Clearing the client means a later stop only shuts down a client registered after this start.
	 */
	public static void startTemplateDownload() {
		bTemplateDownload = true;
		mTemplateDownload = null;
	}

	/**
	 * Clears the flag read by getTemplateDownload and shuts down the registered client's
	 * connection manager, if one was set.
	 */
	public static void stopTemplateDownload() {
		bTemplateDownload = false;
		if (mTemplateDownload != null)
			mTemplateDownload.getConnectionManager().shutdown();
	}

	public static boolean getTemplateDownload() {
		return bTemplateDownload;
	}

	public static void setTemplateDownloadConnection(
			org.apache.http.client.HttpClient mClient) {
		mTemplateDownload = mClient;
	}

	/**
	 * Sets the download flag, then on a new thread requests the template, parses the response into
	 * an XML URL and a PNG URL and hands both to getModelEx with the caller's message codes. The
	 * caller's handler receives exactly one fail message when the request is never handed off.
	 */
	public Thread getModel(final String strChildId,
			final String strTemplateId, final Handler handler,
			final int msg_success, final int msg_fail, final int msg_cancel) {
		startTemplateDownload();
		final String strFChildId = strChildId;
		final String strFTemplateId = strTemplateId;
		final Handler handlerID = handler;
		final int msgSuccess = msg_success;
		final int msgFail = msg_fail;
		final int msgCancel = msg_cancel;
		mTemplateThread = new Thread() {
			public void run() {
				// Stays false unless getModelEx is reached, so no network, a missing file,
				// unparsable XML, a FAIL status or a URL without '/' or '.' all end in the fail
				// message below.
				boolean bRequested = false;
				try {
					// Inter value: 1 gives "wifi", 2 "3ggprs", 3 "wap", any other nonzero type
					// "unknow".
					int nNetState = SceneThreadConsole.currentNetType();
					String strNetType = "unknow";
					if (nNetState != 0) {
						if (nNetState == 1) {
							strNetType = "wifi";
						} else if (nNetState == 2) {
							strNetType = "3ggprs";
						} else if (nNetState == 3) {
							strNetType = "wap";
						}
						String strQuest = strTemplateChildUrl + "?ChildId="
								+ strFChildId + "&TemplateId=" + strFTemplateId
								+ "&Inter=" + strNetType + "&Version=1.0";
						String strFilePath = strTemplateChild + "/" + strTeamplateChildTemp;
						// Returns right after its own fail message, so the check at the end does
						// not send a second one.
						if (!mSTC.getFileEx(strQuest, strFilePath)) {
							Message msg = handlerID.obtainMessage(msgFail);
							handlerID.sendMessage(msg);
							return;
						}
						File f = new File(strFilePath);
						if (f.exists()) {
							Element ele = mSXMLC.getXMLFile(strFilePath);
							if (ele != null) {
								List<NodeList> list = mSXMLC.getXMLParent(ele);
								// Defaults to FAIL so a missing status node counts as failure; the
								// status is compared upper-cased and trimmed.
								String strSuccess = "FAIL";
								if (list.get(0) != null
										&& list.get(0).item(0) != null) {
									strSuccess = list.get(0).item(0)
											.getTextContent().toUpperCase()
											.trim();
								}
								if (!(strSuccess.equals("FAIL"))) {
									String strUrl = list.get(1).item(0)
											.getTextContent().trim();
									// Example: ".../t/abc.zip" gives base ".../t" and name "abc",
									// so ".../t/abc.xml" and ".../t/abc.png" are saved as abc.xml
									// and abc.png in the template directory.
									int nPoint = strUrl.lastIndexOf('/');
									if (nPoint != -1) {
										String strUrlPath = strUrl.substring(0,nPoint);
										int nEndPoint = strUrl.lastIndexOf('.');

										if (nEndPoint != -1) {
											String name = strUrl.substring(nPoint + 1, nEndPoint);
											String strXMLFile = name + ".xml";
											String strXMLUrl = strUrlPath + "/"+ strXMLFile;
											String strPNGFile = name + ".png";
											String strPNGUrl = strUrlPath+ "/" + strPNGFile;
											strXMLFile = strTemplateChild+ "/" + strXMLFile;
											strPNGFile = strTemplateChild+ "/" + strPNGFile;
											mSTC.getModelEx(strXMLUrl,
													strXMLFile, strPNGUrl,
													strPNGFile, handlerID,
													msgSuccess, msgFail,
													msgCancel);
											bRequested = true;
										}
									}
								}
							}
						}
					}
				} catch (NullPointerException mException) {
					mException.printStackTrace();
				}
				if (!bRequested) {
					handlerID.sendMessage(handlerID.obtainMessage(msgFail));
				}
			}
		};
		mTemplateThread.start();
		return mTemplateThread;
	}

	/**
	 * True when both files exist and their contents match once every DownloadCount element is
	 * removed, so "<a><DownloadCount>12</DownloadCount></a>" equals
	 * "<a><DownloadCount>40</DownloadCount></a>". Each file must be read fully by one read call,
	 * or false is returned; bytes are decoded with the platform default charset.
	 */
	public boolean getFileOK(String file_1, String file_2) {
		try {
			File f_1 = new File(file_1);
			File f_2 = new File(file_2);
			if (!f_1.exists())
				return false;
			if (!f_2.exists())
				return false;

			InputStream input_1 = new FileInputStream(file_1);
			InputStream input_2 = null;
			String strResult_1;
			String strResult_2;
			try {
				input_2 = new FileInputStream(file_2);
				byte[] buffer_1 = new byte[(int) f_1.length()];
				byte[] buffer_2 = new byte[(int) f_2.length()];
				int nReadLength_1 = input_1.read(buffer_1);
				int nReadLength_2 = input_2.read(buffer_2);
				if (nReadLength_1 != f_1.length())
					return false;
				if (nReadLength_2 != f_2.length())
					return false;
				strResult_1 = new String(buffer_1);
				strResult_2 = new String(buffer_2);
			} finally {
				input_1.close();
				if (input_2 != null)
					input_2.close();
			}
			strResult_1 = strResult_1.replaceAll(
					"<DownloadCount>(?:\\d*)</DownloadCount>", "");
			strResult_2 = strResult_2.replaceAll(
					"<DownloadCount>(?:\\d*)</DownloadCount>", "");
			if (strResult_1.equals(strResult_2)) {
				return true;
			} else {
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Online, starts the list fetch and spins until that thread ends, which keeps the calling
	 * thread busy for the whole download; offline, it falls back to a cached template.xml and
	 * fails if none exists. Parsed section 1 becomes the recommend list and section 2 the news
	 * list. Both adapters are posted before any downloads are queued, so the UI gets placeholder
	 * items first.
	 */
	public boolean getTemplateInformation() {
		File create = new File(strTemplateChild);
		if (!create.exists()) {
			create.mkdir();
		}
		int nNetState = SceneThreadConsole.currentNetType();
		if (nNetState != 0) {
			getTemplateFile();
			while (mTemplateThread.isAlive()) {

			}
		} else {
			File f = new File(strTemplate);
			if (!f.exists()) {

				return false;
			}
		}
		Element ele = mSXMLC.getXMLFile(strTemplate);
		List<NodeList> list = null;
		if (ele != null) {
			list = mSXMLC.getXMLParent(ele);
			if (list == null || list.size() == 0) {
				return false;
			}
		} else {
			return false;
		}
		// Records of templates already present locally are passed to getXMLInformation only when
		// the record console reports any; otherwise null is passed for both arrays.
		int[] exists = mSRC.getExistsList();
		String[] fileExists = mSRC.getExistsStringList();
		List<Map<String, String>> listRecommend;
		if (exists.length == 0 && fileExists.length == 0) {
			listRecommend = mSXMLC.getXMLInformation(list.get(1), null, null);
		} else {
			listRecommend = mSXMLC.getXMLInformation(list.get(1), exists,
					fileExists);
		}
		List<SceneImageView> listRecommendDownload = buildImageView(listRecommend);
		int nImageWidth = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_recommend_image_width);
		int nImageHeight = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_recommend_image_height);
		AbsListView.LayoutParams layoutRecommend = new AbsListView.LayoutParams(
				nImageWidth, nImageHeight);
		SceneImageViewAdapter adapterRecommend = new SceneImageViewAdapter(
				listRecommendDownload, layoutRecommend);
		Message msgRecommend = mHandler.obtainMessage(
				SceneModelActivity.MAIN_RECOMMEND_MODEL_LIST_OVER, adapterRecommend);
		mHandler.sendMessage(msgRecommend);

		List<Map<String, String>> listNews;
		if (exists.length == 0) {
			listNews = mSXMLC.getXMLInformation(list.get(2), null, null);
		} else {
			listNews = mSXMLC.getXMLInformation(list.get(2), exists, fileExists);
		}
		List<SceneImageView> listNewsDownload = buildImageView(listNews);
		nImageWidth = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_news_image_width);
		nImageHeight = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_news_image_height);
		AbsListView.LayoutParams layoutNews = new AbsListView.LayoutParams(nImageWidth,
				nImageHeight);
		SceneImageViewAdapter adapterNews = new SceneImageViewAdapter(
				listNewsDownload, layoutNews);
		Message msgNews = mHandler.obtainMessage(SceneModelActivity.MAIN_NEWS_MODEL_LIST_OVER,
				adapterNews);
		mHandler.sendMessage(msgNews);
		// Every recommend item is queued but news is capped, e.g. 30 news items queue 24
		// thumbnails.
		buildDownload(listRecommendDownload, listRecommendDownload.size());
		buildDownload(listNewsDownload, listNews.size() > READ_COUNT ? READ_COUNT : listNews.size());
		mSTC.go();
		return true;
	}
	
	
	// 仅用本地已有的 template.xml 重建列表, 不下载
	public boolean getTemplateInformationEx(){
		File create = new File(strTemplateChild);
		if (!create.exists()) {
			create.mkdir();
		}
		File f = new File(strTemplate);
		if (!f.exists()) {
			return false;
		} 
		Element ele = mSXMLC.getXMLFile(strTemplate);
		List<NodeList> list = null;
		if (ele != null) {
			list = mSXMLC.getXMLParent(ele);
			if (list == null || list.size() == 0) {
				return false;
			}
		} else {
			return false;
		}
		
		mSRC.reload();
		int[] exists = mSRC.getExistsList();
		String[] fileExists = mSRC.getExistsStringList();
		List<Map<String, String>> listRecommend;
		if (exists.length == 0 && fileExists.length == 0) {
			listRecommend = mSXMLC.getXMLInformation(list.get(1), null, null);
		} else {
			listRecommend = mSXMLC.getXMLInformation(list.get(1), exists,
					fileExists);
		}
		List<SceneImageView> listRecommendDownload = buildImageView(listRecommend);
		int nImageWidth = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_recommend_image_width);
		int nImageHeight = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_recommend_image_height);
		AbsListView.LayoutParams layoutRecommend = new AbsListView.LayoutParams(
				nImageWidth, nImageHeight);
		SceneImageViewAdapter adapterRecommend = new SceneImageViewAdapter(
				listRecommendDownload, layoutRecommend);
		Message msgRecommend = mHandler.obtainMessage(
				SceneModelActivity.MAIN_RECOMMEND_MODEL_LIST_OVER, adapterRecommend);
		mHandler.sendMessage(msgRecommend);

		List<Map<String, String>> listNews;
		if (exists.length == 0) {
			listNews = mSXMLC.getXMLInformation(list.get(2), null, null);
		} else {
			listNews = mSXMLC.getXMLInformation(list.get(2), exists, fileExists);
		}
		List<SceneImageView> listNewsDownload = buildImageView(listNews);
		nImageWidth = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_news_image_width);
		nImageHeight = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_news_image_height);
		AbsListView.LayoutParams layoutNews = new AbsListView.LayoutParams(nImageWidth,
				nImageHeight);
		SceneImageViewAdapter adapterNews = new SceneImageViewAdapter(
				listNewsDownload, layoutNews);
		Message msgNews = mHandler.obtainMessage(SceneModelActivity.MAIN_NEWS_MODEL_LIST_OVER,
				adapterNews);
		mHandler.sendMessage(msgNews);
		// Posts an update message for every item in both lists so the UI can refresh each view
		// without a download finishing.
		for(SceneImageView mFor:listRecommendDownload){
			Message msg = mHandler.obtainMessage(SceneModelActivity.MAIN_UPDATE_MODEL, mFor); 	
			mHandler.sendMessage(msg);
		}
		for(SceneImageView mFor:adapterNews.getList()){
			Message msg = mHandler.obtainMessage(SceneModelActivity.MAIN_UPDATE_MODEL, mFor); 	
			mHandler.sendMessage(msg);
		}
		return true;
	}
	

	public void start() {
		mSTC.go();
	}

	public void stop() {
		// Stops the shared console's queue; start() resumes it with go().
		mSTC.stop();
	}

	/**
	 * Records are always stored with SAVE_PATH as their directory.
	 */
	public void insertRecord(String strChildId, String strTemplateId,
			String strFile, String strCount) {
		mSRC.insertData(strChildId, strTemplateId, strFile, SAVE_PATH,
				strCount);
	}

	/**
	 * Builds one view per stored record, reading lowercase keys, and sets its current image to the
	 * record's path, e.g. "/sdcard/Camera360/Template" + "/" + "x.png".
	 */
	private List<SceneImageView> buildImageView() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.clear();
		list = mSRC.getDataInformation();
		List<SceneImageView> mlist = new ArrayList<SceneImageView>();
		mlist.clear();
		for (int i = 0; i < list.size(); i++) {
			SceneImageView mImageView = new SceneImageView(mContext);
			String strChildId = list.get(i).get("childid");
			mImageView.setChildID(strChildId);
			mImageView.setTemplateID(list.get(i).get("templateid"));
			mImageView.setFileName(list.get(i).get("file"));
			mImageView.setFilePath(list.get(i).get("filepath"));

			if (mDrawBitmap != null) {
				if (mDrawBitmap.isRecycled()) {
					mDrawBitmap.recycle();
					mDrawBitmap = null;
				}
			}
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mContext.getResources().getColor(
					R.color.effect_class_bg_on));
			mPaint.setStrokeWidth(18.0f);
			String mbitmap = (String) (list.get(i).get("filepath") + "/" + mImageView
					.getFileName());
			mImageView.setCurrentBitmap(mbitmap);
			mlist.add(mImageView);
		}
		return mlist;
	}

	/**
	 * readcount -1 returns every record; otherwise the first min(readcount, total). When records
	 * are left over, a "more" tile with child ID "-1" is appended: 10 records with readcount 7
	 * give 7 items plus the tile. Also writes the total to SceneModelActivity.nLocalTemplateCount
	 * and nLocalTitle.
	 */
	public SceneImageViewAdapter getRecord(int readcount) {
		// Only stores the selection index from the select console; this method does not read it
		// further.
		nSelect = mSSM.getSelect();
		List<SceneImageView> list = buildImageView();
		SceneModelActivity.nLocalTemplateCount = list.size();

		List<SceneImageView> mlist = new ArrayList<SceneImageView>();
		int nLoop = 0;
		if (readcount == -1) {
			nLoop = list.size();
		} else {
			if (list.size() > readcount) {
				nLoop = readcount;
			} else {
				nLoop = list.size();
			}
		}

		nLocalTitle = list.size();

		for (int i = 0, nSz = nLoop; i < nSz; i++) {
			mlist.add(list.get(i));
		}

		if (readcount != -1) {
			// mlist holds exactly nLoop items here, so this branch runs for every readcount other
			// than -1.
			if (mlist.size() >= nLoop) {
				int nLtest = nLoop;
				List<SceneImageView> mResultList = new ArrayList<SceneImageView>();
				for (int i = 0; i < nLtest; i++) {
					mResultList.add(mlist.get(i));
				}
				if (list.size() > nLoop) {
					SceneImageView mMore = new SceneImageView(mContext);
					mMore.setChildID("-1");
					Bitmap bitmapMore = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.scene_more);
					mMore.setImageBitmap(bitmapMore);
					mResultList.add(mMore);
					if (bitmapMore.isRecycled()) {
						bitmapMore.recycle();
						bitmapMore = null;
					}
				}
				list.clear();
				mlist.clear();
				mlist = mResultList;
			}
		}

		int nImageWidth = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_news_image_width);
		int nImageHeight = (int) mContext.getResources().getDimension(
				R.dimen.scene_main_news_image_height);
		AbsListView.LayoutParams layout = new AbsListView.LayoutParams(nImageWidth,
				nImageHeight);
		SceneImageViewAdapter adapter = new SceneImageViewAdapter(mlist, layout);
		return adapter;
	}

	public void select(String file) {
		// Raises the stored use count of the given template file in the record.
		mSRC.addCount(file);
	}

	public void setTitleInformation(TextView t, String s) {
		t.setText(s);
	}

	/**
	 * Total number of local records seen by the last getRecord, not the trimmed count shown.
	 */
	public int getLocalCount() {
		return nLocalTitle;
	}

	private Bitmap mDrawBitmap = null;

	
	public  String getSelectTemplate(){
		return SceneRecordExConsole.getSelect();
	}

	/**
	 * Removes from listParent, in place, every item flagged for deletion, skipping items with a
	 * null file name and the fixed file name below. foundFileName supplies file paths to delete
	 * and fills mArray, which is saved back through saveFileEx. If the current selection is among
	 * the removed items, a fixed replacement selection value is saved instead of it. The files are
	 * then deleted and the title shows the remaining count.
	 */
	public void deleteSelectTemplate(List<SceneImageView> listParent,
			TextView ts) {
		boolean bIsSelect = false;
		String strSelect = SceneRecordExConsole.getSelect();
		List<String> mDelList = new ArrayList<String>();
		List<String> mArray = new ArrayList<String>();
		Iterator<SceneImageView> iterator = listParent.iterator();
		while (iterator.hasNext()) {
			final SceneImageView imageView = iterator.next();
			if(imageView.getFileName() == null)continue;
			if(imageView.getFileName().equals("test_template_ef.jpg")){continue;}
			if (imageView.getDelSelect()) {

				List<String> mResult = mSRC.foundFileName(
						imageView.getFileName(), mArray);
				for (int i = 0, nSz = mResult.size(); i < nSz; i++) {
					mDelList.add(mResult.get(i));
				}
				if (imageView.getFileName().equals(strSelect)) {
					bIsSelect = true;
				}
				// Iterator.remove keeps the loop valid while the caller's list shrinks.
				iterator.remove();
			}
		}
		if (bIsSelect) {
			mSRC.saveFileEx(mArray, "1q2w3e4r5t6y7u8i9o0p");
		} else {
			mSRC.saveFileEx(mArray, SceneRecordExConsole.getSelect());
		}
		for (String strDel : mDelList) {
			File f = new File(strDel);
			if (f.exists())
				f.delete();
		}
		ts.setText(mContext.getResources().getString(R.string.scene_main_shiyongguodemoban) + "(" +
						listParent.size() + ")");
	}

	/**
	 * Shared callbacks for every queued thumbnail: a stop posts MAIN_UPDATE_MODEL and an error
	 * posts MAIN_GET_IMAGE_INFORMATION_FAIL, each carrying the view; start, over and cancel do
	 * nothing. Posting through the Handler means the message is handled on that Handler's looper
	 * thread.
	 */
	private SceneThreadStruct.SceneThreadFunction mAllFunction = new SceneThreadStruct.SceneThreadFunction() {

		public void stopFunciont(SceneImageView imageview) {
			Message msg = mHandler.obtainMessage(SceneModelActivity.MAIN_UPDATE_MODEL, imageview); 	
			mHandler.sendMessage(msg);
		}

		public void startFunction(SceneImageView imageview) {
		}

		public void overFunction(SceneImageView imageview) {
		}

		public void errorFunction(SceneImageView imageview) {
			Message msg = mHandler.obtainMessage(SceneModelActivity.MAIN_GET_IMAGE_INFORMATION_FAIL, imageview); 
			mHandler.sendMessage(msg);
		}

		public void cancelFunction(SceneImageView imageview) {

		}
	};
}
