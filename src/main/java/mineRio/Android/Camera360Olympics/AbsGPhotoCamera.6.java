package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.location.LocationListener;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import renbenix.common.api.SandBox;

import us.dormelia.android.updateonline.UpdateInterface;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.EffectInfoSet;
import mineRio.Android.Camera360Olympics.Bean.Schemes.SchemeSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.ParamContent;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.CamParamsControl;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.CameraTaking;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Layouts.Quicklink;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.Camera360Olympics.Tips.GreenhandInterface;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.GridThumbFileHelper;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.Camera360Olympics.Views.RotateTextImageView;
import mineRio.Android.Camera360Olympics.Views.SeekBarView;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxFiveActivity;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

/**
 * Base camera activity: it wires the capture screen's buttons, popups and gallery to the shared
 * camera state held in these fields.
 */
public abstract class AbsGPhotoCamera  extends Activity 
implements SurfaceHolder.Callback,
Camera.PreviewCallback,
Camera.AutoFocusCallback,
SensorListener,
Camera.ErrorCallback, 
GestureDetector.OnGestureListener,
LocationListener,
UpdateInterface,
AdapterView.OnItemClickListener,
Camera.PictureCallback,
Animation.AnimationListener,
CountDownShut.OnCountLisitener
{
	static final boolean BRUST = true;
	//--------------------camera mode--------------------------
	public static int mCameraMode;
	//--------------------camera instance--------------------------
	protected Camera mCamera = null;
	//--------------------Camera Params -------------------------- 
	protected ContentSet mContentSet;
	protected SettingFactory.SettingSet mSettings;
	protected SchemeSet mSchemeSet ;
	protected EffectInfoSet mEftInfo;

	//--------------------Layouts -------------------------- 
	protected PopupLayout<Quicklink> mWindowQuicklink;
	protected PopupLayout<CamParamsControl> mWindowParamsControl;
	protected PopupLayout<ShootModeSelector> mWindowShootMode;
	protected PopupLayout<EffectSelector> mWindowEffects;
	protected CameraTaking taking;
	protected TopView mTopView; 
	protected CameraShowEffect mLayoutShowEft;
	//--------------------Android Components-------------------------- 
	private ProgressBar prgBar;
	//--------------------Users Operates -------------------------- 
	private boolean mCanBrustShoot;
	private RotateTextImageView mTvShootModeTips;
	private SeekBarView mZoomSeekBar;
	private Button btnSavePicture;
	private Button btnCancelPicture;
	//--------------------Differ Mode Common Dats -------------------------- 
	private String mIntentTempFileName;
	private Context mContext;
	private byte[] mTakedData;
	//--------------------Photo Line Private Data -------------------------- 
	private SandBox.PhotoProject mCurrPhotoProject;
	private Bitmap mPrevBmp = null;
	private Bitmap mOrgBmp = null;
	private ImageView imgPrevView;
	//-------------------Pg Camera Private Data ---------------------------
	private HorStillGallery mEffectClass; 
	private String mEffectClassParam;
	public  GSceneTemplate mSceneTemp;
	
	//--------------------Private 状态变量-------------------------- 
	/** 开关：指示此activity的状态*/
	private enum ActivityState{
		pause,active
	}
	
	public enum OperatePage{
		SHOW_PHOTO
	}
	
	/**
	 * Starts paused. While paused, a burst-mode tap on the shutter exits burst mode instead of
	 * starting it.
	 */
	private ActivityState mAcState = ActivityState.pause; 
	private boolean mIsTakingPicture = false;
	private ShootModeSelector.ShootMode  mCurrShootMode= ShootModeSelector.ShootMode.NORMAL;
	/**
	 * -1 until an effect-class thumbnail is picked.
	 */
	private int mCurrGridThumbIndex = -1;
	
	/**
	 * Whole value parsed from the timercap_values entry at mSetting_CapDelayTimeIndex. It changes
	 * only when the shot-mode tip is tapped while no delayed shot is running.
	 */
	private int mCapDelayTime = 0;
	private boolean mIsDelayTaking = false;  //是否处在延迟拍摄中
 
	//--------------------Private sound variables-------------------------
	private SoundPool mSoundPlayer;
	private int 	  mSoundIdnex;
	//--------------------Private effect class state variables-------------------------
	private GPhotoJNI mPrevMaker;
	private int       mEffectClassIndex = -1;
	private boolean	 mIsPausePreview;
	//--------------------Private camera setting variables-------------------------
	private int      mSetting_CapDelayTimeIndex;
	private int      mSetting_TilfShiftDirect;
	//--------------------Private reqeust variables-------------------------
	protected boolean isFromIntent;
	//------------------------------------camera type-------------
	private CameraTools.Type mCamType = CameraTools.Type.BACK;
	//--------------------Init listeners-------------------------
	private void setListeners(){
		
		taking.btnAdjust.setOnTouchListener(mTouchListener);
		taking.btnFlash.setOnTouchListener(mTouchListener);
		taking.btnEffects.setOnTouchListener(mTouchListener);
		
		taking.btnAdjust.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				initCheckView();
				// Records per camera type that adjust was used, then hides the button.
				CameraTools.disableAdjustSetting(mContext,mCamType); //标记点击了调整
				taking.hideAdjustButton();
			}
		});

		taking.btnSwapCamera.setOnTouchListener(mTouchListener);
		taking.btnSwapCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				MyLog.i(" switch camera on click ..");
				// In camera mode 1 the swap is refused and only a tip is shown.
				if (mCameraMode==1)
				{
					ShowTip(R.string.frontcamera_scene_not_surpport);
				}else
				{
					// Disabled before switching so repeated taps cannot start a second switch. It
					// stays unclickable until something sets it clickable again.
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

		taking.btnEffects.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mGreenHandFolwer.goOn){
					// Waits 500 ms before showing the green-hand effect page, so the page follows
					// the popup that opens below.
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
					// This mode's scene list needs mounted external storage. The preview is paused
					// and the template marked unloaded before the scene tab is clicked
					// programmatically.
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
						// In green-hand flow the grid jumps to the sketch entry instead of the
						// current effect.
						EffectSelector.SketchEffectAdapter adapter = (EffectSelector.SketchEffectAdapter)mWindowEffects.layout.eftGrid.getAdapter();
						mWindowEffects.layout.eftGrid.setSelection(adapter.getSketchIndex());
					}else{
						mWindowEffects.layout.eftGrid.setSelection(mEftInfo.eftIndex);
					}
					mWindowEffects.showAtParentTop(v);
					// A DPAD_DOWN key-down is sent 2 s after the popup opens, whether or not it is
					// still showing.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
						}
					}, 2*1000);
				}
			}
		});
		
		taking.btnTiltShift.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				initTilfShiftUI();
				mTopView.invalidate();
			}  
   
			private void initTilfShiftUI(){ 
				// Toggles between 1 and 0. Any value other than 1 becomes 1. The top view is
				// invalidated afterwards so it redraws with the new direction.
				if (mSetting_TilfShiftDirect==1){
					mSetting_TilfShiftDirect = 0;
					taking.btnTiltShift.setImageResource(R.drawable.camera_eff_shift_h);
				}else{
					mSetting_TilfShiftDirect = 1;
					taking.btnTiltShift.setImageResource(R.drawable.camera_eff_shift_s);
				}
			}
		});

		taking.btnFlash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ParamContent<String> flashContent = mContentSet.flash;
				CameraSetting<String> flahSetting = mSettings.flash;
				int index = flahSetting.getIndex();
				// Cycles through the flash modes and wraps to the first. With 3 modes, index 2
				// becomes 0.
				index ++;
				index %= flashContent.params.length;
				flahSetting.setIndex(index);
				// Index and icon advance before the camera call. If setParam throws, they stay
				// advanced and the error is only logged.
				taking.btnFlash.setImageDrawable(flashContent.icons[index]);
				try {
					flahSetting.getScheme().setParam(mCamera, flashContent.params[index]);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
				}
			}
		});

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
		
		mTvShootModeTips.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// During a delayed shot, tapping the tip sends a BACK key-down instead of changing
				// the timer.
				if (mIsDelayTaking){ 
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); 
				}else{//set timer take count
					mSetting_CapDelayTimeIndex++;
					// Wraps to the first timer entry after the last one.
					if (mSetting_CapDelayTimeIndex>=getResources().getStringArray(R.array.timercap_values).length ){
						mSetting_CapDelayTimeIndex = 0;
					}
					String strParam = getStringFromArray(R.array.timercap_values,mSetting_CapDelayTimeIndex); 
					mCapDelayTime = Integer.parseInt(strParam);    
					// Label is the raw array value followed by a double quote.
					mTvShootModeTips.setText(strParam+"\"");
				}
			}
		});
		
		OnClickListener listenerEnterBrowse = new OnClickListener() { 
			@Override
			public void onClick(View v) {  
				try {
					SandBoxSql sqlProvider = SandBoxSql.getNew(AbsGPhotoCamera.this); 
					int count =sqlProvider.getCount();
					// The browser opens only when the sandbox holds at least one entry. The button
					// is disabled first so it is not launched twice.
					if (count > 0) {
						v.setClickable(false);
						Intent i = new Intent(mContext, SandBoxFiveActivity.class);
						// Opened for a result only when this activity itself came from an intent.
						if (isFromIntent) {
							i.putExtra("is_from_intent", isFromIntent);
							startActivityForResult(i, 10010);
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
	
		mEffectClass.setOnItemClickListener(new HorStillGallery.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View v,HorStillGallery viewParent) {
				// Only one preview build at a time. The cached-preview branch reopens the gate at
				// once. The build branch leaves it closed in this method.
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
					// The chosen index is stored in "GPhoto_PREF_3x0" under the key held in
					// mEffectClassParam.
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

		taking.btnTakePic.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				if (mGreenHandFolwer.goOn)
					mGreenHandFolwer.onEvent(GreenhandInterface.PageType.CLICK_EFFECT);

				if (mCurrShootMode == ShootModeSelector.ShootMode.BRUST) {
					// The first tap starts a burst. A tap while a burst runs, or while the
					// activity is paused, ends burst mode.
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
						// While a delayed shot counts down, the shutter cancels it through the
						// BACK key path instead of shooting.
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
						// With no zoom text table, the label is the step number plus one. Progress
						// 0 shows "1X".
						zoomText = new StringBuilder(String.valueOf(progress + 1)).append("X").toString();
					}else
					{
						// The table must have an entry for every zoom step. A short table throws
						// here, and the error is caught and logged.
						zoomText = new StringBuilder(String.valueOf(mSchemeSet.zoomText.getValse()[progress])).append("X").toString();
					}
					taking.setZoomText(zoomText);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
				}
			}
		});

		btnSavePicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onUserOperate(OperatePage.SHOW_PHOTO);
				String FileNameString = null;
				if (isSdCardValid()) {
					if(mGreenHandFolwer.goOn)
						mGreenHandFolwer.onPageShow(GreenhandInterface.PageType.FINISH);

					// For intent callers, any old temp file is deleted first. The preview bitmap
					// is posted as message 6 after 200 ms.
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
						// Otherwise the target path is built from the project's token time.
						FileNameString = SandBox.getSandBoxPath(SandBox.Type.photo,mCurrPhotoProject.getTokenMillis());
					}

					if (null != FileNameString) { //收藏照片的正常情况
						saveProjectInThread(mCurrPhotoProject,mPrevBmp,mOrgBmp,mTakedData);
					} else {  //收藏照片：失败，没有sdcard
						ShowTip(R.string.tips_nosdcard);
					}
					MyLog.exception("FileNameString = " + FileNameString);
					// Runs whenever the SD card is valid, whether or not the save was started.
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

		mLayoutShowEft.btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onUserOperate(OperatePage.SHOW_PHOTO);
				if (PhoneInfo.noSDCard()) {
					Common.showToast(mContext, R.string.tip_need_sd_card);
				} else{
					if (mPrevBmp != null)
					{
						// The bitmap is captured at tap time, so the delayed task shares that one
						// even if mPrevBmp is replaced within the 500 ms.
						final Bitmap prevImage = mPrevBmp;

						Common.showToast(mContext, (R.string.tip_enter_share_page));
						// Disabled until the delayed task has started the share screen.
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
	
	/**
	 * Gate for effect-class thumbnail clicks. True means no preview build is pending.
	 */
	private boolean mGridEcCanClick = true;
 

	private GreenHandFlow mGreenHandFolwer ;
	
}
