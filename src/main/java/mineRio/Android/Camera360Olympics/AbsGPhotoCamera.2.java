package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import renbenix.common.api.EffectInfo;
import renbenix.common.api.EffectInfoFactory;

import us.dormelia.android.updateonline.UpdateInterface;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.EffectInfoSet;
import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.Bean.Schemes.SchemeSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Bean.TimeStampManger;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.Helper;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Layouts.WelcomePage;
import mineRio.Android.Camera360Olympics.Tools.AutoChecker;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.IntallThread;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.Camera360Olympics.sharelook.listener.CallBackInterface;
import mineRio.Android.GPhoto.MyLog;

public abstract class AbsGPhotoCamera extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		Camera.AutoFocusCallback, SensorListener, Camera.ErrorCallback, GestureDetector.OnGestureListener,
		LocationListener, UpdateInterface, AdapterView.OnItemClickListener, Camera.PictureCallback,
		Animation.AnimationListener, CountDownShut.OnCountLisitener {

	private boolean mIsSupportVibrate;
	private boolean mHardwareSupportSensor;

	private enum ActivityState {
		pause, active,
	}

	private ActivityState mAcState = ActivityState.pause;
	private boolean mIsTakingPicture = false;
	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL;
	private boolean mCanBrustShoot;
	private boolean isEffectClass = false;
	public static String PREF_SET = "";
	private int mCurrGridThumbIndex = -1;
	private boolean mNeedMakeGridThumb = false;
	private boolean mIsDelayTaking = false;
	private boolean mSetting_chk_resizetomin = false;
	private boolean mSetting_chk_use_stability = false;
	private int mSetting_list_tiltshiftpicsize_Index = 0;
	private String mLastSavePath;
	public static boolean mIsNotify = false;
	public static int mCameraMode = 0;
	private boolean mPreHardwareCompMode;
	private Location mCurrLocation;
	private int mSetting_CapDelayTimeIndex = 0;
	private LocationManager mGpsMrg = null;
	private String mBestGps;
	private boolean mAppIsPause = true;
	private boolean mAppInitOK = false;
	private boolean mSupportAutoFocus = true;
	private boolean mSupportTouchFocus = false;
	private Runnable mDelGridThumbRunner;
	private String mEffectClassParam;
	private int mEffectClassIndex = -1;
	private PreviewInfo mPreviewInfo = new PreviewInfo();
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

	private int mSetting_TilfShiftDirect;
	private int mSetting_TilfShiftSizeBL;
	private int mSetting_TilfShiftPosBL;
	private boolean isFirstStartPreview = true;

	protected AudioManager mAudioManager;
	protected ContentSet mContentSet;
	private Context mContext;
	protected DisplayMetrics mDisMetrics;
	private HorStillGallery mEffectClass;
	protected EffectInfoSet mEftInfo;
	FrontCheckView mFrontChecekView;
	private GestureDetector mGestureDetector;
	private GreenHandFlow mGreenHandFolwer;
	protected CameraShowEffect mLayoutShowEft;
	protected int mOldRingMode;
	private OrientationEventListener mOrientation;
	protected SchemeSet mSchemeSet;
	private SensorManager mSensorManager;
	protected TimeStampManger mSetingTimeStamp;
	protected SettingFactory.SettingSet mSettings;
	private SmartFocus mSmartFocus;
	private int mSoundIdnex;
	private SoundPool mSoundPlayer;
	private Vibrator mVibrator;
	private Toast t;
	protected Camera mCamera = null;

	public static String mSceneTemplateFile;
	public static String mSceneTemplateParam;
	public static SharedPreferences scenePreferences;
	private int mTimerSoundIndex;

	public static void printTime(long start, String key) {
		// Logs the milliseconds elapsed since start, tagged with key.
		Log.i("tttt", key + " : " + String.valueOf(System.currentTimeMillis()-start));
	}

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
			// Strips the "effect_class=" prefix; the rest is the key under which the selected
			// index of this class is stored in "GPhoto_PREF_3x0".
			mEffectClassParam = effectParam.substring("effect_class=".length());
			HorStillGallery.HorScrollAdapter adapter;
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
			mEffectClassIndex = getSharedPreferences("GPhoto_PREF_3x0", 0)
					.getInt(mEffectClassParam, 0);
			// A stored index outside the current class size, for example 5 when the class now has
			// 3 effects, falls back to the first effect.
			if (mEffectClassIndex < 0 || mEffectClassIndex >= eftClass.size()) {
				mEffectClassIndex = 0;
			}
			final int ecIndex = mEffectClassIndex;
			param = eftClass.get(mEffectClassIndex).param;
			mCurrGridThumbIndex = ecIndex;
			isEffectClass = true;
			mNeedMakeGridThumb = true;
			// The adapter and selection are changed only inside this runnable posted to mHandler.
			// A reused adapter is recounted instead of being set again.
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
			// Not an effect class, or camera mode other than 0 or 2: eftClassParam is left null
			// and the grid-thumb flags are cleared.
			isEffectClass = false;
			mEffectClassIndex = -1;
			mNeedMakeGridThumb = false;
		}
		mEftInfo.eftClassParam = param;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onEffectClassInitFinish(isEffectClass);
			}
		});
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


		// The welcome layout shows while startInitApp runs on the pool thread.
		setContentView(WelcomePage.AdFactory.newLayout(mContext, mDisMetrics).getRootView());

		readyInitApp();
		MobclickAgent.onEvent(this, "a1000");
		setCurrentCameraMode();
	}

	private void setCurrentCameraMode() {
		scenePreferences = getSharedPreferences("scene_current_temp", 0);
		// Stores the static mCameraMode as it stands when onCreate runs.
		scenePreferences.edit().putInt("current_camera_mode", mCameraMode)
				.commit();
	}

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
				// -1 is OrientationEventListener.ORIENTATION_UNKNOWN, for example when the device
				// lies flat; it leaves the last degree in place.
				if (orientation != -1) {
					mPreviewInfo.screenDegree = orientation;
					boolean canTakeDatou = CameraTools.canTakeTatouPic(orientation);
					// Fires only on a change of state. Because the flag starts true, the first
					// call reports only when the answer is false.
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

		mHardwareSupportSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mOldRingMode = mAudioManager.getRingerMode();

		// maxStreams 1: a new sound stops the one still playing.
		mSoundPlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		mSoundIdnex = mSoundPlayer.load(this, R.raw.focusbeep, 0);
		mTimerSoundIndex = mSoundPlayer.load(this, R.raw.timer, 0);

	}

	public boolean getIsTakePicture() {
		return mIsTakingPicture;
	}

	private void initCompatibleModeParams() {
		mPreHardwareCompMode = getSharedPreferences(PREF_SET, 0)
				.getBoolean("need_hardware_compatible", false);

	}

	private void readyInitApp() {

		// Must run before initCompatibleModeParams and startInitApp: until then PREF_SET is "" and
		// would name a different preferences file.
		PREF_SET = getPackageName() + "_preferences";
		mThreadPool.execute(new IntallThread(mContext));
		mIsNotify = getSharedPreferences("GPhoto_PREF_3x0", 0).getBoolean(
				"notify", false);

		jinliControl(this, new CallBackInterface() {

			@Override
			public void callback() {
				MobclickAgent.update(AbsGPhotoCamera.this);
				MobclickAgent.updateAutoPopup = false;
			}
		});

		mThreadPool.execute(GPhotoMainRunnable.obatinCreateNoMedia());
		AutoChecker.setAutoCheck(mContext);
		mAppInitOK = false;
		initCompatibleModeParams();

		startInitApp();

	}

	private void startInitApp() {
		// The pool has a single thread, so this runs only after the IntallThread and no-media
		// tasks queued in readyInitApp, and before any task queued later.
		mThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				Thread thread = Thread.currentThread();
				thread.setPriority(Thread.MAX_PRIORITY);
				try {

					initSystemService();

					proxyOpenCamera();
					// Needs the camera opened by proxyOpenCamera; if opening fails, the exception
					// goes to the catch below.
					Camera.Parameters params = mCamera.getParameters();
					GPhotoMainLogic.logParams(params.flatten().toLowerCase());
					SharedPreferences mainPref = SettingFactory
							.getMainPref(mContext);
					mSchemeSet = SchemeSet.getSet(params);
					mSettings = SettingFactory.getSettings(mainPref, mSchemeSet,
							mContext);
					// Zoom always starts at index 0 on launch, whatever index the settings give.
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
						// An infinity focus mode means no autofocus; touch focus depends only on
						// the supported modes the camera reports.
						mSupportAutoFocus = !CameraParamTools
								.isInfinity(focusMode);
						mSupportTouchFocus = CameraParamTools
								.isTouchFocus(params.getSupportedFocusModes());
						MyLog.camera(" mSupportTouchFocus = " + mSupportTouchFocus);
					}
					new UiRunner().run();

					// Sent only after all settings and objects above exist. The catch path never
					// sends it.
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
				// The raised priority applies only to setup; it is restored because the same pool
				// thread runs later tasks such as grid-thumb deletion.
				thread.setPriority(Thread.NORM_PRIORITY);
			}
		});

	}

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
		// The helper is shown only on the first launch; the flag is cleared right away, even if
		// that launch is then left.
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

	private void initGps() {
		MyLog.i("GPhoto", "Init Gps...");
		if (mGpsMrg == null) {
			mGpsMrg = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		Criteria cri = new Criteria();
		// A last known location, if any, is used until the first update arrives.
		String best = mGpsMrg.getBestProvider(cri, true);

		if (best != null) {
			Location lastKnown = mGpsMrg.getLastKnownLocation(best);
			if (lastKnown != null) {

				mCurrLocation = lastKnown;
			}
		}

		boolean isGpsOpen = mGpsMrg
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Updates are requested only when GPS or network location is enabled; otherwise only a tip
		// is shown.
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
				// At most one update every 10 s, with no minimum distance. These are removed in
				// onPause.
				mGpsMrg.requestLocationUpdates(mBestGps, 10 * 1000, 0, this);
			}

		} else {
			MyLog.i("GPhoto", "Gps Not Open");
			ShowTipLong(R.string.tips_GpsNotOpen);
		}
	}

	private void deleteGridThumbFile() {

		// The runnable is built once and reused; each call queues another run on the single-thread
		// pool.
		if (mDelGridThumbRunner == null) {
			mDelGridThumbRunner = GPhotoMainRunnable.obatinDeleteGridThumbFile();
		}
		mThreadPool.execute(mDelGridThumbRunner);

	}

	@Override
	protected void onPause() {
		cancelAutoSavePhoto();
		isFirstStartPreview = true;
		MyLog.i("GPhoto onPause");
		Log.i("TAG", "onPause");
		if (mIsDelayTaking) {	
			cancleTimerCap();
		}
		// Set before the early return, so the state is pause even when init has not finished.
		mAcState = ActivityState.pause;
		if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST && mCanBrustShoot) {
			exitBrustMode();
		}
		// Before init finishes, the camera, receiver and listeners are not set up here, so nothing
		// is released or saved.
		if (!mAppInitOK) {
			super.onPause();
			return;
		}

		if (mFrontChecekView != null) {
			mFrontChecekView.isLastTimeTaking();
			mFrontChecekView.setI_can_take_picture(false);
		}

		releaseCamera();
		unregisterReceiver(mSdCardListener);

		mOrientation.disable();
		if (!mLayoutShowEft.isShown()) {
			deleteGridThumbFile();
		}
		// A failure while saving is only logged, so super.onPause below is still called; Activity
		// requires that call.
		try {

			MobclickAgent.onPause(this);
			SharedPreferences sharedPreferences = getSharedPreferences(
					PREF_SET, 0);
			// The tilt-shift size index is stored as a string, not an int.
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
		// Keys are not handled while paused; false passes them on to the next handler.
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
			// Back calls finish and returns true rather than using the default handling. Other
			// keys get the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

}
