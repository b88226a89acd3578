/*
 * Lets the user pick a scene template for the camera and returns it to the calling screen. The
 * screen has three grids: templates used before, built by mBuilder.getRecord, and recommended and
 * newest templates, which arrive as adapters in mHandler messages after background threads ask
 * mBuilder for template information. Tapping a remote tile downloads it through mBuilder.getModel,
 * which reports back through mHandler with the three download codes. On success, or when a local
 * tile is tapped, getTemplateInfo parses the template XML, and the PNG path and param text go back
 * with result code 100 and are stored in AbsGPhotoCamera.scenePreferences. The flags bDownload,
 * bDeleteBtn, bRecommendInited and bNewsInited are shared by the handler and the click listeners
 * and decide which branch each event takes.
 */
package mineRio.Android.Camera360Olympics.scenemodel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import renbenix.common.api.view.RotateButton;

import us.renbenix.sample.dialog.dialog.PgAlertDialog;
import us.renbenix.sample.dialog.dialog.PgProgressDialog;

import mineRio.Android.Camera360Olympics.AbsGPhotoCamera;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.scenemodel.builder.SceneBuilder;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneImageViewAdapter;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneScrollView;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneThreadConsole;
import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneImageView;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.SceneRecordExConsole;

/**
 * Result codes sent back: 100 carries "template_png" and "template_params" extras, and 2000 means
 * going back to the effect camera.
 */
public class SceneModelActivity extends Activity {
	/**
	 * Message codes dispatched in mHandler; the two list-over codes carry a SceneImageViewAdapter
	 * in obj, MAIN_UPDATE_MODEL carries a SceneImageView, and MAIN_UPDATE_DOWN_LOAD carries a
	 * scroll offset as an Integer.
	 */
	public static final int MAIN_NEWS_MODEL_LIST_OVER = 0x10001;
	public static final int MAIN_RECOMMEND_MODEL_LIST_OVER = 0x10002;
	public static final int MAIN_UPDATE_MODEL = 0x10003;
	public static final int MAIN_UPDATE_DOWN_LOAD = 0x10004;

	/**
	 * The first three are handed to mBuilder.getModel as its success, fail and cancel codes, and
	 * each of their branches clears bDownload and hides the progress dialog; runLoadThread posts
	 * MAIN_GET_TEMPLATE_TIME_OUT, and MAIN_GET_IMAGE_INFORMATION_FAIL carries the SceneImageView
	 * to mark as failed.
	 */
	public static final int MAIN_DOWNLOAD_TEMPLATE_SUCCESS = 0x10005;
	public static final int MAIN_DOWNLOAD_TEMPLATE_FAIL = 0x10006;
	public static final int MAIN_DOWNLOAD_TEMPLATE_CANCEL = 0x10007;
	public static final int MAIN_GET_TEMPLATE_TIME_OUT = 0x10008;
	public static final int MAIN_GET_IMAGE_INFORMATION_FAIL = 0x10009;

	private static final String TAG = "GPhoto";

	private SceneBuilder mBuilder;

	/**
	 * Static so that the static getTemplateInfo can read resources and the locale; onCreate
	 * assigns it.
	 */
	private static Context mContext;

	private GridView mLocalTemplate;
	private GridView mRecommendTemplate;
	private GridView mNewsTemplate;

	/**
	 * True while the local grid is in delete-selection mode; each delete-button click flips it,
	 * and tapping the entry with child id -1 sets it false.
	 */
	private boolean bDeleteBtn = false;
	private Button mDeleteBtn;
	private RadioButton mBtnLeft;
	private RadioButton mBtnRight;
	
	/**
	 * True from a remote tile tap until the success, fail or cancel message, or until the dialog
	 * is cancelled, so that only one download runs at a time.
	 */
	private boolean bDownload = false;

	/**
	 * 1 when the current download started from the recommended grid, 2 when it started from the
	 * newest grid.
	 */
	private int nCurrentImageView = 0;
	/**
	 * The tile whose download is in progress; the success and cancel branches build template file
	 * paths from it.
	 */
	private SceneImageView mCurrentImageView = null;

	private Bitmap errorBitmap;

	private TextView mTextView_1;
	private TextView mTextView_2;
	private TextView mTextView_3;

	public RotateButton mRefreshButton;

	private SceneImageViewAdapter mLocalAdapter;
	private SceneImageViewAdapter mRecommendAdapter;
	private SceneImageViewAdapter mNewsAdapter;

	private SceneScrollView mScrollView;

	/**
	 * True between onStart and onStop; the timeout branch resets the refresh button and shows its
	 * toast only while this is set.
	 */
	private boolean bShowDialog = false;

	private PgProgressDialog mDownloadAlertDialog = null;
	private PgAlertDialog mDeleteAlertDialog = null;
	private PgAlertDialog.Builder mDeleteAlertDialogBuilder = null;

