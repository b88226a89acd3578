package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import renbenix.common.api.MathUitls;
import renbenix.common.api.SandBox;

import us.dormelia.android.updateonline.UpdateInterface;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.EffectInfoSet;
import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Interfaces.AnimRotatable;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.CameraTaking;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.Camera360Olympics.Thread.SaveGridThumbFile;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.GridThumbFileHelper;
import mineRio.Android.Camera360Olympics.Tools.ICSCameraUtils;
import mineRio.Android.GPhoto.MyLog;

/**
 * 照相机最基本的界面操作
 */

public abstract class AbsGPhotoCamera extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback,
		Camera.AutoFocusCallback, SensorListener, Camera.ErrorCallback,
		GestureDetector.OnGestureListener, LocationListener, UpdateInterface,
		AdapterView.OnItemClickListener, Camera.PictureCallback, Animation.AnimationListener,
		CountDownShut.OnCountLisitener {

	/** 拍照和合成提示 */
	protected CameraTaking taking;

	/** 展示状态 */
	protected CameraShowEffect mLayoutShowEft;

	/**
	 * 各种参数设置类
	 */
	protected SettingFactory.SettingSet mSettings;
	/**
	 * 特型参数集合
	 */
	protected EffectInfoSet mEftInfo;

	private Bitmap mPrevBmp = null, mOrgBmp = null;

	/** 程序当前所处状态 */
	private MyAppStatus mAppStatus = MyAppStatus.init;
	/** 照相机应用状态 */
	private enum MyAppStatus {
		emstPreview, // 预览状态
		emstTakingPic, // 拍照状态
		emstFocusing, // 聚焦ing
		emstFocused, // 已聚焦
		emstShowEffectImage, // 已经进入效果图显示状态
		init
	};

	public static enum OperatePage {
		SHOW_PHOTO
	}

	/** 是否正在拍照 */
	private boolean mIsTakingPicture = false;

	/** 是否随机换特型 */
	protected boolean mIsRandomEffect = true;
	/**
	 * 是否当前为看特型
	 */
	private boolean isEffectClass = false;
	private int mEffectClassIndex = -1;
	/**
	 * 当前特型类缩略图的下标
	 */
	private int mCurrGridThumbIndex = -1;

	protected Camera mCamera = null;
	/**
	 * 摄像头当前采集图像的信息
	 */
	private PreviewInfo mPreviewInfo = new PreviewInfo();
	/**
	 * 特型处理线程池
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
	/**
	 * 当前拍照模式
	 */
	public static int mCameraMode;
	/**
	 * 截图保存的路径
	 */
	public static String SAVE_FILE_PATH;
	/**
	 * 特型类选择画廊
	 */
	private HorStillGallery mEffectClass;

	/**
	 * A single thread, so effect images are produced one at a time in submission order.
	 */
	private ExecutorService mEffectMakeService = Executors
			.newSingleThreadExecutor();// 效果图制作服务

	private LinkedList<AnimRotatable> mRotatable = new LinkedList<AnimRotatable>();

	private int orien = 0;
	protected TopView mTopView;
	private long mLoadMillis = System.currentTimeMillis();
	private long mExitMillis = 0;

	private boolean isFocusKeyUp = true;

	private SmartFocus mSmartFocus;
	
	boolean  mCameraHiding = false;
	/**
	 * 拍照完成后的回调
	 */
	private Runnable mPicTakenCallRunner = new Runnable() {
		public void run() {
			// 恢复来电
			if (mSettings.sound.isEnable() == false) {
				mAudioManager.setRingerMode(mOldRingMode);
			}
			if (mSettings.flash.isSupport()) {
				try {
					// Flash is forced off after every shot when it is supported; a failure here is
					// only logged.
					mSettings.flash.getScheme().setParam(mCamera, "off");
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
				}
			}
			// The shutter stays unclickable until mOnStartPreviewRunner makes it clickable again
			// once preview restarts.
			taking.btnTakePic.setClickable(false);
		}
	};

	private Context mContext;

	/** 等待插入内存卡的对话框 */
	private PgAlertDialog mDlgWaitSdCard;
	
	private BroadcastReceiver mSdCardListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			MyLog.i(" -----> Intent Action  = " + action);

			// Built once and reused; any action other than MEDIA_MOUNTED shows it, and it can only
			// be closed by mounting the card or quitting the app.
			if (mDlgWaitSdCard == null) {
				mDlgWaitSdCard = new PgAlertDialog.Builder(mContext)
						.setTitle("无法找到内存卡")
						.setMessage("装入内存卡后才能使用拍照功能")
						.setCancelable(false)
						.setPositiveButton("关闭程序",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).create();
			}
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				// The toast appears only when the dialog was actually showing, i.e. when
				// recovering from a missing card.
				if (mDlgWaitSdCard.isShowing()) {
					mDlgWaitSdCard.cancel();
					Common.showToast(mContext, "已找到内存卡，程序功能恢复");
				}
			} else {
				if (mDlgWaitSdCard.isShowing() == false) {
					mDlgWaitSdCard.show();
				}
			}
		}
	};
	
	private ImageView imgPrevOrg;
	private ImageView imgPrevView;
	private ProgressBar prgBar;
	protected RelativeLayout mBodyBlack;
	protected SurfaceView mCameraSurface;
	/**
	 * 拿到手机上一次的震动设置,回来时恢复
	 */
	protected int mOldRingMode;
	protected AudioManager mAudioManager;

	private boolean isFirstStartApp = true;

	/**
	 * 是否大头特型
	 */
	private boolean isDatou = false;

	/**
	 * 是否将要拍照
	 */
	boolean mIsDelayTake = false;

	boolean needShowModeTips = false;

	private boolean mCameraInitOk = false;

	private CameraTools.Type mCamType = CameraTools.Type.BACK;

	/** 当前最新位置信息 */
	private Location mCurrLocation;

	/** 拍照时的位置 */
	private Location mTakedLocation;

	/** 对焦成功后最后的对焦点xy坐标,这两个值对应mPreviewInfo.screenDegree可以定位到图片中的哪个对焦位置了 */
	private float[] mLastFocusLocation;
	private ICSCameraUtils.AreaParam mAreaParam;
	private AdjustInfo mAdjustInfo;

	private Runnable mRunnerSwitchFinish = new Runnable() {

		@Override
		public void run() {
			joinCameraMode();
			showBodyBlack();
		}
	};

	private Runnable mEnableBtnSwitchCamera = new Runnable() {

		@Override
		public void run() {
			MyLog.i("switch camera , enable ");
			taking.btnSwapCamera.setClickable(true);
			if (mCamType == CameraTools.Type.FRONT) {
				if (CameraTools.isEnableAdjustSetting(mContext)) {
					taking.showAdjustButton();// 显示控制按钮
				}

			}
		}
	};

	/**
	 * 手势是否可以点击
	 */
	private boolean mGridEcCanClick = true;

	private float[] mSensorLocation = { 0, 0, 0, 0, 0, 0 };

	public boolean mAcRestore = false;

	private boolean hasReleaseCamera = true;

	/**
	 * 预览开启后的回调
	 */
	private Runnable mOnStartPreviewRunner = new Runnable() {

		@Override
		public void run() {

			mIsPausePreview = false;

			if (mBodyBlack.getVisibility() == View.VISIBLE) {
				mBodyBlack.setVisibility(View.INVISIBLE);
				
				MyLog.camera(" hide mBodyBlack ");
			}
			if (prgBar.getVisibility() == View.VISIBLE) {
				prgBar.setVisibility(View.INVISIBLE);
			}
			mLayoutShowEft.hideProcessBar();
			taking.btnTakePic.setClickable(true);
			
			// Focus is reset only when preview restarts outside a shot.
			if (mIsTakingPicture == false) {
				mSmartFocus.reset(mCamera);
			}

			// With random effects on, the datou flag is cleared for each new preview.
			if (mIsRandomEffect) {
				isDatou = false;
			}
			mTopView.setRect(null);
			mTopView.invalidate();
		}
	};

	/** 已经第一次开启相机预览 */
	private boolean isFirstStartPreview = true;

	/** 准备拍照的任务 */
	private Runnable mReadyTakePicRunner = new Runnable() {

		@Override
		public void run() {
			// 初始化拍照信息
			mCurrPhotoProject = obtainPhotoProject(System.currentTimeMillis(),
					mEffectClassIndex, mCameraMode);

			TakePicDegree = CameraTools.getPicDegree(mPreviewInfo.screenDegree
					+ mAdjustInfo.getFontPicDeltaDegree(), mCamType);
			mCurrPhotoProject.setDirect(TakePicDegree);

			/** 模式1下拍摄准备后停止预览回调 */
			if (mCameraMode == 1) {
				// In mode 1 no further preview frames are delivered once the shot is being
				// prepared.
				setPreviewCallbackProxy(null);
			}

			if (isGpsInfoValid()) {
				/** 定位信息有效时使用当前位置 */
				mTakedLocation = mCurrLocation;
			} else {
				// Latitude must lie within -90..90 and longitude within -180..180, so -9999 cannot
				// be a real position and marks the shot as having no fix.
				mTakedLocation.setLatitude(-9999);
				mTakedLocation.setLongitude(-9999);
			}

			if (mSettings.sound.isEnable() == false) {
				// 0 is RINGER_MODE_SILENT; mPicTakenCallRunner restores mOldRingMode under the
				// same sound-disabled condition, so both must test the same setting.
				mAudioManager.setRingerMode(0);
			}

			// Cleared for every shot so a focus point from an earlier shot is never attached to
			// this one.
			mLastFocusLocation = null;
		}
	};

	int ii = 0;
	final Runnable mProcessPhotoRunner = new Runnable() {

		@Override
		public void run() {
			final CameraTools.Type camType = mCamType;

			try {

				int Degree = mPreviewInfo.screenDegree;
				// The front camera adjustment delta is added to the screen degree before
				// conversion, matching the degree used in mReadyTakePicRunner.
				int picDegree = CameraTools.getPicDegree(mAdjustInfo.getFontPicDeltaDegree()
						+ Degree, camType);

				TakePicDegree = picDegree;
				// Wraps a non-negative sum back into 0..359, e.g. 450 becomes 90; a negative value
				// stays negative under Java's %.
				TakePicDegree = TakePicDegree % 360;
				MyLog.camera("        real -degree : " + TakePicDegree);

				// Integer division snaps the angle to a quarter turn: an angle of 90 gives (90 +
				// 90) / 90 = 2, so screenDirect is 3 and TakePicDirect is 3 % 2 = 1; an angle of 0
				// gives 1, 2 and 0.
				mPreviewInfo.tilfDirect = (MathUitls
						.getAngleFromDeviceDegree(Degree) + 90) / 90;
				mPreviewInfo.screenDirect = mPreviewInfo.tilfDirect + 1;
				TakePicDirect = mPreviewInfo.screenDirect % 2;

				MyLog.camera("TakePicDirect = " + TakePicDirect
						+ ", TakePicDegree " + TakePicDegree);

				initEffectParams(mIsRandomEffect, mCameraMode);

				mCurrPhotoProject.setCameraType(camType);

				threadDoPictureTaken();
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);

				// 拍照崩了也恢复一下界面
				startPreviewProxy();
				mHandler.sendEmptyMessage(3020);
				mIsTakingPicture = false;
			}
			
		}
	};

	/** 拍照效果使用 */
	private int TakePicDegree;
	private int TakePicDirect;

	private boolean mCanTakePic = true;

	private byte[] mScenePrevewData = null;

	/**
	 * 加载本地库
	 */
	static {
		// Loaded in the static initializer so the native library is present before any instance
		// runs.
		System.loadLibrary("gphoto");
		SAVE_FILE_PATH = FileTool.SYSTEM_PHOTO_PATH;
	}

	private boolean mIsPausePreview;

	private SandBox.PhotoProject mCurrPhotoProject;

	private boolean isNotifyM9 = false;

	private int mCurrVibrMills = -1;

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (v.equals(mCameraSurface)) {

				if (mIsPausePreview == false) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mPreviewInfo.touchX = (float) event.getX();
						mPreviewInfo.touchY = (float) event.getY();
						
						// The focus area is a 128-pixel region around the touch point, scaled
						// against the view size.
						if (mAreaParam.isSupport() && (mCamera != null)) {
							mAreaParam.setArea(mCamera, (int) event.getX(),
									(int) event.getY(), 128,
									new Point(v.getWidth(), v.getHeight()));
							MyLog.camera(" set area succes .");
						}

						mSmartFocus.onArea(null, null);

					}

				}

			}
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				vibrate();
			}
			
			// Returning false leaves the event unconsumed so other touch handling still receives
			// it.
			return false;
		}
	};

	/**
	 * 显示效果图
	 */
	private void showEffectImage(Message msg, int[] image) {
		int bmpWidth = msg.arg1;
		int bmpHeight = msg.arg2;

		// msg.obj holds either raw int pixels sized arg1 by arg2, which give only the effect
		// bitmap, or a list with the original bitmap at 0 and the effect bitmap at 1.
		if (msg.obj instanceof int[]) {
			int[] image1 = (int[]) msg.obj;
			mOrgBmp = null;
			mPrevBmp = Bitmap.createBitmap(image1, bmpWidth, bmpHeight,
					Bitmap.Config.RGB_565);
			imgPrevView.setImageBitmap(mPrevBmp);
		} else {
			ArrayList<Object> datas = (ArrayList<Object>) msg.obj;
			mOrgBmp = (Bitmap) datas.get(0);
			imgPrevOrg.setImageBitmap(mOrgBmp);
			mPrevBmp = (Bitmap) datas.get(1);
			imgPrevView.setImageBitmap(mPrevBmp);
		}

		mAppStatus = MyAppStatus.emstShowEffectImage;
		// 缩略图预览文件不存在时，保存生成的效果图

		if (mCameraMode == 0
				&& isEffectClass == true
				&& GridThumbFileHelper.isPreviewExist(mCurrGridThumbIndex) == false) {
			String tempFilePath = GridThumbFileHelper
					.getPreviewPath(mCurrGridThumbIndex);

			new SaveGridThumbFile(tempFilePath, mPrevBmp).start();
		}

		System.gc();

		refreshPreviewAndTopInfo();
	}

	private void refreshPreviewAndTopInfo() {
		mLayoutShowEft.show();

		String topString = "";
		// 根据拍照模式设置顶部标题
		switch (mCameraMode) {
		case 0:
		case 2:
			if (isEffectClass) {
				String title = mEffectClass.getAdapter().getText(
						mEffectClassIndex);
				topString = title + getString(R.string.tips_prevCompare);
				mTopView.invalidate();
			} else {
				// No compare hint is added when the effect has no parameter or is datou.
				if ("none".equals(mEftInfo.eftParam) || isDatou) {
					topString = mEftInfo.eftName;
				} else {
					topString = mEftInfo.eftName
							+ getResources().getString(
									R.string.tips_prevCompare);
				}
			}
			break;
		case 1:
			topString = getString(R.string.tips_prevCompare);
			break;
		case 5:
			topString = mEftInfo.prevName + getString(R.string.tips_prevCompare);
			break;
		}

		mLayoutShowEft.setTopTitile(topString);
	}

}
