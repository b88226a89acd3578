package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import renbenix.common.api.SandBox;

import us.dormelia.android.updateonline.UpdateInterface;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.CameraTaking;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Tips.GreenhandInterface;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Views.RotateTextImageView;
import mineRio.Android.Camera360Olympics.Views.SeekBarView;
import mineRio.Android.Camera360Olympics.Views.TextToast;
import mineRio.Android.GPhoto.MyLog;

public abstract class AbsGPhotoCamera extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback, SensorListener, Camera.ErrorCallback, GestureDetector.OnGestureListener,
		LocationListener, UpdateInterface, AdapterView.OnItemClickListener, Camera.PictureCallback, Animation.AnimationListener,
		CountDownShut.OnCountLisitener {
	static final boolean CHANGE_EFFECT = true;

	private enum MyAppStatus {
		emstPreview, emstTakingPic, emstFocusing, emstFocused, emstShowEffectImage, init
	}

	public enum OperatePage {
		SHOW_PHOTO
	}
	protected TopView mTopView; // for stability display;
	private SandBox.PhotoProject mCurrPhotoProject;
	protected CameraTaking taking;
	protected CameraShowEffect mLayoutShowEft;
	FrontCheckView mFrontChecekView;
	//
	private Button btnSavePicture, btnCancelPicture;
	private EffectSelector effect;
	RelativeLayout mLayoutTakingPic; // 拍摄控制组,拍摄中不可编辑
	protected RelativeLayout mBodyBlack; //
	protected TextView mBodyBlackTipsTitle;
	protected TextView mBodyBlackTipsInfor;
	protected PopupLayout<EffectSelector> mWindowEffects;
	//
	private MyAppStatus mAppStatus = MyAppStatus.init; // APP当前的工作状态
	private String mAlbumPacketName = null;
	private String mAlbumAppName = null;
	private boolean mIsTakingPicture = false;
	private Context mContext;
	private ProgressBar prgBar;
	private ImageView imgPrevView, imgPrevOrg;
	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL; // 连拍模式、定时器模式、普通模式
	private boolean isEffectClass = false;
	private int mCapDelayTime = 0;
	private boolean mIsDelayTaking = false;
	private boolean mCanUseFocusKey = true;
	private boolean mIsFocusing = false; // 正在自动对焦
	public static int mCameraMode; // 当前相机模式，用以确定拍摄时选择的模式
	public static String mSceneTemplateFile; // 场景化拍摄所选择的模板文件
	public static String mSceneTemplateParam;
	private float mLastSensorX = 0; // 上次传感器感应值,用来取差值判断机身平衡参数
	private float mLastSensorY = 0;
	private float mLastSensorZ = 0;
	protected Camera mCamera = null; // 屏幕显示/拍照控制类
	private Bitmap mPrevBmp = null; // 待显示的预览图
	private Bitmap mOrgBmp = null;
	private boolean mAppIsPause = true; // APP是否被压后台,或引其它APP窗口覆盖
	private PreviewInfo mPreviewInfo = new PreviewInfo();
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
	private long mExitMillis = 0;
	private boolean isFocusKeyUp = true;
	boolean mCameraHiding = false;
	boolean mIsDelayTake = false;
	private RotateTextImageView mTvShootModeTips;
	boolean needShowModeTips = false;
	public static SharedPreferences scenePreferences;
	private CameraTools.Type mCamType = CameraTools.Type.BACK;
	private String mIntentTempFileName;
	private float[] mSensorLocation = new float[] { 0, 0, 0, 0, 0, 0 };
	private SeekBarView mZoomSeekBar;
	public boolean mAcRestore = false;
	protected SettingFactory.SettingSet mSettings;
	private CountDownShut mTimerSaveCounter;
	private TextToast mTimerSaveToast;
	private GreenHandFlow mGreenHandFolwer;
	private long mDetectStabilityStartTime;
	private long mDetectStabilityLastInLimitTime;
	private boolean mStartStabilityTake;
	private int mDetectStabTime;
	private float mDetectStabSen;
	private boolean mIsPausePreview;
	private boolean mSetting_chk_use_stability;
	private byte[] mTakedData;
	private int TakePicDirect;

	private boolean doKeyDownLogic(final int keyCode, KeyEvent event) throws Exception {
		
		// Returns true for keys this method leaves unhandled and false for keys it consumed.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
		case 247:
			// Without a usable SD card the key is treated as unhandled and no picture is started.
			if (!isSdCardValid())
				return true;
			if (IsPreviewState() && !mCameraHiding) {
				// The press is swallowed while a focus or capture is already in progress.
				if (mIsFocusing || mIsTakingPicture)
					return false;
				if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
					taking.btnTakePic.performClick();
				} else if (!mIsDelayTake) {
					// The flag is set before the 500 ms wait, so a camera key queued during the
					// wait returns early at the check above.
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
			// isFocusKeyUp is only reset in onKeyUp, so a held focus key focuses once rather than
			// on every repeat.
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
				if (GPhotoService.getProjectCount() > 0) {
					ShowTipLong(R.string.tips_SaveingPic);
				}

				stopPreviewProxy();
				// scene mode
				if (mCameraMode == 1)
					try {
						// In scene mode the wait after stopping the preview is one second.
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
			// While a timer capture is pending, the menu key only cancels it.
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
			taking.btnTakePic.performClick();
			result = false;
			break;
		default:
			result = true;
			break;
		}
		return result;
	}

	private boolean doVolumeLogic(boolean isAdd) {
		if (!IsPreviewState()) {
			return true;
		}
		int index = mSettings.soundKeySupport.getIndex();
		// Sound-key setting 1 makes the volume keys fire the shutter, and setting 2 makes them
		// step the zoom.
		if (index == 1) {
			taking.btnTakePic.performClick();
			return false;
		} else if (index == 2) {
			if (mSettings.zoom.isSupport()) {
				CameraSetting<Integer> zoom = mSettings.zoom;
				int progress = zoom.getIndex();
				if (isAdd) {
					// Zoom moves one step and is clamped to 0..max; with a max of 10 and progress
					// at 10, volume up stays at 10.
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
		// Volume keys are left unhandled when neither shutter nor zoom applies.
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
		// The options menu opens only in preview and while the activity is in the foreground.
		return (IsPreviewState() && !mAppIsPause) ? super.onMenuOpened(featureId, menu) : false;
	}

	private void GetAlbumPacketName() { // 查找相册软件包名、类名
		// The names stay empty when no launcher activity matches.
		mAlbumPacketName = "";
		mAlbumAppName = "";
		String myPackageName1 = ".album";
		String myPackageName2 = ".gallery";
		Intent mainApps = new Intent(Intent.ACTION_MAIN);
		mainApps.addCategory(Intent.CATEGORY_LAUNCHER);
		final PackageManager pMgr = getPackageManager();
		List<ResolveInfo> activities = pMgr.queryIntentActivities(mainApps, 0);
		Iterator<ResolveInfo> iter = activities.iterator();
		// The first launcher activity whose lowercased class name contains ".album" or ".gallery"
		// is used, in the order the package manager returns them.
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
			if (!mAcRestore)
				loadSettingFromDefaultPREF();
			break;
		case 11:
			this.finish();
			break;
		case 10010:
			// remove the temp file and show the returned photo
			new Thread() {
				@Override
				public void run() {
					File file = new File(mIntentTempFileName);
					if (file.exists()) {
						file.delete();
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
			isEffectClass = false;
			// A null result means no template was picked, and the camera mode stays unchanged.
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

		// Request and result codes are checked separately, so a single return can be handled by
		// both switches.
		switch (resultCode) {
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
		case 2000: // 放弃场景化拍摄
			if (effect != null) {
				effect.mBtnLeft.setChecked(true);
				effect.mBtnRight.setChecked(false);
			}
			// Leaving scene mode is also saved to the "scene_current_temp" preferences.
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
			final AdjustInfo.AdjustType adjustType = (AdjustInfo.AdjustType) data.getSerializableExtra("adjust_type");
			final CameraTools.Type cameraType = (CameraTools.Type) data.getSerializableExtra("adjust_cmaera_type");
			adjustSetting(adjustType, cameraType);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void adjustSetting(final AdjustInfo.AdjustType adjustType, final CameraTools.Type cameraType) {
		// CANCEL keeps the current camera, and the camera is only switched when the returned type
		// differs.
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
		// This must run before the switch, which calls mFrontChecekView and needs it to exist.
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

	protected void initCheckView() {
		if (mFrontChecekView == null) {
			mFrontChecekView = getCheckView(mContext);

		} else {
			mFrontChecekView.getDialog(0);
		}

	}

	private void releaseCheckView() {
		mFrontChecekView.interuppt();
		// Clearing the reference makes the next initCheckView build a new check view.
		mFrontChecekView = null;
	}

	/***********************
	 * 相机回调
	 **************************/
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	private void onUserTakePic() {
		showBodyBlack();
		prgBar.setVisibility(View.VISIBLE);
		// The taking controls are hidden while the shot is processed, so they cannot be used
		// mid-capture.
		mLayoutTakingPic.setVisibility(View.INVISIBLE);
	}

	// the taken picture is processed on the worker thread
	protected void onCallBackTakePic() {
		mThreadPool.execute(mPicTakenCallRunner);
	}

	private void onEffectShown(boolean isChangeEft)
	{
		prgBar.setVisibility(View.INVISIBLE);
		mLayoutShowEft.hideProcessBar();
		if (mCameraMode == 1) {
			mLayoutShowEft.hideEftClass();
		}
		// The auto-save countdown runs only for a new shot (not an effect change) when timer save
		// is enabled. Otherwise the toast is cleared.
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
		// When the count reaches zero, the photo is saved as if the save button were pressed.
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

	private void cancelAutoSavePhoto() {
		if (mTimerSaveCounter != null) {
			mTimerSaveCounter.stop();
			// Clearing the counter makes repeated cancels harmless.
			mTimerSaveCounter = null;
		}
	}

	/**
	 * 恢复预览项以及一些参数还原
	 * 
	 */
	protected void onUserFinishTake() {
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
		// Dropping the captured data and bitmaps and clearing mIsTakingPicture lets the next
		// capture start.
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
		// The screen direction is recorded on every sensor event, whatever the sensor type.
		TakePicDirect = mPreviewInfo.screenDirect;
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			// Cloning keeps the stored reading separate from the values array passed in.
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

				// Only the largest of the three axis changes is compared; for example, deltas of
				// 0.2, 0.8 and 0.1 against a sensitivity of 0.5 count as a shake.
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
				// A picture is taken once no shake above mDetectStabSen has been seen for more
				// than mDetectStabTime ms; a shake resets the timestamp above, so the quiet period
				// starts over.
				long iTimeDelta = iCurrTime - mDetectStabilityLastInLimitTime;
				if (iTimeDelta > mDetectStabTime) // 够稳定
				{
					DoTakePicture();

				} else if (iCurrTime - mDetectStabilityStartTime > 1000 * 10) {
					CancelStabilityTake();
					ShowTip(R.string.tips_CancelStabilityTake);
				}
			}
		}
	}

	private void CancelStabilityTake() {
		// The guard makes this a no-op when stability shooting is not running. It also clears
		// mIsTakingPicture, which the camera key set before starting.
		if (mStartStabilityTake) {
			mStartStabilityTake = false;
			mIsTakingPicture = false;
			mIsPausePreview = false;
			mTopView.invalidate();
		}
	}

	private void StartStabilityTake() {
		ShowTip(R.string.tips_StartStabilityTake);
		mStartStabilityTake = true;
		mDetectStabilityStartTime = Calendar.getInstance().getTimeInMillis();
		// Setting the last shake time to the start time makes the quiet period count from the
		// moment stability shooting begins.
		mDetectStabilityLastInLimitTime = mDetectStabilityStartTime;
		// 手机沉稳后，拍照
	}
}
