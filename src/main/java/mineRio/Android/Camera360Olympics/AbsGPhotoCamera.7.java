package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.location.LocationListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.util.Timer;
import java.util.TimerTask;
import renbenix.common.api.MathUitls;

import us.dormelia.android.updateonline.UpdateInterface;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.EffectInfoSet;
import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.CameraTaking;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

public abstract class AbsGPhotoCamera extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		Camera.AutoFocusCallback, SensorListener, Camera.ErrorCallback, GestureDetector.OnGestureListener,
		LocationListener, UpdateInterface, AdapterView.OnItemClickListener, Camera.PictureCallback,
		Animation.AnimationListener, CountDownShut.OnCountLisitener {

	private static int[] $SWITCH_TABLE$mineRio$Android$Camera360Olympics$Layouts$EffectSelector$EffectAdapter$EffectType;

	protected boolean isFromIntent;
	public boolean getIsFromIntent() {
		return isFromIntent;
	}

	protected void onBrustStart() {
		taking.btnTakePic.setImageResource(R.drawable.icon_shoot_mode_brust_on);
		setPrevBtnsEnable(false);
	}
	protected void exitBrustMode() {
		if(mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
			taking.btnTakePic.setImageResource(R.drawable.icon_shoot_mode_brust);
			taking.setEffetcTitile(this.getString(R.string.brust_mode_click_on));
		}
		mCanBrustShoot = false;
		setPrevBtnsEnable(true);
	}
	/**
	 * In burst mode the shutter stays enabled while the other preview buttons are disabled. Zoom
	 * shows only when it is supported and the buttons are enabled.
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
	 * Any failure, such as an index out of range, returns an empty string instead of throwing.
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

	protected void joinCameraMode() {
		if (prgBar.getVisibility() == View.VISIBLE) {
			prgBar.setVisibility(View.INVISIBLE);
		}
		mLayoutShowEft.hideProcessBar();
		exitBrustMode();
		// Preview stops before the mode changes. The rest of the UI update runs only after init
		// completes.
		stopPreviewProxy();
		if (mCameraMode != 1) {
			// derive the camera mode from the type of the selected effect
			EffectSelector.EffectAdapter ea = (EffectSelector.EffectAdapter) mWindowEffects.layout.eftGrid.getAdapter();
			// Mode 1 is kept as it is. Otherwise the selected effect's type picks the mode: cases
			// 1 to 4 give modes 0, 2, 5 and 3, and any other type keeps the current mode.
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
			// Modes 1 and 5 hide the shoot-mode button and force the shoot mode back to normal.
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
			// Scene mode loads its template from the static file and parameter fields. Both must
			// be set before entering mode 1.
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
		// The burst prompt replaces the effect title while burst mode is active.
		if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
			topString = getString(R.string.brust_mode_click_on);
		} else {
			topString = myPrevTip;
		}
		taking.setEffetcTitile(topString);
	}

	/**
	 * Mode 5 also hides the scene view. Modes 1 and 5 leave the preview tip null, so the result is
	 * null unless burst is active.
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

	protected EffectInfoSet mEftInfo;

	protected SettingFactory.SettingSet mSettings;

	public static String mSceneTemplateFile = null;
	public static String mSceneTemplateParam = null;
	public GSceneTemplate mSceneTemp;

	/**
	 * This is static, so every instance shares it. The values used are 0, 1, 2, 3 and 5.
	 */
	public static int mCameraMode = 0;
	private boolean mCanBrustShoot;

	private enum MyAppStatus {
		emstPreview, emstTakingPic, emstFocusing, emstFocused, emstShowEffectImage, init
	}
	private MyAppStatus mAppStatus = MyAppStatus.init;
	private boolean mIsTakingPicture = false;
	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL;
	protected boolean mIsRandomEffect = true;
	private int mCapDelayTime = 0;
	private int mCurrCapTimeCount = 0;
	private boolean mIsDelayTaking = false;

	private float[] mLastFocusLocation;

	private boolean mCanUseFocusKey = true;
	private boolean mIsFocusing = false;

	protected Camera mCamera = null;
	private Timer mTimerCap = new Timer();
	private TimerTask mTimerTask;
	private ActivityState mAcState = ActivityState.pause;
	private boolean mAppIsPause = true;
	private boolean mAppInitOK = false;

	private SoundPool mSoundPlayer;
	private int mSoundIdnex;
	private boolean mSupportAutoFocus = true;
	private EffectSelector effect;
	private PreviewInfo mPreviewInfo = new PreviewInfo();
	private GestureDetector mGestureDetector;

	private boolean isDatou = false;

	private enum ActivityState {
		pause, active
	}

	protected TopView mTopView;
	protected CameraTaking taking;
	protected PopupLayout<EffectSelector> mWindowEffects;
	protected PopupLayout<ShootModeSelector> mWindowShootMode;
	RelativeLayout mLayoutTakingPic;
	protected CameraShowEffect mLayoutShowEft;
	private ImageView imgPrevView;
	private ImageView imgPrevOrg;
	private GPhotoMainLogic.SceneFrameView mSceneView;

	private ProgressBar prgBar;

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		mCanUseFocusKey = true;
		mIsFocusing = false;
		if (mAcState == ActivityState.pause) {
			// Paused activity: the focus result is dropped and the preview state is reset.
			resetPreviewState();
		} else {
			mAppStatus = MyAppStatus.emstFocused;
			// During an active burst, focus completion returns early, with no sound, no focus
			// reset and no capture.
			if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST && mCanBrustShoot == true) {
				return;
			}
			if (success && !mSmartFocus.silentFocus && mSettings.sound.isEnable()) {
				if (mIsReallyFocused) {
					mSoundPlayer.play(mSoundIdnex, 1f, 1f, 0, 0, 1f);
				}
			}
			// Silent focus applies to one focus cycle only.
			mSmartFocus.silentFocus = false;
			mTopView.mFocusX = mPreviewInfo.screenWidth / 2;
			mTopView.mFocusY = mPreviewInfo.screenHeight / 2;
			mTopView.mTakeTipString = "";
			if (mIsTakingPicture) {
				// A delayed take goes straight to capture and never waits for stability.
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

	private boolean mIsReallyFocused = false;
	private boolean mSetting_chk_use_stability;
	private int mSetting_TilfShiftDirect;
	private int mSetting_TilfShiftPosBL;
	private int mSetting_TilfShiftSizeBL;

	private SmartFocus mSmartFocus;

	private void ClickTakeFocus(boolean shallTakePic, boolean forceFocus) {
		// This ignores taps while a shot or a focus is already in progress, so autoFocus is never
		// re-entered.
		if (!mIsTakingPicture && !mIsFocusing) {
			autoFocusProxy(shallTakePic, forceFocus);
			mTopView.drawFocus = true;
			mTopView.invalidate();
		}
	}
	private void autoFocusProxy(boolean shallTakePic, boolean forceFocuse) {
		mIsTakingPicture = shallTakePic;
		if (shallTakePic) {
			// The preview callback is detached before shooting so that no frames arrive during
			// capture.
			setPreviewCallbackProxy(null);
		}
		// A real autofocus runs only on a back camera that supports it, and only when forced or
		// when needFocus (threshold 1.5) compares the last focus reading with the current sensor
		// reading and says so.
		if (mSupportAutoFocus && mCamType == CameraTools.Type.BACK && (forceFocuse || MathUitls.needFocus(mLastFocusLocation, mSensorLocation, 1.5f))) {
			if (mCamera != null) {
				mIsReallyFocused = true;
				mCamera.autoFocus(this);
				mIsFocusing = true;
				// This is cloned so that later writes into mSensorLocation do not change the
				// reference reading.
				mLastFocusLocation = mSensorLocation.clone();
			}
		} else {
			// Without a real focus, onAutoFocus is called synchronously with success, so the
			// capture path stays the same. The false flag keeps the focus sound from playing.
			mIsReallyFocused = false;
			onAutoFocus(true, mCamera);
		}
	}

	private void setPreviewCallbackProxy(Camera.PreviewCallback previewCallback) {
		if (mCamera != null) {
			mCamera.setPreviewCallback(previewCallback);
		}
	}

	boolean mIsDelayTake = false;
	public enum OperatePage {
		SHOW_PHOTO
	}
	private CameraTools.Type mCamType = CameraTools.Type.BACK;

	protected void TakePicture() {
		if (!mIsTakingPicture && !mAppIsPause) {
			if (mIsDelayTake) {
				DoDelayTakePic();
			}else {
				ClickTakeFocus(true, false);
			}
		}
	}

	private void DoDelayTakePic() {
		if (!mIsDelayTaking) {
			mIsDelayTaking = true;
			// Setting this at once makes TakePicture ignore further presses until the shot
			// finishes.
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
							// mIsDelayTaking may be cleared from elsewhere. The countdown then
							// stops at the next tick.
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

			// The first tick runs at once, then one runs every second. With mCapDelayTime 3, ticks
			// send what=1 with arg1 3, 2 and 1, then what=2 on the fourth tick, about 3 s later.
			mTimerCap.schedule(mTimerTask, 0, 1000);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		onUserOperate(OperatePage.SHOW_PHOTO);
		try {
			// In the preview state the gesture detector consumes every touch. The branch below
			// only runs outside that state.
			if (IsPreviewState() && mGestureDetector != null) {
				return mGestureDetector.onTouchEvent(event);
			}

			switch (mCameraMode) {
			case 0:
			case 2:
			case 5: {
				if (!isDatou) {
					// In modes 0, 2 and 5, pressing hides the effect image and releasing shows it
					// again.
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

	public boolean mAcRestore = false;

	private float[] mSensorLocation = { 0, 0, 0, 0, 0, 0 };

	private int mLastTiltShiftPosBL;
	private int mLastTiltShiftSizeBL;

	@Override
	public boolean onDown(MotionEvent e) {
		// This snapshots the tilt-shift values at touch down. Each scroll is applied relative to
		// the gesture start (e1), not added up step by step.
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

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int iLastXY, iLastSize, dxy, dxSize;
		switch (mCameraMode) {
		case 5:
			switch (mSetting_TilfShiftDirect) {
			case 0:

				// The position is stored as a percent of the effect view height. Example: 40% of
				// 800 px is 320 px, and a 100 px downward drag gives 420 px, stored as 52%.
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

				// eftViewHeight must be nonzero here, or the integer division throws.
				mSetting_TilfShiftPosBL = iLastXY * 100 / mPreviewInfo.eftViewHeight;
				iLastSize = mLastTiltShiftSizeBL * mPreviewInfo.eftViewHeight / 100;
				// Horizontal drag resizes at one fifth of the pixel distance, in percent of
				// height. A 250 px drag gives dxy 50, which adds 400 px on an 800 px view.
				dxy = (int) (e2.getX() - e1.getX()) / 5;

				dxSize = mPreviewInfo.eftViewHeight * dxy / 100;

				iLastSize += dxSize;

				// The band is never smaller than 20 px nor larger than the view.
				if (iLastSize < 20) {
					iLastSize = 20;
				} else {
					if (iLastSize > mPreviewInfo.eftViewHeight) {
						iLastSize = mPreviewInfo.eftViewHeight;
					}
				}

				mSetting_TilfShiftSizeBL = iLastSize * 100 / mPreviewInfo.eftViewHeight;
				break;
			// For vertical bands the axes swap: a horizontal drag moves the band, and an upward
			// drag widens it.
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

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (!mAppIsPause && mAppInitOK) {
			if (mSettings.touchTaking.isEnable()) {
				// Burst and timer shots go through the shutter button so their own handling runs.
				// Other modes focus at the tap point and shoot.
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
				// Touch taking is off here, so this is a forced focus at the tap point with no
				// capture.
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
		// A broadcast goes to GPhotoService before the activity is torn down.
		Intent inset = new Intent(GPhotoService._GPhoto_Service_Action);
		inset.putExtra(GPhotoService._GS_Thread_Level, 5);
		sendBroadcast(inset);
		super.onDestroy();
	}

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
		// Scene mode titles with the camera name, and the other known modes use the effect preview
		// name. An unknown mode shows "?".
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
}
