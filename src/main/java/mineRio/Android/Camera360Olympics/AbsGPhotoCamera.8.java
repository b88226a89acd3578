package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.location.LocationListener;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import us.dormelia.android.updateonline.UpdateInterface;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.Bean.Schemes.PreviewSize;
import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.DrawableConverter;
import mineRio.Android.Camera360Olympics.Tools.ICSCameraUtils;
import mineRio.Android.Camera360Olympics.Tools.PrivateSetting;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

public abstract class AbsGPhotoCamera extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusCallback,
		SensorListener, Camera.ErrorCallback, GestureDetector.OnGestureListener, LocationListener,
		UpdateInterface, AdapterView.OnItemClickListener, Camera.PictureCallback,
		Animation.AnimationListener, CountDownShut.OnCountLisitener {
	
	private enum MyAppStatus {
		emstPreview,
		emstTakingPic,
		emstFocusing,
		emstFocused,
		emstShowEffectImage,
		init,
	};
	
	/** 当前模式 */
	public static int mCameraMode;
	private Context mContext;
	/** 屏幕显示相关 */
	protected DisplayMetrics mDisMetrics;
	/** 相机session状态 */
	private MyAppStatus mAppStatus = MyAppStatus.init;
	/** 是否正在拍照 */
	private boolean mIsTakingPicture = false;
	
	private boolean mIsPausePreview;
	private SurfaceHolder mHolder;
	protected SurfaceView mCameraSurface;

	protected TopView mTopView;

	private int mSetting_list_tiltshiftpicsize_Index;

	private boolean mPreHardwareCompMode;

	private AdjustInfo mAdjustInfo;

	/** camera settings */
	protected SettingFactory.SettingSet mSettings;
	protected ContentSet mContentSet;

	/** 当前拍摄模式 */
	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL;
	/** 用于是否能够聚焦的flag */
	private boolean mCanUseFocusKey = true;
	/** 正在聚焦过程中，用于按键避免连续调用聚焦 */
	private boolean mIsFocusing = false;
	
	private int NormalTakePictWidth = 2048;
	private int NormalTakePictHeight = 1536;

	private int TiltShiftTakePicWidth = 1024;
	private int TiltShiftTakePicHeight = 768;

	private Point mPictrueSize = new Point(2048, 1536);
	private Camera.Size mBestPrevSize = null;
	private Camera.Size mDefPrevSizeBackUp = null;
	protected Camera mCamera = null;
	private PreviewInfo mPreviewInfo = new PreviewInfo();
	private boolean mCameraInitOk = false;
	private ICSCameraUtils.AreaParam mAreaParam;
	private ICSCameraUtils.FaceDetect mFaceDetect;
	private CameraTools.Type mCamType = CameraTools.Type.BACK;
	private boolean hasReleaseCamera = true;
	private boolean isFirstStartPreview = true;

	public GSceneTemplate mSceneTemp;

	/**
	 * Opens only after a release (hasReleaseCamera), so repeated calls reuse the open camera.
	 * Synchronized so two callers cannot both open it.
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
			// Focus-area and face-detect support is checked only for the back camera. For the
			// front camera both helpers keep their unchecked defaults.
			if (mCamType == CameraTools.Type.BACK) {
				mAreaParam.checkSupport(params);
				mFaceDetect.checkSupport(params);
			}
			// Cleared so that calculatePreviewSizeBack reads the default and best preview sizes
			// again from this camera, not a previous one.
			mDefPrevSizeBackUp = null;
			mBestPrevSize = null;
			printTime(time, "open camera");
			hasReleaseCamera = false;
		}
	}

	/** open camera */
	private void setupCamera() {
		try {
			// The camera is opened only once per init. The preview display is attached on every
			// call, so a new holder is picked up.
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
	 * Clears mCamera and the init flag so later calls see no camera. The dialog and the preference
	 * reset run through mHandler.
	 */
	private void openCameraFail() {
		MyLog.camera(" show camera connected fail dialog ..");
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

	private void setPictureSizeAdvance() {
		CameraSetting<Camera.Size> picSize = mSettings.picSize;
		Camera.Size[] previewSize = picSize.getVaules();

		// An index outside the supported list is treated as "not chosen" and replaced by a default
		// below.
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
				// Scans from the end of the list and takes the first size under 2,000,000 pixels.
				// For example, 1600x1200 = 1,920,000 qualifies and 2048x1536 = 3,145,728 does not.
				// If none qualifies, index 0 stays.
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
			// Takes the first size over 1,000,000 pixels, for example 1280x960 = 1,228,800. If
			// none is larger, index 0 is used.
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

		// In mode 5 the normal picture size is replaced by the tilt-shift size.
		switch (mCameraMode) {
		case 5:
			NormalTakePictWidth = TiltShiftTakePicWidth;
			NormalTakePictHeight = TiltShiftTakePicHeight;
			break;
		}
	}

	private void setPictureSizeBrust() {
		Camera.Size[] picSize = mSettings.picSize.getVaules();
		int iCount = picSize.length;
		Camera.Size pt = null;
		// Takes the first size over 600,000 pixels (800x600 = 480,000 is skipped, 1024x768 =
		// 786,432 is taken). If none is larger, the last entry is used.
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
	 * Every shoot mode except NORMAL, ANTI and TIMER uses the smaller burst picture size.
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

	private void getPictureSize() {
		int screenW = mPreviewInfo.screenWidth;
		int screenH = mPreviewInfo.screenHeight;
		if (mCamType == CameraTools.Type.FRONT) {
			Camera.Size size = CameraTools.getFrontCameraPictureSize(mCamera, 700000);
			NormalTakePictWidth = size.width;
			NormalTakePictHeight = size.height;
			PreviewSize preSize = new PreviewSize();
			// If analyse fails, preSize is still passed on as it stands.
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

		// Preview height and width are passed swapped, so the surface is fitted to the preview
		// turned by 90 degrees.
		setSurfaceViewSize(screenW, screenH, mPreviewInfo.previewHeight,
				mPreviewInfo.previewWidth);

	}

	private void setSurfaceViewSize(int screenW, int screenH, int preWidth,
			int preHeight) {
		// Compares aspect ratios by cross-multiplying, so there is no division. The surface fits
		// inside the screen and is centred. Example: screen 480x800, preview 480x640 gives the
		// else branch: 480x640 at top (800-640)/2 = 80.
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
		// The camera's own preview size is captured once per opened camera and kept as the
		// fallback.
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
		// A matching preview size is searched for only outside hardware-compat mode, outside the
		// default scene and outside DIANXIN_PAD_CIG. Otherwise the best default is used.
		boolean bNeedGetValidPreviewSize =  (!mPreHardwareCompMode && !defaultScene && !VersionControl.DIANXIN_PAD_CIG); 
		if(bNeedGetValidPreviewSize) {
			try {
				Point mySize = CameraParamTools.getBestPicSize(previewSizeArrary,
								picWitdh, picHeight);
				if (mySize == null) {
					mySize = new Point(mDefPrevSizeBackUp.width,
							mDefPrevSizeBackUp.height);
				}
				// An x of -1 means no usable size, so the default preview size is kept.
				if (mySize.x != -1) {
					float blNew = (float) mySize.x / (float) mySize.y;
					float blPreview = (float) mBestPrevSize.width
							/ (float) mBestPrevSize.height;
					// blDelta is the smaller ratio over the larger, so it is at most 1. Above 0.95
					// the default preview is kept. Example: a 4:3 match (1.333) against an 800x480
					// default (1.667) gives 0.8, so the matched size is used.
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

	private void calculatePicViewSize(int orgWidth, int orgHeight, int screenW,
			int screenH) {
		int effPreHeight;
		int effPreWidth;
		int effPreTop;
		int effPreLeft;
		// The effective height and width are derived with the picture's width and height swapped,
		// as for a rotated image.
		if (orgWidth * screenH > orgHeight * screenW) {
			effPreHeight = screenH;
			effPreWidth = effPreHeight * orgHeight / orgWidth;
			effPreTop = 0;
			// ">>" binds looser than "-", so this halves the leftover width.
			effPreLeft = screenW - effPreWidth >> 1;
		} else {
			effPreWidth = screenW;
			effPreHeight = effPreWidth * orgHeight / orgWidth;
			effPreLeft = 0;
			effPreTop = screenH - effPreHeight >> 1;
		}

		// Large views are scaled to 3/4 for the effect image. Example: 600x800 = 480,000 pixels
		// becomes 450x600.
		if (effPreHeight * effPreWidth > 409920L) {
			mPreviewInfo.eftImgWidth = effPreWidth * 3 / 4;
			mPreviewInfo.eftImgHeight = effPreHeight * 3 / 4;
		} else {
			mPreviewInfo.eftImgWidth = effPreWidth;
			mPreviewInfo.eftImgHeight = effPreHeight;
		}

		// The effect image is then clamped to DrawableConverter's limit.
		if (DrawableConverter.isBeyongLimit(mPreviewInfo.eftImgHeight)) {
			Point p = DrawableConverter.obtainLimilt(mPreviewInfo.eftImgHeight,
					mPreviewInfo.eftImgWidth);
			mPreviewInfo.eftImgWidth = p.x;
			mPreviewInfo.eftImgHeight = p.y;
		}
		
		int realWidth = effPreWidth;
		float thumbItemSize = mContext.getResources().getDimensionPixelSize(R.dimen.ui_hor_still_gallery_size);
		// Integer count of thumbnails across the width. Example: 480 px with 100 px items gives 4
		// items of 120 px. The width must be at least one item wide, or thumbCount is 0 and the
		// next division throws.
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
		// The callback is cleared and the preview stopped before release. The flags are reset so
		// the next setupCamera opens the camera again.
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

	private void resetCameraSettings() {
		if (mCamera != null) {
			try {
				Camera.Parameters params = mCamera.getParameters();
				if (mSettings.flash.isSupport()) {
					mSettings.flash.getScheme().setParams(params,
							mContentSet.flash.params[mSettings.flash
									.getIndex()]);
				}

				// Every change goes into one setParameters call. Any exception drops the whole
				// batch and leaves the camera unchanged.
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

	private void doSetPicSize() {
		boolean isSceneMode = (mCameraMode == 1);
		Camera.Size[] picSizeList = mSettings.picSize.getVaules();
		Point size;
		// Scene mode (mode 1) takes the first size over 700,000 pixels, for example 1024x768 =
		// 786,432. If none is larger, the last entry is used.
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
			// Copied, so later changes to size do not touch mPictrueSize.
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

	private void doSetPreviewSize() {
		GLog.i(" set amera params , mPreHardwareCompMode = "
				+ mPreHardwareCompMode);
		if (!mPreHardwareCompMode) {
			try {
				// A preview size is applied only when both sides are positive.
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
				// If setting the preview size fails, the preview is stopped and the camera's own
				// default size is tried instead.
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

	protected void startPreviewProxy() {
		// State is reset right away, while startPreview itself is posted. The first start waits
		// 700 ms and later starts wait 100 ms.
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
					// Checked again because the camera may be released before the delayed task
					// runs.
					if (mCamera != null) {
						mCamera.startPreview();
						MyLog.camera(" Camera start preview ...");
						mOnStartPreviewRunner.run();
					}
				}
			}, delayMillis);
		}
		// The frame callback is set only in scene mode (1). It is set immediately, before the
		// delayed startPreview.
		setPreviewCallbackProxy(mCameraMode == 1 ? this : null);
	}

	private void stopPreviewProxy() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
		// Focus keys stay disabled until startPreviewProxy enables them again.
		mCanUseFocusKey = false;
		mIsPausePreview = true;
	}
}
