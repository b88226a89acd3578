package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.dormelia.android.updateonline.UpdateInterface;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.EffectInfoSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.CameraTaking;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Layouts.Quicklink;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Receiver.SDCardListener;
import mineRio.Android.Camera360Olympics.Tips.GreenhandInterface;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.Camera360Olympics.Tools.PrivateSetting;
import mineRio.Android.Camera360Olympics.Views.RotateTextImageView;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

/**
 * Abstract camera activity that keeps shooting mode, effect and save-path state and receives
 * camera, sensor, gesture and location callbacks.
 */
public abstract class AbsGPhotoCamera extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		Camera.AutoFocusCallback, SensorListener, Camera.ErrorCallback, GestureDetector.OnGestureListener,
		LocationListener, UpdateInterface, AdapterView.OnItemClickListener, Camera.PictureCallback,
		Animation.AnimationListener, CountDownShut.OnCountLisitener {

	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType;
	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$ShootModeSelector$ShootMode;
	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Tools$CameraTools$Type;

	private enum ActivityState{
		pause,
		active;
	}
	private ActivityState mAcState = ActivityState.pause;

	private enum MyAppStatus{
		emstPreview,
		emstTakingPic,
		emstFocusing,
		emstFocused,
		emstShowEffectImage,
		init;
	}

	protected boolean isFromIntent;
	private Uri mCaptureIntentUri;
	private float mDetectStabSen;
	private String mIntentTempFileName;

	protected EffectInfoSet mEftInfo;
	private OrientationEventListener mOrientation;

	private SensorManager mSensorManager;

	private Context mContext;

	private boolean mHardwareSupportSensor;
	private boolean mSetting_chk_use_stability;
	private boolean mSetting_chk_resizetomin;
	private int mSetting_list_tiltshiftpicsize_Index;
	private int mSetting_TilfShiftDirect;
	private int mSetting_TilfShiftSizeBL;
	private int mSetting_TilfShiftPosBL;
	private int mSetting_CapDelayTimeIndex;
	private boolean mStartStabilityTake;
	private int mDetectStabTime;
	private String mLastSavePath;
	public static String SAVE_FILE_PATH;

	private MyAppStatus mAppStatus = MyAppStatus.init;

	private boolean mIsTakingPicture = false;

	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL;
	protected boolean mIsRandomEffect = true;
	private int mCapDelayTime = 0; // 以秒为单位
	private int mCurrCapTimeCount = 0;
	private boolean mIsDelayTaking = false;

	private Timer mTimerCap = new Timer();
	private TimerTask mTimerTask;

	public static String PREF_SET = "";

	private boolean mAppIsPause = true;
	private boolean mAppInitOK = false;
	private ProgressBar prgBar;
	private RotateTextImageView mTvShootModeTips;

	private EffectSelector effect;

	private Toast t;
	private int TakePicDirect;
	public static int mCameraMode;

	// 场景模板
	public static String mSceneTemplateFile;

	public static String mSceneTemplateParam;

	/**
	 * Single thread, so queued jobs run one at a time in submission order.
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

	private boolean isFirstStartApp = true;

	private boolean isDatou = false;
	protected SettingFactory.SettingSet mSettings;
	private GreenHandFlow mGreenHandFolwer;
	boolean mIsDelayTake = false;

	protected CameraTaking taking;
	protected CameraShowEffect mLayoutShowEft;
	boolean needShowModeTips = false;
  
	protected PopupLayout<ShootModeSelector> mWindowShootMode;
	protected PopupLayout<EffectSelector> mWindowEffects;
	protected PopupLayout<Quicklink> mWindowQuicklink;

	RelativeLayout mLayoutTakingPic;
	protected TopView mTopView;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.equals(mWindowEffects.getLayout().eftGrid)) {
			effectSelecteLogic(parent, view, position, id);
		}		
	}

	private void effectSelecteLogic(AdapterView<?> parent, View view, int position, long id) {
		EffectSelector.EffectAdapter ea = (EffectSelector.EffectAdapter) parent.getAdapter();

		// 如果点选的当前效果而非随机模式则不做处理
		boolean isSame = false;
		// A tap on the current effect counts as unchanged only when it is not the random effect;
		// reselecting random must pick again.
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

		// Must run after initCamModeByEffectType, which can replace eftParam with a tilt-shift or
		// ghost param, so those effect types never count as random here.
		mIsRandomEffect = "random".equals(mEftInfo.eftParam);
		
		// The shown picture is reprocessed only when the effect view is up and either the effect
		// changed or the tapped entry is a ghost effect.
		if((mAppStatus == MyAppStatus.emstShowEffectImage || mLayoutShowEft.isShown()) 
				&& ( (ea.getEffectType(position) == EffectSelector.EffectAdapter.EffectType.ghost) || !isSame)) {		
			deleteGridThumbFile();	// 删除这个进程的grid缓存文件，解决:失效后，还显示原图
			doEffectOnPic(true);
			prgBar.setVisibility(View.VISIBLE);
			mLayoutShowEft.showProcessBar();
		}

		// In BRUST mode the title is not replaced by the effect name.
		if(mCurrShootMode != ShootModeSelector.ShootMode.BRUST) {
			taking.setEffetcTitile(mEftInfo.prevName);
		}
		
		// Mode 5 is the tilt-shift mode set in initCamModeByEffectType, so the tilt-shift button
		// shows only then.
		if(mCameraMode == 5) {
			taking.showBtnTiltShift();
		}else {
			taking.hideBtnTiltShift();
		}

		mTopView.invalidate();
		// The effect window is dismissed 50 ms later through the handler.
		mHandler.postDelayed(GPhotoMainRunnable.obatinWindowDismissRunner(mWindowEffects), 50);
		
        if(mGreenHandFolwer.goOn) {
        	mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.PHOTOGRAPH);
        }
	}

	private void initCamModeByEffectType(int index, EffectSelector.EffectAdapter ea) {
		// The case labels are values read from the table at the type's ordinal, not ordinals
		// themselves. Types that hit the default keep the previous mCameraMode.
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
			// If the ghost param cannot be built, eftParam keeps the adapter value set by the
			// caller and mCameraMode stays unchanged.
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
		// Runs after the mode is set because the datou check depends on mCameraMode.
		controlDatou();
	}
	
	private void controlDatou() {
		// Because of short-circuiting, isDatou is reassigned only when mCameraMode is 0; otherwise
		// it keeps its earlier value.
		if( (mCameraMode == 0)
				&& (isDatou = CameraParamTools.isDatou(mEftInfo.eftParam))) {
			mTopView.enableDatou();			
		}else {
			mTopView.disableDatou();
		}
	}

	private String makeGhostParam() throws Exception {
		return EffectParamFactory.MakeGhostParam(TakePicDirect, mContext);
	}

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

		mSensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_NORMAL);

		if (mSettings.gps.isEnable()) {
			initGps();
		}

		// The first resume skips initCompatibleModeParams; every later resume applies it again.
		if (isFirstStartApp) {
			isFirstStartApp = false;
		} else {
			initCompatibleModeParams();
		}
		
		boolean isShown = mLayoutShowEft.getVisibility() == View.VISIBLE ? true : false;
		// The camera is reopened only when the activity is started, setup has finished and the
		// effect result is not on screen.
		if (!mAppIsPause && mAppInitOK && !isShown) {
			setupCamera();
			startPreviewCamera();
		}
		MyLog.camera("mAppIsPause = " + mAppIsPause + ", mAppInitOK = " + mAppInitOK
				+ ", isShown = " + isShown);
		
      // 设置退出标志
      SharedPreferences setting = this.getSharedPreferences("GPhoto_PREF_3x0", 0);
      // The quit flag is cleared on every resume; commit writes synchronously.
      setting.edit().putBoolean("mSetting_IsSafeQuit", false).commit();
	}

	@Override
	protected void onResume() {

		MyLog.i("GPhoto onResume");

		super.onResume();

      // 恢复GPhotoService的级别
		Intent inset = new Intent(GPhotoService._GPhoto_Service_Action);
		inset.putExtra(GPhotoService._GS_Thread_Level, 4);
		sendBroadcast(inset);
      
		mAcState = ActivityState.active;
		MobclickAgent.onResume(this);
		// Before setup finishes, resume only records state; doResume runs once mAppInitOK is true.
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
		// Sensors are registered in doResume, which needs mAppInitOK, so they are unregistered
		// under the same condition.
		if (mAppInitOK) {
			CancelStabilityTake();
			mSensorManager.unregisterListener(this);
			mSettings.saveAll();
		}
		// doResume checks this flag; it is cleared again in onStart.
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
		// onStart follows onRestart, so a restart starts the last-photo search twice.
		new Thread(GPhotoMainRunnable.obatinFindLastPhotoRuner(mHandler, this)).start();
		super.onRestart();
	}

	private void loadSetting() {
		SharedPreferences setting = this.getSharedPreferences("GPhoto_PREF_3x0", 0);
		if (mHardwareSupportSensor) {
			mSetting_chk_use_stability = setting.getBoolean("mSetting_chk_use_stability", false);
		} else {
			mSetting_chk_use_stability = false;
		}

		// 滤镜模式 保存重启后还原原来状态功能
		initCamModeByEffectType(mEftInfo.eftIndex, (EffectSelector.EffectAdapter) mWindowEffects.layout.eftGrid.getAdapter());
		// Defaults to index 1; an index above the grid count falls back to 0.
		mEftInfo.eftIndex = setting.getInt("mSetting_EffectIndex", 1);
		if(mEftInfo.eftIndex > mWindowEffects.layout.eftGrid.getCount()) {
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
		// Delay in seconds from the array resource at the saved index, 0 when lookup or parsing
		// fails.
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

	private void loadSettingFromDefaultPREF() {
		MyLog.i(" mContext toString : " + mContext);
		SharedPreferences setting = getSharedPreferences(PREF_SET, 0);

		setting.getString("list_photosize", "-1");

		// A stored value that is not an integer makes parseInt throw here.
		mSetting_list_tiltshiftpicsize_Index = Integer.parseInt(setting.getString(
				"list_tiltshiftpicsize", "-1"));

		mSetting_chk_resizetomin = false;

		isFromIntent = isImageCaptureIntent();
		try {
			// The temp capture file goes in the app data directory, with a fixed sdcard path only
			// when package info cannot be found.
			mIntentTempFileName = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0).dataDir + "/temp_intent.jpg"; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
			mIntentTempFileName = "/sdcard/temp_intent.jpg"; 
		}
		mStartStabilityTake = false;
		mDetectStabSen = 0.2f;
		// Stored in seconds, kept in milliseconds: "0.5" becomes 500.
		mDetectStabTime = (int) (Float.parseFloat(setting.getString("list_stabtime", "0.5")) * 1000);

		setting.getString("list_savepath", "0");

		setSavePath();
	}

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
	 * Maps the quality index to JPEG quality: 0 is 50, 1 is 75, 2 is 90, 3 is 100, anything else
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
	 * Without an SD card SAVE_FILE_PATH is set to null, so users of it must handle null.
	 */
	private void setSavePath() {
		if (!PhoneInfo.noSDCard()) {
			// A model-specific save path takes priority over the user's save path choice.
			if (PrivateSetting.isPrivatePhotoSavePath(Build.MODEL)) {
				SAVE_FILE_PATH = PrivateSetting.getPhotoSavePreAdapter(Build.MODEL, mContext).path;
			} else {
				// Index 1 uses the manual path stored in preferences, falling back to the system
				// photo path; every other index uses the system path.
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
		// Reset on every call so a stale output URI never carries over; it stays null without
		// extras.
		mCaptureIntentUri = null;
		if(bundle != null) {
			mCaptureIntentUri = (Uri) bundle.getParcelable(MediaStore.EXTRA_OUTPUT);
		}
		MyLog.i(" camera intent from : " + cameraIntent.getComponent().getPackageName());
		// Either capture action counts as a request from another app.
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
				|| MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action);
	}

	public void setBtnTakeIcon(boolean isTouchTaking){

	}
	
	public void setShootMode(ShootModeSelector.ShootMode mode) {

		mCurrShootMode = mode;

		// Leaving ANTI mode turns stability shooting off, and leaving TIMER mode turns delayed
		// shooting off; the switch below turns them back on for their own modes.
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
				// Shows the delay in seconds with a trailing quote, e.g. 3 becomes 3".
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
			// Only an ACTION_DOWN back key is dispatched; it is what interrupts a countdown in
			// progress.
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		mTopView.invalidate();
	}

	/**
	 * Any failure, such as an index out of range or a non-numeric item, returns defValue.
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
	
	private void cancleTimerCap() {

		mIsTakingPicture = false;
		mIsDelayTaking = false;
		// purge drops the cancelled task from the timer queue while the timer itself stays in use.
		mTimerTask.cancel();
		mTimerCap.purge();
		mTvShootModeTips.setText(new StringBuilder(String.valueOf(String.valueOf(mCapDelayTime)))
				.append("\"").toString());
		Common.showToast(mContext, R.string.tip_notify_break_timer_cap);
	}

	private CameraTools.Type mCamType = CameraTools.Type.BACK;

	private Runnable mRunnerSwitchFinish = new Runnable() {
		@Override
		public void run() {
			joinCameraMode();
			showBodyBlack();
		}
	};

	public boolean isFrontCamera() {
		return mCamType == CameraTools.Type.FRONT;
	}

	private void swichCamera() {
		// Toggles the camera: table value 1 switches to BACK, any other value switches to FRONT.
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

		// Release and setup run off the UI thread; finishing UI work is posted back to the
		// handler, and the switch button is re-enabled 1000 ms later.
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

	private void onCameraSwitchStart(CameraTools.Type camType) {
		// The preview area goes black before the switch and is set again when the switch finishes.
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


}
