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
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.widget.Toast;
import com.mobclick.android.MobclickAgent;
import java.util.HashMap;
import renbenix.common.api.EffectInfo;
import renbenix.common.api.EffectInfoFactory;
import mineRio.Android.Camera360Olympics.Bean.Schemes.SchemeSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.TimeStampManger;
import mineRio.Android.Camera360Olympics.Layouts.Helper;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Layouts.WelcomePage;
import mineRio.Android.Camera360Olympics.Tools.AutoChecker;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.Camera360Olympics.Tools.IntallThread;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.Camera360Olympics.sharelook.listener.CallBackInterface;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;
import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Tips.GreenhandInterface;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Views.RotateTextImageView;
import mineRio.Android.Camera360Olympics.Views.SeekBarView;
import mineRio.Android.Camera360Olympics.Views.TextToast;
import android.net.Uri;
import java.io.OutputStream;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import java.util.Timer;
import java.util.TimerTask;
import mineRio.Android.Camera360Olympics.Layouts.Quicklink;
import mineRio.Android.Camera360Olympics.Receiver.SDCardListener;
import mineRio.Android.Camera360Olympics.Tools.PrivateSetting;
import mineRio.Android.GPhoto.GPhotoJNI;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import mineRio.Android.Camera360Olympics.Bean.Setting.ParamContent;
import mineRio.Android.Camera360Olympics.Layouts.GreenHandSwicher;
import mineRio.Android.Camera360Olympics.Thread.GridThumbsMaker;
import mineRio.Android.Camera360Olympics.Tips.GreenhandView;
import mineRio.Android.Camera360Olympics.Views.SettingToast;
import mineRio.Android.GPhoto.VersionControl;
import android.os.Environment;
import android.view.View.OnClickListener;
import mineRio.Android.Camera360Olympics.Layouts.CamParamsControl;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxFiveActivity;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.Camera360Olympics.Bean.Schemes.PreviewSize;
import mineRio.Android.Camera360Olympics.Tools.DrawableConverter;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.widget.CheckBox;
import mineRio.Android.Camera360Olympics.Thread.MakeEffectClassPreview;
import mineRio.Android.Camera360Olympics.Tools.LocaleInfo;
import mineRio.Android.Camera360Olympics.Tools.TipInfo;
import android.graphics.Rect;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import mineRio.Android.Camera360Olympics.Bean.EnumSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean;
import mineRio.Android.Camera360Olympics.Interfaces.GreenHandFlowInterface;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

/**
 * The activity is its own listener for surface lifecycle, preview frames, autofocus, the legacy
 * sensor API, gestures, location, online update results, effect-grid clicks, JPEG data, animations
 * and the auto-save countdown, so all of these callbacks share the fields below without any
 * locking.
 */
