package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import renbenix.common.api.MathUitls;
import renbenix.common.api.SandBox;

import us.dormelia.android.updateonline.UpdateInterface;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.EffectInfoSet;
import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Thread.MakeEffectClassPreview;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.LocaleInfo;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.Camera360Olympics.Tools.TipInfo;
import mineRio.Android.Camera360Olympics.Views.TextToast;
import mineRio.Android.Camera360Olympics.sharelook.listener.CallBackInterface;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

@SuppressWarnings("deprecation")
public abstract class AbsGPhotoCamera extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback,
		Camera.AutoFocusCallback, SensorListener, Camera.ErrorCallback,
		GestureDetector.OnGestureListener, LocationListener, UpdateInterface, 
		AdapterView.OnItemClickListener, Camera.PictureCallback, Animation.AnimationListener, 
		CountDownShut.OnCountLisitener {

	private enum ActivityState {
		pause, active
	};

	private enum MyAppStatus {
		emstPreview, emstTakingPic, emstFocusing, emstFocused, emstShowEffectImage, init
	};

	/**
	 * Static, so the camera mode is shared by every instance in the process.
	 */
	public static int mCameraMode = 0;
	public static boolean mIsNotify = false;

	protected EffectInfoSet mEftInfo;
	protected SettingFactory.SettingSet mSettings;
	private GPhotoMainLogic.SceneFrameView mSceneView;
	private TextToast mTextToast;
	private TipInfo mTipInfo;
	protected DisplayMetrics mDisMetrics;
	private SandBox.PhotoProject mCurrPhotoProject;
	protected CameraShowEffect mLayoutShowEft;
	protected PopupLayout<EffectSelector> mWindowEffects;
	protected TopView mTopView;
	protected RelativeLayout mBodyBlack;
	protected TextView mBodyBlackTipsTitle;
	protected TextView mBodyBlackTipsInfor;
	private byte[] mTakedData;
	private ActivityState mAcState = ActivityState.pause;
	private MyAppStatus mAppStatus = MyAppStatus.init;
	private boolean mIsTakingPicture = false;
	private boolean mIsSupportVibrate;
	private Vibrator mVibrator;
	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL;
	protected boolean mIsRandomEffect = true;
	private boolean isEffectClass = false;
	private boolean mIsPausePreview;
	private boolean mNeedMakeGridThumb = false;
	private boolean mStartStabilityTake;
	private boolean mIsFocusing = false;
	private boolean mCanBrustShoot;
	
	private int NormalTakePictWidth = 2048;
	private int NormalTakePictHeight = 1536;
	private Point mPictrueSize = new Point(NormalTakePictWidth,
			NormalTakePictHeight); // 设定图片大小

	protected Camera mCamera = null;
	private Bitmap mPrevBmp = null;
	private Bitmap mOrgBmp = null;
	private Context mContext;
	private Location mCurrLocation;
	/**
	 * Starts at 100 so the first random pick is never taken as a repeat.
	 */
	private int mLastRandomValue = 100;
	private GPhotoJNI mPrevMaker;
	private PreviewInfo mPreviewInfo = new PreviewInfo();
	public GSceneTemplate mSceneTemp;
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
	private ExecutorService mEffectMakeService = Executors
			.newSingleThreadExecutor();
	private int TakePicDegree;
	private boolean isDatou = false;
	private CameraTools.Type mCamType = CameraTools.Type.BACK;

	private int mSetting_TilfShiftDirect;
	private int mSetting_TilfShiftPosBL;
	private int mSetting_TilfShiftSizeBL;

	private boolean hasReleaseCamera = true;
	private boolean mPreHardwareCompMode;

	private boolean mCanTakePic = true;

	// 先设置Preview
	private void startPreviewCamera() {
		// Grid thumbnails are removed only when the effect result layout is hidden.
		if (!mLayoutShowEft.isShown()) {
			deleteGridThumbFile();
		}
		// Begin Preview
		if (mAcState == ActivityState.active) {
			try {
				// Picture size is reset to the 2048x1536 default before each preview start.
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

	public static String PREF_SET = "";

	private void showCameraConFialDlg() {
		DialogInterface.OnClickListener olc = new DialogInterface.OnClickListener() {
			Intent intent = new Intent(mContext, GBugTracker.class);

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// The neutral button stores need_hardware_compatible and closes the activity.
				// Every button also opens the bug tracker.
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

		// Not cancelable, so the user must pick one of the three buttons.
		new PgAlertDialog.Builder(mContext)
				.setTitle(R.string.sorry)
				.setMessage(R.string.camera_conn_fail)
				.setPositiveButton(R.string.close, olc)
				.setNeutralButton(R.string.yes_set_hard_comb, olc)
				.setNegativeButton(R.string.menu_report, olc).setCancelable(false).show();
	}


	private void enterBugTracker() {
		Intent intent = new Intent(mContext, GBugTracker.class);
		intent.putExtra("false", true);
		startActivity(intent);
		finish();
	}

	private void DoTakePicture() {
		// While paused, only the state flags are reset and no picture is taken.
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
		mThreadPool.execute(mReadyTakePicRunner);
		mReadyTakePicRunner.run();
	}

	protected void showBodyBlack() {
		mBodyBlack.setVisibility(View.VISIBLE);
	}

	/**
	 * A fix counts as valid only when it is younger than 300000 ms (5 min). No fix means invalid.
	 */
	private boolean isGpsInfoValid() {
		// 5 min
		return mCurrLocation != null
				&& (System.currentTimeMillis() - mCurrLocation.getTime() < 300000);
	}

	@Override
	public void onPictureTaken(byte[] _data, Camera _camera) {
		MyLog.camera("onPictureTaken");

		onCallBackTakePic();

		if (_data != null) {
			MyLog.i("GPhoto", "jpegCallback:" + _data.length);
		} else {
			MyLog.i("GPhoto", "jpegCallback data is NULL");
		}
		// The JPEG bytes, even when null, are handed to the single-thread executor, so frames are
		// processed one at a time in arrival order.
		mTakedData = _data;
		mEffectMakeService.execute(mProcessPhotoRunner);

		mCanTakePic = true;
	}

	/**
	 * Burst shots run here on the single-thread executor: wait 100 ms, restart preview, wait 500
	 * ms, then poll focus every 100 ms, giving up after 10 polls (about 1 s), before saving the
	 * frame and clearing the taking flags.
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

			// Message 3040 to mHandler asks for the next burst frame, so a burst keeps going only
			// while mCanBrustShoot stays true.
			if (mCanBrustShoot) {
				// 连拍：触发下一张
				mHandler.sendEmptyMessage(3040);
			}

		} else {
			doEffectOnPic(false);
		}
	}

	/**
	 * Mode 1 builds the scene picture on its own max-priority thread. Every other mode goes
	 * through makeEffectPic, whose exceptions are only logged.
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
	 * Result is 1 when setting 1 meets tilfDirect 2 or 4, or setting 0 meets tilfDirect 1 or 3.
	 * Any other pair gives 0. The four tests never overlap, so their order does not matter.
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
	 * Mirrors the position percentage for the listed setting and tilfDirect pairs, e.g. 30 becomes
	 * 70. Other pairs pass the value through unchanged.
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

	private void makeEffectPic(boolean needChangeEffect, int cameraMode)
			throws Exception {

		int degree = MathUitls.getAngleFromDeviceDegree(TakePicDegree);

		if (mPrevMaker == null) {
			mPrevMaker = new GPhotoJNI();
		}

		// When only the effect changes, cached temp data is cleared and params reinitialised.
		// Otherwise the taken JPEG is fed in, and a null mTakedData throws here, which
		// doEffectOnPic only logs.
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

	private String obtainTilfShiftParam() {
		int make_tilfshift_direct = changeTilfShiftDirect();
		int make_tilfshift_PosBL = changeTilfShiftPosBL(mSetting_TilfShiftPosBL);
		int make_tilfshift_SizeBL = mSetting_TilfShiftSizeBL;

		String eftParam = EffectParamFactory.MakeTiltShiftParam(
				make_tilfshift_direct, make_tilfshift_PosBL,
				make_tilfshift_SizeBL);
		return eftParam;
	}

	private void makePreview(GPhotoJNI maker, String eftParam,
			boolean isEffectClass, boolean notifyParamChanged) {

		// The flag and param are stored in mEftInfo before the thread starts, so the handler sees
		// the values for this run.
		mEftInfo.isChangeEffect = notifyParamChanged;
		mEftInfo.eftParamSaved = eftParam;

		MakeEffectClassPreview ecPrevMaker = new MakeEffectClassPreview(
				mHandler, maker, eftParam);

		ecPrevMaker.setPriority(Thread.MAX_PRIORITY);
		ecPrevMaker.start();
	}

	private byte[] mScenePrevewData = null;
	private boolean isNotifyM9 = false;

	@Override
	public void onPreviewFrame(byte[] _data, Camera _camera) {
		// Scene preview is built only in mode 1 with the template loaded. Clearing mCanDraw drops
		// later frames until the view sets it again.
		if (mCameraMode == 1 && !mIsPausePreview
				&& mSceneTemp.mIsLoaded && mSceneView.mCanDraw) {
			mSceneView.mCanDraw = false;

			// A frame of 10 bytes or fewer is treated as unusable. A blank buffer of
			// width*height*12/8 bytes, 1.5 bytes per pixel (640x480 gives 460800), is built once
			// and used for the scene preview instead.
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

					// isNotifyM9 limits this dialog to one showing per activity instance.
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
					// The front camera's preview size is read from the live parameters, not from
					// mPreviewInfo.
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
	 * Picks a random effect index in 1..iCount-1, redrawing once if it repeats the last pick.
	 * Indices 0 and 1 are turned into 2, so with 10 effects the result falls in 2..9.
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
	 * At least 20 MB free on the SD card is required. Each failure tells the user why.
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

	/**
	 * True only when neither the preview nor the original bitmap is held.
	 */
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
			// Both orientations end up requesting portrait, so the screen stays portrait.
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
	 * The dialog appears only under JINLI_CIG and only until mIsNotify is set. That flag is
	 * static, so it holds for the whole process.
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
						// mIsNotify is set before the callback runs. Ticking the box also stores
						// notify in GPhoto_PREF_3x0.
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

	private int mCurrVibrMills = -1;

	private void vibrate() {
		if (mIsSupportVibrate && mSettings.vibrate.isEnable()) {
			mVibrator.vibrate(35);
		}
		// The duration is looked up once and cached, and -1 marks it as not yet read. An index
		// past the end of the array falls back to 40 ms.
		if (mCurrVibrMills == -1) {
			int index = mSettings.vibrate.getIndex();
			int[] values = getResources().getIntArray(R.array.vibrate_values);
			if (index < values.length) {
				mCurrVibrMills = values[index];
			} else {
				mCurrVibrMills = index < 0 ? 0 : 40;
			}
		}
		// Only durations of 1 to 100 ms are used. Anything else is logged and skipped.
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
		// The progress dialog is nulled after dismissal so it is never dismissed twice.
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
}