	private static String strOldMD5;
	private static String strNewMD5;

	public static int nLocalTemplateCount = 0;
	/**
	 * Row count passed to mBuilder.getRecord when the network is active, chosen in
	 * checkTemplateShow: 7 when both remote lists have entries, 15 when exactly one does, and -1
	 * when both are empty.
	 */
	private int nReadCount = 7;

	/**
	 * Rows reached by the last MAIN_UPDATE_DOWN_LOAD; more downloads are queued only when this
	 * number grows, and loadTemplateShow resets it to 0.
	 */
	private int nOldReadRows;

	/**
	 * Each remote list message sets its own flag; loadTemplateShow builds the local grid only
	 * after both are set, and initFunction clears them.
	 */
	private boolean bRecommendInited = false;
	private boolean bNewsInited = false;

	/**
	 * Working bitmaps for MAIN_UPDATE_MODEL: 1 is the decoded thumbnail, 2 is the composite, and 3
	 * is the selection overlay drawn on top.
	 */
	private Bitmap bitmapUploadModel_1 = null;
	private Bitmap bitmapUploadModel_2 = null;
	private Bitmap bitmapUploadModel_3 = null;

	public static void setNewMD5(String newMD5) {
		strNewMD5 = newMD5;
		Log.i("I", ("NewMD5:" + strNewMD5));
	}