@SuppressWarnings("deprecation")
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

	/**
	 * mPrevBmp is the rendered effect and mOrgBmp the matching original. IsPreviewState is true
	 * only while both are null, so assigning either one switches the key, touch and menu logic
	 * into effect-page behaviour, and onUserFinishTake nulls both to return to preview.
	 */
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
	}

	/**
	 * The only page value; onUserOperate maps it to cancelling the pending auto-save countdown.
	 */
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
	/**
	 * The index of the selected member inside an effect class, or -1 when the current effect is
	 * not a class. initEffectParams restores it from preferences and the gallery click stores it
	 * back under the same key.
	 */
	private int mEffectClassIndex = -1;
	/**
	 * 当前特型类缩略图的下标
	 */
	private int mCurrGridThumbIndex = -1;

	/**
	 * Opened only through proxyOpenCamera and released in releaseCamera and openCameraFail, so
	 * most users null-check it before calling into the camera.
	 */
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
	 * A second single worker that runs mProcessPhotoRunner and GridThumbsMaker, so effect-class
	 * thumbnails always start after the photo they belong to has been processed.
	 */
	private ExecutorService mEffectMakeService = Executors
			.newSingleThreadExecutor();// 效果图制作服务

	/**
	 * Only the CameraTaking layout is added to this list in the code shown.
	 */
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
					mSettings.flash.getScheme().setParam(mCamera, "off");
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
				}
			}
			taking.btnTakePic.setClickable(false);
		}
	};

	private Context mContext;

	/** 等待插入内存卡的对话框 */
	private PgAlertDialog mDlgWaitSdCard;
	
	/**
	 * Registered in doResume and unregistered in onPause. The non-cancelable dialog is built
	 * lazily once and reused. ACTION_MEDIA_MOUNTED cancels it with a toast, and any other action
	 * received shows it, so the user can only close the app while the card is missing.
	 */
	private BroadcastReceiver mSdCardListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			MyLog.i(" -----> Intent Action  = " + action);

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

	/**
	 * Posted by the camera-switch thread after the new camera is bound, so that the mode UI and
	 * preview are rebuilt on the main thread while the black cover stays up.
	 */
	private Runnable mRunnerSwitchFinish = new Runnable() {

		@Override
		public void run() {
			joinCameraMode();
			showBodyBlack();
		}
	};

	/**
	 * Posted 1000 ms after a switch so the swap button cannot be hit again while the previous
	 * switch is still reopening the camera. For the front camera it also shows the adjust button
	 * when the saved setting allows it.
	 */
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

	/**
	 * The latest accelerometer values. autoFocusProxy snapshots them into mLastFocusLocation when
	 * it focuses, and MathUitls.needFocus later compares the two to decide whether a new focus is
	 * needed.
	 */
	private float[] mSensorLocation = { 0, 0, 0, 0, 0, 0 };

	public boolean mAcRestore = false;

	/**
	 * Guards proxyOpenCamera against opening twice. It is true at start and after every release,
	 * and false while a camera is held.
	 */
	private boolean hasReleaseCamera = true;

	/**
	 * 预览开启后的回调
	 */
	private Runnable mOnStartPreviewRunner = new Runnable() {

		@Override
		public void run() {

			// Runs on the main thread right after mCamera.startPreview in the delayed post from
			// startPreviewProxy. Clearing the pause flag here re-enables touch focus, scene frame
			// handling and the TopView overlays only once frames are actually flowing.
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
			
			// Smart focus (face detection and its timers) is re-armed only when no capture is
			// running, so a preview restarted during burst does not re-enable face focusing
			// between frames.
			if (mIsTakingPicture == false) {
				mSmartFocus.reset(mCamera);
			}

			// A random effect is chosen per shot, so the big-head template overlay chosen by
			// controlDatou is dropped whenever preview restarts in random mode.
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

		// Executed synchronously from onReadyTakePic, just before takePicture. It creates the
		// PhotoProject for this shot, fixes the picture rotation, stops scene frame callbacks,
		// freezes the location, and silences the ringer when shutter sound is off.
		@Override
		public void run() {
			// 初始化拍照信息
			mCurrPhotoProject = obtainPhotoProject(System.currentTimeMillis(),
					mEffectClassIndex, mCameraMode);

			// The picture rotation combines the current screen orientation with the stored
			// front-camera correction delta. CameraTools.getPicDegree then maps it for the active
			// camera type.
			TakePicDegree = CameraTools.getPicDegree(mPreviewInfo.screenDegree
					+ mAdjustInfo.getFontPicDeltaDegree(), mCamType);
			mCurrPhotoProject.setDirect(TakePicDegree);

			/** 模式1下拍摄准备后停止预览回调 */
			if (mCameraMode == 1) {
				// In scene mode onPreviewFrame would keep launching blend threads during the
				// capture, so the frame callback is removed here. startPreviewProxy restores it.
				setPreviewCallbackProxy(null);
			}

			// A fix counts only if it is younger than five minutes (isGpsInfoValid). Otherwise the
			// taken location keeps the -9999/-9999 placeholder that UiRunner also uses.
			if (isGpsInfoValid()) {
				/** 定位信息有效时使用当前位置 */
				mTakedLocation = mCurrLocation;
			} else {
				mTakedLocation.setLatitude(-9999);
				mTakedLocation.setLongitude(-9999);
			}

			if (mSettings.sound.isEnable() == false) {
				// 0 is AudioManager.RINGER_MODE_SILENT; the mode saved in mOldRingMode is restored
				// by mPicTakenCallRunner after the JPEG arrives.
				mAudioManager.setRingerMode(0);
			}

			mLastFocusLocation = null;
		}
	};

	int ii = 0;
	/**
	 * Runs on mEffectMakeService after each JPEG. It recomputes rotation and tilt direction from
	 * the orientation at that moment, re-runs effect selection (a new random effect for random
	 * mode), then either saves a burst frame or renders the effect. Any exception restarts the
	 * preview and sends 3020 so the UI leaves the black capture cover.
	 */
	final Runnable mProcessPhotoRunner = new Runnable() {

		@Override
		public void run() {
			// The camera type is captured once so that a camera switch during processing cannot
			// mix types within one project.
			final CameraTools.Type camType = mCamType;

			try {

				int Degree = mPreviewInfo.screenDegree;
				int picDegree = CameraTools.getPicDegree(mAdjustInfo.getFontPicDeltaDegree()
						+ Degree, camType);

				TakePicDegree = picDegree;
				// getPicDegree can return angles beyond 359 after adding the correction delta, so
				// the value is folded into 0..359.
				TakePicDegree = TakePicDegree % 360;
				MyLog.camera("        real -degree : " + TakePicDegree);

				// If getAngleFromDeviceDegree yields 0, 90, 180 or 270, tilfDirect becomes 1, 2, 3
				// or 4. screenDirect is then 2..5, and TakePicDirect = screenDirect % 2 gives 1
				// for tilfDirect 2 or 4 and 0 for 1 or 3. These values drive the ghost parameters,
				// the tilt-shift mirroring and the saved "direct=" value.
				mPreviewInfo.tilfDirect = (MathUitls
						.getAngleFromDeviceDegree(Degree) + 90) / 90;
				mPreviewInfo.screenDirect = mPreviewInfo.tilfDirect + 1;
				TakePicDirect = mPreviewInfo.screenDirect % 2;

				MyLog.camera("TakePicDirect = " + TakePicDirect
						+ ", TakePicDegree " + TakePicDegree);

				// Called again at capture time so that random mode draws a fresh effect and effect
				// classes reload their selected member before rendering.
				initEffectParams(mIsRandomEffect, mCameraMode);

				mCurrPhotoProject.setCameraType(camType);

				threadDoPictureTaken();
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);

				// 拍照崩了也恢复一下界面
				startPreviewProxy();
				// Message 3020 reaches onPreviewFail on the main thread, which shows the decode
				// error and restores the taking layout.
				mHandler.sendEmptyMessage(3020);
				mIsTakingPicture = false;
			}
			
		}
	};

	/** 拍照效果使用 */
	private int TakePicDegree;
	/**
	 * Also overwritten with the raw screenDirect on every sensor event in onSensorChanged, so
	 * between shots it may hold 2..5 rather than 0 or 1.
	 */
	private int TakePicDirect;

	/**
	 * Cleared when takePicture is issued and set again in onPictureTaken, so a second
	 * DoTakePicture before the JPEG arrives skips the camera call.
	 */
	private boolean mCanTakePic = true;

	/**
	 * A substitute frame buffer, created once, for devices whose preview callback delivers only a
	 * few bytes. See onPreviewFrame.
	 */
	private byte[] mScenePrevewData = null;

	/**
	 * 加载本地库
	 */
	static {
		// The native library must be loaded before any GPhotoJNI call, so it is loaded when the
		// class initializes. The save path starts at the system photo folder until setSavePath
		// chooses one.
		System.loadLibrary("gphoto");
		SAVE_FILE_PATH = FileTool.SYSTEM_PHOTO_PATH;
	}

	/**
	 * True while preview is stopped or a shot is in progress. It gates surface touch focus, scene
	 * frame processing and the TopView composition, tilt-shift and big-head overlays.
	 */
	private boolean mIsPausePreview;

	private SandBox.PhotoProject mCurrPhotoProject;

	/**
	 * Makes the scene-preview warning dialog appear at most once per activity instance.
	 */
	private boolean isNotifyM9 = false;

	/**
	 * The cached vibration length in milliseconds. -1 means not yet read from the vibrate_values
	 * resource.
	 */
	private int mCurrVibrMills = -1;

	/**
	 * Shared by the preview surface and most buttons. It returns false so their click listeners
	 * still fire, and it vibrates on every ACTION_DOWN. On the surface, while preview runs, it
	 * records the touch point and sets a 128-pixel metering/focus area when the camera supports
	 * areas.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (v.equals(mCameraSurface)) {

				if (mIsPausePreview == false) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mPreviewInfo.touchX = (float) event.getX();
						mPreviewInfo.touchY = (float) event.getY();
						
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
			
			return false;
		}
	};

	/**
	 * 显示效果图
	 */
	private void showEffectImage(Message msg, int[] image) {
		// The message carries the bitmap size in arg1/arg2. obj is either an int[] of pixels (only
		// an effect image exists, built as RGB_565) or a list holding [original, effect] bitmaps.
		int bmpWidth = msg.arg1;
		int bmpHeight = msg.arg2;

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

		// Marks the effect page as shown. surfaceCreated and the back key use this to avoid
		// restarting preview underneath it.
		mAppStatus = MyAppStatus.emstShowEffectImage;
		// 缩略图预览文件不存在时，保存生成的效果图

		if (mCameraMode == 0
				&& isEffectClass == true
				&& GridThumbFileHelper.isPreviewExist(mCurrGridThumbIndex) == false) {
			// The first rendering of an effect-class member is cached to disk by thumbnail index.
			// A later gallery click on that index then loads the file instead of rendering again.
			String tempFilePath = GridThumbFileHelper
					.getPreviewPath(mCurrGridThumbIndex);

			new SaveGridThumbFile(tempFilePath, mPrevBmp).start();
		}

		System.gc();

		refreshPreviewAndTopInfo();
	}

	/**
	 * Builds the effect-page title from the camera mode. Modes 0 and 2 use the class member name
	 * or effect name with the comparison hint, omitting the hint for the "none" effect and
	 * big-head effects. Mode 1 shows only the hint, mode 5 uses the preview name, and other modes
	 * leave the title empty.
	 */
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

	private boolean mIsSupportVibrate;
	private boolean mHardwareSupportSensor;

	private enum ActivityState {
		pause, active,
	}

	private ActivityState mAcState = ActivityState.pause;
	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL;
	private boolean mCanBrustShoot;
	public static String PREF_SET = "";
	private boolean mNeedMakeGridThumb = false;
	private boolean mIsDelayTaking = false;
	private boolean mSetting_chk_resizetomin = false;
	private boolean mSetting_chk_use_stability = false;
	private int mSetting_list_tiltshiftpicsize_Index = 0;
	private String mLastSavePath;
	public static boolean mIsNotify = false;
	private boolean mPreHardwareCompMode;
	private int mSetting_CapDelayTimeIndex = 0;
	private LocationManager mGpsMrg = null;
	private String mBestGps;
	private boolean mAppIsPause = true;
	private boolean mAppInitOK = false;
	private boolean mSupportAutoFocus = true;
	private boolean mSupportTouchFocus = false;
	private Runnable mDelGridThumbRunner;
	private String mEffectClassParam;

	private int mSetting_TilfShiftDirect;
	private int mSetting_TilfShiftSizeBL;
	private int mSetting_TilfShiftPosBL;
	protected ContentSet mContentSet;
	protected DisplayMetrics mDisMetrics;
	FrontCheckView mFrontChecekView;
	private GestureDetector mGestureDetector;
	private GreenHandFlow mGreenHandFolwer;
	private OrientationEventListener mOrientation;
	protected SchemeSet mSchemeSet;
	private SensorManager mSensorManager;
	protected TimeStampManger mSetingTimeStamp;
	private int mSoundIdnex;
	private SoundPool mSoundPlayer;
	private Vibrator mVibrator;
	private Toast t;

	public static String mSceneTemplateFile;
	public static String mSceneTemplateParam;
	public static SharedPreferences scenePreferences;
	private int mTimerSoundIndex;

	public static void printTime(long start, String key) {
		Log.i("tttt", key + " : " + String.valueOf(System.currentTimeMillis()-start));
	}

	/**
	 * Runs on worker threads (photo processing and effect change). In random mode it first picks
	 * an effect. If the mode is 0 or 2 and the parameter names an effect class, it fills the class
	 * gallery, restores the last chosen member from preferences and uses that member's parameter;
	 * otherwise all class state is cleared. Gallery changes and the subclass hook are posted to
	 * mHandler because they touch views.
	 */
	protected void initEffectParams(boolean isRandom, int cameraMode) {
		if (isRandom) {
			SetRandomEffect();
		}
		String effectParam = mEftInfo.eftParam;
		String param = null;
		if ((cameraMode == 0 || cameraMode == 2)
				&& EffectInfoFactory.isEffectClass(effectParam)) {

			final ArrayList<EffectInfo> eftClass = EffectInfoFactory
					.obtainEffectClass(mContext, effectParam);
			// The class name after the "effect_class=" prefix becomes the preference key. For
			// example "effect_class=abc" stores its chosen index under "abc".
			mEffectClassParam = effectParam.substring("effect_class=".length());
			HorStillGallery.HorScrollAdapter adapter;
			// The first call creates the adapter. Later calls reuse it and rebuild its rows in
			// place.
			final boolean isNewAdapter = mEffectClass.getAdapter() == null;
			if (isNewAdapter) {
				ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < eftClass.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("param", eftClass.get(i).param);
					map.put("text", eftClass.get(i).name);
					data.add(map);
				}
				String[] from = new String[] { "text", "icon" };
				adapter = new HorStillGallery.HorScrollAdapter(mContext,
						R.layout.ui_hor_still_gallery_item, from, new int[] {
								R.id.ui_still_galler_item_text,
								R.id.ui_still_galler_item_icon }, data);
			} else {
				adapter = mEffectClass.getAdapter();
				ArrayList<HashMap<String, Object>> data = adapter.getData();
				// Thumbnails already rendered are kept by position, so a class with the same
				// layout keeps its icons. Rows beyond the old count get no icon.
				ArrayList<Object> icons = new ArrayList<Object>();
				for (HashMap<String, Object> map : data) {
					icons.add(map.get("icon"));
				}
				data.clear();
				for (int i = 0; i < eftClass.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("param", eftClass.get(i).param);
					map.put("text", eftClass.get(i).name);

					// keep the icons already loaded for the same positions
					if (i < icons.size()) {
						map.put("icon", icons.get(i));
					}

					data.add(map);
				}
			}
			final HorStillGallery.HorScrollAdapter adapter1 = adapter;
			// A stored index outside the member list falls back to 0. For example a saved 7 with
			// five members selects member 0.
			mEffectClassIndex = getSharedPreferences("GPhoto_PREF_3x0", 0)
					.getInt(mEffectClassParam, 0);
			if (mEffectClassIndex < 0 || mEffectClassIndex >= eftClass.size()) {
				mEffectClassIndex = 0;
			}
			final int ecIndex = mEffectClassIndex;
			param = eftClass.get(mEffectClassIndex).param;
			mCurrGridThumbIndex = ecIndex;
			isEffectClass = true;
			mNeedMakeGridThumb = true;
			// Adapter updates and selection must happen on the main thread, so they are posted.
			// ecIndex and adapter1 are final copies for the posted runnable.
			mHandler.post(new Runnable() {
				public void run() {

					if (!isNewAdapter) {
						adapter1.recountAdapter();
					} else {
						mEffectClass.setAdapter(adapter1);
					}
					mEffectClass.setSelection(ecIndex);

				}
			});
		} else {
			isEffectClass = false;
			mEffectClassIndex = -1;
			mNeedMakeGridThumb = false;
		}
		mEftInfo.eftClassParam = param;
		// The hook runs on the main thread and reads isEffectClass when it runs, not when it was
		// posted.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onEffectClassInitFinish(isEffectClass);
			}
		});
	}

	/** Runs on the UI thread what the worker threads, timers and popups send here. */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // timer shot: seconds left in arg1
				mTvShootModeTips.setText(msg.arg1 + "\"");
				if (mSettings.sound.isEnable()) {
					// A timer tick plays its sound only when shutter sound is enabled.
					mSoundPlayer.play(mTimerSoundIndex, 1f, 1f, 0, 0, 1f);
				}
				break;
			case 2: // timer shot: the countdown is over
				mTvShootModeTips.setText(mCapDelayTime + "\"");
				// When the countdown ends, the tip is reset to the full delay and a shot is
				// started through focus. onAutoFocus sees mIsTakingPicture set and calls
				// DoTakePicture.
				autoFocusProxy(true, false);
				break;
			case 3: // effect preview made: [original, effect], or null when it failed
				if (msg.obj == null) {
					onPreviewFail();
					break;
				}
				showEffectImage(msg, null);
				onEffectShown(mEftInfo.isChangeEffect);
				if (isEffectClass) {
					// Effect-class thumbnails are generated only after the main effect image is on
					// screen, and mGridEcCanClick is released so gallery clicks work again.
					makeEffectClassImages();
				}
				mGridEcCanClick = true;
				break;
			case 4: // scene preview frame blended
				mSceneView.mImgData = mSceneTemp.mScenePrevBlendData;
				mSceneView.mWidth = mSceneTemp.mPrevWidth;
				mSceneView.mHeight = mSceneTemp.mPrevHeight;
				mSceneView.invalidate();
				// Setting mCanDraw back to true lets onPreviewFrame start the next blend, so at
				// most one scene frame is in flight.
				mSceneView.mCanDraw = true;
				break;
			case 5: // scene picture composed
				// showEffectImage reads the size from arg1/arg2, so the scene template's composed
				// size is filled in first.
				msg.arg1 = mSceneTemp.mMidWidth;
				msg.arg2 = mSceneTemp.mMidHeight;
				showEffectImage(msg, null);
				onEffectShown(false);
				break;
			case 6: // photo for the app that asked for a capture
				returnCapturedPhoto((Bitmap) msg.obj);
				break;
			case 10: // the camera and the settings are ready
				// initApp needs the main thread. If onResume already ran while init was still
				// pending it skipped doResume, so doResume is called here instead.
				initApp();
				mAppInitOK = true;
				onAllFinishInit();
				if (mAcState == ActivityState.active) {
					doResume();
				}
				break;
			case 11: // camera mode changed: preview with the new sizes
				startPreviewCamera();
				break;
			case 360:
				// 360 dismisses the settings toast.
				mToastSetting.cancel();
				break;
			case 2900:
			case 3010: // effect class thumbnails made
				// Both codes only refresh the class gallery so newly rendered thumbnails appear.
				mEffectClass.getAdapter().notifyDataSetChanged();
				break;
			case 3020: // the taken picture could not be processed
				onPreviewFail();
				break;
			case 3040: // next burst frame
				// The next burst frame is taken only while burst is still on. exitBrustMode clears
				// mCanBrustShoot, which ends the chain.
				if (mCanBrustShoot) {
					DoTakePicture();
				}
				break;
			}
		}
	};

	/**
	 * Used when a photo or preview could not be processed: it hides progress, shows the decode
	 * error tip, returns to preview and shows the taking layout.
	 */
	private void onPreviewFail() {
		prgBar.setVisibility(View.INVISIBLE);
		ShowTip(R.string.tips_decodejpeg_error);
		onUserFinishTake();
		mLayoutShowEft.hide();
		mLayoutTakingPic.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends a capture request from another app. With an EXTRA_OUTPUT uri it writes the bitmap as
	 * JPEG quality 90 to that uri; without one it puts the bitmap in the "data" extra. Any
	 * exception reports RESULT_CANCELED, and the activity finishes in every case.
	 */
	private void returnCapturedPhoto(Bitmap bmp) {
		Intent result = new Intent();
		try {
			if (mCaptureIntentUri != null) {
				OutputStream out = getContentResolver().openOutputStream(mCaptureIntentUri);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} else {
				result.putExtra("data", bmp);
			}
			setResult(RESULT_OK, result);
		} catch (Exception e) {
			MyLog.err(e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mDisMetrics = PhoneInfo.obtainDisplayMetrics(this);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				t = new Toast(AbsGPhotoCamera.this);
				t.setView(WelcomePage.AdFactory.newLayout(mContext, 
						mDisMetrics).getRootView());
				t.setDuration(Toast.LENGTH_LONG);
				t.show();
			}
		});
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		setContentView(WelcomePage.AdFactory.newLayout(mContext, mDisMetrics).getRootView());

		readyInitApp();
		MobclickAgent.onEvent(this, "a1000");
		setCurrentCameraMode();
	}

	private void setCurrentCameraMode() {
		// The mode written here is the static mCameraMode as it stands at creation time. The
		// result code 2000 path writes the same key.
		scenePreferences = getSharedPreferences("scene_current_temp", 0);
		scenePreferences.edit().putInt("current_camera_mode", mCameraMode)
				.commit();
	}

	/**
	 * First step of the worker-thread init. It allocates mEftInfo, records the screen size into
	 * mPreviewInfo, and prepares the vibrator, orientation listener, sensors, audio and the two
	 * sounds that later code assumes exist.
	 */
	private void initSystemService() {
		mEftInfo = new EffectInfoSet();
		DisplayMetrics dis = mDisMetrics;

		mPreviewInfo.screenWidth = dis.widthPixels;
		mPreviewInfo.screenHeight = dis.heightPixels;

		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mIsSupportVibrate = mVibrator != null;
		mOrientation = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_UI) {
			boolean isCanTakTatouPic = true;

			@Override
			public void onOrientationChanged(int orientation) {
				// -1 is OrientationEventListener.ORIENTATION_UNKNOWN (device flat), which is
				// ignored so the last real angle is kept.
				if (orientation != -1) {
					mPreviewInfo.screenDegree = orientation;
					boolean canTakeDatou = CameraTools.canTakeTatouPic(orientation);
					if (isCanTakTatouPic != canTakeDatou) {
						isCanTakTatouPic = canTakeDatou;
						onCanTakeTaouStateChange(canTakeDatou);
					}
				}
			}

			public void onCanTakeTaouStateChange(boolean canTakeDatou) {
			}
		};

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Without an accelerometer, loadSetting forces the steadiness option off.
		mHardwareSupportSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The user's ringer mode before any silent shot. mPicTakenCallRunner restores it.
		mOldRingMode = mAudioManager.getRingerMode();

		// SoundPool with one stream, so a new focus beep or timer tick cuts off the one playing.
		mSoundPlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		mSoundIdnex = mSoundPlayer.load(this, R.raw.focusbeep, 0);
		mTimerSoundIndex = mSoundPlayer.load(this, R.raw.timer, 0);

	}

	public boolean getIsTakePicture() {
		return mIsTakingPicture;
	}

	private void initCompatibleModeParams() {
		// The hardware-compatible mode is set by the camera-failure dialog. When true,
		// doSetPreviewSize leaves the preview size alone and the preview calculation uses the
		// camera's default size.
		mPreHardwareCompMode = getSharedPreferences(PREF_SET, 0)
				.getBoolean("need_hardware_compatible", false);

	}

	/**
	 * Also called again after returning from the bug tracker (request 111). PREF_SET is the name
	 * of the app's default SharedPreferences file (package name plus "_preferences"), which the
	 * preference screens use.
	 */
	private void readyInitApp() {

		PREF_SET = getPackageName() + "_preferences";
		mThreadPool.execute(new IntallThread(mContext));
		mIsNotify = getSharedPreferences("GPhoto_PREF_3x0", 0).getBoolean(
				"notify", false);

		// The callback runs only after the notice dialog's OK button is pressed, and only when
		// that dialog is shown at all.
		jinliControl(this, new CallBackInterface() {

			@Override
			public void callback() {
				MobclickAgent.update(AbsGPhotoCamera.this);
				MobclickAgent.updateAutoPopup = false;
			}
		});

		mThreadPool.execute(GPhotoMainRunnable.obatinCreateNoMedia());
		AutoChecker.setAutoCheck(mContext);
		// Cleared before the async init so that key handling, onPause and onResume treat the app
		// as not yet initialized until message 10 arrives.
		mAppInitOK = false;
		initCompatibleModeParams();

		startInitApp();

	}

	private void startInitApp() {
		// The whole sequence runs at maximum thread priority on mThreadPool. The order matters:
		// services and mEftInfo first, then the camera, whose parameters determine mSchemeSet,
		// mSettings and mContentSet, which the focus checks, UiRunner and later initApp all read.
		// Any exception posts openCameraFail and releaseCamera to the main thread, and message 10
		// is never sent.
		mThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				Thread thread = Thread.currentThread();
				thread.setPriority(Thread.MAX_PRIORITY);
				try {

					initSystemService();

					proxyOpenCamera();
					Camera.Parameters params = mCamera.getParameters();
					GPhotoMainLogic.logParams(params.flatten().toLowerCase());
					SharedPreferences mainPref = SettingFactory
							.getMainPref(mContext);
					mSchemeSet = SchemeSet.getSet(params);
					mSettings = SettingFactory.getSettings(mainPref, mSchemeSet,
							mContext);
					// Zoom is reset to its first value on every start, so a saved zoom level is
					// not restored.
					if (mSettings.zoom.isSupport()) {
						mSettings.zoom.setIndex(0);
					}
					mContentSet = ContentSet.build(mContext, mSettings);
					mGreenHandFolwer = new GreenHandFlow();
					mGreenHandFolwer.goOn = mSettings.greenHand.isEnable();
					mSmartFocus = new SmartFocus();
					mSetingTimeStamp = TimeStampManger.getInstance(AbsGPhotoCamera.this);
					if (mSettings.focusMode.isSupport()) {
						String focusMode = mContentSet.focusMode.params[mSettings.focusMode
								.getIndex()];
						// An infinity focus mode turns autofocus off. autoFocusProxy then reports
						// focus success immediately.
						mSupportAutoFocus = !CameraParamTools
								.isInfinity(focusMode);
						mSupportTouchFocus = CameraParamTools
								.isTouchFocus(params.getSupportedFocusModes());
						MyLog.camera(" mSupportTouchFocus = " + mSupportTouchFocus);
					}
					// run() is called directly, so UiRunner executes on this worker thread before
					// message 10 is sent.
					new UiRunner().run();

					mHandler.sendEmptyMessage(10);

				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							openCameraFail();
							releaseCamera();
						}
					});
				}
				thread.setPriority(Thread.NORM_PRIORITY);
			}
		});

	}

	/**
	 * Runs on the main thread from message 10. initWindows must come first because loadSetting
	 * reads the effect and shoot-mode popups. setContentView(main) must precede all findViewById
	 * calls, and findViewsAndSetListenersInThread must run before initViewInMainThread, which uses
	 * the layouts it creates.
	 */
	private void initApp() {
		initWindows();
		loadSetting();
		setContentView(R.layout.main);
		SharedPreferences helpPref = getSharedPreferences("helper", 0);
		boolean isFirst = helpPref.getBoolean("first_use_3x0_155", true);
		Helper helpGallery = (Helper) findViewById(R.id.camera_helper);

		if (isFirst) {

			helpGallery.setAdapter(new Helper.MyAdapter(mContext));

			helpGallery.setVisibility(View.VISIBLE);
		} else {

			helpGallery.setVisibility(View.INVISIBLE);

		}
		// The flag is cleared on every launch, so the helper gallery appears only on the very
		// first one.
		helpPref.edit().putBoolean("first_use_3x0_155", false).commit();

		findViewsAndSetListenersInThread(this);

		initViewInMainThread();

		initSystemServerInMainThread();
		final Intent intent = new Intent(this, GPhotoService.class);

		startService(intent);
	}

	private void initSystemServerInMainThread() {

		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(true);

	}

	/**
	 * Seeds mCurrLocation from the last known fix of the best enabled provider. When GPS or
	 * network location is enabled it requests updates from a fine/low-power provider at most every
	 * 10 s with no distance threshold. Otherwise it only shows the "GPS not open" tip.
	 */
	private void initGps() {
		MyLog.i("GPhoto", "Init Gps...");
		if (mGpsMrg == null) {
			mGpsMrg = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		Criteria cri = new Criteria();
		String best = mGpsMrg.getBestProvider(cri, true);

		if (best != null) {
			Location lastKnown = mGpsMrg.getLastKnownLocation(best);
			if (lastKnown != null) {

				mCurrLocation = lastKnown;
			}
		}

		boolean isGpsOpen = mGpsMrg
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isGpsOpen || mGpsMrg
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

			Criteria cri1 = new Criteria();
			cri1.setAccuracy(Criteria.ACCURACY_FINE);
			cri1.setAltitudeRequired(false);
			cri1.setBearingRequired(false);
			cri1.setCostAllowed(true);
			cri1.setPowerRequirement(Criteria.POWER_LOW);
			mBestGps = mGpsMrg.getBestProvider(cri1, true);
			MyLog.exception("mBestGps = " + mBestGps);

			if (mBestGps != null) {
				mGpsMrg.requestLocationUpdates(mBestGps, 10 * 1000, 0, this);
			}

		} else {
			MyLog.i("GPhoto", "Gps Not Open");
			ShowTipLong(R.string.tips_GpsNotOpen);
		}
	}

	private void deleteGridThumbFile() {

		// The runner is created once and reused for every deletion.
		if (mDelGridThumbRunner == null) {
			mDelGridThumbRunner = GPhotoMainRunnable.obatinDeleteGridThumbFile();
		}
		mThreadPool.execute(mDelGridThumbRunner);

	}

	@Override
	protected void onPause() {
		cancelAutoSavePhoto();
		// Forces the longer 700 ms preview start delay on the next resume.
		isFirstStartPreview = true;
		MyLog.i("GPhoto onPause");
		Log.i("TAG", "onPause");
		if (mIsDelayTaking) {	
			cancleTimerCap();
		}
		mAcState = ActivityState.pause;
		if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST && mCanBrustShoot) {
			exitBrustMode();
		}
		if (!mAppInitOK) {
			super.onPause();
			return;
		}

		if (mFrontChecekView != null) {
			mFrontChecekView.isLastTimeTaking();
			mFrontChecekView.setI_can_take_picture(false);
		}

		releaseCamera();
		// Paired with the registerReceiver call in doResume.
		unregisterReceiver(mSdCardListener);

		mOrientation.disable();
		// Cached class thumbnails are kept while a result is on screen, so returning to it still
		// shows them.
		if (!mLayoutShowEft.isShown()) {
			deleteGridThumbFile();
		}
		try {

			MobclickAgent.onPause(this);
			SharedPreferences sharedPreferences = getSharedPreferences(
					PREF_SET, 0);
			// Stored as a string because loadSettingFromDefaultPREF reads it back with
			// Integer.parseInt.
			sharedPreferences
					.edit()
					.putString("list_tiltshiftpicsize",
							String.valueOf(mSetting_list_tiltshiftpicsize_Index))
					.putBoolean("chk_resizetomin", mSetting_chk_resizetomin)
					.commit();

			if (mGpsMrg != null) {
				mGpsMrg.removeUpdates(this);
			}

			SharedPreferences sharePref = getSharedPreferences(
					"GPhoto_PREF_3x0", 0);

			sharePref
					.edit()
					.putInt("mSetting_EffectIndex", mEftInfo.eftIndex)
					.putString("SceneTemplateFile", mSceneTemplateFile)
					.putString("SceneTemplateParam", mSceneTemplateParam)
					.putInt("mSetting_CapDelayTimeIndex",
							mSetting_CapDelayTimeIndex)
					.putString("mLastSavePath", mLastSavePath)
					.putInt("mSetting_TilfShiftDirect",
							mSetting_TilfShiftDirect)
					.putInt("mSetting_TilfShiftSizeBL",
							mSetting_TilfShiftSizeBL)
					.putInt("mSetting_TilfShiftPosBL", mSetting_TilfShiftPosBL)
					.putBoolean("mSetting_chk_use_stability",
							mSetting_chk_use_stability).commit();

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mAppIsPause) {
			return false;

		} else {
			// the menu key is swallowed until initialization has finished
			if (keyCode == KeyEvent.KEYCODE_MENU && !mAppInitOK) {
				return true;
			}
		}

		boolean goon;
		try {
			goon = doKeyDownLogic(keyCode, event);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
			goon = true;
		}
		MyLog.camera(" go on = " + goon);
		if (goon) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}
	static final boolean CHANGE_EFFECT = true;
	//
	private Button btnSavePicture, btnCancelPicture;
	private EffectSelector effect;
	RelativeLayout mLayoutTakingPic; //
	protected TextView mBodyBlackTipsTitle;
	protected TextView mBodyBlackTipsInfor;
	protected PopupLayout<EffectSelector> mWindowEffects; // APP当前的工作状态
	private String mAlbumPacketName = null;
	private String mAlbumAppName = null;
	private int mCapDelayTime = 0;
	private boolean mCanUseFocusKey = true;
	private boolean mIsFocusing = false;
	private float mLastSensorX = 0; // 上次传感器感应值,用来取差值判断机身平衡参数
	private float mLastSensorY = 0;
	private float mLastSensorZ = 0;
	private RotateTextImageView mTvShootModeTips;
	private String mIntentTempFileName;
	private SeekBarView mZoomSeekBar;
	private CountDownShut mTimerSaveCounter;
	private TextToast mTimerSaveToast;
	private long mDetectStabilityStartTime;
	private long mDetectStabilityLastInLimitTime;
	private boolean mStartStabilityTake;
	private int mDetectStabTime;
	private float mDetectStabSen;
	private byte[] mTakedData;

	/**
	 * Returns false when a key was consumed and true when it should fall through to onKeyDown's
	 * default handling.
	 */
	private boolean doKeyDownLogic(final int keyCode, KeyEvent event) throws Exception {
		
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
		// Key code 247 is handled exactly like the camera key.
		case 247:
			if (!isSdCardValid())
				return true;
			if (IsPreviewState() && !mCameraHiding) {
				// A press during focusing or capture returns false, which onKeyDown turns into a
				// consumed key.
				if (mIsFocusing || mIsTakingPicture)
					return false;
				if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
					taking.btnTakePic.performClick();
				} else if (!mIsDelayTake) {
					// The flag is set before the 500 ms pause on the main thread, so repeated
					// camera-key presses during that wait are ignored by the check above.
					mIsTakingPicture = true;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						MyLog.err(e);
					}
					if (mSetting_chk_use_stability) {
						StartStabilityTake();
					} else {
						DoTakePicture();
					}

				} else {
					DoDelayTakePic();
				}
			}
			result = false;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (IsPreviewState() && !mCameraHiding) {
				TakePicture();
			}
			result = false;
			break;
		case KeyEvent.KEYCODE_FOCUS:
			if (IsPreviewState() && !mCameraHiding && mCanUseFocusKey && isFocusKeyUp) {
				isFocusKeyUp = false;
				mCanUseFocusKey = false;
				ClickTakeFocus(false, true);
			}
			result = false;
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			result = doVolumeLogic(true);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			result = doVolumeLogic(false);
			break;
		case KeyEvent.KEYCODE_BACK:
			// dissmiss all layout, show preview scene
			if (mLayoutShowEft.isShown() || mBodyBlack.getVisibility() == View.VISIBLE) {
				btnCancelPicture.performClick();
				result = false;
				break;
			}
			result = false;
			if (mAppStatus == MyAppStatus.emstTakingPic) {
				break;
			} else if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST && mIsTakingPicture) {

				exitBrustMode();
				break;
			} else if (mIsDelayTaking) {
				cancleTimerCap();
				break;
			} else if (!IsPreviewState()) {
				btnCancelPicture.performClick();
				break;
			} else if (mStartStabilityTake) {
				CancelStabilityTake();
				break;

			} else if (Math.abs(mExitMillis - System.currentTimeMillis()) < 2000) { // 2秒内按两次返回键退出
				// Pictures still being saved by the service only produce a notice; exit proceeds.
				// Scene mode waits one more second after stopping preview before returning true,
				// which makes onKeyDown finish the activity.
				if (GPhotoService.getProjectCount() > 0) {
					ShowTipLong(R.string.tips_SaveingPic);
				}

				stopPreviewProxy();
				// scene mode
				if (mCameraMode == 1)
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
						MyLog.err(e);
					}
				result = true;

			} else {
				Common.showToast(mContext, R.string.tip_notify_exit_camera);
				mExitMillis = System.currentTimeMillis();

			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// During a timer countdown, menu cancels it and returns true so the default menu still
			// opens. Otherwise the quick-settings popup is shown through the settings button.
			if (mIsDelayTaking) {
				cancleTimerCap();
				result = true;
			} else {
				CancelStabilityTake();
				if (taking.isShown()) {
					taking.btnSettings.performClick();
				}
				result = false;
			}
			break;
		case KeyEvent.KEYCODE_PERIOD:
			// The period key acts as the shutter button in every mode.
			taking.btnTakePic.performClick();
			result = false;
			break;
		default:
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Acts only in preview. soundKeySupport index 1 makes volume keys fire the shutter, index 2
	 * steps zoom by one within 0..max, and anything else lets the volume change normally. For
	 * example, with max 10 at progress 10, volume up computes 11, steps back to 10, and the zoom
	 * stays unchanged.
	 */
	private boolean doVolumeLogic(boolean isAdd) {
		if (!IsPreviewState()) {
			return true;
		}
		int index = mSettings.soundKeySupport.getIndex();
		if (index == 1) {
			taking.btnTakePic.performClick();
			return false;
		} else if (index == 2) {
			if (mSettings.zoom.isSupport()) {
				CameraSetting<Integer> zoom = mSettings.zoom;
				int progress = zoom.getIndex();
				if (isAdd) {
					if (++progress > mZoomSeekBar.getMax()) {
						progress--;
					}
				} else {
					if (--progress < 0) {
						progress++;
					}
				}
				mZoomSeekBar.setProgress(progress);
				zoom.setIndex(progress);
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_FOCUS:
			isFocusKeyUp = true;
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The options menu opens only in preview while the activity is started.
		return (IsPreviewState() && !mAppIsPause) ? super.onMenuOpened(featureId, menu) : false;
	}

	/**
	 * Picks the first launcher activity whose lower-cased class name contains ".album" or
	 * ".gallery". Both names stay empty when none matches.
	 */
	private void GetAlbumPacketName() { // 查找相册软件包名、类名
		mAlbumPacketName = "";
		mAlbumAppName = "";
		String myPackageName1 = ".album";
		String myPackageName2 = ".gallery";
		Intent mainApps = new Intent(Intent.ACTION_MAIN);
		mainApps.addCategory(Intent.CATEGORY_LAUNCHER);
		final PackageManager pMgr = getPackageManager();
		List<ResolveInfo> activities = pMgr.queryIntentActivities(mainApps, 0);
		Iterator<ResolveInfo> iter = activities.iterator();
		while (iter.hasNext()) {
			ResolveInfo info = iter.next();

			ActivityInfo activity = info.activityInfo;
			String myNameString = activity.name.toLowerCase();
			if (myNameString.indexOf(myPackageName1) >= 0) {
				mAlbumPacketName = activity.packageName;
				mAlbumAppName = activity.name;
				break;
			}
			if (myNameString.indexOf(myPackageName2) >= 0) {
				mAlbumPacketName = activity.packageName;
				mAlbumAppName = activity.name;
				break;
			}
		}
	}

	/**
	 * Launches the component found by GetAlbumPacketName in a new task. Any failure to start it
	 * shows the album error tip.
	 */
	private void RunAlbum() {
		try {
			MyLog.i("GPhoto", "Album:" + mAlbumPacketName + " = " + mAlbumAppName);

			Intent localIntent = new Intent(Intent.ACTION_MAIN);
			localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			//
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			ComponentName componetName = new ComponentName(mAlbumPacketName, mAlbumAppName); // 相册软件的包名、类名

			intent.setComponent(componetName);
			//
			startActivity(intent);
			MyLog.i("startActivityForResult(intent,102); \t");
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
			ShowTipLong(R.string.tips_run_albumerror);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		MyLog.i("GPhoto", "onActivityResult");
		switch (requestCode) {
		case 10:
			// Default preferences are reloaded unless the activity was recreated from saved state.
			if (!mAcRestore)
				loadSettingFromDefaultPREF();
			break;
		case 11:
			this.finish();
			break;
		case GPhotoConfig.REQUEST_USE_PHOTO:
			// remove the temp file and show the returned photo
			new Thread() {
				@Override
				public void run() {
					File file = new File(mIntentTempFileName);
					if (file.exists()) {
						file.delete();
					}
					if (data == null) {
						return;
					}
					Message msg = new Message();
					msg.what = 6;
					msg.obj = BitmapUtils.loadBitmapFromJpegFile(data.getStringExtra("photo_path"));
					mHandler.sendMessageDelayed(msg, 200);
				}
			}.start();
			ShowTipLong(R.string.tips_WaitIntentReturn);
			break;
		case 100:
			// A chosen scene template switches to mode 1 and is loaded by
			// setTopTitileAndCameraModeUI the next time joinCameraMode runs.
			isEffectClass = false;
			if (data != null) {
				// 切换到场景模式
				mCameraMode = 1;
				mSceneTemplateFile = data.getStringExtra("template_png");
				mSceneTemplateParam = data.getStringExtra("template_params");
				mWindowEffects.dissMiss();
			}
			break;
		case 111: {
			boolean needExitApp = data.getBooleanExtra(GBugTracker.INTENT_NEED_EXIT_APP, false);
			MyLog.i(" return from GBugTracker, needExitApp = " + needExitApp);
			if (needExitApp) {
				finish();
			} else {
				readyInitApp();
			}
			break;
		}
		default:
			break;
		}

		switch (resultCode) {
		// A share screen returning 101 hands back the updated PhotoProject, which replaces the
		// current one.
		case 101:
			if (data != null) {
				Object[] da = (Object[]) data.getSerializableExtra("result_data");
				SandBox.SharedInfo[] infoArray = new SandBox.SharedInfo[da.length];

				for (int i = 0; i < da.length; i++) {
					infoArray[i] = (SandBox.SharedInfo) da[i];
				}

				mCurrPhotoProject = (SandBox.PhotoProject) data.getSerializableExtra("PhotoProject");
			}
			break;
		// Scene shooting was abandoned: the selector buttons go back to the effect side and mode 0
		// is stored. Extra "true" equal to "true" reopens the effects popup.
		case 2000: // 放弃场景化拍摄
			if (effect != null) {
				effect.mBtnLeft.setChecked(true);
				effect.mBtnRight.setChecked(false);
			}
			mCameraMode = 0;
			scenePreferences = getSharedPreferences("scene_current_temp", MODE_PRIVATE);
			scenePreferences.edit().putInt("current_camera_mode", mCameraMode).commit();

			if (data != null) {
				String showGuide = data.getStringExtra("true");
				if (showGuide.equals("true")) {
					taking.btnEffects.performClick();
				}
			}
			break;
		case 2100:
			// The adjust screen returns the chosen adjust type and camera type, which
			// adjustSetting applies.
			final AdjustInfo.AdjustType adjustType = (AdjustInfo.AdjustType) data.getSerializableExtra("adjust_type");
			final CameraTools.Type cameraType = (CameraTools.Type) data.getSerializableExtra("adjust_cmaera_type");
			adjustSetting(adjustType, cameraType);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unless cancelled, a different camera type starts a switch. The front camera forces scene
	 * mode back to mode 0. The first adjust type opens check dialog 2, the second opens dialog 6,
	 * and any other type restores the taking layout and discards the check view.
	 */
	private void adjustSetting(final AdjustInfo.AdjustType adjustType, final CameraTools.Type cameraType) {
		if (adjustType != AdjustInfo.AdjustType.CANCEL) {
			if (cameraType != mCamType) {
				mCamType = cameraType;
				onCameraSwitchStart(mCamType);
			}
		}

		// scene mode is not available with the front camera
		if (mCameraMode == 1) {
			if (this.mCamType == CameraTools.Type.FRONT) {
				mCameraMode = 0;
			}
		}
		initCheckView();
		// the first two adjust types open their check dialog, any other closes the check view
		switch (adjustType.ordinal()) {
		case 0:
			mFrontChecekView.getDialog(2);
			break;
		case 1:
			mFrontChecekView.getDialog(6);
			break;
		default:
			taking.show();
			releaseCheckView();
			break;
		}

	}

	/**
	 * Reuses an existing check view by resetting it with dialog 0 instead of creating a new one.
	 */
	protected void initCheckView() {
		if (mFrontChecekView == null) {
			mFrontChecekView = getCheckView(mContext);

		} else {
			mFrontChecekView.getDialog(0);
		}

	}

	private void releaseCheckView() {
		mFrontChecekView.interuppt();
		mFrontChecekView = null;
	}

	/***********************
	 * 相机回调
	 **************************/
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	/**
	 * Puts up the black capture cover and progress spinner and hides the taking controls until the
	 * result or the next preview hides them.
	 */
	private void onUserTakePic() {
		showBodyBlack();
		prgBar.setVisibility(View.VISIBLE);
		mLayoutTakingPic.setVisibility(View.INVISIBLE);
	}

	// the taken picture is processed on the worker thread
	protected void onCallBackTakePic() {
		// Queued on mThreadPool, so the ringer and flash are restored off the main thread in order
		// with other pool work.
		mThreadPool.execute(mPicTakenCallRunner);
	}

	/**
	 * Runs on the main thread after an effect or scene image is shown. When the auto-save setting
	 * is on and this is a first render (not an effect change), it starts a countdown whose ticks
	 * reach onCount. The guide flow then shows either the save hint or, the first time, the wait
	 * page followed 2 s later by the change-effect page.
	 */
	private void onEffectShown(boolean isChangeEft)
	{
		prgBar.setVisibility(View.INVISIBLE);
		mLayoutShowEft.hideProcessBar();
		if (mCameraMode == 1) {
			mLayoutShowEft.hideEftClass();
		}
		if (!isChangeEft && mSettings.timerSave.isEnable()) {
			mTimerSaveCounter = new CountDownShut(mSettings.timerSave.getCountSecond());
			mTimerSaveCounter.setOnCountLisitener(this);
			mTimerSaveCounter.start();
			mTimerSaveToast = new TextToast(this);
			mTimerSaveToast.setGravity(Gravity.CENTER, 0, 0);

		} else {
			mTimerSaveToast = null;
		}
		//
		if (mGreenHandFolwer.goOn) {
			if (mGreenHandFolwer.hasChangeEffect) {
				mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.SAVE);
			} else {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.CHANGE_EFFECT);
					}
				};
				mHandler.postDelayed(r, 2000);
				mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.WAIT_SHOW_EFFECT);
				mGreenHandFolwer.hasChangeEffect = true;

			}
		}
	}

	@Override
	public void onCount(int count) {
		if (count <= 0) {
			mTimerSaveToast.cancel();
			btnSavePicture.performClick();
		} else {
			mTimerSaveToast.show(getString(R.string.pref_auto_save) + String.valueOf(count));
		}

	}

	// any user operation on the photo page cancels the automatic save
	protected void onUserOperate(OperatePage page) {
		switch (page) {
		case SHOW_PHOTO:
			cancelAutoSavePhoto();
			break;

		default:
			break;
		}
	}

	/**
	 * Stopping and dropping the counter means no further onCount calls reach the save button.
	 */
	private void cancelAutoSavePhoto() {
		if (mTimerSaveCounter != null) {
			mTimerSaveCounter.stop();
			mTimerSaveCounter = null;
		}
	}

	/**
	 * 恢复预览项以及一些参数还原
	 * 
	 */
	protected void onUserFinishTake() {
		// Leaves the result page: restarts the raw preview, restores mode tips, releases
		// effect-class makers, and nulls the bitmaps and JPEG so IsPreviewState is true again.
		// joinCameraMode then reapplies sizes and sends message 11, which restarts preview with
		// the configured sizes.
		if (mCamera != null) {
			mCamera.startPreview();
		}
		mBodyBlackTipsInfor.setVisibility(View.INVISIBLE);
		mBodyBlackTipsTitle.setVisibility(View.INVISIBLE);
		// show mode tips layout
		if (needShowModeTips) {
			mTvShootModeTips.setVisibility(View.VISIBLE);
			if (mCurrShootMode == ShootModeSelector.ShootMode.TIMER) { // reset timer is show mode
														// tips
				mTvShootModeTips.setText(String.valueOf(mCapDelayTime) + "\"");
			}
		}

		if (isEffectClass) {
			releasePreviewMakers();
		}
		mTakedData = null;
		mOrgBmp = null;
		mPrevBmp = null;
		mIsTakingPicture = false;
		joinCameraMode();
		JoinPrevLayout();
		imgPrevView.setImageBitmap(null);
		imgPrevOrg.setImageBitmap(null);

		if (prgBar.getVisibility() == View.VISIBLE) {
			prgBar.setVisibility(View.INVISIBLE);
		}
		//
		mLayoutShowEft.hideProcessBar();
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// Overwritten on every sensor event, including the orientation events registered alongside
		// the accelerometer.
		TakePicDirect = mPreviewInfo.screenDirect;
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			mSensorLocation = values.clone();
			if (mStartStabilityTake) {
				float iX = values[0] - mLastSensorX;
				float iY = values[1] - mLastSensorY;
				float iZ = values[2] - mLastSensorZ;
				float iDeltaX = Math.abs(iX);
				float iDeltaY = Math.abs(iY);
				float iDeltaZ = Math.abs(iZ);
				mLastSensorX = values[0];
				mLastSensorY = values[1];
				mLastSensorZ = values[2];
				float iMaxDelta = Math.max(Math.max(iDeltaX, iDeltaY), iDeltaZ);

				if (iMaxDelta > mDetectStabSen) // 重点跟踪方向晃动超阈
					mDetectStabilityLastInLimitTime = Calendar.getInstance().getTimeInMillis();
				//
				mTopView.mStabilityValue = iMaxDelta;
				mTopView.mStabilityX = iX;
				mTopView.mStabilityY = iY;
				mTopView.mStabilityZ = iZ;
				mTopView.invalidate();
				//
				long iCurrTime = Calendar.getInstance().getTimeInMillis();
				long iTimeDelta = iCurrTime - mDetectStabilityLastInLimitTime;
				if (iTimeDelta > mDetectStabTime) // 够稳定
				{
					// DoTakePicture clears mStartStabilityTake, so later events stop evaluating
					// and only one shot is taken.
					DoTakePicture();

				} else if (iCurrTime - mDetectStabilityStartTime > 1000 * 10) {
					CancelStabilityTake();
					ShowTip(R.string.tips_CancelStabilityTake);
				}
			}
		}
	}

	/**
	 * Only acts while a steadiness wait is running. It also clears the taking and pause flags so
	 * the shutter works again.
	 */
	private void CancelStabilityTake() {
		if (mStartStabilityTake) {
			mStartStabilityTake = false;
			mIsTakingPicture = false;
			mIsPausePreview = false;
			mTopView.invalidate();
		}
	}

	/**
	 * Both timestamps start now, so the quiet period and the 10 s limit are measured from the
	 * start of the wait.
	 */
	private void StartStabilityTake() {
		ShowTip(R.string.tips_StartStabilityTake);
		mStartStabilityTake = true;
		mDetectStabilityStartTime = Calendar.getInstance().getTimeInMillis();
		mDetectStabilityLastInLimitTime = mDetectStabilityStartTime;
		// 手机沉稳后，拍照
	}

	/**
	 * Lazily built lookup tables that turn an enum ordinal into the case number used by the
	 * switches below.
	 */
	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType;
	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$ShootModeSelector$ShootMode;
	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Tools$CameraTools$Type;

	/**
	 * Maps ordinal i to i + 1, so case 1 is the first constant, case 2 the second, and so on. For
	 * a four-constant enum the table is [1, 2, 3, 4].
	 */
	private static int[] switchTable(Enum<?>[] values) {
		int[] table = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			table[i] = i + 1;
		}
		return table;
	}

	/**
	 * Built on first use and then reused.
	 */
	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType() {
		if ($SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType == null) {
			$SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType = switchTable(EffectSelector.EffectAdapter.EffectType.values());
		}
		return $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType;
	}

	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$ShootModeSelector$ShootMode() {
		if ($SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$ShootModeSelector$ShootMode == null) {
			$SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$ShootModeSelector$ShootMode = switchTable(ShootModeSelector.ShootMode.values());
		}
		return $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$ShootModeSelector$ShootMode;
	}

	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Tools$CameraTools$Type() {
		if ($SWITCH_TABLE$mineRio$Android$Camera360Olympics$Tools$CameraTools$Type == null) {
			$SWITCH_TABLE$mineRio$Android$Camera360Olympics$Tools$CameraTools$Type = switchTable(CameraTools.Type.values());
		}
		return $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Tools$CameraTools$Type;
	}

	/**
	 * True when the activity was started by another app's capture request. The result is then
	 * returned with message 6 instead of being kept only in the sandbox.
	 */
	protected boolean isFromIntent;
	/**
	 * The EXTRA_OUTPUT uri of a capture request, or null when the caller gave none.
	 */
	private Uri mCaptureIntentUri; // 以秒为单位
	/**
	 * Seconds left in the timer shot, counted down by the TimerTask in DoDelayTakePic.
	 */
	private int mCurrCapTimeCount = 0;

	/**
	 * One Timer serves every countdown and is cancelled in onDestroy.
	 */
	private Timer mTimerCap = new Timer();
	private TimerTask mTimerTask;
  
	protected PopupLayout<ShootModeSelector> mWindowShootMode;
	protected PopupLayout<Quicklink> mWindowQuicklink;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.equals(mWindowEffects.getLayout().eftGrid)) {
			effectSelecteLogic(parent, view, position, id);
		}		
	}

	/**
	 * Applies an effect picked in the grid. Re-picking the current non-random effect is a "same"
	 * choice. On the result page a different choice, or any ghost choice, re-renders the taken
	 * photo with the new effect. The popup is dismissed 50 ms later.
	 */
	private void effectSelecteLogic(AdapterView<?> parent, View view, int position, long id) {
		EffectSelector.EffectAdapter ea = (EffectSelector.EffectAdapter) parent.getAdapter();

		// 如果点选的当前效果而非随机模式则不做处理
		boolean isSame = false;
		if((position == mEftInfo.eftIndex) && !CameraParamTools.isRamdonEft(ea.getEffectParam(position))) {
			isSame = true;	
		}		

		mEftInfo.eftIndex = position;
		mEftInfo.eftParam = ea.getEffectParam(position);	
		mEftInfo.prevName = ea.getEffectName(position);
		mEftInfo.eftName = ea.getEffectName(position);
		initCamModeByEffectType(position, ea);
		MyLog.cameraSetting(" indext = " + position + ", para = " + mEftInfo.eftParam
				+ ", eftName = " + mEftInfo.eftName);

		// The random flag depends only on the picked parameter being "random".
		mIsRandomEffect = "random".equals(mEftInfo.eftParam);
		
		if((mAppStatus == MyAppStatus.emstShowEffectImage || mLayoutShowEft.isShown()) 
				&& ( (ea.getEffectType(position) == EffectSelector.EffectAdapter.EffectType.ghost) || !isSame)) {		
			deleteGridThumbFile();	// 删除这个进程的grid缓存文件，解决:失效后，还显示原图
			doEffectOnPic(true);
			prgBar.setVisibility(View.VISIBLE);
			mLayoutShowEft.showProcessBar();
		}

		// In burst the title shows the burst hint, so it is not replaced by the effect name.
		if(mCurrShootMode != ShootModeSelector.ShootMode.BRUST) {
			taking.setEffetcTitile(mEftInfo.prevName);
		}
		
		if(mCameraMode == 5) {
			taking.showBtnTiltShift();
		}else {
			taking.hideBtnTiltShift();
		}

		mTopView.invalidate();
		mHandler.postDelayed(GPhotoMainRunnable.obatinWindowDismissRunner(mWindowEffects), 50);
		
        if(mGreenHandFolwer.goOn) {
        	mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.PHOTOGRAPH);
        }
	}

	/**
	 * Uses the switch table, so case n is the n-th EffectType constant. The first gives mode 0,
	 * the second mode 2, the third mode 5 with a tilt-shift parameter, and the fourth mode 3 with
	 * a ghost parameter. If building the ghost parameter throws, the mode stays as it was.
	 */
	private void initCamModeByEffectType(int index, EffectSelector.EffectAdapter ea) {
		switch ($SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType()[ea
				.getEffectType(index).ordinal()]) {
		case 1:
			mCameraMode = 0;
			break;
		case 2:
			mCameraMode  = 2;
			break;
		case 3:
			// 移轴模式
			mCameraMode = 5;
			mEftInfo.eftParam = obtainTilfShiftParam();
			break;
		case 4:
			try {
				mEftInfo.eftParam = makeGhostParam();
				mCameraMode  = 3;
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			break;
		default:
			break;
		}
		controlDatou();
	}
	
	/**
	 * Because of && short-circuiting, isDatou is reassigned only in mode 0. In other modes it
	 * keeps its previous value while the overlay is disabled.
	 */
	private void controlDatou() {
		if( (mCameraMode == 0)
				&& (isDatou = CameraParamTools.isDatou(mEftInfo.eftParam))) {
			mTopView.enableDatou();			
		}else {
			mTopView.disableDatou();
		}
	}

	private String makeGhostParam() throws Exception {
		// The ghost parameter depends on TakePicDirect, so its value reflects the orientation when
		// it is built.
		return EffectParamFactory.MakeGhostParam(TakePicDirect, mContext);
	}

	/**
	 * Runs on every resume after init and once from message 10. It registers what onPause
	 * unregisters, refreshes the layout for preview or result, starts GPS when enabled, rereads
	 * the compatible mode on later resumes, and reopens the camera only when the result page is
	 * not showing. The safe-quit flag is written false here.
	 */
	private void doResume() {

		MyLog.i("GPhoto", "DoResume");
		
		registerReceiver(mSdCardListener, SDCardListener.INTENT_FILTER_SD_CARD);
		
		mOrientation.enable();
		if (taking != null) {
			taking.btnSandBox.setClickable(true);
		}

		if (IsPreviewState()) {
			mLayoutShowEft.hide();
			mLayoutTakingPic.setVisibility(View.VISIBLE);
		} else {
			mLayoutShowEft.show();
			mLayoutTakingPic.setVisibility(View.INVISIBLE);
		}

		// The legacy SensorListener API receives orientation and accelerometer events at normal
		// rate. onSensorChanged acts only on the accelerometer.
		mSensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_NORMAL);

		if (mSettings.gps.isEnable()) {
			initGps();
		}

		if (isFirstStartApp) {
			isFirstStartApp = false;
		} else {
			initCompatibleModeParams();
		}
		
		boolean isShown = mLayoutShowEft.getVisibility() == View.VISIBLE ? true : false;
		// With the result page visible the camera stays closed. surfaceCreated and the save/cancel
		// buttons bring it back later.
		if (!mAppIsPause && mAppInitOK && !isShown) {
			setupCamera();
			startPreviewCamera();
		}
		MyLog.camera("mAppIsPause = " + mAppIsPause + ", mAppInitOK = " + mAppInitOK
				+ ", isShown = " + isShown);
		
      // 设置退出标志
      SharedPreferences setting = this.getSharedPreferences("GPhoto_PREF_3x0", 0);
      setting.edit().putBoolean("mSetting_IsSafeQuit", false).commit();
	}

	@Override
	protected void onResume() {

		MyLog.i("GPhoto onResume");

		super.onResume();

      // 恢复GPhotoService的级别
		Intent inset = new Intent(GPhotoService._GPhoto_Service_Action);
		// Level 4 is sent on resume and level 5 on destroy. The service interprets the value.
		inset.putExtra(GPhotoService._GS_Thread_Level, 4);
		sendBroadcast(inset);
      
		mAcState = ActivityState.active;
		MobclickAgent.onResume(this);
		// Before init finishes, message 10 calls doResume instead.
		if (mAppInitOK) {
			doResume();
		}
		System.gc();
	}

	@Override
	protected void onStop() {
		MyLog.i("GPhoto", "Activity Stop");
		if (t != null) {
			t.cancel();
		}
		if (mAppInitOK) {
			CancelStabilityTake();
			mSensorManager.unregisterListener(this);
			mSettings.saveAll();
		}
		mAppIsPause = true;
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		mAppIsPause = false;
		super.onStart();
		isSdCardValid();
		new Thread(GPhotoMainRunnable.obatinFindLastPhotoRuner(mHandler, this)).start();
	}
	
	@Override
	protected void onRestart() {
		new Thread(GPhotoMainRunnable.obatinFindLastPhotoRuner(mHandler, this)).start();
		super.onRestart();
	}

	/**
	 * Called once from initApp after the popups exist. It restores steadiness (only with an
	 * accelerometer), the selected effect, scene template, tilt-shift geometry, timer delay, last
	 * save path and shoot mode, then applies default preferences and queues the image-copy task.
	 */
	private void loadSetting() {
		SharedPreferences setting = this.getSharedPreferences("GPhoto_PREF_3x0", 0);
		if (mHardwareSupportSensor) {
			mSetting_chk_use_stability = setting.getBoolean("mSetting_chk_use_stability", false);
		} else {
			mSetting_chk_use_stability = false;
		}

		// 滤镜模式 保存重启后还原原来状态功能
		initCamModeByEffectType(mEftInfo.eftIndex, (EffectSelector.EffectAdapter) mWindowEffects.layout.eftGrid.getAdapter());
		// Defaults to index 1; an index at or above the grid count falls back to 0.
		mEftInfo.eftIndex = setting.getInt("mSetting_EffectIndex", 1);
		if(mEftInfo.eftIndex >= mWindowEffects.layout.eftGrid.getCount()) {
			mEftInfo.eftIndex = 0;
		}
		EffectSelector.EffectAdapter ea = (EffectSelector.EffectAdapter) mWindowEffects.getLayout().eftGrid.getAdapter();
		mEftInfo.eftName = ea.getEffectName(mEftInfo.eftIndex);
		mEftInfo.prevName = ea.getEffectName(mEftInfo.eftIndex);	
		mEftInfo.eftParam = ea.getEffectParam(mEftInfo.eftIndex);
		mIsRandomEffect = "random".equals(mEftInfo.eftParam);	
		// end;

		mSceneTemplateFile = setting.getString("SceneTemplateFile", "");
		mSceneTemplateParam = setting.getString("SceneTemplateParam", "");

		mSetting_TilfShiftDirect = setting.getInt("mSetting_TilfShiftDirect", 0);
		mSetting_TilfShiftSizeBL = setting.getInt("mSetting_TilfShiftSizeBL", 10);
		mSetting_TilfShiftPosBL = setting.getInt("mSetting_TilfShiftPosBL", 50);

		mSetting_CapDelayTimeIndex = setting.getInt("mSetting_CapDelayTimeIndex", 0);
		// The delay in seconds is the timercap_values entry at the stored index, with 0 if the
		// entry is missing or not a number.
		mCapDelayTime = getIntValueFromArrayRes(R.array.timercap_values,
				mSetting_CapDelayTimeIndex, 0);
		mCurrCapTimeCount = 0;
		mIsDelayTaking = false;

		mLastSavePath = setting.getString("mLastSavePath", "");
		mCurrShootMode = mWindowShootMode.getLayout().getShootMode(mSettings.shootMode.getIndex());

		loadSettingFromDefaultPREF();
		
		mThreadPool.execute(GPhotoMainRunnable.obtainCopyImageFileRunner(this));
		
		MyLog.i("GPhoto", "Load Setting");
	}

	/**
	 * Also run on return from request 10. A tilt-shift size of "-1" means "choose automatically"
	 * in setPictureSizeAdvance. The capture temp file goes to the app data folder, with a fixed
	 * fallback path. The steadiness time is read in seconds and stored in ms, so "0.5" becomes
	 * 500.
	 */
	private void loadSettingFromDefaultPREF() {
		MyLog.i(" mContext toString : " + mContext);
		SharedPreferences setting = getSharedPreferences(PREF_SET, 0);

		setting.getString("list_photosize", "-1");

		mSetting_list_tiltshiftpicsize_Index = Integer.parseInt(setting.getString(
				"list_tiltshiftpicsize", "-1"));

		mSetting_chk_resizetomin = false;

		isFromIntent = isImageCaptureIntent();
		try {
			mIntentTempFileName = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0).dataDir + "/temp_intent.jpg"; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
			mIntentTempFileName = "/sdcard/temp_intent.jpg"; 
		}
		mStartStabilityTake = false;
		mDetectStabSen = 0.2f;
		mDetectStabTime = (int) (Float.parseFloat(setting.getString("list_stabtime", "0.5")) * 1000);

		setting.getString("list_savepath", "0");

		setSavePath();
	}

	/**
	 * Passes JPEG quality and fixed denoise settings (off, 6, 0) to the native library before each
	 * preview cycle.
	 */
	private void setJniParams(SettingFactory.SettingSet settingSet) {
		GPhotoJNI gPhotoJni = new GPhotoJNI();

		int quality;
		boolean mSetting_DeNoiseUsed;
		int mSetting_DeNoisePercent;
		int mSetting_DeN_SharpenPercent;

		quality = getQuality(settingSet.picQuality.getIndex());
		MyLog.camera(" set jniParams quality = " + quality);

		// DeNoise
		mSetting_DeNoiseUsed = false;
		mSetting_DeNoisePercent = 6;
		mSetting_DeN_SharpenPercent = 0;

		gPhotoJni.SetParams(quality, true, mSetting_DeNoiseUsed, mSetting_DeNoisePercent,
				mSetting_DeN_SharpenPercent);
	}

	/**
	 * Maps the quality setting index 0..3 to JPEG quality 50, 75, 90 or 100; any other index gives
	 * 90.
	 */
	private int getQuality(int index) {
		int quality;
		switch (index) {
		case 0:
			quality = 50;
			break;
		case 1:
			quality = 75;
			break;
		case 2:
			quality = 90;
			break;
		case 3:
			quality = 100;
			break;
		default:
			quality = 90;
			break;
		}

		return quality;
	}

	/**
	 * With no SD card the path becomes null. Otherwise a model-specific path from PrivateSetting
	 * wins, then savePath index 1 uses the stored manual folder, and anything else uses the system
	 * folder. The folder is created if missing and remembered as the last save path.
	 */
	private void setSavePath() {
		if (!PhoneInfo.noSDCard()) {
			if (PrivateSetting.isPrivatePhotoSavePath(Build.MODEL)) {
				SAVE_FILE_PATH = PrivateSetting.getPhotoSavePreAdapter(Build.MODEL, mContext).path;
			} else {
				switch (mSettings.savePath.getIndex()) {
				case 1:
					SAVE_FILE_PATH = getSharedPreferences("GPhoto_PREF_3x0", 0).getString("manual_pic_save_path",
							FileTool.SYSTEM_PHOTO_PATH);
					break;
				default:
					SAVE_FILE_PATH = FileTool.SYSTEM_PHOTO_PATH;
					break;
				}
			}

			File photoRootPath = new File(SAVE_FILE_PATH);
			if (!photoRootPath.exists()) {
				photoRootPath.mkdirs();
			}

			mLastSavePath = SAVE_FILE_PATH;
			SharedPreferences setting = this.getSharedPreferences("GPhoto_PREF_3x0", 0);
			setting.edit().putString("mLastSavePath", mLastSavePath).commit();
			MyLog.i("GPhoto", "SavePath:" + SAVE_FILE_PATH);
		} else {
			SAVE_FILE_PATH = null;
		}
	}

	private boolean isImageCaptureIntent() {
		Intent cameraIntent = getIntent();
		String action = cameraIntent.getAction();
		Bundle bundle = cameraIntent.getExtras();
		mCaptureIntentUri = null;
		if(bundle != null) {
			mCaptureIntentUri = (Uri) bundle.getParcelable(MediaStore.EXTRA_OUTPUT);
		}
		MyLog.i(" camera intent from : " + cameraIntent.getComponent().getPackageName());
		// Only the two standard still-capture actions count as a capture request. The output uri
		// is read regardless of action.
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
				|| MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action);
	}

	public void setBtnTakeIcon(boolean isTouchTaking){

	}
	
	/**
	 * Applies a shoot mode chosen in the popup or at init. Steadiness stays on only for ANTI and
	 * the delay flag only for TIMER. Through the switch table, the third constant turns steadiness
	 * on and the fourth enables the timer and its tip. The shutter icon and title follow the mode.
	 * A running countdown is cancelled by a simulated back key, which reaches cancleTimerCap.
	 */
	public void setShootMode(ShootModeSelector.ShootMode mode) {

		mCurrShootMode = mode;

		if (mSetting_chk_use_stability && mode != ShootModeSelector.ShootMode.ANTI) {
			mSetting_chk_use_stability = false;
		}
		if (mIsDelayTake && mode != ShootModeSelector.ShootMode.TIMER) {
			mIsDelayTake = false;
		}

		int modeIconRes = mWindowShootMode.layout.getIconRes(mode);

		switch ($SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$ShootModeSelector$ShootMode()[mode.ordinal()]) {
		case 1:
			needShowModeTips = false;
			break;
		case 2:
			needShowModeTips = false;
			break;
		case 3:
			mSetting_chk_use_stability = true;
			needShowModeTips = false;
			break;
		case 4:
			mIsDelayTake = true;
			needShowModeTips = true;
			break;
		default:
			needShowModeTips = false;
			break;
		}

		if (needShowModeTips) {
			mTvShootModeTips.setVisibility(View.VISIBLE);
			mTvShootModeTips.setCompoundDrawables(null, getResources().getDrawable(modeIconRes), null, null);
			if(mode == ShootModeSelector.ShootMode.TIMER) {
				mTvShootModeTips.setText(new StringBuilder(String.valueOf(String.valueOf(mCapDelayTime))).append("\"").toString());
				mTvShootModeTips.setClickable(true);
			}else {
				mTvShootModeTips.setClickable(false);
			}
		} else {
			mTvShootModeTips.setVisibility(View.INVISIBLE);
		}

		taking.setEffetcTitile(getTopTitile(mode, mCameraMode));
		taking.btnTakePic.setImageResource(modeIconRes);
		// 正在倒计时拍照时，模拟返回键以中断倒计时
		if (mIsDelayTaking) {
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		mTopView.invalidate();
	}

	/**
	 * Any failure, such as an index past the array end or a non-numeric entry, returns defValue.
	 */
	private int getIntValueFromArrayRes(int ArrayResId, int Index, int defValue) {
		int iValue;
		ArrayAdapter<CharSequence> arrayAdp;
		String strValue;
		try {
			arrayAdp = ArrayAdapter.createFromResource(mContext, ArrayResId, android.R.layout.simple_list_item_1);
			strValue = (String) arrayAdp.getItem(Index);
			iValue = Integer.parseInt(strValue);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
			iValue = defValue;
		}
		return iValue;
	}	
	
	/**
	 * Cancels the running countdown task and purges the timer's queue, then resets the tip text to
	 * the full delay.
	 */
	private void cancleTimerCap() {

		mIsTakingPicture = false;
		mIsDelayTaking = false;
		mTimerTask.cancel();
		mTimerCap.purge();
		mTvShootModeTips.setText(new StringBuilder(String.valueOf(String.valueOf(mCapDelayTime)))
				.append("\"").toString());
		Common.showToast(mContext, R.string.tip_notify_break_timer_cap);
	}

	public boolean isFrontCamera() {
		return mCamType == CameraTools.Type.FRONT;
	}

	/**
	 * If the current type is the first CameraTools.Type constant it switches to BACK, otherwise to
	 * FRONT, and the scene button is enabled only for BACK. Release and reopen run on a new
	 * thread, then the finish runnable and the delayed button re-enable are posted to the main
	 * thread.
	 */
	private void swichCamera() {
		switch ($SWITCH_TABLE$mineRio$Android$Camera360Olympics$Tools$CameraTools$Type()[mCamType.ordinal()]) {
		case 1:
			mCamType = CameraTools.Type.BACK;
			mWindowEffects.layout.mBtnRight.setClickable(true);
			break;
		default:
			mCamType = CameraTools.Type.FRONT;
			mWindowEffects.layout.mBtnRight.setClickable(false);
			break;
		}

		onCameraSwitchStart(mCamType);

		new Thread() {
			public void run() {
				releaseCamera();

				setupCamera();
				mHandler.post(mRunnerSwitchFinish);
				mHandler.postDelayed(mEnableBtnSwitchCamera, 1000);
			}
		}.start();
		MyLog.i("switch camera , method end .. ");
	}

	/**
	 * Covers the preview and adjusts controls for the target camera. For the first Type constant
	 * it hides front-only views and disables focus quick settings; otherwise the reverse.
	 */
	private void onCameraSwitchStart(CameraTools.Type camType) {
		showBodyBlack();
		switch ($SWITCH_TABLE$mineRio$Android$Camera360Olympics$Tools$CameraTools$Type()[camType.ordinal()]) {
		case 1:
			taking.hideViewsByFront(mSettings);
			mWindowQuicklink.getLayout().disableFocuse(mSettings);
			effect.mBtnRight.setClickable(false);
			break;
		default:
			effect.mBtnRight.setClickable(true);
			taking.showViewsByFront(mSettings);
			taking.hideAdjustButton();
			mWindowQuicklink.getLayout().enableFocuse(mSettings);
			break;
		}
	}
	private GreenhandInterface mGreenhandView;					//相机的角度校正信息
	private GridThumbsMaker mGridViewPreviewMaker;		//预览缩略图生成器	
	private GPhotoJNI mPrevMaker;						//负责生成和释放底片
	
	//本类为SCENE场景提供一些工具方法	
	public GSceneTemplate mSceneTemp;
	/**
	 * If already set when the UI is built, it becomes the sandbox button image.
	 */
	protected Bitmap mLastPhoto;
	private SurfaceHolder mHolder;
	private SettingToast mToastSetting;
	//---------------------------------------------------------------------------------
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setupCamera();
		if(mCameraInitOk && !mIsTakingPicture && mAppStatus != MyAppStatus.emstShowEffectImage){
			//如果相机不在拍照并且也不在显示效果图
			joinCameraMode();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		MyLog.i("GPhoto", "surfaceDestroyed");
		if(mIsDelayTaking){
			cancleTimerCap();
		}
		if(mCameraInitOk){
			releaseCamera();
		}	
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Puts the focus marker back at the screen centre.
		if(mCameraInitOk){
			//触摸框应该是中心
			mTopView.mFocusX = mPreviewInfo.screenWidth / 2;
			mTopView.mFocusY = mPreviewInfo.screenHeight / 2;
			MyLog.i("GPhoto", "surfaceChanged:"+w);
		}
		
	}
	
	/**
	 * Non-positive sizes are ignored. A rejected size is only logged, so the camera keeps its
	 * previous preview size.
	 */
	protected void setPreSizeProxy(Camera camera, int width, int height) {
		//有效的话
		if((width > 0)&(height > 0)){
			try{
				Camera.Parameters param = camera.getParameters();
				param.setPreviewSize(width, height);
				camera.setParameters(param);
			}catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
	}
			
	/**
	 * Runs on the main thread after the views exist. Ordering matters: setShootMode needs the tips
	 * view, the taking layout and mTopView, and the surface callback is attached last so
	 * surfaceCreated only fires after everything it uses is ready.
	 */
	private void initViewInMainThread(){
		//---- 新手提示初始化 ----
		if(mGreenHandFolwer.goOn){
			final GreenHandSwicher guiedSwicher = new GreenHandSwicher(mContext);
			guiedSwicher.setParent((ViewGroup) findViewById(R.id.green_hand_holder));
			
			guiedSwicher.setOnStartGuide(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(mGreenHandFolwer.goOn){
						mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.CLICK_EFFECT);
					}
					//自己删除自己，这个布局没有必要再显示了
					guiedSwicher.removeSelf();
				}});
			
			guiedSwicher.setExitGuideGuide(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					guiedSwicher.removeSelf();
					guiedSwicher.hide();
					mGreenHandFolwer.goOn = false;
				}});
			
			mGreenhandView = new GreenhandView(mContext, mDisMetrics.widthPixels, mDisMetrics.heightPixels);
			mGreenhandView.setOnDistoryListener(new GreenhandInterface.OnDistoryListener() {
				@Override
				public void onDestory() {
					//引导结束后不再继续
					mGreenHandFolwer.goOn = false;
				}
			});
		}
		
		//联想机型背景设为透明
		if(VersionControl.NAME == VersionControl.Name.Lenovo_miniPhone){
			// For this VersionControl build the capture cover is transparent instead of black.
			mBodyBlack.setBackgroundColor(Color.TRANSPARENT);
		}
		
		//自定义toast
		mToastSetting = new SettingToast(mContext);
		mToastSetting.setGravity(Gravity.CENTER, 0, 0);
		mToastSetting.setDuration(Toast.LENGTH_SHORT);
		
		//本类为SCENE场景提供一些工具方法
		mSceneTemp = new GSceneTemplate(this);
		
		//SCENE视图
		AbsoluteLayout layoutCustomPrev = (AbsoluteLayout)findViewById(R.id.AbsoluteLayoutCustom);
		mSceneView=new GPhotoMainLogic.SceneFrameView(this);
	    mSceneView.setVisibility(View.INVISIBLE);	
	    layoutCustomPrev.addView(mSceneView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
	    //TopView
	    LinearLayout topViewHolder = (LinearLayout)findViewById(R.id.gphoto_layout_top_view_holder);
	    // mTopView was created by UiRunner during init and is added over the preview here.
	    topViewHolder.addView(mTopView, new ViewGroup.LayoutParams(-1, -1));
		
		//--------------相机界面的显示初始化信息---------------------
		//设置初始左下角的图片
		if(mLastPhoto != null){
			taking.btnSandBox.setImageBitmap(mLastPhoto);
		}
		//根据设置的初始值初始化界面
		taking.initState(mSettings);
		
		//闪光灯图片处理
		ParamContent<String> flashContent = mContentSet.flash;
		CameraSetting<String> flahSetting = mSettings.flash;
		int index = flahSetting.getIndex();
		// The flash icon is looked up only when flash is supported, since the index is only
		// meaningful then.
		if(mSettings.flash.isSupport()){
			taking.btnFlash.setImageDrawable(flashContent.icons[index]);
		}
		
		//添加拍照界面和效果界面
		mLayoutTakingPic.addView(taking.getRootView());
		ViewGroup holder = (ViewGroup) findViewById(R.id.camera_eft_shower_holder);
		holder.addView(mLayoutShowEft.getRootView());
		imgPrevView = mLayoutShowEft.previewEft;
		imgPrevOrg = mLayoutShowEft.previewOrg;
		
		//根据设置设置SeekBar的值
		if(mSettings.zoom.isSupport()){
			// The seek bar range is 0..(number of zoom values - 1), so progress doubles as the
			// zoom index.
			mZoomSeekBar.setMax(mSettings.zoom.getVaules().length - 1);
		}
		//移轴效果标志设置
		if(mSetting_TilfShiftDirect == 0) {
			taking.btnTiltShift.setImageResource(R.drawable.camera_eff_shift_h);
		}else{
			taking.btnTiltShift.setImageResource(R.drawable.camera_eff_shift_s);
		}
		//----------------------------------------------------------		
				
		setShootMode(mCurrShootMode);
		mWindowShootMode.getLayout().initState(mSettings);
		
		//SurfaceView 相关处理
		mCameraSurface = (SurfaceView) findViewById(R.id.SurfaceViewPreview);
		mCameraSurface.setOnTouchListener(mTouchListener);
		mHolder = mCameraSurface.getHolder();
		mHolder.addCallback(this);
		// Push-buffer surfaces are required for camera preview on older Android versions.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * Called from initApp on the main thread. It creates the taking and result layouts that the
	 * listeners and initViewInMainThread use, then wires all listeners.
	 */
	private void findViewsAndSetListenersInThread(Activity finder){
		prgBar = (ProgressBar)finder.findViewById(R.id.ImgProgressBar);
		mTvShootModeTips = (RotateTextImageView)finder.findViewById(R.id.main_camera_mode_tips);
		
		mBodyBlack = (RelativeLayout)finder.findViewById(R.id.body_black);
		mBodyBlackTipsTitle = (TextView)finder.findViewById(R.id.taking_tips_title);
		mBodyBlackTipsInfor = (TextView)finder.findViewById(R.id.taking_tips_infor);
		
		//这两个布局是控制任意显示的
		mLayoutTakingPic = (RelativeLayout)finder.findViewById(R.id.layout_taking_pic);
		
		mLayoutShowEft = new CameraShowEffect(mContext);
		mEffectClass = mLayoutShowEft.gridClassEft;
		btnSavePicture = mLayoutShowEft.btnSave;
		btnCancelPicture = mLayoutShowEft.btnCancle;
		
		taking = new CameraTaking(mContext);
		mRotatable.add(taking);
		mZoomSeekBar = taking.zoomSeekBar;
		//--------------------------------------------------
		setListeners();
	}
	
	//------------------------------------------------------------------------------------
	
	private void releasePreviewMakers(){
		//小缩略图预先释放以便释放对底片的引用
		mLayoutShowEft.gridClassEft.getAdapter().clearImages();
		
		// A thumbnail maker still running is told to stop; otherwise a finished maker's native
		// preview data is released. Dropping mPrevMaker makes the next shot create a fresh one,
		// and the flag marks thumbnails as needed again.
		if(mGridViewPreviewMaker != null && mGridViewPreviewMaker.isAlive()){
			mGridViewPreviewMaker.exist();	//如果是在生成缩略图就取消掉
		}else if(mPrevMaker != null){
			mPrevMaker.EndProcessPrevImage();	//如果生成底片成功就释放掉
		}
		mPrevMaker = null;
		mNeedMakeGridThumb = true;		//标志位记录了还没有预览图,因此当从拍照界面到效果界面时要用
	}

	/**
	 * The check view reports its shooting angle and preview size when a front shot finishes.
	 * Either confirmation saves its adjust values for the current camera type and restores the
	 * taking layout.
	 */
	private FrontCheckView getCheckView(Context contex){ 
		final FrontCheckView checkView = new FrontCheckView(this);
		checkView.setFrontTakeFinishInterface(new FrontCheckView.FrontTakeFinishInterface(){
			@Override
			public void frontTakeFinish() {
			   //按拍摄角度和效果图尺寸设置FrontCheckView
			   checkView.setFrontVilocityAngle(CameraTools.getPicDegree(mPreviewInfo.screenDegree, mCamType));
			   checkView.setPreviewSize(mPreviewInfo.eftImgWidth, mPreviewInfo.eftImgHeight);
			}});
		
		checkView.setfrontSetOK(new FrontCheckView.FrontSetOK(){
			@Override
			public void previewCheckOK() {
				setAdjustInfo();
			}

			@Override
			public void picCheckOK() {
				setAdjustInfo();
			}

			@Override
			public void cancelCheck() {
				if(!taking.isShown()){
					taking.show();
				}
			}
			
			protected void setAdjustInfo(){
				taking.show();
				//保存校正值
				CameraTools.saveAdjustSetting(mContext, checkView.getAdjustInfo(), mCamType);
			}

			@Override
			public void beginCheck() {
				taking.hide();
				//设置当前的校正信息
				checkView.setAdjustInfo(mAdjustInfo);
			}
			
		});
		return checkView;
	}
	static final boolean BRUST = true;
	protected PopupLayout<CamParamsControl> mWindowParamsControl;
	//--------------------Init listeners-------------------------
	private void setListeners(){
		
		// Sharing mTouchListener gives these buttons the touch vibration.
		taking.btnAdjust.setOnTouchListener(mTouchListener);
		taking.btnFlash.setOnTouchListener(mTouchListener);
		taking.btnEffects.setOnTouchListener(mTouchListener);
		
		taking.btnAdjust.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				initCheckView();
				CameraTools.disableAdjustSetting(mContext,mCamType); //标记点击了调整
				taking.hideAdjustButton();
			}
		});

		taking.btnSwapCamera.setOnTouchListener(mTouchListener);
		// Scene mode is back-camera only, so the switch is refused there. Otherwise the button
		// stays unclickable until mEnableBtnSwitchCamera runs.
		taking.btnSwapCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				MyLog.i(" switch camera on click ..");
				if (mCameraMode==1)
				{
					ShowTip(R.string.frontcamera_scene_not_surpport);
				}else
				{
					taking.btnSwapCamera.setClickable(false);
					swichCamera(); 
				} 
			}
		});

		taking.btnOptions.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v) {
				taking.hideTopAnim();
				mWindowParamsControl.show(v, Gravity.TOP, 0,0);
			}
		});

		// Scene mode opens the scene template chooser when external storage is mounted, pausing
		// preview processing and forcing the template to reload. Other modes show the effects grid
		// scrolled to the guide's sketch effect or the current effect, and 2 s later send a
		// DPAD_DOWN key event.
		taking.btnEffects.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mGreenHandFolwer.goOn){
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.SELECT_EFFECT);							
						}
					}, 500);
				}
				mWindowEffects.layout.textEffect.setVisibility(View.GONE);
				mWindowEffects.layout.topHolder.setVisibility(View.VISIBLE);
				switch(mCameraMode){
				case 1:
					if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
					{
						mIsPausePreview=true;
						mSceneTemp.mIsLoaded=false;
						mWindowEffects.getLayout().textSenceCam.performClick();
					}
					else
					{
						Common.showToast(mContext, R.string.scene_toast_need_sdcard);
					}
					break;
				default:
					mWindowEffects.getLayout().changeBottomBg(false); // Set bg to normal which can changed
					if (mGreenHandFolwer.goOn) {
						EffectSelector.SketchEffectAdapter adapter = (EffectSelector.SketchEffectAdapter)mWindowEffects.layout.eftGrid.getAdapter();
						mWindowEffects.layout.eftGrid.setSelection(adapter.getSketchIndex());
					}else{
						mWindowEffects.layout.eftGrid.setSelection(mEftInfo.eftIndex);
					}
					mWindowEffects.showAtParentTop(v);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
						}
					}, 2*1000);
				}
			}
		});
		
		// Toggles the tilt-shift band between horizontal (0) and vertical (1) and redraws the
		// overlay.
		taking.btnTiltShift.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				initTilfShiftUI();
				mTopView.invalidate();
			}  
   
			private void initTilfShiftUI(){ 
				if (mSetting_TilfShiftDirect==1){
					mSetting_TilfShiftDirect = 0;
					taking.btnTiltShift.setImageResource(R.drawable.camera_eff_shift_h);
				}else{
					mSetting_TilfShiftDirect = 1;
					taking.btnTiltShift.setImageResource(R.drawable.camera_eff_shift_s);
				}
			}
		});

		// Cycles flash modes. For example, with three modes at index 2 the next index is 3 % 3 =
		// 0. The new mode is applied to the camera at once.
		taking.btnFlash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ParamContent<String> flashContent = mContentSet.flash;
				CameraSetting<String> flahSetting = mSettings.flash;
				int index = flahSetting.getIndex();
				index ++;
				index %= flashContent.params.length;
				flahSetting.setIndex(index);
				taking.btnFlash.setImageDrawable(flashContent.icons[index]);
				try {
					flahSetting.getScheme().setParam(mCamera, flashContent.params[index]);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
				}
			}
		});

		// Opens the effects grid from the result page with a different header, and cancels
		// auto-save.
		mLayoutShowEft.btnChangeEft.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				onUserOperate(OperatePage.SHOW_PHOTO);
				mWindowEffects.layout.topHolder.setVisibility(View.GONE);
				mWindowEffects.layout.textEffect.setVisibility(View.VISIBLE);
				mWindowEffects.layout.eftSelectBottomHolder.setBackgroundResource(R.drawable.camera_effect_select_bg_bottom_change);
				mWindowEffects.showAtTopOf(v);
			}
		});
		mLayoutShowEft.btnChangeEft.setOnTouchListener(mTouchListener);
		
		taking.btnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindowQuicklink.showAtParentTop(v);
			}
		});
		taking.btnSettings.setOnTouchListener(mTouchListener);
		
		// During a countdown a click cancels it. Otherwise it advances to the next delay value,
		// wrapping at the end. For example, three delays at index 2 go back to index 0.
		mTvShootModeTips.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				if (mIsDelayTaking){ 
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); 
				}else{//set timer take count
					mSetting_CapDelayTimeIndex++;
					if (mSetting_CapDelayTimeIndex>=getResources().getStringArray(R.array.timercap_values).length ){
						mSetting_CapDelayTimeIndex = 0;
					}
					String strParam = getStringFromArray(R.array.timercap_values,mSetting_CapDelayTimeIndex); 
					mCapDelayTime = Integer.parseInt(strParam);    
					mTvShootModeTips.setText(strParam+"\"");
				}
			}
		});
		
		// Opens the photo browser only if the sandbox holds photos. The button then stays
		// unclickable until doResume re-enables it. For a capture request it is started for a
		// result, so a picked photo can be returned.
		OnClickListener listenerEnterBrowse = new OnClickListener() { 
			@Override
			public void onClick(View v) {  
				try {
					SandBoxSql sqlProvider = SandBoxSql.getNew(AbsGPhotoCamera.this); 
					int count =sqlProvider.getCount();
					if (count > 0) {
						v.setClickable(false);
						Intent i = new Intent(mContext, SandBoxFiveActivity.class);
						if (isFromIntent) {
							i.putExtra("is_from_intent", isFromIntent);
							startActivityForResult(i, GPhotoConfig.REQUEST_USE_PHOTO);
						} else {
							startActivity(i);
						}
					}else{
						Common.showToast(mContext, (R.string.tip_no_pic_in_sandbox));
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
					Common.showToast(mContext, (R.string.tip_need_sd_card));
				}
			}
		};
		
		taking.btnSandBox.setOnClickListener(listenerEnterBrowse);
		taking.btnSandBox.setOnTouchListener(mTouchListener);
	
		// Only one member is rendered at a time. A cached preview file is shown at once; otherwise
		// rendering starts and the lock stays until message 3 releases it. The chosen index is
		// stored under the same key initEffectParams reads.
		mEffectClass.setOnItemClickListener(new HorStillGallery.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View v,HorStillGallery viewParent) {
				if(mGridEcCanClick){
					onUserOperate(OperatePage.SHOW_PHOTO);
					mGridEcCanClick = false;
					HorStillGallery.HorScrollAdapter adapter = viewParent.getAdapter();
					String eftParam = adapter.getEffParam(position);
					if (GridThumbFileHelper.isPreviewExist(position)) {
						imgPrevView.setImageBitmap(mPrevBmp = BitmapUtils.loadBitmapFromJpegFile(GridThumbFileHelper.getPreviewPath(position)));
						mGridEcCanClick = true;
						mEftInfo.eftParamSaved = eftParam;
						String title = adapter.getText(position);
						mLayoutShowEft.setTopTitile(title + getString(R.string.tips_prevCompare));
					}else{
						prgBar.setVisibility(View.VISIBLE); 
						mLayoutShowEft.showProcessBar();
						makePreview(mPrevMaker, eftParam, true, true);
					}
					adapter.notifyDataSetChanged();
					mCurrGridThumbIndex = position;
					mEffectClassIndex=position;
					SharedPreferences sp=getSharedPreferences("GPhoto_PREF_3x0", Context.MODE_PRIVATE);
					sp.edit().putInt(mEffectClassParam, mEffectClassIndex).commit();
				}else{
					Common.showToast(mContext,
							R.string.tip_wait_progress);
				}
			}
		});

		
		taking.btnShootMode.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				mWindowShootMode.showAtParentTop(v);
			}
		});
		
		taking.btnShootMode.setOnTouchListener(mTouchListener);

		// In burst a click while shooting, or while paused, stops burst. Otherwise it starts the
		// chain with one shot, and each saved frame requests the next through message 3040.
		// Outside burst a valid SD card is required, and a click during a countdown cancels it.
		taking.btnTakePic.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				if (mGreenHandFolwer.goOn)
					mGreenHandFolwer.onEvent(GreenhandInterface.PageType.CLICK_EFFECT);

				if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
					if (mCanBrustShoot || mAcState == ActivityState.pause) {
						exitBrustMode();
					} else if (!mIsTakingPicture){
						mIsTakingPicture  = true;
						mCanBrustShoot = true;
						if (mSettings.sound.isEnable())
						{
							mSoundPlayer.play(mSoundIdnex, 1.0f, 1.0f, 0, 0, 1.0f);
						}
						taking.setEffetcTitile(getString(R.string.brust_mode_click_off));
						DoTakePicture();
						onBrustStart();
					}
				}
				else{
					if (isSdCardValid())
					{
						if (mIsDelayTaking)   //如果是延迟拍摄，点了拍摄按钮，取消掉，执行退出动作
						{
							dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
							return;
						}
						TakePicture();
					}
				}
			}
		});

		// The label is progress + 1 when the scheme gives no zoom labels, so progress 2 reads
		// "3X"; otherwise it shows the scheme's label for that index.
		mZoomSeekBar.setOnSeekBarChangeListener(new SeekBarView.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBarView dv) {
			}

			@Override
			public void onStartTrackingTouch(SeekBarView dv) {
			}

			@Override
			public void onProgressChanged(SeekBarView dv, int progress,
					boolean fromUser) {
				try {
					mSettings.zoom.setIndex(progress);
					mSettings.zoom.getScheme().setParam(mCamera, mSettings.zoom.getCurrValue()); 
					String zoomText;
					if (mSchemeSet.zoomText.getValse() == null)
					{
						zoomText = new StringBuilder(String.valueOf(progress + 1)).append("X").toString();
					}else
					{
						zoomText = new StringBuilder(String.valueOf(mSchemeSet.zoomText.getValse()[progress])).append("X").toString();
					}
					taking.setZoomText(zoomText);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
				}
			}
		});

		// For a capture request the temp file is removed and the effect bitmap is returned through
		// message 6 after 200 ms, while the project is still saved. Saving runs on mThreadPool
		// with the bitmaps passed as arguments, because onUserFinishTake nulls the fields right
		// after.
		btnSavePicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onUserOperate(OperatePage.SHOW_PHOTO);
				String FileNameString = null;
				if (isSdCardValid()) {
					if(mGreenHandFolwer.goOn)
						mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.FINISH);

					if (isFromIntent) {
						mLayoutShowEft.show();
						FileNameString = mIntentTempFileName;
						File tmpFile = new File(FileNameString);
						if(tmpFile.exists()){
							tmpFile.delete();
						}
						Message msg = new Message();
						msg.what = 6;
						msg.obj = mPrevBmp;
						mHandler.sendMessageDelayed(msg, 200);
						ShowTipLong(R.string.tips_WaitIntentReturn);
					}else{
						FileNameString = SandBox.getSandBoxPath(SandBox.Type.photo,mCurrPhotoProject.getTokenMillis());
					}

					if (null != FileNameString) { //收藏照片的正常情况
						saveProjectInThread(mCurrPhotoProject,mPrevBmp,mOrgBmp,mTakedData);
					} else {  //收藏照片：失败，没有sdcard
						ShowTip(R.string.tips_nosdcard);
					}
					MyLog.exception("FileNameString = " + FileNameString);
					onUserFinishTake();
				}
			}
		});
		btnSavePicture.setOnTouchListener(mTouchListener);

		btnCancelPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onUserOperate(OperatePage.SHOW_PHOTO);
				onUserFinishTake();
			}
		});
		btnCancelPicture.setOnTouchListener(mTouchListener);

		// The effect bitmap is captured before the 500 ms delay. The posted task stores the effect
		// parameter in the project, writes the bitmap for sharing and opens the share screen for
		// request 99. The button is disabled until then.
		mLayoutShowEft.btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onUserOperate(OperatePage.SHOW_PHOTO);
				if (PhoneInfo.noSDCard()) {
					Common.showToast(mContext, R.string.tip_need_sd_card);
				} else{
					if (mPrevBmp != null)
					{
						final Bitmap prevImage = mPrevBmp;

						Common.showToast(mContext, (R.string.tip_enter_share_page));
						mLayoutShowEft.btnShare.setClickable(false);
						Runnable r = new Runnable() {
							@Override
							public void run() {
								switch(mCameraMode){
								case 0:
									String effectParam = mEftInfo.eftParamSaved;
									String effectName = mEftInfo.eftName;
									break;
								case 1:
									effectName = mEftInfo.cameraName;
									break;
								case 2:
									effectParam = mEftInfo.eftParam;
									effectName = mEftInfo.eftName;
									break;
								case 5:
									effectName = mEftInfo.cameraName;
									break;
								}
								setProjectEftParam(mCurrPhotoProject);
								Intent i = new Intent(AbsGPhotoCamera.this, Share_Main.class);
								i.putExtra("PhotoProject", mCurrPhotoProject); 

								// save bitmap to sdcard 
								BitmapUtils.saveBitmapForShare(prevImage, mCurrPhotoProject); 

								startActivityForResult(i, 99);
								mLayoutShowEft.btnShare.setClickable(true);
							}
						};
						mHandler.postDelayed(r, 500);
					}else
					{
						new PgAlertDialog.Builder(mContext).setTitle(R.string.sorry).setMessage(R.string.notify_share_fail).setPositiveButton(R.string.yes, null).show();
						MyLog.i(" Share Photo fail", MyLog.getTraceInfo());
					}
				}
			}
		});
		mLayoutShowEft.btnShare.setOnTouchListener(mTouchListener);
	
	}
	public boolean getIsFromIntent() {
		return isFromIntent;
	}

	/**
	 * Shows the "on" burst icon and disables the other preview controls.
	 */
	protected void onBrustStart() {
		taking.btnTakePic.setImageResource(R.drawable.icon_shoot_mode_brust_on);
		setPrevBtnsEnable(false);
	}
	/**
	 * Clearing mCanBrustShoot stops the message 3040 chain. Icon and title are restored only when
	 * burst is the current mode.
	 */
	protected void exitBrustMode() {
		if(mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
			taking.btnTakePic.setImageResource(R.drawable.icon_shoot_mode_brust);
			taking.setEffetcTitile(this.getString(R.string.brust_mode_click_on));
		}
		mCanBrustShoot = false;
		setPrevBtnsEnable(true);
	}
	/**
	 * The shutter stays enabled in burst so it can stop the sequence. Zoom is shown only when
	 * supported and controls are enabled.
	 */
	protected void setPrevBtnsEnable(boolean enabled) {
		taking.setEnable(enabled);
		if(mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
			taking.btnTakePic.setEnabled(true);
		}
		if(mSettings.zoom.isSupport() && enabled) {
			taking.showZoom();
		} else {
			taking.hideZoom();
		}
	}

	/**
	 * Returns "" when the resource entry cannot be read.
	 */
	private String getStringFromArray(int textArrayResId, int index) {
		String strItem;
		try {
			ArrayAdapter<CharSequence> arrayAdpValues = ArrayAdapter.createFromResource(this, textArrayResId,
					android.R.layout.simple_list_item_1);
			strItem = (String) arrayAdpValues.getItem(index);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
			strItem = "";
		}
		return strItem;
	}

	/**
	 * Rebuilds the shooting setup after init, a shot, or a camera switch. It ends burst and stops
	 * preview, re-derives the mode from the selected effect type (keeping scene mode as is), then
	 * recomputes sizes and the mode UI. It asks for the preview through message 11 so the restart
	 * happens on the main thread after this call returns.
	 */
	protected void joinCameraMode() {
		if (prgBar.getVisibility() == View.VISIBLE) {
			prgBar.setVisibility(View.INVISIBLE);
		}
		mLayoutShowEft.hideProcessBar();
		exitBrustMode();
		stopPreviewProxy();
		if (mCameraMode != 1) {
			// derive the camera mode from the type of the selected effect
			EffectSelector.EffectAdapter ea = (EffectSelector.EffectAdapter) mWindowEffects.layout.eftGrid.getAdapter();
			switch ($SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType()[ea.getEffectType(mEftInfo.eftIndex)
					.ordinal()]) {
			case 1:
				mCameraMode = 0;
				break;
			case 2:
				mCameraMode = 2;
				break;
			case 3:
				mCameraMode = 5;
				break;
			case 4:
				mCameraMode = 3;
				break;
			default:
				break;
			}
		}
		if (mAppInitOK) {
			mSceneView.mImgData = null;
			// Scene and tilt-shift modes force the normal shoot mode. The shoot-mode button is
			// hidden or shown only when CLOSE_ANTI_MODE is set.
			if (mCameraMode != 1 && mCameraMode != 5) {
				if (VersionControl.CLOSE_ANTI_MODE) {
					taking.btnShootMode.setVisibility(View.VISIBLE);
				}
			} else {
				if (VersionControl.CLOSE_ANTI_MODE) {
					taking.btnShootMode.setVisibility(View.INVISIBLE);
				}
				if (mCurrShootMode != ShootModeSelector.ShootMode.NORMAL) {
					mWindowShootMode.layout.resetToNoraml();
				}
			}
			getPictureSize();
			setTopTitileAndCameraModeUI(mCameraMode);
			mHandler.sendEmptyMessage(11);
			System.gc();
			setJniParams(mSettings);
		}
	}

	/**
	 * Sets per-mode UI and the camera name. Mode 1 loads the scene template, shows the scene view
	 * and hides the effect-change row. Modes 0 and 3 also prepare the result page for capture
	 * requests. Only mode 5 shows the tilt-shift button. The title is the burst hint in burst,
	 * otherwise the mode's tip.
	 */
	private void setTopTitileAndCameraModeUI(int mode) {
		mLayoutShowEft.changeEftHolder.setVisibility(View.VISIBLE);
		String myPrevTip;
		switch (mode) {
		case 0:
		case 3:
			mEftInfo.cameraName = getString(R.string.camode_Effect);
			myPrevTip = mEftInfo.prevName;
			taking.btnShootMode.setVisibility(View.VISIBLE);
			if (isFromIntent) {
				mLayoutShowEft.setUiForIntent("");
			} else {
				mLayoutShowEft.btnChangeEft.setVisibility(View.VISIBLE);
			}
			effect.selectLeftTopButton();
			break;
		case 1:
			mSceneTemp.LoadTemplate(mSceneTemplateFile, mSceneTemplateParam);
			myPrevTip = getString(R.string.camode_Scene);
			mEftInfo.cameraName = myPrevTip;
			taking.btnShootMode.setVisibility(View.INVISIBLE);
			mLayoutShowEft.changeEftHolder.setVisibility(View.GONE);
			mLayoutShowEft.btnCancle.setVisibility(View.VISIBLE);
			break;
		case 2:
			mEftInfo.cameraName = getString(R.string.camode_Funny);
			myPrevTip = mEftInfo.prevName;
			taking.btnShootMode.setVisibility(View.VISIBLE);
			effect.selectLeftTopButton();
			break;
		case 5:
			myPrevTip = getString(R.string.camode_TiltShift);
			mEftInfo.cameraName = myPrevTip;
			effect.selectLeftTopButton();
			break;
		default:
			myPrevTip = mEftInfo.prevName;
			break;
		}
		MyLog.i("mCameraMode = " + mCameraMode);
		if (mode == 5) {
			taking.showBtnTiltShift();
		} else {
			taking.hideBtnTiltShift();
		}
		if (mode == 1) {
			mSceneView.setVisibility(View.VISIBLE);
		} else {
			mSceneView.setVisibility(View.INVISIBLE);
		}
		controlDatou();
		String topString;
		if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
			topString = getString(R.string.brust_mode_click_on);
		} else {
			topString = myPrevTip;
		}
		taking.setEffetcTitile(topString);
	}

	/**
	 * Besides returning the title, it updates mEftInfo.cameraName and hides the scene view for
	 * mode 5. It returns null for modes 1 and 5 outside burst.
	 */
	private String getTopTitile(ShootModeSelector.ShootMode mode, int cameraMode) {
		String myPrevTip = null;
		if (cameraMode == 0) {
			mEftInfo.cameraName = getString(R.string.camode_Effect);
			myPrevTip = mEftInfo.prevName;
		} else if (cameraMode == 5) {
			mEftInfo.cameraName = getString(R.string.camode_TiltShift);
			mSceneView.setVisibility(View.INVISIBLE);
		} else if (cameraMode == 1) {
			mEftInfo.cameraName = getString(R.string.camode_Scene);
		} else if (cameraMode == 2) {
			mEftInfo.cameraName = getString(R.string.camode_Funny);
			myPrevTip = mEftInfo.prevName;
		}
		String topString;
		if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
			topString = getString(R.string.brust_mode_click_on);
		} else {
			topString = myPrevTip;
		}
		return topString;
	}
	private GPhotoMainLogic.SceneFrameView mSceneView;

	/**
	 * Called by the camera after a real autofocus or directly by autoFocusProxy. Paused, it only
	 * resets state. In burst it ignores the result. The beep needs a real focus that is not
	 * silent. If a shot is pending it either starts a steadiness wait or shoots, and the timer
	 * path always shoots directly.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		mCanUseFocusKey = true;
		mIsFocusing = false;
		if (mAcState == ActivityState.pause) {
			resetPreviewState();
		} else {
			mAppStatus = MyAppStatus.emstFocused;
			if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST && mCanBrustShoot == true) {
				return;
			}
			if (success && !mSmartFocus.silentFocus && mSettings.sound.isEnable()) {
				if (mIsReallyFocused) {
					mSoundPlayer.play(mSoundIdnex, 1f, 1f, 0, 0, 1f);
				}
			}
			mSmartFocus.silentFocus = false;
			mTopView.mFocusX = mPreviewInfo.screenWidth / 2;
			mTopView.mFocusY = mPreviewInfo.screenHeight / 2;
			mTopView.mTakeTipString = "";
			if (mIsTakingPicture) {
				if (!mIsDelayTake) {
					if (mSetting_chk_use_stability) {
						StartStabilityTake();
					} else {
						DoTakePicture();
					}
				} else {
					DoTakePicture();
				}
			}
			mTopView.invalidate();
		}
	}

	/**
	 * True only when autoFocusProxy actually asked the camera to focus, so the beep is not played
	 * for a skipped focus.
	 */
	private boolean mIsReallyFocused = false;

	/**
	 * Ignored while a shot or focus is in progress; also makes TopView draw the focus marker.
	 */
	private void ClickTakeFocus(boolean shallTakePic, boolean forceFocus) {
		if (!mIsTakingPicture && !mIsFocusing) {
			autoFocusProxy(shallTakePic, forceFocus);
			mTopView.drawFocus = true;
			mTopView.invalidate();
		}
	}
	/**
	 * Sets mIsTakingPicture to shallTakePic and removes the scene frame callback before a shot. A
	 * real autofocus runs only for the back camera with autofocus enabled, when forced or when
	 * MathUitls.needFocus reports the device moved beyond 1.5; the sensor snapshot is saved at
	 * that point. Otherwise onAutoFocus(true) is called synchronously, so the shot follows at
	 * once.
	 */
	private void autoFocusProxy(boolean shallTakePic, boolean forceFocuse) {
		mIsTakingPicture = shallTakePic;
		if (shallTakePic) {
			setPreviewCallbackProxy(null);
		}
		if (mSupportAutoFocus && mCamType == CameraTools.Type.BACK && (forceFocuse || MathUitls.needFocus(mLastFocusLocation, mSensorLocation, 1.5f))) {
			if (mCamera != null) {
				mIsReallyFocused = true;
				mCamera.autoFocus(this);
				mIsFocusing = true;
				mLastFocusLocation = mSensorLocation.clone();
			}
		} else {
			mIsReallyFocused = false;
			onAutoFocus(true, mCamera);
		}
	}

	private void setPreviewCallbackProxy(Camera.PreviewCallback previewCallback) {
		if (mCamera != null) {
			mCamera.setPreviewCallback(previewCallback);
		}
	}

	/**
	 * Ignored while a shot is pending or the activity is stopped. The timer mode counts down
	 * first; other modes focus and then shoot.
	 */
	protected void TakePicture() {
		if (!mIsTakingPicture && !mAppIsPause) {
			if (mIsDelayTake) {
				DoDelayTakePic();
			}else {
				ClickTakeFocus(true, false);
			}
		}
	}

	/**
	 * The task first runs immediately, then every 1000 ms. With a 3 s delay it sends ticks 3, 2, 1
	 * at 0, 1 and 2 s, then message 2 at 3 s, which focuses and shoots. A second call while
	 * counting is ignored.
	 */
	private void DoDelayTakePic() {
		if (!mIsDelayTaking) {
			mIsDelayTaking = true;
			mIsTakingPicture = true;
			mCurrCapTimeCount = mCapDelayTime;
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (mCurrCapTimeCount >= 0) {
						if (mCurrCapTimeCount == 0) {
							Message myMsg = new Message();
							myMsg.what = 2;
							mHandler.sendMessage(myMsg);
							mIsDelayTaking = false;
							cancel();
						} else {
							Message myMsg = new Message();
							myMsg.what = 1;
							myMsg.arg1 = mCurrCapTimeCount;
							mHandler.sendMessage(myMsg);
							if (!mIsDelayTaking) {
								cancel();
							}
						}

						mCurrCapTimeCount--;
					} else {
						cancel();
					}
				}
			};

			mTimerCap.schedule(mTimerTask, 0, 1000);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		onUserOperate(OperatePage.SHOW_PHOTO);
		try {
			if (IsPreviewState() && mGestureDetector != null) {
				return mGestureDetector.onTouchEvent(event);
			}

			switch (mCameraMode) {
			case 0:
			case 2:
			case 5: {
				if (!isDatou) {
					if (action == MotionEvent.ACTION_DOWN) {
						mLayoutShowEft.hideEftImg();
					} else if (action == MotionEvent.ACTION_UP) {
						mLayoutShowEft.showEftImg();
					}
				}
			}
				break;
			default:
				break;
			}
			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		return super.onTouchEvent(event);
	}

	private int mLastTiltShiftPosBL;
	private int mLastTiltShiftSizeBL;

	/**
	 * Saves the tilt-shift band at gesture start; onScroll measures every movement from these
	 * saved values.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		mLastTiltShiftSizeBL = mSetting_TilfShiftSizeBL;
		mLastTiltShiftPosBL = mSetting_TilfShiftPosBL;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Adjusts the tilt-shift band only in mode 5. In the horizontal band, vertical drag moves it
	 * and a fifth of horizontal drag resizes it. For example, with view height 800 and position
	 * 50% (400 px), dragging down 100 px gives 500 px, stored as 62%. With size 10% (80 px),
	 * dragging 50 px right adds 800*10/100 = 80 px, giving 20%. Sizes never go below 20 px or past
	 * the view.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int iLastXY, iLastSize, dxy, dxSize;
		switch (mCameraMode) {
		case 5:
			switch (mSetting_TilfShiftDirect) {
			case 0:

				iLastXY = mLastTiltShiftPosBL * mPreviewInfo.eftViewHeight / 100;
				dxy = (int) (e2.getY() - e1.getY());
				iLastXY += dxy;
				if (iLastXY < 0) {
					iLastXY = 0;
				} else {
					if (iLastXY > mPreviewInfo.eftViewHeight) {
						iLastXY = mPreviewInfo.eftViewHeight;
					}
				}

				mSetting_TilfShiftPosBL = iLastXY * 100 / mPreviewInfo.eftViewHeight;
				iLastSize = mLastTiltShiftSizeBL * mPreviewInfo.eftViewHeight / 100;
				dxy = (int) (e2.getX() - e1.getX()) / 5;

				dxSize = mPreviewInfo.eftViewHeight * dxy / 100;

				iLastSize += dxSize;

				if (iLastSize < 20) {
					iLastSize = 20;
				} else {
					if (iLastSize > mPreviewInfo.eftViewHeight) {
						iLastSize = mPreviewInfo.eftViewHeight;
					}
				}

				mSetting_TilfShiftSizeBL = iLastSize * 100 / mPreviewInfo.eftViewHeight;
				break;
			// The vertical band mirrors this: horizontal drag moves it, and upward drag (e1 minus
			// e2) enlarges it.
			case 1:

				iLastXY = mLastTiltShiftPosBL * mPreviewInfo.eftViewWidth / 100;
				dxy = (int) (e2.getX() - e1.getX());
				iLastXY += dxy;

				if (iLastXY < 0) {
					iLastXY = 0;
				} else {
					if (iLastXY > mPreviewInfo.eftViewWidth) {
						iLastXY = mPreviewInfo.eftViewWidth;
					}
				}

				mSetting_TilfShiftPosBL = iLastXY * 100 / mPreviewInfo.eftViewWidth;

				iLastSize = mLastTiltShiftSizeBL * mPreviewInfo.eftViewWidth / 100;
				dxy = (int) (e1.getY() - e2.getY()) / 5;
				dxSize = mPreviewInfo.eftViewWidth * dxy / 100;
				iLastSize += dxSize;

				if (iLastSize < 20) {
					iLastSize = 20;
				} else {
					if (iLastSize > mPreviewInfo.eftViewWidth) {
						iLastSize = mPreviewInfo.eftViewWidth;
					}
				}
				mSetting_TilfShiftSizeBL = iLastSize * 100 / mPreviewInfo.eftViewWidth;
				break;
			}

			mTopView.invalidate();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * With touch-taking on, a tap in burst or timer mode acts as the shutter; in other modes it
	 * focuses at the tap point and then shoots. With touch-taking off, the tap only forces a focus
	 * at that point.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (!mAppIsPause && mAppInitOK) {
			if (mSettings.touchTaking.isEnable()) {
				if(mCurrShootMode == ShootModeSelector.ShootMode.BRUST){
					taking.btnTakePic.performClick();
				}else if(mCurrShootMode == ShootModeSelector.ShootMode.TIMER) {
					 taking.btnTakePic.performClick();
				}else { 
					mTopView.mFocusX = (int) e.getX();
					mTopView.mFocusY = (int) e.getY();
					ClickTakeFocus(true, false);
				}
			} else {
				mTopView.mFocusX = (int) e.getX();
				mTopView.mFocusY = (int) e.getY();
				ClickTakeFocus(mSettings.touchTaking.isEnable(), true);
			}
		}
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		MyLog.i(" mContext Activity restore");
		super.onRestoreInstanceState(savedInstanceState);
		mAcRestore = true;
	}

	@Override
	protected void onDestroy() {
		MyLog.i(" mContext Activity destroy");
		Intent inset = new Intent(GPhotoService._GPhoto_Service_Action);
		inset.putExtra(GPhotoService._GS_Thread_Level, 5);
		sendBroadcast(inset);
		if (mSoundPlayer != null) {
			mSoundPlayer.release();
		}
		mTimerCap.cancel();
		mThreadPool.shutdown();
		mEffectMakeService.shutdown();
		super.onDestroy();
	}

	/**
	 * Shows the taking layout and sets its title: the camera name in scene mode, the preview
	 * effect name in modes 0, 2, 3 and 5, and "?" otherwise.
	 */
	private void JoinPrevLayout() {
		if (prgBar.isShown()) {
			prgBar.setVisibility(View.INVISIBLE);
		}
		mLayoutShowEft.hideProcessBar();
		mLayoutShowEft.hide();
		imgPrevOrg.setVisibility(View.VISIBLE);
		imgPrevView.setVisibility(View.VISIBLE);
		mLayoutTakingPic.setVisibility(View.VISIBLE);
		String topString = null;
		switch (mCameraMode) {
		case 0:
			if (mIsRandomEffect) {
				topString = mEftInfo.prevName;
			} else {
				topString = mEftInfo.prevName;
			}
			break;
		case 2:
			topString = mEftInfo.prevName;
			break;
		case 5:
			topString = mEftInfo.prevName;
			break;
		case 3:
			topString = mEftInfo.prevName;
			break;
		case 1:
			topString = mEftInfo.cameraName;
			break;
		default:
			topString = "?";
			break;
		}
		taking.setEffetcTitile(topString);
		mTopView.invalidate();
	}
	
	/**
	 * Defaults only; getPictureSize overwrites them for each camera and mode.
	 */
	private int NormalTakePictWidth = 2048;
	private int NormalTakePictHeight = 1536;

	private int TiltShiftTakePicWidth = 1024;
	private int TiltShiftTakePicHeight = 768;

	/**
	 * Copied from NormalTakePict* in startPreviewCamera and used by doSetPicSize outside scene
	 * mode.
	 */
	private Point mPictrueSize = new Point(2048, 1536);
	/**
	 * Both are reset on every camera open, so calculatePreviewSizeBack recomputes them for the new
	 * camera.
	 */
	private Camera.Size mBestPrevSize = null;
	private Camera.Size mDefPrevSizeBackUp = null;
	private ICSCameraUtils.FaceDetect mFaceDetect;

	/**
	 * Synchronized because it is reached from the init worker, the camera-switch thread and the
	 * main thread. It opens only when no camera is held, applies display orientation with the
	 * stored correction delta, and checks area and face-detection support for the back camera
	 * only.
	 */
	private synchronized void proxyOpenCamera() throws Exception {
		if (hasReleaseCamera) {
			long time = System.currentTimeMillis();
			mCamera = CameraTools.open(mCamType);
			mAdjustInfo = new AdjustInfo(mContext, mCamType);
			mAdjustInfo.setFontCameraCurrDegree(CameraTools.setCameraDisplayOrientation(mCamera, this,
							mCamType, mAdjustInfo.getFontCameraDeltaDegree()));
			Camera.Parameters params = mCamera.getParameters();
			mAreaParam = new ICSCameraUtils.AreaParam();
			mFaceDetect = new ICSCameraUtils.FaceDetect();
			if (mCamType == CameraTools.Type.BACK) {
				mAreaParam.checkSupport(params);
				mFaceDetect.checkSupport(params);
			}
			mDefPrevSizeBackUp = null;
			mBestPrevSize = null;
			printTime(time, "open camera");
			hasReleaseCamera = false;
		}
	}

	/** open camera */
	private void setupCamera() {
		try {
			if(!mCameraInitOk) {
				proxyOpenCamera();
			}
			mCamera.setPreviewDisplay(mHolder);
			mCameraInitOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
			openCameraFail();
		}
	}
	/**
	 * Releases whatever was opened and marks the camera unusable, then shows the failure dialog
	 * and resets the camera preferences on the main thread.
	 */
	private void openCameraFail() {
		MyLog.camera(" show camera connected fail dialog ..");
		if (mCamera != null) {
			mCamera.release();
			hasReleaseCamera = true;
		}
		mCamera = null;
		mCameraInitOk = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showCameraConFialDlg();
				CameraTools.resetCameraPref(mContext);
			}
		});
	}

	/**
	 * An out-of-range picture index means "choose": the size best fitting the screen, or else,
	 * scanning from the end, the first size under 2 megapixels. For sizes [640x480, 1280x960,
	 * 2048x1536, 2592x1944] without a best fit, that is index 1. The tilt-shift size defaults to
	 * the first size over 1 megapixel, else index 0. Mode 5 then shoots at the tilt-shift size.
	 */
	private void setPictureSizeAdvance() {
		CameraSetting<Camera.Size> picSize = mSettings.picSize;
		Camera.Size[] previewSize = picSize.getVaules();

		if (picSize.getIndex() < 0) {
			picSize.setIndex(-1);
		} else if (picSize.getIndex() > previewSize.length - 1) {
			picSize.setIndex(-1);
		}
		if (picSize.getIndex() == -1) {
			// no picture size chosen yet: pick a default one
			int defIndex = 0;
			Point bestSize = CameraParamTools.getBestPicSize(previewSize,
					mDisMetrics.heightPixels, mDisMetrics.widthPixels);
			int bestSizeIndex = (bestSize == null) ? -1 : CameraParamTools
					.indexOf(previewSize, bestSize);
			if (bestSizeIndex < 0) {
				for (int i = previewSize.length - 1; i >= 0; i--) {
					Camera.Size pt = previewSize[i];
					if (pt.width * pt.height < 2000000) {
						defIndex = i;
						break;
					}
				}
			} else {
				defIndex = bestSizeIndex;
			}
			picSize.setIndex(defIndex);
		}
		if (mSetting_list_tiltshiftpicsize_Index < 0) {
			mSetting_list_tiltshiftpicsize_Index = -1;
		} else if (mSetting_list_tiltshiftpicsize_Index > previewSize.length - 1) {
			mSetting_list_tiltshiftpicsize_Index = -1;
		}
		if (mSetting_list_tiltshiftpicsize_Index == -1) {
			int iCount = previewSize.length;
			int idx = 0;
			for (int i = 0; i < iCount; i++) {
				Camera.Size pt = previewSize[i];
				if (pt.width * pt.height > 1000000) {
					idx = i;
					break;
				}
			}
			mSetting_list_tiltshiftpicsize_Index = idx;
		}
		Camera.Size size = previewSize[mSettings.picSize.getIndex()];
		NormalTakePictWidth = size.width;
		NormalTakePictHeight = size.height;
		size = previewSize[mSetting_list_tiltshiftpicsize_Index];
		TiltShiftTakePicWidth = size.width;
		TiltShiftTakePicHeight = size.height;

		switch (mCameraMode) {
		case 5:
			NormalTakePictWidth = TiltShiftTakePicWidth;
			NormalTakePictHeight = TiltShiftTakePicHeight;
			break;
		}
	}

	/**
	 * Takes the first size over 600,000 pixels, or the last entry if none is larger. For [640x480,
	 * 1024x768] that is 1024x768 (786,432 pixels).
	 */
	private void setPictureSizeBrust() {
		Camera.Size[] picSize = mSettings.picSize.getVaules();
		int iCount = picSize.length;
		Camera.Size pt = null;
		for (int i = 0; i < iCount; i++) {
			pt = picSize[i];
			if (pt.width * pt.height > 600000) {
				break;
			}
		}

		NormalTakePictWidth = pt.width;
		NormalTakePictHeight = pt.height;
		MyLog.i("setPictureSizeBrust(): TakePic size = "
				+ NormalTakePictWidth + " x " + NormalTakePictHeight);
	}
	
	/**
	 * Only NORMAL, ANTI and TIMER use the configured size; every other shoot mode uses the smaller
	 * burst size.
	 */
	private boolean getUseBrushPicSize() {
		boolean bUseBrustPicSize = true;
		if( (mCurrShootMode == ShootModeSelector.ShootMode.NORMAL) ||
			(mCurrShootMode == ShootModeSelector.ShootMode.ANTI) ||
			(mCurrShootMode == ShootModeSelector.ShootMode.TIMER) ) {
			bUseBrustPicSize = false;
		}
		return bUseBrustPicSize;
	}

	/**
	 * Chooses the picture size (front: a size from CameraTools for a 700000 limit; back: burst or
	 * configured size), then the preview size matching it. It also computes the result-view
	 * geometry and sizes the surface, passing previewHeight as width and previewWidth as height.
	 */
	private void getPictureSize() {
		int screenW = mPreviewInfo.screenWidth;
		int screenH = mPreviewInfo.screenHeight;
		if (mCamType == CameraTools.Type.FRONT) {
			Camera.Size size = CameraTools.getFrontCameraPictureSize(mCamera, 700000);
			NormalTakePictWidth = size.width;
			NormalTakePictHeight = size.height;
			PreviewSize preSize = new PreviewSize();
			try {
				preSize.analyse(mCamera.getParameters());
			} catch (Exception e) {
				e.printStackTrace();
			}
			calculatePreviewSizeBack(NormalTakePictWidth, NormalTakePictHeight,
					preSize.getValse());
		} else {
			if(getUseBrushPicSize()) {
				setPictureSizeBrust();
			} else {
				setPictureSizeAdvance();
			}
			calculatePreviewSizeBack(NormalTakePictWidth, NormalTakePictHeight,
					mSettings.previewSize.getVaules());
		}
		calculatePicViewSize(NormalTakePictWidth, NormalTakePictHeight, screenW, screenH);

		setSurfaceViewSize(screenW, screenH, mPreviewInfo.previewHeight,
				mPreviewInfo.previewWidth);

	}

	/**
	 * Fits the preview aspect inside the screen and centres it. For example, screen 480x800 with
	 * 480x640 gives 480*800 = 384000, which is not less than 307200, so the width is 480, the
	 * height 480*640/480 = 640, and the top (800-640)/2 = 80.
	 */
	private void setSurfaceViewSize(int screenW, int screenH, int preWidth,
			int preHeight) {
		if (preWidth * screenH < preHeight * screenW) {
			mPreviewInfo.surfaceHeight = screenH;
			mPreviewInfo.surfaceWidth = mPreviewInfo.surfaceHeight * preWidth
					/ preHeight;
			mPreviewInfo.surfaceTop = 0;
			mPreviewInfo.surfaceLeft = (screenW - mPreviewInfo.surfaceWidth) / 2;
		} else {
			mPreviewInfo.surfaceWidth = screenW;
			mPreviewInfo.surfaceHeight = mPreviewInfo.surfaceWidth * preHeight
					/ preWidth;
			mPreviewInfo.surfaceLeft = 0;
			mPreviewInfo.surfaceTop = (screenH - mPreviewInfo.surfaceHeight) / 2;
		}
		AbsoluteLayout.LayoutParams lpParam = new AbsoluteLayout.LayoutParams(
				mPreviewInfo.surfaceWidth, mPreviewInfo.surfaceHeight,
				mPreviewInfo.surfaceLeft, mPreviewInfo.surfaceTop);
		mCameraSurface.setLayoutParams(lpParam);
		MyLog.camera("set Surface size = " + mPreviewInfo.surfaceWidth + " x "
				+ mPreviewInfo.surfaceHeight);
	}

	/**
	 * calculate preview size for the given picture size
	 * 
	 * @param picWitdh
	 * @param picHeight
	 * @param previewSizeArrary
	 */
	private void calculatePreviewSizeBack(int picWitdh, int picHeight,
			Camera.Size[] previewSizeArrary) {
		// The camera's own preview size is kept once per open as a fallback. The base size is that
		// default, except for one VersionControl build (800x600) and one model (800x448). Unless
		// compatible mode, a default scene or that build applies, the preview matching the picture
		// is used when its aspect differs by 5% or more. For base 800x480 (1.667) and candidate
		// 640x480 (1.333), 0.8 < 0.95 selects 640x480.
		if (mDefPrevSizeBackUp == null) {
			mDefPrevSizeBackUp = mCamera.getParameters().getPreviewSize();
		}
		if (mBestPrevSize == null) {
			if (mCamType == CameraTools.Type.FRONT) {
				mBestPrevSize = mDefPrevSizeBackUp;
			} else {
				if (VersionControl.DIANXIN_PAD_CIG) {
					mBestPrevSize = mCamera.new Size(800, 600);
				} else if (Build.MODEL.equals("MB860xx")) {
					mBestPrevSize = mCamera.new Size(800, 448);
				} else {
					mBestPrevSize = mCamera.getParameters().getPreviewSize();
				}
			}
			MyLog.camera(" mDefaultPrevSize = " + mBestPrevSize.width + " x "
					+ mBestPrevSize.height);
		}
		boolean defaultScene = (PrivateSetting.needDefaultScene() && mCameraMode == 1);
		MyLog.camera(" defaultScene = " + defaultScene);
		boolean bNeedGetValidPreviewSize =  (!mPreHardwareCompMode && !defaultScene && !VersionControl.DIANXIN_PAD_CIG); 
		if(bNeedGetValidPreviewSize) {
			try {
				Point mySize = CameraParamTools.getBestPicSize(previewSizeArrary,
								picWitdh, picHeight);
				if (mySize == null) {
					mySize = new Point(mDefPrevSizeBackUp.width,
							mDefPrevSizeBackUp.height);
				}
				if (mySize.x != -1) {
					float blNew = (float) mySize.x / (float) mySize.y;
					float blPreview = (float) mBestPrevSize.width
							/ (float) mBestPrevSize.height;
					float blDelta;
					if (blNew < blPreview) {
						blDelta = blNew / blPreview;
					} else {
						blDelta = blPreview / blNew;
					}
					if (blDelta > 0.95f) {
						 mPreviewInfo.previewWidth = mBestPrevSize.width;
						 mPreviewInfo.previewHeight = mBestPrevSize.height;
					} else {
						mPreviewInfo.previewWidth = mySize.x;
						mPreviewInfo.previewHeight = mySize.y;
					}
				} else {
					mPreviewInfo.previewWidth = mBestPrevSize.width;
					mPreviewInfo.previewHeight = mBestPrevSize.height;
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}	
		} else {
			mPreviewInfo.previewWidth = mBestPrevSize.width;
			mPreviewInfo.previewHeight = mBestPrevSize.height;
			MyLog.i(" set mDefaultPrevSize = " + mBestPrevSize.width + " x " + mBestPrevSize.height);
		}
	}

	/**
	 * Subtraction binds tighter than >>, so the offsets are half the leftover space. With screen
	 * 480x800 and picture 2048x1536, 2048*800 > 1536*480, so the view is 600 wide and 800 high at
	 * left -60. Its 480,000 pixels exceed 409,920, so the effect image is 450x600. The thumb size
	 * splits the view width evenly among whole gallery items.
	 */
	private void calculatePicViewSize(int orgWidth, int orgHeight, int screenW,
			int screenH) {
		int effPreHeight;
		int effPreWidth;
		int effPreTop;
		int effPreLeft;
		if (orgWidth * screenH > orgHeight * screenW) {
			effPreHeight = screenH;
			effPreWidth = effPreHeight * orgHeight / orgWidth;
			effPreTop = 0;
			effPreLeft = screenW - effPreWidth >> 1;
		} else {
			effPreWidth = screenW;
			effPreHeight = effPreWidth * orgHeight / orgWidth;
			effPreLeft = 0;
			effPreTop = screenH - effPreHeight >> 1;
		}

		if (effPreHeight * effPreWidth > 409920L) {
			mPreviewInfo.eftImgWidth = effPreWidth * 3 / 4;
			mPreviewInfo.eftImgHeight = effPreHeight * 3 / 4;
		} else {
			mPreviewInfo.eftImgWidth = effPreWidth;
			mPreviewInfo.eftImgHeight = effPreHeight;
		}

		if (DrawableConverter.isBeyongLimit(mPreviewInfo.eftImgHeight)) {
			Point p = DrawableConverter.obtainLimilt(mPreviewInfo.eftImgHeight,
					mPreviewInfo.eftImgWidth);
			mPreviewInfo.eftImgWidth = p.x;
			mPreviewInfo.eftImgHeight = p.y;
		}
		
		int realWidth = effPreWidth;
		float thumbItemSize = mContext.getResources().getDimensionPixelSize(R.dimen.ui_hor_still_gallery_size);
		int thumbCount = (int) (realWidth / thumbItemSize);
		mPreviewInfo.thumbSize = realWidth / thumbCount;
		mPreviewInfo.eftViewHeight = effPreHeight;
		mPreviewInfo.eftViewWidth = effPreWidth;
		mPreviewInfo.eftViewLeft = effPreLeft;
		mPreviewInfo.eftViewTop = effPreTop;
		
		MyLog.camera("realWidth = " + realWidth + ", thumbCount = " + thumbCount +
				" mPreviewInfo.thumbSize = " + mPreviewInfo.thumbSize + ", thumbItemSize = " + 
				thumbItemSize);
		MyLog.camera("eftViewHeight = " + effPreHeight + ", eftViewWidth = " + effPreWidth);

		MyLog.camera("calculate PicView Size:" + mPreviewInfo.eftViewWidth
				+ "x" + mPreviewInfo.eftViewHeight + ", grid thumb size:"
				+ mPreviewInfo.thumbSize);

	}

	/**
	 * release Camera
	 */
	public void releaseCamera() {
		// Removes the frame callback and stops preview before release, so no callback reaches a
		// released camera. It also frees the scene template data.
		if (mCamera != null) {
			setPreviewCallbackProxy(null);
			stopPreviewProxy();
			mCamera.release();
			mCamera = null;
			hasReleaseCamera = true;
			mCameraInitOk = false;
			mSceneTemp.releaseTemplateData();
		}
	}

	/**
	 * Applies all stored settings in one setParameters call. A failure is logged and the camera
	 * keeps its current parameters.
	 */
	private void resetCameraSettings() {
		if (mCamera != null) {
			try {
				Camera.Parameters params = mCamera.getParameters();
				if (mSettings.flash.isSupport()) {
					mSettings.flash.getScheme().setParams(params,
							mContentSet.flash.params[mSettings.flash
									.getIndex()]);
				}

				mSettings.reloadSetting(params);

				if (mSettings.whiteBalance.isSupport()) {
					mSettings.whiteBalance.getScheme().setParams(params,
							mContentSet.whiteBalance.params[mSettings.whiteBalance
									.getIndex()]);
				}
				if (mSettings.meter.isSupport()) {
					mSettings.meter.getScheme().setParams(params,
							mContentSet.meter.params[mSettings.meter
									.getIndex()]);
				}
				if (mSettings.iso.isSupport()) {
					mSettings.iso.getScheme().setParams(params,
							mSettings.iso.getCurrValue());
				}
				if (mSettings.focusMode.isSupport()) {
					mSettings.focusMode.getScheme().setParams(params,
							mContentSet.focusMode.params[mSettings.focusMode
									.getIndex()]);
				}
				if (mSettings.zoom.isSupport()) {
					mSettings.zoom.getScheme().setParams(params,
							mSettings.zoom.getCurrValue());
				}
				mCamera.setParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.camera("resetCameraSettings failed..");
			}
		}
	}

	/**
	 * Scene mode uses the first picture size over 700,000 pixels, or the last size if none is
	 * larger; other modes use mPictrueSize. A rejected size is only logged.
	 */
	private void doSetPicSize() {
		boolean isSceneMode = (mCameraMode == 1);
		Camera.Size[] picSizeList = mSettings.picSize.getVaules();
		Point size;
		if (isSceneMode) {
			Camera.Size[] picSizeArray = picSizeList;
			MyLog.i("picSize = " + picSizeArray.toString());
			int defaultSceneSize = 700000;
			Camera.Size scencSize = null;
			for (int i = 0; i < picSizeArray.length; i++) {
				Camera.Size aSize = picSizeArray[i];
				if (aSize.width * aSize.height > defaultSceneSize) {
					scencSize = aSize;
					break;
				}
			}
			if (scencSize == null) {
				scencSize = picSizeArray[picSizeArray.length - 1];
			}
			size = new Point(scencSize.width, scencSize.height);
		} else {
			size = new Point(mPictrueSize);
		}

		Camera.Parameters picSize = mCamera.getParameters();
		try {
			MyLog.camera("do set picSize = " + size.x + " x " + size.y
					+ ", isSceneMode = " + isSceneMode);
			picSize.setPictureSize(size.x, size.y);
			mCamera.setParameters(picSize);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
			MyLog.camera("set camera picture size error, set picSize = " + size.x
							+ " x " + size.y + ", isSceneMode = "
							+ isSceneMode);
		}
	}

	/**
	 * In compatible mode the camera's preview size is never changed.
	 */
	private void doSetPreviewSize() {
		GLog.i(" set amera params , mPreHardwareCompMode = "
				+ mPreHardwareCompMode);
		if (!mPreHardwareCompMode) {
			try {
				if (mPreviewInfo.previewWidth > 0
						&& mPreviewInfo.previewHeight > 0) {
					MyLog.camera(" do set prevew Size :"
							+ mPreviewInfo.previewWidth + " x "
							+ mPreviewInfo.previewHeight);
					setPreSizeProxy(mCamera, mPreviewInfo.previewWidth,
							mPreviewInfo.previewHeight);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
				try {
					mCamera.stopPreview();
					MyLog.camera(" do set preview size set fail, use mDefPrevSizeBackUp : "
									+ mDefPrevSizeBackUp.width
									+ " x "
									+ mDefPrevSizeBackUp.height);
					setPreSizeProxy(mCamera, mDefPrevSizeBackUp.width,
							mDefPrevSizeBackUp.height);
				} catch (Exception e1) {
					MyLog.camera(" do set mDefPrevSizeBackUp fail.. ");
					e1.printStackTrace();
					MyLog.err(e1);
				}
			}
		}

	}

	/**
	 * Flags are reset at once, but startPreview runs later: 700 ms after a create or resume, 100
	 * ms otherwise, followed by mOnStartPreviewRunner. The frame callback is set right away and
	 * only in scene mode.
	 */
	protected void startPreviewProxy() {
		mCanUseFocusKey = true;
		mIsFocusing = false;
		mTopView.mTakeTipString = null;
		mIsTakingPicture = false;
		mAppStatus = MyAppStatus.emstPreview;
		if (mCamera != null) {
			long delayMillis = 100;
			if(isFirstStartPreview) {
				delayMillis = 700;
				isFirstStartPreview = false;
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCamera != null) {
						mCamera.startPreview();
						MyLog.camera(" Camera start preview ...");
						mOnStartPreviewRunner.run();
					}
				}
			}, delayMillis);
		}
		setPreviewCallbackProxy(mCameraMode == 1 ? this : null);
	}

	/**
	 * Also blocks the focus key and marks preview as paused, even when no camera is open.
	 */
	private void stopPreviewProxy() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
		mCanUseFocusKey = false;
		mIsPausePreview = true;
	}
	private TextToast mTextToast;
	private TipInfo mTipInfo;
	/**
	 * The last random effect index, used so two consecutive random shots less often repeat an
	 * effect.
	 */
	private int mLastRandomValue = 100;

	// 先设置Preview
	private void startPreviewCamera() {
		if (!mLayoutShowEft.isShown()) {
			deleteGridThumbFile();
		}
		// Begin Preview
		if (mAcState == ActivityState.active) {
			try {
				mPictrueSize.x = NormalTakePictWidth;
				mPictrueSize.y = NormalTakePictHeight;

				doSetPreviewSize();

				doSetPicSize();

				startPreviewProxy();

				if (mCamType != CameraTools.Type.FRONT) {
					resetCameraSettings();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				MyLog.err(ex);
				hasReleaseCamera = true;
				openCameraFail();
			}
		}
	}

	/**
	 * The neutral button stores compatible mode so the next launch avoids changing preview sizes,
	 * then opens the bug tracker and finishes. The other two buttons only open the bug tracker.
	 */
	private void showCameraConFialDlg() {
		DialogInterface.OnClickListener olc = new DialogInterface.OnClickListener() {
			Intent intent = new Intent(mContext, GBugTracker.class);

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEUTRAL:// 硬兼模式
					enterBugTracker();

					mPreHardwareCompMode = true;
					SharedPreferences pre = getSharedPreferences(PREF_SET, 0);
					pre.edit().putBoolean("need_hardware_compatible", true).commit();

					finish();

					break;
				default:// 关闭 / 报告
					enterBugTracker();
					break;
				}
			}

		};

		new PgAlertDialog.Builder(mContext)
				.setTitle(R.string.sorry)
				.setMessage(R.string.camera_conn_fail)
				.setPositiveButton(R.string.close, olc)
				.setNeutralButton(R.string.yes_set_hard_comb, olc)
				.setNegativeButton(R.string.menu_report, olc).setCancelable(false).show();
	}


	/**
	 * The tracker is started as a separate activity and this one finishes.
	 */
	private void enterBugTracker() {
		Intent intent = new Intent(mContext, GBugTracker.class);
		intent.putExtra("false", true);
		startActivity(intent);
		finish();
	}

	/**
	 * When paused it only resets the flags. Otherwise it marks the shot, prepares it synchronously
	 * through onReadyTakePic, and requests only the JPEG callback. Any exception restarts preview
	 * and returns to the taking layout.
	 */
	private void DoTakePicture() {
		if (mAcState == ActivityState.pause) {
			resetPreviewState();
		} else {
			mAppStatus = MyAppStatus.emstTakingPic;
			try {
				mPrevBmp = null;
				mStartStabilityTake = false;
				mIsPausePreview = true;
				mIsTakingPicture = true;
				mTopView.mTakeTipString = "";
				mTopView.invalidate();
				onReadyTakePic(mCurrShootMode == ShootModeSelector.ShootMode.BRUST);

				MyLog.camera("Call TakePicture");
				// 上一张回调前不再调用拍照
				if (mCanTakePic) {
					mCamera.takePicture(null, null, this);
					mCanTakePic = false;
				}
				mAppStatus = MyAppStatus.emstTakingPic;
			} catch (Exception ex) {
				ex.printStackTrace();
				MyLog.err(ex);
				startPreviewProxy();
				resetPreviewState();
				JoinPrevLayout();
			}
		}
	}

	/**
	 * A burst frame keeps the preview visible and hides the tips. A normal shot shows the black
	 * cover with the next rotating tip.
	 */
	private void onReadyTakePic(boolean isBurst) {
		if (isBurst) {
			mBodyBlackTipsInfor.setVisibility(View.INVISIBLE);
			mBodyBlackTipsTitle.setVisibility(View.INVISIBLE);
		} else {

			onUserTakePic();

			mBodyBlackTipsInfor.setVisibility(View.VISIBLE);
			mBodyBlackTipsTitle.setVisibility(View.VISIBLE);
			mBodyBlackTipsInfor.setText(mTipInfo.getNextTip());
		}
		mReadyTakePicRunner.run();
	}

	protected void showBodyBlack() {
		mBodyBlack.setVisibility(View.VISIBLE);
	}

	private boolean isGpsInfoValid() {
		// 5 min
		return mCurrLocation != null
				&& (System.currentTimeMillis() - mCurrLocation.getTime() < 300000);
	}

	/**
	 * Runs on the thread that opened the camera. Ringer and flash restore are queued on
	 * mThreadPool, the JPEG is kept in mTakedData, and processing is queued on mEffectMakeService.
	 * takePicture is allowed again.
	 */
	@Override
	public void onPictureTaken(byte[] _data, Camera _camera) {
		MyLog.camera("onPictureTaken");

		onCallBackTakePic();

		if (_data != null) {
			MyLog.i("GPhoto", "jpegCallback:" + _data.length);
		} else {
			MyLog.i("GPhoto", "jpegCallback data is NULL");
		}
		mTakedData = _data;
		mEffectMakeService.execute(mProcessPhotoRunner);

		mCanTakePic = true;
	}

	/**
	 * Runs on mEffectMakeService. In burst it restarts preview after 100 ms, reapplies back-camera
	 * settings, waits 500 ms plus up to ten 100 ms steps while focusing, saves the frame, shows
	 * its thumbnail and sends 3040 for the next frame. Otherwise the photo is rendered with the
	 * current effect.
	 */
	private void threadDoPictureTaken() throws Exception {
		MyLog.i("GPhoto", "mCameraMode:" + mCameraMode);

		if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
			Thread.sleep(100);
			startPreviewProxy();

			if (mCamType != CameraTools.Type.FRONT) {
				resetCameraSettings();
			}

			Thread.sleep(500);

			int failedCount = 0;
			do {
				Thread.sleep(100);
			} while (mIsFocusing && ++failedCount < 10);

			Bitmap p = SandBox.savePorjectInBrust(mCurrPhotoProject,
					mTakedData, mContext, mDisMetrics);

			postLastImage(p);

			mIsTakingPicture = false;
			mIsPausePreview = false;

			if (mCanBrustShoot) {
				// 连拍：触发下一张
				mHandler.sendEmptyMessage(3040);
			}

		} else {
			doEffectOnPic(false);
		}
	}

	/**
	 * Scene mode composes the photo with the template in an ImgProcessThread that reports to
	 * mHandler; other modes render through makeEffectPic, where errors are only logged.
	 */
	private void doEffectOnPic(boolean needChangeEffect) {
		switch (mCameraMode) {
		case 1: // 场景模式
			if (mCameraMode == 1) {
				ImgProcessThread imgMaker = new ImgProcessThread(mContext,
						mHandler, mTakedData);
				imgMaker.setPriority(Thread.MAX_PRIORITY);
				imgMaker.SetMakeScenePicAction(mSceneTemp.mMidWidth,
						mSceneTemp.mMidHeight, mSceneTemp.mTemplateParam, null);
				imgMaker.start();
			}
			break;
		default:
			try {
				makeEffectPic(needChangeEffect, mCameraMode);
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			break;
		}
	}

	/**
	 * Swaps the band direction when the device is rotated by an odd quarter. Setting 1 with
	 * tilfDirect 2 or 4 gives 1, and with 1 or 3 gives 0. Setting 0 gives the opposite. Any other
	 * tilfDirect gives 0.
	 */
	private int changeTilfShiftDirect() {
		int make_Tilf_shift_direct = 0;

		if (mSetting_TilfShiftDirect == 1
				&& (mPreviewInfo.tilfDirect == 2 || mPreviewInfo.tilfDirect == 4)) {
			make_Tilf_shift_direct = 1;
		}

		if (mSetting_TilfShiftDirect == 1
				&& (mPreviewInfo.tilfDirect == 1 || mPreviewInfo.tilfDirect == 3)) {
			make_Tilf_shift_direct = 0;
		}

		if (mSetting_TilfShiftDirect == 0
				&& (mPreviewInfo.tilfDirect == 2 || mPreviewInfo.tilfDirect == 4)) {
			make_Tilf_shift_direct = 0;
		}

		if (mSetting_TilfShiftDirect == 0
				&& (mPreviewInfo.tilfDirect == 1 || mPreviewInfo.tilfDirect == 3)) {
			make_Tilf_shift_direct = 1;
		}

		return make_Tilf_shift_direct;
	}

	/**
	 * Mirrors the band position for some orientations. For example, with setting 1 and tilfDirect
	 * 1 or 4, or setting 0 and tilfDirect 3 or 4, a 30% position becomes 70%.
	 */
	private int changeTilfShiftPosBL(int make_TilfShift_PosBL) {
		if (mSetting_TilfShiftDirect == 1
				&& (mPreviewInfo.tilfDirect == 1 || mPreviewInfo.tilfDirect == 4)) {
			make_TilfShift_PosBL = 100 - make_TilfShift_PosBL;
		}
		if (mSetting_TilfShiftDirect == 0
				&& (mPreviewInfo.tilfDirect == 3 || mPreviewInfo.tilfDirect == 4)) {
			make_TilfShift_PosBL = 100 - make_TilfShift_PosBL;
		}

		return make_TilfShift_PosBL;
	}

	/**
	 * For a new shot the JPEG is decoded once into the native maker at the effect image and
	 * thumbnail sizes. For an effect change the cached data is kept, its effect temp data is
	 * cleared, and effect selection is redone. The parameter comes from ghost, tilt-shift,
	 * big-head offsets, the class member, or the plain effect, in that priority.
	 */
	private void makeEffectPic(boolean needChangeEffect, int cameraMode)
			throws Exception {

		int degree = MathUitls.getAngleFromDeviceDegree(TakePicDegree);

		if (mPrevMaker == null) {
			mPrevMaker = new GPhotoJNI();
		}

		if (needChangeEffect) {
			mPrevMaker.ClearEffectTempData();
			initEffectParams(mIsRandomEffect, mCameraMode);
		} else {
			mPrevMaker.beginProcessPreview(mTakedData, mTakedData.length,
					degree, mPreviewInfo.eftImgWidth,
					mPreviewInfo.eftImgHeight, mPreviewInfo.thumbSize,
					mPreviewInfo.thumbSize);
		}

		// 按拍摄模式生成效果参数
		String eftParam;
		switch (cameraMode) {
		case 3: // 鬼影模式
			eftParam = makeGhostParam();
			break;
		case 5: // 移轴模式
			eftParam = obtainTilfShiftParam();
			break;
		default:
			if (isDatou) {
				eftParam = CameraParamTools.DatouInfo.makeParam(mTopView.deltaTatouX,
						mTopView.deltaTatouY, mDisMetrics.density,
						mPreviewInfo.surfaceWidth, mPreviewInfo.surfaceHeight);
			} else if (isEffectClass) {
				mNeedMakeGridThumb = true;
				eftParam = mEftInfo.eftClassParam;
			} else {
				mNeedMakeGridThumb = false;
				eftParam = mEftInfo.eftParam;
			}
			break;
		}
		MyLog.camera(" Camera makePreview . ");
		makePreview(mPrevMaker, eftParam, isEffectClass, needChangeEffect);
	}

	/**
	 * Combines the orientation-adjusted direction and position with the stored band size.
	 */
	private String obtainTilfShiftParam() {
		int make_tilfshift_direct = changeTilfShiftDirect();
		int make_tilfshift_PosBL = changeTilfShiftPosBL(mSetting_TilfShiftPosBL);
		int make_tilfshift_SizeBL = mSetting_TilfShiftSizeBL;

		String eftParam = EffectParamFactory.MakeTiltShiftParam(
				make_tilfshift_direct, make_tilfshift_PosBL,
				make_tilfshift_SizeBL);
		return eftParam;
	}

	/**
	 * Records the parameter and whether it is a change before a new rendering thread starts, since
	 * the result handling and saving read these fields.
	 */
	private void makePreview(GPhotoJNI maker, String eftParam,
			boolean isEffectClass, boolean notifyParamChanged) {

		mEftInfo.isChangeEffect = notifyParamChanged;
		mEftInfo.eftParamSaved = eftParam;

		MakeEffectClassPreview ecPrevMaker = new MakeEffectClassPreview(
				mHandler, maker, eftParam);

		ecPrevMaker.setPriority(Thread.MAX_PRIORITY);
		ecPrevMaker.start();
	}

	/**
	 * Scene mode only, one frame at a time: mCanDraw is cleared here and set again by message 4.
	 * Frames of 10 bytes or fewer are replaced once by a zeroed buffer of width*height*12/8 bytes
	 * (640x480 gives 460,800, the NV21 size), and a warning is shown once.
	 */
	@Override
	public void onPreviewFrame(byte[] _data, Camera _camera) {
		if (mCameraMode == 1 && !mIsPausePreview
				&& mSceneTemp.mIsLoaded && mSceneView.mCanDraw) {
			mSceneView.mCanDraw = false;

			if (_data.length <= 10) {
				if (mScenePrevewData == null) {
					mScenePrevewData = new byte[mPreviewInfo.previewWidth
							* mPreviewInfo.previewHeight * 12 / 8];

					ImgProcessThread previewMaker = new ImgProcessThread(
							mContext, mHandler, mScenePrevewData);
					previewMaker.SetMakeScenePrevPicAction(
							mSceneTemp.mScenePrevBlendData,
							mPreviewInfo.previewWidth,
							mPreviewInfo.previewHeight,
							mSceneTemp.mTemplateParam);
					previewMaker.start();

					if (!isNotifyM9) {
						int msg = R.string.dlg_notify_bad_scene_msg;
						if ("meizu_m9".equals(Build.MODEL)) {
							msg = R.string.dlg_notify_M9_scene_msg;
						}

						new PgAlertDialog.Builder(mContext)
								.setTitle(R.string.sorry)
								.setMessage(msg)
								.setPositiveButton(R.string.yes, null).show();

						isNotifyM9 = true;
					}
				}
			} else {
				ImgProcessThread myProcessThread = new ImgProcessThread(
						mContext, mHandler, _data);

				Point scenePreSize = new Point();
				if (mCamType == CameraTools.Type.BACK) {
					scenePreSize.x = mPreviewInfo.previewWidth;
					scenePreSize.y = mPreviewInfo.previewHeight;
				} else {
					Camera.Size frontPreSize = mCamera.getParameters()
							.getPreviewSize();
					scenePreSize.x = frontPreSize.width;
					scenePreSize.y = frontPreSize.height;
				}

				if (mPreHardwareCompMode) {
					myProcessThread.SetMakeScenePrevPicAction(
							mSceneTemp.mScenePrevBlendData, scenePreSize.x,
							scenePreSize.y, mSceneTemp.mTemplateParam);
				} else {
					myProcessThread.SetMakeScenePrevPicAction(
							mSceneTemp.mScenePrevBlendData, scenePreSize.x,
							scenePreSize.y, mSceneTemp.mTemplateParam);
				}

				myProcessThread.start();
			}
		}
	}

	/**
	 * Picks an index in 1..count-1, retries once if it equals the last pick, and turns 0 or 1 into
	 * 2. For 10 effects the range is 1..9, and a draw of 1 becomes 2.
	 */
	private void SetRandomEffect() {
		EffectSelector.EffectAdapter ea = (EffectSelector.EffectAdapter) mWindowEffects.getLayout().eftGrid
				.getAdapter();
		int iCount = ea.getCount();
		int iRandom = (int) (Math.random() * (iCount - 1)) + 1;
		if (iRandom == mLastRandomValue) {
			iRandom = (int) (Math.random() * (iCount - 1)) + 1;
		}
		if (iRandom == 0 || iRandom == 1) {
			iRandom = 2;
		}
		mLastRandomValue = iRandom;

		mEftInfo.eftParam = ea.getEffectParam(iRandom);
		mEftInfo.eftName = ea.getEffectName(iRandom);
	}

	/**
	 * Shows a dialog when there is no card and a tip when less than 20 MB is free; the shot or
	 * save proceeds only when it returns true.
	 */
	private boolean isSdCardValid() {
		boolean isValid = false;
		if (PhoneInfo.noSDCard()) {
			new PgAlertDialog.Builder(this).setTitle(R.string.tips)
					.setMessage(R.string.tips_nosdcard)
					.setPositiveButton(R.string.yes, null).show();
		} else if (PhoneInfo.getSdCardAvailableSize(PhoneInfo.SizeType.M) < 20/*
																	 * 空余至少20M
																	 */) {
			ShowTipLong(R.string.tips_sdcardnosize);
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * One TextToast is reused, so a new tip replaces the previous one.
	 */
	private void ShowTip(int resID) {
		if (mTextToast == null) {
			mTextToast = new TextToast(this);
		}
		mTextToast.setText(resID);
		mTextToast.show();
	}

	private void ShowTipLong(int resID) {
		Common.showToast(this, resID);
	}

	public boolean IsPreviewState() {
		return mPrevBmp == null && mOrgBmp == null;
	}

	private void resetPreviewState() {
		mAppStatus = MyAppStatus.emstPreview;
		mIsTakingPicture = false;
	}

	@Override
	public void onError(int error, Camera camera) {
		Log.e("GPhoto", "Camera error:" + error);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			LocaleInfo.setLocation(location);
			mCurrLocation = location;
			MyLog.i("GPhoto", location.toString());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		ShowTip(R.string.tips_GpsNotOpen);
	}

	@Override
	public void onProviderEnabled(String provider) {
		ShowTip(R.string.tips_GpsIsOpen);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		try {
			super.onConfigurationChanged(newConfig);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 当前为横屏，固定为竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 当前为竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}
	}

	/**
	 * Shows the notice dialog only when the VersionControl flag is set and it was not yet
	 * confirmed. OK sets the static flag, runs the callback, and stores "notify" when the checkbox
	 * is checked, so later launches skip it.
	 */
	public static void jinliControl(final Activity context, final CallBackInterface call) {
		if (VersionControl.JINLI_CIG) {
			if (!mIsNotify) {
				final Dialog d = new Dialog(context);
				d.setContentView(R.layout.jinli_notify);
				d.setTitle(R.string.jinli_netnofity_title);
				d.show();

				View ok = d.findViewById(R.id.jinli_ok_b);
				ok.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mIsNotify = true;
						call.callback();
						d.dismiss();
						CheckBox cb = (CheckBox) d.findViewById(R.id.jinli_cb);
						boolean iscb = cb.isChecked();
						if (iscb) {
							SharedPreferences.Editor editor = context
									.getSharedPreferences("GPhoto_PREF_3x0",
											MODE_PRIVATE).edit();
							editor.putBoolean("notify", true);
							editor.commit();
						}
					}
				});
			}
		}
	}

	/**
	 * The length comes from vibrate_values at the setting index. An index past the end gives 0 if
	 * negative and 40 otherwise. Only 1..100 ms actually vibrates; 0 is logged. The value is
	 * cached for later calls.
	 */
	private void vibrate() {
		if (!mIsSupportVibrate || !mSettings.vibrate.isEnable()) {
			return;
		}
		if (mCurrVibrMills == -1) {
			int index = mSettings.vibrate.getIndex();
			int[] values = getResources().getIntArray(R.array.vibrate_values);
			if (index < values.length) {
				mCurrVibrMills = values[index];
			} else {
				mCurrVibrMills = index < 0 ? 0 : 40;
			}
		}
		if (mCurrVibrMills > 0 && mCurrVibrMills <= 100) {
			mVibrator.vibrate(mCurrVibrMills);
		} else {
			MyLog.exception(" mCurrVibrMills is invalide : " + mCurrVibrMills);
		}

	}


	private ProgressDialog mUpdatePD;

	@Override
	public void noUpdateInThread() {
		System.out.println("noUpdateInThread");
	}

	@Override
	public void noUpdateOutThread() {
		if (mUpdatePD != null) {
			mUpdatePD.dismiss();
			mUpdatePD = null;
		}

		new PgAlertDialog.Builder(this)
				.setMessage(
						R.string.update_isMostUpdate
				).setNegativeButton(R.string.yes, null)
				.create().show();
	}

	
	@Override
	public void noWifi() {

		if (this.mUpdatePD != null) {
			this.mUpdatePD.dismiss();
			this.mUpdatePD = null;
		}
		
		new PgAlertDialog.Builder(this).setMessage(R.string.update_nowifi_usewifi)
		.setNegativeButton(R.string.yes, null).create().show();
	
	}

	@Override
	public void updateInThread(UpdateReturnBean arg0) {
		System.out.println("updateInThread");
		
	}

	@Override
	public void updateOutThread(UpdateReturnBean arg0) {
		System.out.println("updateOutThread");
		
	}


	@Override
	public void beforeShow() {
		
		if (mUpdatePD!=null) {
			this.mUpdatePD.dismiss();
			this.mUpdatePD=null;
		}
		
	}


	@Override
	public void fail() {
		
		if (this.mUpdatePD != null) {
			this.mUpdatePD.dismiss();
			this.mUpdatePD = null;
		}
		
		new PgAlertDialog.Builder(this).setTitle(R.string.update_update_fail)
		.setMessage(R.string.no_connect).setPositiveButton(R.string.yes, null)
		.create().show();
		
	}

    /**
     * Runs on mThreadPool after earlier saves. It stores the effect parameter in the project,
     * writes the photos, and shows a thumbnail with 7 dp rounded corners on the sandbox button.
     */
    private void saveProjectInThread(final SandBox.PhotoProject project,final Bitmap prevBmp, final Bitmap orgBmp, final byte[]orgImage) {

         final Runnable sandboxRunner=new Runnable(){
        	 
              @Override
              public void run() {
                     String paramSaved =setProjectEftParam(project);
                     String shortParam = SandBox.obtainParams(mCameraMode, mEftInfo.eftParam);
                     Bitmap lastPhotoThumb=SandBox.saveProject(project,prevBmp,orgBmp,orgImage,shortParam,mContext,AbsGPhotoCamera.this.mDisMetrics);
                    try {
                    	postLastImage(DrawableConverter.toRoundCorner(lastPhotoThumb, AbsGPhotoCamera.this.mDisMetrics.density*7));
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.err(e);
					}
                    MyLog.camera(" paramSaved = " + paramSaved);
              }
         };
         
        mThreadPool.execute(sandboxRunner);
        
    }
	
	



	/**
	 * Scene mode stores the template parameters. Tilt-shift rewrites the first "direct=" to the
	 * orientation-adjusted direction. Other modes change "direct=0" to "direct=1" unless
	 * TakePicDirect is 1. The result is also set on the project.
	 */
	private String setProjectEftParam(SandBox.PhotoProject project) {
		
		 String paramSaved =mEftInfo.eftParamSaved;
		 switch (project.getCameraModeIndex()) {
		
		  // scene mode: the template carries its own parameters
		  case 1:
			     paramSaved =mSceneTemp.mTemplateParam;
			     break;
		  // tilt-shift mode: store the current shift direction
		  case 5:
			     if (changeTilfShiftDirect()==0) {
			    	 paramSaved = paramSaved.replaceFirst("direct=1", "direct=0");
			
			      }else{
			    	paramSaved=paramSaved.replaceFirst("direct=0", "direct=1");
			      }
			     break;
		  default:
			     if (TakePicDirect!=1&&paramSaved!=null&&paramSaved.indexOf("direct=0")>=0) {
				     paramSaved=paramSaved.replaceFirst("direct=0", "direct=1");
			   }
			     break;
		  }
		 
		 
		 project.setEftParam(paramSaved);
		return paramSaved;
		
		

	}



	/**
	 * Null or recycled thumbnails are ignored; others are set on the main thread.
	 */
	private void postLastImage(final Bitmap lastPhotoThumb) {
		
		if (lastPhotoThumb!=null&&!lastPhotoThumb.isRecycled()) {
			mHandler.post(new Runnable() {
	           @Override
	           public void run() {
		          taking.btnSandBox.setImageBitmap(lastPhotoThumb);
	           }
		   });
         }

	}
	
	
     /**
      * The location is attached only when GPS is enabled, and may be the -9999 placeholder.
      * savePath index 0 uses the system paths, any other index the manual ones, for both the
      * effect and original photo.
      */
     private SandBox.PhotoProject obtainPhotoProject(long timeStamp,int classIndex,int cameraMode){
		
    	 
    	 Location location=mSettings.gps.isEnable()?mTakedLocation:null;
	
    	 
		 SandBox.PhotoProject project=(location!=null)?new SandBox.PhotoProject(timeStamp, cameraMode,location.getLatitude(), location.getLongitude()):
			 new SandBox.PhotoProject( timeStamp,  cameraMode);
	     
		   project.setCameraModeIndex(cameraMode);
		   project.setDirect(TakePicDirect);
		   
		   String effectPhotoSavePath;
		   if (mSettings. savePath.getIndex()==0) {
			    effectPhotoSavePath = SandBox.getSysemPath(timeStamp);
				project.setOrgPhotoSavePath(SandBox.getSysemOrgPath(timeStamp));
				
		   }else {
			  effectPhotoSavePath   =SandBox.getManualPath(timeStamp);
			  project.setOrgPhotoSavePath(SandBox.getManualOrgPath(timeStamp));
		   }
		 project.setEffectPhotoSavePath(effectPhotoSavePath);
		 return project;
	}


	
	
	/**
	 * Called on the main thread after initEffectParams, with whether the current effect is a
	 * class.
	 */
	protected abstract void onEffectClassInitFinish(boolean b);			 
	

	public abstract void onLastPhotoFound(Bitmap lastPhoto);

	
	
	/**
	 * Called on the main thread right after initApp, before doResume.
	 */
	protected abstract void onAllFinishInit();

	/**
	 * Called at the end of UiRunner, on the init worker thread.
	 */
	protected abstract void onUiRunnerFinish();
	
	/**
	 * canFocus is armed by reset on each preview start. silentFocus suppresses the beep for
	 * automatic focuses.
	 */
	class SmartFocus{
	boolean canFocus;
	
	boolean silentFocus=false;
	
	public FaceDetection mFaceListener;
	
	FocusInfo focusInfo=new  FocusInfo();

	public SmartFocus(){
	}

	/**
	 * A new smart focus is allowed only when more than 4000 ms have passed since the last one.
	 */
	class FocusInfo{
		
		long focusMillis;
		long stabilizeMillis;
		
		EnumSet.FocusType  focusType;
		
		
		public boolean canSmartFocus(){
			return System.currentTimeMillis()-focusMillis>4000;
		}
		
	}
	
	public boolean canAutoFocus(){
		   return focusInfo.canSmartFocus();
	
	   }
	
	
	
	
	/**
	 * Clears any touch area, hides the marker and forces a silent autofocus without shooting, then
	 * records the time for the 4 s spacing.
	 */
	private void doFocus(){
		   
		
		   if (mAreaParam.isSupport()) {
			    mAreaParam.resetArea(mCamera);
			  
			}
		

			silentFocus=true;
			
			mTopView.drawFocus=false;
			autoFocusProxy(false, true);
		
			focusInfo.focusMillis=System.currentTimeMillis();
	}
	
	public void onDistanceChanged() {
	
		doFocus();
		
		focusInfo.focusType=EnumSet.FocusType.AUTO_CENTER;
		


	   }
	
	/**
	 * With area support the face rectangle becomes the only focus area, at weight 1000, the top of
	 * the Camera.Area weight range.
	 */
	public void onFace(Rect rect,Camera camera){
		if (canFocus) {
		  if (mAreaParam.isSupport()) {
			  
			
			    List<Camera.Area> areaList = mAreaParam.getAreaList();
				areaList.clear();
				areaList.add(new Camera.Area(rect, 1000));
				mAreaParam.setArea(camera,areaList);
				
			}
			doFocus();
			focusInfo.focusType=EnumSet.FocusType.AUTO_FACE;
			
			
		}
		
		
		
	} 

	public void onArea(Rect rect,Camera camera){
	}
	 
	 /**
	  * Re-enables face focusing and attaches one listener, created once, restarting detection and
	  * its 3 s wait.
	  */
	 public void reset(Camera camera){
		  canFocus=true;
		  silentFocus=false;
		  
		  
		  if (mFaceDetect.isSupport()) {
				 if (mFaceListener==null) {
					   mFaceListener=new FaceDetection(); 
			     }

				mFaceDetect.setFaceDetectionListener(mCamera, mFaceListener);
			    mFaceDetect.enableDetection(mCamera,true);
			    mFaceListener.reset();
	     }
		 
		 
		
		  
	 }
	
	 /**
	  * Draws face rectangles and focuses on the first face once a face has been seen for 3 s, no
	  * focus is running and 4 s have passed since the last smart focus. The 3 s wait then starts
	  * over.
	  */
	 class FaceDetection implements Camera.FaceDetectionListener {

			/**
			 * A sentinel meaning no face has been seen since the last reset; frames without faces
			 * do not reset the time.
			 */
			static final int FIRST = -11;
			private long mFaceFoundMillis = FIRST;

			@Override
			public void onFaceDetection(Camera.Face[] faces, Camera camera) {
				
				if(faces!=null&&faces.length>0){
					 mTopView.setRect(MathUitls.obtainFaceRect(faces,mDisMetrics));
				}else{
					
					 mTopView.setRect(null);
				}
				
				if (faces == null) {
					
					return;
				}
				if (faces.length > 0 ) {
					if (mIsFocusing) {
						return;
					}else{
						if (mFaceFoundMillis==FIRST) {
							mFaceFoundMillis=System.currentTimeMillis();
						}
						
						// focus on a face only after it has stayed in view for a while
						if (System.currentTimeMillis()-mFaceFoundMillis<3*1000) {
							
							MyLog.camera(" wait face ..");
						}else {
							MyLog.camera(" wait face go on ......... ..");
						
							
							if (!mIsFocusing&&focusInfo.canSmartFocus()) {
								this.reset();
								focusInfo.focusMillis=System.currentTimeMillis();
								focusInfo.focusType=EnumSet.FocusType.AUTO_FACE;
								mSmartFocus.onFace(faces[0].rect,camera);
							}
						}
						
				    }
					
				}
			}
			
			public void reset() {
				mFaceFoundMillis=FIRST;
				
			}

	  
	 }
	}
	
   public DisplayMetrics getDisMetrics() {
		return mDisMetrics;
	}
   

   /**
    * Builds the three popups and the parameter panel from mSettings. The effects popup fills the
    * screen height minus 46 dp, and quick links the width minus 20 dp. An infinity focus chosen in
    * quick links disables autofocus and cancels one in progress.
    */
   private void initWindows() {
	   
	  
	   
	   ShootModeSelector shootMode=new ShootModeSelector(mContext);
	   shootMode.setOnShootModeChangeListener(new ShootModeSelector.OnModeSelectedListener() {
		   
		@Override
		public void onSelected(ShootModeSelector.ShootMode oldMode,
				ShootModeSelector.ShootMode curMode) {
			
			// Re-selecting the current mode only closes the popup; a new mode is applied and its
			// index saved.
			if (oldMode!=curMode) {
				 setShootMode(curMode);
				 mSettings.shootMode.setIndex(mWindowShootMode.getLayout().getIndex(curMode)); 
			}
			
			mHandler.postDelayed(GPhotoMainRunnable.obatinWindowDismissRunner(mWindowShootMode), 50);
				
		}

		
	  });
		
		
	   
		mWindowShootMode=new  PopupLayout<ShootModeSelector>(mContext, shootMode);
		mWindowShootMode.setAnimationStyle(R.style.window_down_in_up_out);
		
		
		effect=new EffectSelector(mContext);
		effect.eftGrid.setOnItemClickListener(this);
		
		
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int height =Math.round(dm.heightPixels-46*dm.density);
		mWindowEffects=new  PopupLayout<EffectSelector>(mContext, effect, -1,height);
		mWindowEffects.setAnimationStyle(R.style.window_down_in_up_out);
		
		
		Quicklink quicklink=new Quicklink(mContext);
		quicklink.initState(mSettings);	
		
		
		quicklink.setOnQuickSettingChangeLisitener(new Quicklink.OnQuickSettingChangeLisitener() {
			
			@Override
			public void onSettingChange(SettingBean.Type type, String changeValue) {
			  if (CameraParamTools.isInfinity(changeValue)) {
				  mSupportAutoFocus=false;
				  mCamera.cancelAutoFocus();
			   }else{
				   mSupportAutoFocus=true;
			   }
				
				
			}
		});
		
		int width_quik=Math.round(dm.widthPixels-20*dm.density);
		mWindowQuicklink=new  PopupLayout<Quicklink>(mContext, quicklink,width_quik,ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindowQuicklink.setAnimationStyle(R.style.window_down_in_up_out);
		
		CamParamsControl paramsControl=new CamParamsControl(mContext);
		paramsControl.initState(mSettings);
		mWindowParamsControl=new  PopupLayout<CamParamsControl>(mContext, paramsControl);
		mWindowParamsControl.setAnimationStyle(R.style.window_up_in_down_out);
		
		
	}
	
	/**
	 * Queues thumbnail rendering once per photo on mEffectMakeService, reusing the native maker
	 * that holds the decoded photo.
	 */
	private void makeEffectClassImages() {
		
		
		mGridEcCanClick=true;
		if (mNeedMakeGridThumb) {
			if (mPrevMaker==null) {
				mPrevMaker=new GPhotoJNI();
			}
			mGridViewPreviewMaker = new GridThumbsMaker(mHandler, mPrevMaker,mEffectClass);
			mEffectMakeService.execute(mGridViewPreviewMaker);
			mNeedMakeGridThumb=false;
		}
       
	}

	
	
	// Guide pages shown to a first-time user
	  class GreenHandFlow implements GreenHandFlowInterface{
       boolean hasChangeEffect=false;
       
       boolean goOn=false;
       /**
        * Points the guide overlay at the view for each step, then shows it. The change-effect step
        * highlights gallery item 1 when the current member is 3, otherwise item 3, so a different
        * member is suggested. FINISH keeps goOn true for its last page.
        */
       @Override
       public void onPageShow(GreenhandInterface.PageType type) {
        
    	  switch (type) {
		
          case CLICK_EFFECT:
        	  mGreenhandView.setPage(type, taking.btnEffects);
        	  break;
          case SELECT_EFFECT:
        	  EffectSelector.SketchEffectAdapter adapter=(EffectSelector.SketchEffectAdapter)mWindowEffects.layout.eftGrid.getAdapter();
        	  
        	   if (adapter.getSketchView()!=null) {
        		   
        		   mGreenhandView.setPage(type,adapter.getSketchView());
			}
        	
              break;
          case PHOTOGRAPH:
        	  
        	  mGreenhandView.setPage(type, taking.btnTakePic);  
        	  
              break;
          case CHANGE_EFFECT:
        	  
        
              if (mEffectClassIndex==3) {
            	  mGreenhandView.setPage(type,mLayoutShowEft.gridClassEft.getItemViewAt(1));
			}else{
				
				 mGreenhandView.setPage(type,mLayoutShowEft.gridClassEft.getItemViewAt(3));
			}
               
               break;
          case WAIT_SHOW_EFFECT:
      		  mGreenhandView.setPage(type, null);
      		  break;
          case SAVE:
      		  mGreenhandView.setPage(type, mLayoutShowEft.btnSave);
      		  break;
          case FINISH:
      		  mGreenhandView.setLastPage(type,taking.btnSandBox,taking.btnShootMode,taking.btnSettings);
      		  goOn=true;
      		  break;
          case TURN_OUT:
        	  
        	  break;
          default:
        	  MyLog.e(" GreenHand can not find page type, "+ type);
			break;
		}
         
    	  mGreenhandView.show();
    	
       }
     
      @Override
      public void onFlowFinish() {
            
            mGreenhandView.destorySelf();
            mGreenhandView.removeSelf();
            mGreenhandView=null;
            System.gc();
           
      }
      
      
      @Override
            public void onEvent(GreenhandInterface.PageType type) {
                          
                  switch(type){
                  
                  case CLICK_EFFECT:
                          
                          mGreenhandView.hide();
                        
                         
                          break;
                      
                  default:
                                 break;
                  
                  }
                          
                          
            }
	
  }


		
	
  public CameraTools.Type getCameraType(){
	  
      return mCamType;
  }
	
	/**
	 * A transparent overlay above the preview. It draws tips, composition lines, mode guides, the
	 * steadiness marker, focus marker, GPS tag and face box from activity fields, so callers
	 * change those fields and then invalidate.
	 */
	public class TopView extends View {
		/**
		 * Only a non-null rectangle triggers a redraw; clearing it relies on the caller's own
		 * invalidate.
		 */
		public void setRect(Rect rect)
		{
			mRect = rect;
			if(mRect != null)
			{
				invalidate();
			}
		}
		
		public TopView(Context context) {
			super(context);
			drawFocuing = context.getResources().getDrawable(
					R.drawable.camera_focusing);
			drawStab = context.getResources().getDrawable(
					R.drawable.camera_antistatity);
			mTakeTipString = "";
			mStabilityX = 0;
			mStabilityY = 0;
			mStabilityZ = 0;
			mFocusColor = Color.WHITE;

			mBmpGpsOpen = BitmapFactory.decodeResource(getResources(),
					R.drawable.gps_open_tag);
			mBmpGpsClose = BitmapFactory.decodeResource(getResources(),
					R.drawable.gps_close_tag);
			gpsMargin = 2 * mDisMetrics.density;

			mComsPaint.setColor(Color.WHITE);
			mComsPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mComsPaint.setStyle(Paint.Style.STROKE);
			mComsPaint.setStrokeWidth(1 * mDisMetrics.density);
		}

		final Paint mComsPaint = new Paint();
		/**
		 * Half the side of the focus and steadiness markers, 35 dp.
		 */
		final int drawableR = (int) (35 * mDisMetrics.density);

		final Drawable drawFocuing;
		final Drawable drawStab;
		private boolean enableDatou;
		Rect mFocusRect;
		public float mStabilityValue;
		public String mTakeTipString;
		public float mStabilityX;
		public float mStabilityY;
		public float mStabilityZ;
		public int mFocusX;
		public int mFocusY;
		public int mFocusColor;
		public final Bitmap mBmpGpsOpen;
		public final Bitmap mBmpGpsClose;
		final float gpsMargin;

		/**
		 * Shown only during a steadiness wait. The marker moves 20 px per unit of sensor change,
		 * clamped to ±10 px: 0.3 moves 6 px and 0.8 stops at 10. At or below the sensitivity it
		 * stays centred.
		 */
		private void DrawStability(Canvas canvas) {
			if (mSetting_chk_use_stability && mStartStabilityTake) {
				int ax = 10;
				int ay = 10;
				int x = (int) (mStabilityX * 20);
				int y = (int) (mStabilityY * 20);
				if (x < -ax) {
					x = -ax;
				} else if (x > ax) {
					x = ax;
				}
				if (y < -ay) {
					y = -ay;
				} else if (y > ay) {
					y = ay;
				}
				if (mStabilityValue <= mDetectStabSen) {
					x = 0;
					y = 0;
				}
				x += getWidth() / 2;
				y += getHeight() / 2;
				drawStab.setBounds(x - drawableR, y - drawableR, x + drawableR,
						y + drawableR);
				drawStab.draw(canvas);
			}
		}

		/**
		 * Lines are drawn inside a rect inset by 10% on each side. Index 1 puts lines at 0.618 and
		 * 0.382 of each side; for height 800 that is y = 494 and 306, shortened by 494/40 = 12 px.
		 * Index 2 uses 0.7071 with larger shortening.
		 */
		private void DrawComposition(Canvas canvas) {
			if (mSettings.composition.isEnable()) {
				Rect rcArea = new Rect();

				int w = getWidth();
				int h = getHeight();
				int imLR = w / 10;
				int imTB = h / 10;
				rcArea.set(imLR, imTB, w - imLR, h - imTB);
				int mCameraMode = AbsGPhotoCamera.mCameraMode;
				switch (mSettings.composition.getIndex()) 
				{

				case 1:/*黄金分割法*/ 
				{
					float sc = 0.618f;
					int y = (int) (h * sc);
					int ty = y * 1 / 40;
					canvas.drawLine(rcArea.left + ty, y, rcArea.right - ty, y,
							mComsPaint);

					y = h - y;
					canvas.drawLine(rcArea.left + ty, y, rcArea.right - ty, y,
							mComsPaint);

					int x = (int) (w * sc);
					int tx = x * 1 / 60;
					canvas
							.drawLine(x, rcArea.top + tx, x, rcArea.bottom - tx,
									mComsPaint);
					x = w - x;
					canvas
							.drawLine(x, rcArea.top + tx, x, rcArea.bottom - tx,
									mComsPaint);
				}
					break;
				case 2: 
				{
					double sc = 0.7071; // 0.7071把美分割
					int y = (int) (h * sc);
					int yt = y * 1 / 5;
					canvas.drawLine(rcArea.left + yt, y, rcArea.right - yt, y,
							mComsPaint);

					y = h - y;
					canvas.drawLine(rcArea.left + yt, y, rcArea.right - yt, y,
							mComsPaint);

					int x = (int) (w * sc);
					int xt = x * 1 / 20;
					canvas
							.drawLine(x, rcArea.top + xt, x, rcArea.bottom - xt,
									mComsPaint);
					x = w - x;
					canvas
							.drawLine(x, rcArea.top + xt, x, rcArea.bottom - xt,
									mComsPaint);
				}
					break;
				}
			}
		}

		/**
		 * Drawn only while a focus is running, at the last focus point.
		 */
		private void DrawFocusRect(Canvas canvas) {
			if (mIsFocusing) {
				drawFocuing.setBounds(mFocusX - drawableR, mFocusY - drawableR,
						mFocusX + drawableR, mFocusY + drawableR);
				drawFocuing.draw(canvas);
			}
		}

		/**
		 * The tip is drawn along a bottom-to-top path at x = 2, so it reads vertically. bgH comes
		 * from an empty rect and is 10, so for text size 18 the text column sits at 20 - 9 = 11
		 * px. The backdrop is black with alpha 127.
		 */
		private void DrawInfo(Canvas canvas) {
			Path path = new Path();
			Paint paint = new Paint();
			Rect rcTextRect = new Rect();
			int bgH = 0;

			int iMargin = 2;
			
			int nTextSize = 18;
			
			if(VersionControl.HANWANG_A116)
				nTextSize = 30;
			
			if(VersionControl.DIANXIN_PAD_CIG)
				nTextSize = 30;
			
				path.moveTo(iMargin, mPreviewInfo.screenHeight);
				path.lineTo(iMargin, 0);
				paint.setColor(Color.BLACK);
				paint.setTextSize(nTextSize);

				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setAntiAlias(true);

				int textX = 0;

				int padding = 4;
				short alpha = (short) (255 * 0.5);

				if (mTakeTipString != null && mTakeTipString.length() > 0) {
					bgH = rcTextRect.height() + 10;

					Rect r = new Rect();
					paint.getTextBounds(mTakeTipString, 0,
							mTakeTipString.length(), r);
					paint.setColor(alpha << 24);
					int delta = (mPreviewInfo.screenHeight >> 1) - (r.right >> 1);
					textX = bgH << 1;
					textX -= ((int) paint.getTextSize() >> 1);
					canvas.drawRoundRect(new RectF(textX
							- padding, r.left + delta - padding, textX
							+ (r.bottom - r.top) + padding, r.right + delta + padding), 3, 3,
							paint);
					paint.setColor(Color.WHITE);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawTextOnPath(mTakeTipString, path, 0, (bgH << 1)
							+ iMargin, paint);
				}
			
		}

		private boolean drawFocus;
		/**
		 * A white cross through the centre, inset by the funny_line_padding dimension.
		 */
		private void DrawFunnyRect(Canvas canvas) {
			Paint paint = new Paint();
			int bgW = getWidth();
			int bgH = getHeight();
			paint.setColor(Color.WHITE);
			paint.setAlpha(0xCC);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(mDisMetrics.density);
			int padding = getResources().getDimensionPixelSize(
					R.dimen.funny_line_padding);
			canvas.drawLine(bgW >> 1, 0 + padding, bgW >> 1,
					bgH - padding, paint);
			canvas.drawLine(0 + (padding >> 1), bgH >> 1, bgW
					- (padding >> 1), bgH >> 1, paint);
		}

		/**
		 * Darkens everything outside the band. For view height 800, position 50% and size 10%, the
		 * centre is 400 and the half-width 800*10/200 = 40, so the band is 360..440 shifted by the
		 * view top.
		 */
		private void DrawTiltShiftRect(Canvas canvas) {
			if (mCameraMode == 5) {
				Rect rcRect = new Rect();
				Paint paint = new Paint();
				int bgW = mPreviewInfo.eftViewWidth;
				int bgH = mPreviewInfo.eftViewHeight;
				paint.setColor(0x60000000);
				paint.setStyle(Paint.Style.FILL);

				int cxy;
				int cwh;
				switch (mSetting_TilfShiftDirect) {
				case 0: // horizontal band
					cxy = mSetting_TilfShiftPosBL * bgH / 100;
					cwh = mSetting_TilfShiftSizeBL * bgH / 200;

					int cxy1 = cxy - cwh;
					if (cxy1 < 0)
						cxy1 = 0;
					int cxy2 = cxy + cwh;

					rcRect.set(0, 0, getWidth(), mPreviewInfo.eftViewTop + cxy1);
					canvas.drawRect(rcRect, paint);
					rcRect.set(0, mPreviewInfo.eftViewTop + cxy2,
							getWidth(), getHeight());
					canvas.drawRect(rcRect, paint);
					break;
				case 1: // vertical band
					cxy = mSetting_TilfShiftPosBL * bgW / 100;
					cwh = mSetting_TilfShiftSizeBL * bgW / 200;
					cxy1 = cxy - cwh;
					if (cxy1 < 0)
						cxy1 = 0;
					cxy2 = cxy + cwh;

					rcRect.set(0, 0, mPreviewInfo.eftViewLeft + cxy1,
							getHeight());
					canvas.drawRect(rcRect, paint);
					rcRect.set(mPreviewInfo.eftViewLeft + cxy2, 0,
		                    getWidth(), getHeight());
					canvas.drawRect(rcRect, paint);
					break;
				}
			}
		}

		/**
		 * The open or closed tag is drawn 2 dp from the top-right corner while GPS is enabled.
		 */
		private void DrawGpsTag(Canvas canvas) {
			if (mSettings.gps.isEnable()) {
				Bitmap info = isGpsInfoValid() ? mBmpGpsOpen : mBmpGpsClose;
				if (info != null) {
					canvas.drawBitmap(info, (canvas.getWidth() -
						info.getWidth()) - gpsMargin, gpsMargin, null);
				}
			}
		}

		private void drawCentered(Canvas c, Rect r, Paint p) {
			// Inset by half the stroke width so the stroke stays inside the rect.
			float inset = p.getStrokeWidth() * 0.5f;
			// A zero-width stroke still gets a 0.5 px inset.
			if(inset == 0)
			{
				inset = 0.5f;
			}
			p.setStyle(Paint.Style.STROKE);
			c.drawRect(r.left + inset, r.top + inset, r.right - inset, r.bottom
					- inset, p);
		}

		/**
		 * Nothing is drawn while stopped. Composition, funny and tilt-shift guides and the
		 * big-head template appear only while previewing outside burst; otherwise the background
		 * is cleared. The funny and tilt-shift guides are skipped in random mode.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			if (mAppIsPause) {
				return;
			}
			DrawInfo(canvas);

			if (!mIsPausePreview
					&& mCurrShootMode != ShootModeSelector.ShootMode.BRUST)
			{
				DrawComposition(canvas);
				
				if (!mIsRandomEffect) {
					if (mCameraMode == 2) {
						DrawFunnyRect(canvas);
					}	
				}
				if (!mIsRandomEffect) {
					DrawTiltShiftRect(canvas);					
				}
				if(enableDatou)
					drawDaTou(canvas);
			} else {
				setBackgroundDrawable(null);
			}
			DrawStability(canvas);
			if (drawFocus) {
				DrawFocusRect(canvas);
			}
			DrawGpsTag(canvas);
			if(mRect != null)
			{
				drawFace(canvas);
			}
			super.onDraw(canvas);
		}

		private void drawFace(Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAlpha(180);
			drawCentered(canvas, mRect, paint);
		}

		/**
		 * Scales the template by density / 1.5 and centres it; (width difference) >> 1 gives the
		 * offset. A 480 px view with a 300 px template gives 90. makeEffectPic sends these offsets
		 * in the big-head parameter.
		 */
		public void enableDatou(){
			enableDatou = true;
			drawDatou = getResources().getDrawable(R.drawable.template_datou_boy);
			float scale = (float)mDisMetrics.density / 1.5f;
			
			int width = (int)(drawDatou.getIntrinsicWidth() * scale );
			int height = (int)(drawDatou.getIntrinsicHeight() * scale);
			
			deltaTatouX = Math.abs(getWidth() - width >> 1);
			deltaTatouY = Math.abs(getHeight() - height >> 1); 
			
			Rect bounds = new Rect(0 + deltaTatouX, 0 + deltaTatouY, deltaTatouX + width, deltaTatouY + height);
			drawDatou.setBounds(bounds);
		}
		
		public void disableDatou(){
			enableDatou = false;
			drawDatou = null;
			setBackgroundDrawable(null);
		}
		private Rect mRect;
		private int deltaTatouX;
		private int deltaTatouY;
		private Drawable drawDatou;
		/**
		 * The template is applied as the view background, which disableDatou and onDraw clear.
		 */
		private void drawDaTou(Canvas canvas) {
			setBackgroundDrawable(drawDatou);	
		}

	}
	/**
	 * Runs on the init worker thread. The current and taken locations start as one placeholder
	 * object with time 0 and -9999 coordinates, so GPS counts as invalid until a real fix. It also
	 * creates TopView, the cover animations with the activity as listener, and the tip source.
	 */
	class UiRunner implements Runnable {
		@Override
		public void run() {
			mTakedLocation = mCurrLocation = new Location(
					LocationManager.NETWORK_PROVIDER);
			mCurrLocation.setTime(0);
			mCurrLocation.setLatitude(-9999);
			mCurrLocation.setLongitude(-9999);

			mTakedLocation.setTime(0);
			mTakedLocation.setLatitude(-9999);
			mTakedLocation.setLongitude(-9999);

			mTopView = new TopView(AbsGPhotoCamera.this);
			mBodyBlackAlphaInAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.alpha_in);
			mBodyBlackAlphaInAnim.setAnimationListener(AbsGPhotoCamera.this);
			mBodyBlackAlphaOutAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.alpha_out);
			mBodyBlackAlphaOutAnim.setAnimationListener(AbsGPhotoCamera.this);

			mTipInfo = TipInfo.Factory.getCameraTip(mContext);
			onUiRunnerFinish();
		}
	}
	protected Animation mBodyBlackAlphaInAnim;
	protected Animation mBodyBlackAlphaOutAnim;
}