	/**
	 * Built once in onCreate and reused: a remote tap shows it, and the result branches hide it.
	 * Both its button and cancelling it stop the download through the static
	 * SceneBuilder.stopTemplateDownload and clear bDownload, so new taps work again.
	 */
	private void createDownloadAlertDialog() {
		this.mDownloadAlertDialog = new PgProgressDialog(this);
		this.mDownloadAlertDialog.setTitle(mContext.getResources().getString(R.string.scene_down_load_alert_title));
		this.mDownloadAlertDialog.setMessage(mContext.getResources().getString(R.string.scene_down_load_alert_msg));
		this.mDownloadAlertDialog.setProgressStyle(3);
		this.mDownloadAlertDialog.setButton(mContext.getResources().getString(R.string.scene_down_load_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bDownload = false;
				SceneBuilder.stopTemplateDownload();
			}
		});
		this.mDownloadAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				bDownload = false;
				SceneBuilder.stopTemplateDownload();
				
			}
		});

	}

	/**
	 * Only the builder is stored here; the delete-button click calls its show() to create
	 * mDeleteAlertDialog. When a button is pressed, bDeleteBtn is already false, because the click
	 * that showed the dialog toggled it.
	 */
	private void createDeleteAlertDialog() {
		mDeleteAlertDialogBuilder = new PgAlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.scene_more_delete_title));
		mDeleteAlertDialogBuilder.setMessage(mContext.getResources().getString(R.string.scene_more_delete_warring));
		mDeleteAlertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.scene_more_delete_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDeleteBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn_bg_normal));
				mLocalAdapter.disableUseDelete();
				// Deletes the local entries marked for deletion, and after that the stored current
				// template is reset to mode 0, whichever entries were removed.
				mBuilder.deleteSelectTemplate(mLocalAdapter.getList(), mTextView_2);
				deletedCurrentScencTemplet();
				// Refreshes the template information on this thread, then rebuilds the local grid
				// from the updated records.
				reloadThread();
				initFunction();
				mDeleteAlertDialog.hide();
			}
		});
		// Leaves delete mode without deleting anything; notifyDataSetChanged redraws the tiles
		// without their delete marks.
		mDeleteAlertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.scene_more_delete_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDeleteBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn_bg_normal));
				mLocalAdapter.disableUseDelete();
				mLocalAdapter.notifyDataSetChanged();
				mDeleteAlertDialog.hide();
			}
		});
	}

	private void showNewAlertInformation() {
		Common.showToast(mContext, R.string.scene_theme_net_alert_information);
	}

	/**
	 * mBuilder is started and stopped along with the visible lifetime, and bShowDialog follows the
	 * same span.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mBuilder.start();
		bShowDialog = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		mBuilder.stop();
		bShowDialog = false;
	}

	/**
	 * Both dialogs outlive single uses, so they are dismissed here when the activity goes away.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mDownloadAlertDialog != null) {
			mDownloadAlertDialog.dismiss();
		}

		if (mDeleteAlertDialog != null) {
			mDeleteAlertDialog.dismiss();
		}
	}

	/**
	 * Runs mBuilder.getTemplateInformation off the UI thread. A false result is posted as
	 * MAIN_GET_TEMPLATE_TIME_OUT, so that the refresh button is reset on the handler's thread. It
	 * is called from onCreate and from the refresh button.
	 */
	private void runLoadThread() {
		new Thread() {
			@Override
			public void run() {
				if (!mBuilder.getTemplateInformation()) {
					Message msg = mHandler.obtainMessage(MAIN_GET_TEMPLATE_TIME_OUT);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Runs mBuilder.getTemplateInformationEx on the calling thread; no new thread is started.
	 */
	private void reloadThread() {
		mBuilder.getTemplateInformationEx();
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity, so
	 * every branch below runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == MAIN_RECOMMEND_MODEL_LIST_OVER) {
				mRecommendAdapter = (SceneImageViewAdapter) msg.obj;
				mRecommendTemplate.setAdapter(mRecommendAdapter);
				int nCount = mRecommendAdapter.getCount();
				// One column step is the image width plus its spacing; for example, a step of
				// 90+10 px with 6 templates gives a 600 px grid with 6 columns in one horizontal
				// row.
				int nWidth = (int) mContext.getResources().getDimension(R.dimen.scene_main_recommend_image_width) + (int) mContext.getResources().getDimension(R.dimen.scene_main_recommend_image_spance);
				setGridViewWidth(mRecommendTemplate, nCount, nWidth);

				bRecommendInited = true;
				loadTemplateShow();
				mBuilder.setTitleInformation(mTextView_1, mContext.getResources().getString(R.string.scene_main_tuijianmoban) + "(" + mRecommendAdapter.getCount() + ")");

				mRecommendTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Remote tiles need the network, and a tap during a running download is
						// ignored.
						if (!mBuilder.NetActive()) {
							showNewAlertInformation();
							return;
						}

						if (bDownload) {
							return;
						}

						// The flag is set before getModel, so a second tap during the download
						// returns at the check above.
						bDownload = true;
						mDownloadAlertDialog.show();
						SceneImageView m = (SceneImageView) view;
						mCurrentImageView = m;
						nCurrentImageView = 1;
						mBuilder.getModel(m.getChildID(), m.getTemplateID(), mHandler, MAIN_DOWNLOAD_TEMPLATE_SUCCESS, MAIN_DOWNLOAD_TEMPLATE_FAIL, MAIN_DOWNLOAD_TEMPLATE_CANCEL);
					}
				});
			} else if (msg.what == MAIN_NEWS_MODEL_LIST_OVER) {
				mNewsAdapter = (SceneImageViewAdapter) msg.obj;
				mNewsTemplate.setAdapter(mNewsAdapter);
				int nCount = mNewsAdapter.getCount();
				// Newest templates are laid out four per row, so the height comes from
				// setGridViewHeight.
				int nRowHeight = (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_height) + (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_spance);
				setGridViewHeight(mNewsTemplate, nCount, nRowHeight);

				bNewsInited = true;
				loadTemplateShow();

				mBuilder.setTitleInformation(mTextView_3, mContext.getResources().getString(R.string.scene_main_zuixinmoban) + "(" + mNewsAdapter.getCount() + ")");

				mNewsTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						if (!mBuilder.NetActive()) {
							showNewAlertInformation();
							return;
						}

						if (bDownload) {
							return;
						}

						bDownload = true;
						mDownloadAlertDialog.show();
						SceneImageView m = (SceneImageView) view;
						mCurrentImageView = m;
						nCurrentImageView = 2;
						mBuilder.getModel(m.getChildID(), m.getTemplateID(), mHandler, MAIN_DOWNLOAD_TEMPLATE_SUCCESS, MAIN_DOWNLOAD_TEMPLATE_FAIL, MAIN_DOWNLOAD_TEMPLATE_CANCEL);
					}
				});

			} else if (msg.what == MAIN_UPDATE_MODEL) {
				// Decodes the tile's file from its path and name; a "hot" value of YES (any case,
				// trimmed) draws the scene_model_sel overlay at the origin onto a new ARGB_8888
				// copy of the same size.
				SceneImageView mIV = (SceneImageView) msg.obj;

				if (bitmapUploadModel_1 != null) {
					if (bitmapUploadModel_1.isRecycled()) {
						bitmapUploadModel_1.recycle();
					}
				}

				if (bitmapUploadModel_2 != null) {
					if (bitmapUploadModel_2.isRecycled()) {
						bitmapUploadModel_2.recycle();
					}
				}

				if (bitmapUploadModel_3 != null) {
					if (bitmapUploadModel_3.isRecycled()) {
						bitmapUploadModel_3.recycle();
					}
				}

				bitmapUploadModel_1 = BitmapFactory.decodeFile(mIV.getFilePath() + "/" + mIV.getFileName());

				if (bitmapUploadModel_1 != null) {
					if (mIV.getHot().toUpperCase().trim().equals("YES")) {
						bitmapUploadModel_2 = Bitmap.createBitmap(bitmapUploadModel_1.getWidth(), bitmapUploadModel_1.getHeight(), Bitmap.Config.ARGB_8888);

						bitmapUploadModel_3 = BitmapFactory.decodeResource(SceneModelActivity.mContext.getResources(), R.drawable.scene_model_sel);

						Canvas canvas = new Canvas(bitmapUploadModel_2);
						canvas.drawBitmap(bitmapUploadModel_1, 0, 0, null);
						canvas.drawBitmap(bitmapUploadModel_3, (float) 0, (float) 0, null);

						// From here, fields 1 and 2 refer to the same composite bitmap.
						bitmapUploadModel_1 = null;
						bitmapUploadModel_1 = bitmapUploadModel_2;
					}
				}

				// When the decode failed, this passes null, which leaves the tile with no image.
				mIV.setImageBitmap(bitmapUploadModel_1);
				mIV.draw();

			} else if (msg.what == MAIN_UPDATE_DOWN_LOAD) {
				if (mNewsAdapter != null) {
					int nRowsHeight = (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_height) + (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_spance);
					int nReadRows;
					int nPosition = (Integer) msg.obj;
					nPosition += nRowsHeight * 4;
					nReadRows = nPosition / nRowsHeight;

					if (mNewsAdapter != null) {
						List<SceneImageView> mList = mNewsAdapter.getList();
						if (nOldReadRows < nReadRows) {
							int nEndPoint = nReadRows * 4;
							mBuilder.insertDownlist(mList, nEndPoint);
						}
						nOldReadRows = nReadRows;
					}
				}
			} else if (msg.what == MAIN_DOWNLOAD_TEMPLATE_SUCCESS) {
				bDownload = false;
				mDownloadAlertDialog.hide();
				if (mCurrentImageView != null) {
					mBuilder.insertRecord(mCurrentImageView.getChildID(), mCurrentImageView.getTemplateID(), mCurrentImageView.getFileName(), "0");
					mBuilder.select(mCurrentImageView.getFileName());
					Intent data = new Intent(SceneModelActivity.this, AbsGPhotoCamera.class);

					String xmlFile = "/sdcard/Camera360/Template/" + mCurrentImageView.getXMLFileName().replace("_ef", "");
					HashMap<String, String> hashMap = getTemplateInfo(xmlFile);
					String pngPath = "/sdcard/Camera360/Template/" + mCurrentImageView.getModelFileName().replace("_ef", "");
					String params = hashMap.get(tag_param);
					data.putExtra("template_png", pngPath);
					data.putExtra("template_params", params);
					setResult(100, data);

					Log.i("SceneModelActivity", "Path = " + pngPath + " , ,\n params: " + params);

					// params is null when the XML has no param element or could not be parsed, and
					// in that case nothing is stored in the preferences.
					if (pngPath != null && params != null) {
						saveCurrentScencTemplet(pngPath, params);
					}
					finish();			
				}
				// finish() does not return early, so the toast is still shown as the screen
				// closes.
				Common.showToast(mContext, R.string.scene_down_load_over);
			} else if (msg.what == MAIN_DOWNLOAD_TEMPLATE_FAIL) {
				bDownload = false;
				mDownloadAlertDialog.hide();
				Common.showToast(mContext, R.string.scene_down_load_error);
			} else if (msg.what == MAIN_DOWNLOAD_TEMPLATE_CANCEL) {
				bDownload = false;
				mDownloadAlertDialog.hide();
				// Cancel removes the partly downloaded files under their names as given, with
				// "_ef" kept.
				String strXMLFile = "/sdcard/Camera360/Template/" + mCurrentImageView.getXMLFileName();
				String strModelFile = "/sdcard/Camera360/Template/" + mCurrentImageView.getModelFileName();
				File f = new File(strXMLFile);
				if (f.exists()) {
					f.delete();
				}

				f = new File(strModelFile);
				if (f.exists()) {
					f.delete();
				}

				Common.showToast(mContext, R.string.scene_down_load_cancel);
			} else if (msg.what == MAIN_GET_TEMPLATE_TIME_OUT) {
				// Skipped while the activity is stopped, so no toast appears from the background.
				if (bShowDialog) {
					mRefreshButton.endRotate();
					mRefreshButton.setClickable(true);
					showNewAlertInformation();
				}
			} else if (msg.what == MAIN_GET_IMAGE_INFORMATION_FAIL) {
				SceneImageView mIV = (SceneImageView) msg.obj;
				mIV.setImageBitmap(errorBitmap);
			}
		}
	};

	public SceneModelActivity() {
		super();
	}

	/**
	 * The builder and the first load thread start before super.onCreate. Messages from the
	 * background threads are handled only after onCreate returns, because mHandler runs on this
	 * thread, so mRefreshButton is assigned by the time loadTemplateShow uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		mBuilder = new SceneBuilder(this, mHandler);
		runLoadThread();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.scene_main);
		MobclickAgent.onEvent(this, "d1000");

		// Must come before the dialogs and bitmap lookups below, which read resources through
		// mContext.
		this.mContext = this;

		errorBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scene_load_fail);

		createDownloadAlertDialog();
		createDeleteAlertDialog();

		mDeleteBtn = (Button) findViewById(R.id.scene_main_delete_btn);
		
		// Loads the adapter's shared delete and error bitmaps the first time and marks the
		// selected template. The first click enters delete mode and clears every mark. The next
		// click asks for confirmation if any tile is marked; otherwise it simply leaves delete
		// mode.
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (SceneImageViewAdapter.getBitmapDel() == null) {
					SceneImageViewAdapter.setBitmapDel(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scene_del_flag_nor));
				}

				if (SceneImageViewAdapter.getBitmapDelSel() == null) {
					SceneImageViewAdapter.setBitmapDelSel(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scene_del_flag));
				}

				if (SceneImageViewAdapter.getBitmapError() == null) {
					SceneImageViewAdapter.setBitmapError(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scene_load_fail));
				}
				
				mLocalAdapter.setSelect(mBuilder.getSelectTemplate());

				
				if (bDeleteBtn) {
					boolean bShow = false;
					List<SceneImageView> mList = mLocalAdapter.getList();

					for (SceneImageView m : mList) {
						if (m.getDelSelect()) {
							bShow = true;
							break;
						}
					}

					// mDeleteAlertDialog is replaced by what the builder's show returns, so the
					// earlier one is dismissed first.
					if (bShow) {
						if (mDeleteAlertDialog != null) {
							mDeleteAlertDialog.dismiss();
						}
						mDeleteAlertDialog = mDeleteAlertDialogBuilder.show();
					} else {
						mDeleteBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn_bg_normal));
						mLocalAdapter.disableUseDelete();
						mLocalAdapter.notifyDataSetChanged();

						if (mDeleteAlertDialog != null) {
							mDeleteAlertDialog.hide();
						}
					}
				} else {
					mDeleteBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn_bg_select));
					mLocalAdapter.enableUseDelete();

					List<SceneImageView> mList = mLocalAdapter.getList();
					for (SceneImageView m : mList) {
						m.setDelSelect(false);
					}

					mLocalAdapter.notifyDataSetChanged();
				}

				bDeleteBtn = !bDeleteBtn;
			}
		});

		mBtnLeft = (RadioButton) findViewById(R.id.scence_eff_left);
		mBtnRight = (RadioButton) findViewById(R.id.scence_eff_right);

		// The right button starts checked; pressing the left one checks it, and releasing it
		// returns result 2000. Returning false lets the touch continue to the button's normal
		// handling.
		mBtnLeft.setChecked(false);
		mBtnRight.setChecked(true);

		mBtnLeft.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mBtnLeft.setChecked(true);
					mBtnRight.setChecked(false);
					break;
				case MotionEvent.ACTION_UP:
					backToEffectCamera();
					break;
				}
				return false;
			}
		});

		mTextView_1 = (TextView) findViewById(R.id.mMainTitle_1);
		mTextView_2 = (TextView) findViewById(R.id.mMainTitle_2);
		mTextView_3 = (TextView) findViewById(R.id.mMainTitle_3);

		File mTemplateFile = new File("/sdcard/Camera360/Template/template.xml");
		mTemplateFile.exists();

		SceneThreadConsole.currentNetType();

		mRecommendTemplate = (GridView) findViewById(R.id.mRecommendTemplate);
		mNewsTemplate = (GridView) findViewById(R.id.mNewTemplate);

		// Loads the extended template information off the UI thread, alongside runLoadThread.
		new Thread() {
			@Override
			public void run() {
				mBuilder.getTemplateInformationEx();
			}
		}.start();

		mLocalTemplate = (GridView) findViewById(R.id.mLocalTemplate);

		mScrollView = (SceneScrollView) findViewById(R.id.mScollView);
		// The scroll view gets the handler, and the local grid is built at once, before any remote
		// list arrives.
		mScrollView.setHandler(mHandler);
		initFunction();

		mRefreshButton = (RotateButton) findViewById(R.id.scene_main_refresh_btn);
		// isClickable guards against repeated refreshes while the button spins; loadTemplateShow
		// or the timeout branch makes it clickable again.
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mRefreshButton.isClickable()) {
					mRefreshButton.setClickable(false);
					mRefreshButton.startRotate();
					mScrollView.resetMaxPosition();
					if (mRecommendAdapter != null) {
						mRecommendAdapter.clear();
					}
					if (mNewsAdapter != null) {
						mNewsAdapter.clear();
					}
					runLoadThread();
				}
			}
		});

	}

	/**
	 * nColHeight is used as the width of one column. Each item gets its own column, so the grid is
	 * one row wide, and a count of 0 gives width 0. The layout params must be
	 * LinearLayout.LayoutParams.
	 */
	private void setGridViewWidth(GridView m, int nDataCount, int nColHeight) {
		int nWidth = nColHeight * nDataCount;

		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) m.getLayoutParams();
		layout.width = nWidth;
		m.setNumColumns(nDataCount);
		m.setLayoutParams(layout);
	}

	/**
	 * Rows are the count divided by 4, rounded up: 9 items give 2 rows with remainder 1, so 3
	 * rows. The height adds two spacings, so 0 items leave only the two spacings, and a null grid
	 * is left alone.
	 */
	private void setGridViewHeight(GridView m, int nDataCount, int nRowHeight) {
		int nRows = nDataCount / 4;

		if (nDataCount % 4 != 0) {
			nRows++;
		}

		if (m != null) {
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) m.getLayoutParams();
			layout.height = nRows * nRowHeight + (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_spance) * 2;
			m.setLayoutParams(layout);
		}

	}

	/**
	 * Hides each remote section whose list came back empty, then chooses nReadCount from which
	 * lists have entries.
	 */
	private void checkTemplateShow() {
		if (mRecommendAdapter != null) {
			if (mRecommendAdapter.getCount() == 0) {
				findViewById(R.id.scene_main_scrollview_h).setVisibility(View.GONE);
				mTextView_1.setVisibility(View.GONE);
			}
		}

		if (mNewsAdapter != null) {
			if (mNewsAdapter.getCount() == 0) {
				mNewsTemplate.setVisibility(View.GONE);
				mTextView_3.setVisibility(View.GONE);
			}
		}

		if (mRecommendAdapter != null && mNewsAdapter != null) {
			nReadCount = 7;

			if (mRecommendAdapter.getCount() != 0 && mNewsAdapter.getCount() != 0) {
				nReadCount = 7;
			} else if (mRecommendAdapter.getCount() == 0 && mNewsAdapter.getCount() != 0) {
				nReadCount = 15;
			} else if (mRecommendAdapter.getCount() != 0 && mNewsAdapter.getCount() == 0) {
				nReadCount = 15;
			} else if (mRecommendAdapter.getCount() == 0 && mNewsAdapter.getCount() == 0) {
				nReadCount = -1;
			}
		}
	}

	/**
	 * Called after each remote list arrives, but it builds the local grid only after both have
	 * arrived. When offline, it asks for getRecord(-1) and hides both remote sections.
	 */
	private void loadTemplateShow() {

		if (bRecommendInited && bNewsInited) {
			findViewById(R.id.scene_main_scrollview_h).setVisibility(View.VISIBLE);
			findViewById(R.id.mMainTitle_1).setVisibility(View.VISIBLE);
			findViewById(R.id.mNewTemplate).setVisibility(View.VISIBLE);
			findViewById(R.id.mMainTitle_3).setVisibility(View.VISIBLE);

			checkTemplateShow();

			if (mBuilder.NetActive()) {
				mLocalAdapter = mBuilder.getRecord(nReadCount);
			} else {
				mLocalAdapter = mBuilder.getRecord(-1);
				findViewById(R.id.scene_main_scrollview_h).setVisibility(View.GONE);
				findViewById(R.id.mMainTitle_1).setVisibility(View.GONE);
				findViewById(R.id.mNewTemplate).setVisibility(View.GONE);
				findViewById(R.id.mMainTitle_3).setVisibility(View.GONE);
			}

			int nCount = mLocalAdapter.getCount();
			int nRowHeight = (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_height) + (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_spance);
			setGridViewHeight(mLocalTemplate, nCount, nRowHeight);
			mLocalTemplate.setAdapter(mLocalAdapter);

			// A non-clickable refresh button means a user refresh is running, so the update toast
			// appears only then.
			if (!mRefreshButton.isClickable()) {
				Common.showToast(mContext, R.string.tips_updata_OK);
			}

			mRefreshButton.endRotate();
			mRefreshButton.setClickable(true);

			Log.d("D", "Count: " + mLocalAdapter.getCount());
		}

		Log.d("D", "LOAD");

		// Resetting the row count and posting the current scroll offset make the
		// MAIN_UPDATE_DOWN_LOAD branch queue downloads again from the top.
		nOldReadRows = 0;
		Message msg = mHandler.obtainMessage(MAIN_UPDATE_DOWN_LOAD, mScrollView.getScrollY());
		mHandler.sendMessage(msg);

	}

	/**
	 * Result code 99 with data is passed on as result 100 and the screen closes; any other result
	 * refreshes the information and rebuilds the local grid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 99 && data != null) {
			setResult(100, data);
			finish();
		} else {
			reloadThread();
			initFunction();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resets both arrival flags and clears all three adapters, then builds a new local adapter
	 * with getRecord(7). Because the flags are cleared, loadTemplateShow waits again for both
	 * remote lists.
	 */
	private void initFunction() {

		bRecommendInited = false;
		bNewsInited = false;

		if (mRecommendAdapter != null) {
			mRecommendAdapter.clear();
		}

		if (mNewsAdapter != null) {
			mNewsAdapter.clear();
		}

		if (mLocalAdapter != null) {
			mLocalAdapter.clear();
			mLocalAdapter = null;
		}

		mLocalTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SceneImageView mIV = (SceneImageView) view;
				
				// The child id must be numeric text, because Integer.parseInt throws otherwise; -1
				// is the entry that opens SceneMoreActivity.
				int nChildId = Integer.parseInt(mIV.getChildID());
			
				if (!bDeleteBtn && nChildId != -1) {
					
					if (nChildId != -1) {
						// Both cases return the template with result 100, but only a non-zero
						// child id also stores it in the preferences, where the back key later
						// reads it.
						if (nChildId == 0) {
							mBuilder.select(mIV.getFileName());
							Intent data = new Intent(SceneModelActivity.this, AbsGPhotoCamera.class);
							String xmlFile = mIV.getFilePath() + "/" + mIV.getXMLFileName().replace("_ef", "");
							HashMap<String, String> hashMap = getTemplateInfo(xmlFile);
							String pngPath = mIV.getFilePath() + "/" + mIV.getModelFileName().replace("_ef", "");
							String params = hashMap.get(tag_param);
							data.putExtra("template_png", pngPath);
							data.putExtra("template_params", params);
							setResult(100, data);
				
							finish();
							
						} else {
							mBuilder.select(mIV.getFileName());
							Intent data = new Intent(SceneModelActivity.this, AbsGPhotoCamera.class);
							String xmlFile = mIV.getFilePath() + "/" + mIV.getXMLFileName().replace("_ef", "");
							HashMap<String, String> hashMap = getTemplateInfo(xmlFile);
							String pngPath = mIV.getFilePath() + "/" + mIV.getModelFileName().replace("_ef", "");
							String params = hashMap.get(tag_param);
							data.putExtra("template_png", pngPath);
							data.putExtra("template_params", params);
							setResult(100, data);
							
							AbsGPhotoCamera.scenePreferences.edit().putInt("current_camera_mode", 1)
									.putString("template_png", pngPath).putString("template_params", params).commit();
							finish();
							
						}
					}
				} else {
					// This branch runs for id -1 whether or not delete mode is on: it leaves
					// delete mode and opens SceneMoreActivity with request code 99.
					if (nChildId == -1) {
						mDeleteBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn_bg_normal));
						mLocalAdapter.disableUseDelete();
						bDeleteBtn = false;
						Intent intent = new Intent();
						intent.setClass(SceneModelActivity.this, SceneMoreActivity.class);
						startActivityForResult(intent, 99);

					} else {
						// The entry with this file name cannot be marked for deletion.
						if (mIV.getFileName().equals("test_template_ef.jpg")) {
							Common.showToast(mContext, R.string.scene_more_delete_default);
							return;
						}

						// Draws the opposite of the current mark, then flips the mark.
						if (mIV.getDelSelect()) {
							mIV.drawDeleteBtn(SceneImageViewAdapter.getBitmapDel());
						} else {
							mIV.drawDeleteBtn(SceneImageViewAdapter.getBitmapDelSel());
						}
						mIV.setDelSelect();
					}
				}
			}
		});

		mLocalAdapter = mBuilder.getRecord(7);
		mLocalTemplate.setAdapter(mLocalAdapter);

		if (mLocalAdapter.getCount() > 0) {
			// The title shows SceneRecordExConsole.getLocalCount when the list has entries, and 0
			// otherwise.
			mBuilder.setTitleInformation(mTextView_2, mContext.getResources().getString(R.string.scene_main_shiyongguodemoban) + "(" + SceneRecordExConsole.getLocalCount() + ")");
		} else {
			mBuilder.setTitleInformation(mTextView_2, mContext.getResources().getString(R.string.scene_main_shiyongguodemoban) + "(" + 0 + ")");
		}

		// Fewer than 5 entries get the one-row height; setGridViewHeight below then sets the final
		// height from the count.
		if (mLocalAdapter.getCount() < 5) {
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mLocalTemplate.getLayoutParams();
			layout.height = (int) mContext.getResources().getDimension(R.dimen.scene_main_local_show_height_one);
			mLocalTemplate.setLayoutParams(layout);
		} else {
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mLocalTemplate.getLayoutParams();
			layout.height = (int) mContext.getResources().getDimension(R.dimen.scene_main_local_show_height);
			mLocalTemplate.setLayoutParams(layout);
		}

		int nCount = mLocalAdapter.getCount();
		int nRowHeight = (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_height) + (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_spance);
		setGridViewHeight(mLocalTemplate, nCount, nRowHeight);

	}

	/*
	 * 解析模板描述信息
	 */
	private static final String tag_tempalte = "template";
	/**
	 * Element names read by getTemplateInfo under the "template" root; the text of name_cn is
	 * stored under the "name" key.
	 */
	private static final String tag_param = "param";
	private final String tag_pngfile = "pngfile";
	private static final String tag_name = "name";
	private static final String tag_name_cn = "name_cn";

	/**
	 * Returns a map with at most the keys "param" and "name". A missing element leaves its key
	 * absent, and a missing file or bad XML is logged, with the map returned holding what was read
	 * before the error. It reads mContext, so onCreate must already have run.
	 */
	public static HashMap<String, String> getTemplateInfo(String xmlFile) {
		final HashMap<String, String> myInfo = new HashMap<String, String>();
		RootElement root = new RootElement(tag_tempalte);
		Element elementParam = root.getChild(tag_param);
	
		elementParam.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				myInfo.put(tag_param, body);
			}
		});

		// Only language codes are compared, so any Chinese region reads name_cn.
		if (Locale.CHINESE.getLanguage().equals(mContext.getResources().getConfiguration().locale.getLanguage())) {
			Element elementName = root.getChild(tag_name_cn);
			elementName.setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					myInfo.put(tag_name, body);
				}
			});
		} else {
			Element elementName = root.getChild(tag_name);

			elementName.setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					myInfo.put(tag_name, body);
				}
			});
		}
		try {

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader reader = sp.getXMLReader();
			// Template files come from the network: do not resolve external entities
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// The parser does not support these features; parse as before
			}
			reader.setContentHandler(root.getContentHandler());
			// The finally block closes the stream even when parsing throws.
			FileInputStream fis = new FileInputStream(xmlFile);
			try {
				InputSource is = new InputSource(fis);
				reader.parse(is);
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
			Log.e(TAG, xmlFile + ":" + e.toString());
		}
		return myInfo;
	}

	/**
	 * Serves four fixed items, each shown as a loading ImageView sized to the news image
	 * dimensions; recycled views are returned unchanged.
	 */
	private class ImageViewAdapter extends BaseAdapter {
		private List<String> list = new ArrayList<String>();

		public ImageViewAdapter() {
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				int nImageWidth = (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_width);
				int nImageHeight = (int) mContext.getResources().getDimension(R.dimen.scene_main_news_image_height);
				AbsListView.LayoutParams layout = new AbsListView.LayoutParams(nImageWidth, nImageHeight);
				ImageView iv = new ImageView(mContext);
				iv.setLayoutParams(layout);
				iv.setImageResource(R.drawable.scene_loading);
				convertView = iv;
			}
			return convertView;
		}

	}

	/**
	 * Returns result 2000 with one extra and closes the screen.
	 */
	private void backToEffectCamera() {
		Intent data = new Intent(SceneModelActivity.this,
				AbsGPhotoCamera.class);
		data.putExtra("true", "true");
		setResult(2000, data);
		finish();
	}

	/**
	 * Every close plays the slide-out animation; overridePendingTransition takes effect only right
	 * after finish.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_from_top_out_slow);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * If the stored mode is 1 and both the PNG path and the params are longer than one character,
	 * back returns them with result 100; mode 0 returns 2000. Any other case, and missing
	 * preferences, fall to the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (AbsGPhotoCamera.scenePreferences != null) {
				int CameraMode = AbsGPhotoCamera.scenePreferences.getInt("current_camera_mode", 0);
				if (CameraMode == 1) {
					String pngpath = AbsGPhotoCamera.scenePreferences.getString("template_png", "");
					String params = AbsGPhotoCamera.scenePreferences.getString("template_params", "");
					if( pngpath.length() >1 && params.length() > 1)
					{
						Intent intent = new Intent(SceneModelActivity.this, AbsGPhotoCamera.class);
						intent.putExtra("template_png", pngpath);
						intent.putExtra("template_params", params);
						setResult(100, intent);
						finish();
					}			
				} else {
					setResult(2000);
					finish();
					
				}
		
			}

			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Mode 1 plus the template is exactly what onKeyDown looks for to return it on back.
	 */
	private void saveCurrentScencTemplet(String pngPath, String params) {
		AbsGPhotoCamera.scenePreferences.edit().putInt("current_camera_mode", 1).putString("template_png", pngPath)
				.putString("template_params", params).commit();
	}

	/**
	 * Mode 0 with empty strings makes the back key return 2000 instead of a template.
	 */
	private void deletedCurrentScencTemplet() {
		AbsGPhotoCamera.scenePreferences.edit().putInt("current_camera_mode", 0).putString("template_png", "")
				.putString("template_params", "").commit();
	}

}
