package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.location.LocationListener;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.LinkedList;

import us.dormelia.android.updateonline.UpdateInterface;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.ParamContent;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Interfaces.AnimRotatable;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.CameraTaking;
import mineRio.Android.Camera360Olympics.Layouts.GreenHandSwicher;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Thread.GridThumbsMaker;
import mineRio.Android.Camera360Olympics.Tips.GreenhandInterface;
import mineRio.Android.Camera360Olympics.Tips.GreenhandView;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Views.RotateTextImageView;
import mineRio.Android.Camera360Olympics.Views.SeekBarView;
import mineRio.Android.Camera360Olympics.Views.SettingToast;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

/**
 * 照相主界面
 */
public abstract class AbsGPhotoCamera extends Activity implements SurfaceHolder.Callback, 
								Camera.PreviewCallback, Camera.AutoFocusCallback, SensorListener, Camera.ErrorCallback, 
								GestureDetector.OnGestureListener, LocationListener, UpdateInterface, AdapterView.OnItemClickListener,
								Camera.PictureCallback, Animation.AnimationListener, CountDownShut.OnCountLisitener{
	
	//--------------------------------------------------------------------------------
	//新手引导
	private GreenHandFlow mGreenHandFolwer;
	private GreenhandInterface mGreenhandView;
	
	//--------------------------------------------------------------------------------
	//=== 核心设置 ====
	protected SettingFactory.SettingSet mSettings;		//记录全局设置
	/**
	 * Tilt-shift direction; 0 selects the horizontal icon.
	 */
	private int mSetting_TilfShiftDirect;				
	
	protected ContentSet mContentSet;					//记录设置项的具体参数
	private AdjustInfo mAdjustInfo;					//相机的角度校正信息
	private GridThumbsMaker mGridViewPreviewMaker;		//预览缩略图生成器	
	private GPhotoJNI mPrevMaker;						//负责生成和释放底片
	
	//本类为SCENE场景提供一些工具方法	
	public GSceneTemplate mSceneTemp; 
	
	private enum MyAppStatus{
		emstPreview, 			//预览状态 
		emstTakingPic, 			//是拍照状态
		emstFocusing, 			//正在对焦的状态
		emstFocused,    		//对焦完成的状态（可能是失败也可能是成功）
		emstShowEffectImage,	//正在显示效果图的状态
		init					//初始状态
	}
	private MyAppStatus mAppStatus = MyAppStatus.init;
	private boolean mIsTakingPicture = false;		//是否有相机正在拍照
	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL;		//当前设置的拍照模式
	private boolean mNeedMakeGridThumb = false;		//是否需要制作缩略图,用来在从效果页返回相机的时候使用
	private boolean mIsDelayTaking = false;			//是否处于间隔拍照的过程中
	
	protected DisplayMetrics mDisMetrics;			//显示的屏幕尺寸
	private PreviewInfo mPreviewInfo = new PreviewInfo();	//预览和屏幕相关尺寸信息
	private LinkedList<AnimRotatable> mRotatable = new LinkedList<AnimRotatable>();
	protected Bitmap mLastPhoto;						//左下角的图
	
	//==============================================================================
	
	//=== 功能控制 ==
	private boolean mCameraInitOk = false;	//相机初始化数据是否有效
	private Context mContext;
	private SurfaceHolder mHolder;
	
	//=== 层次结构 ===
	
	protected CameraTaking taking;							//拍照界面
	private ProgressBar prgBar;								//对焦、效果合成时的进度
	protected PopupLayout<ShootModeSelector> mWindowShootMode; //拍照模式选择面板
	
	private RotateTextImageView mTvShootModeTips; 		//拍照模式指示
	protected RelativeLayout mBodyBlack;							//用来提示、或者遮挡用到的场景
	protected TextView mBodyBlackTipsTitle, mBodyBlackTipsInfor;	//显示错误的文字提示
	RelativeLayout mLayoutTakingPic;				//拍照界面布局
	protected CameraShowEffect mLayoutShowEft;				//效果界面布局
	protected SurfaceView mCameraSurface;
	protected TopView mTopView; 							//手势处理用,画对焦框,双击处理和双指处理需要该层
	//--------------------------------------------------------------------------------
	//效果类对象
	private HorStillGallery mEffectClass;
	private ImageView imgPrevView;		//用来显示生成的效果图  	     
	private ImageView imgPrevOrg;			//只显示原图，不显示效果图
	private Button btnSavePicture;
	private Button btnCancelPicture;
	private SettingToast mToastSetting;  //用来显示各项设置的提示
	
	private SeekBarView mZoomSeekBar;
	//---------------------------------------------------------------------------------
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setupCamera();
		// The camera is set up on every surface creation. Preview mode is rejoined only when no
		// shot is in progress and the effect page is not showing, so coming back to the effect
		// page does not switch the screen to the camera.
		if(mCameraInitOk && !mIsTakingPicture && mAppStatus != MyAppStatus.emstShowEffectImage){
			//如果相机不在拍照并且也不在显示效果图
			joinCameraMode();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		MyLog.i("GPhoto", "surfaceDestroyed");
		// A pending interval shot is cancelled before the camera is released, so a timed capture
		// cannot fire after the camera it would use is gone.
		if(mIsDelayTaking){
			cancleTimerCap();
		}
		if(mCameraInitOk){
			releaseCamera();
		}	
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if(mCameraInitOk){
			//触摸框应该是中心
			mTopView.mFocusX = mPreviewInfo.screenWidth / 2;
			mTopView.mFocusY = mPreviewInfo.screenHeight / 2;
			MyLog.i("GPhoto", "surfaceChanged:"+w);
		}
		
	}
	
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
			
	private void initViewInMainThread(){
		//---- 新手提示初始化 ----
		if(mGreenHandFolwer.goOn){
			final GreenHandSwicher guiedSwicher = new GreenHandSwicher(mContext);
			guiedSwicher.setParent((ViewGroup) findViewById(R.id.green_hand_holder));
			
			guiedSwicher.setOnStartGuide(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The guide moves to the click-effect page only while it is still enabled;
					// this button then removes itself either way.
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
					// Leaving the guide turns it off for the rest of this flow.
					mGreenHandFolwer.goOn = false;
				}});
			
			// The guide view is sized to the full display in pixels.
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
	    // The scene view starts invisible and fills its holder.
	    mSceneView.setVisibility(View.INVISIBLE);	
	    layoutCustomPrev.addView(mSceneView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
	    //TopView
	    LinearLayout topViewHolder = (LinearLayout)findViewById(R.id.gphoto_layout_top_view_holder);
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
		if(mSettings.flash.isSupport()){
			// The flash icon is picked by the same index as the current flash value, and only when
			// flash is supported.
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
			// The seek bar runs over indices into the zoom value list. For example, 5 zoom values
			// give a maximum of 4.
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
		// Push buffers are needed for a camera preview surface on older Android releases and are
		// ignored on later ones. The callback is added last, so surface events arrive only after
		// the views above exist.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * This only creates objects and looks up views; nothing is attached to the hierarchy here. It
	 * must run before initViewInMainThread, which uses taking, mLayoutShowEft and mZoomSeekBar.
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
		// The taking layout is added to the AnimRotatable list.
		mRotatable.add(taking);
		mZoomSeekBar = taking.zoomSeekBar;
		//--------------------------------------------------
		setListeners();
	}
	
	//------------------------------------------------------------------------------------
	
	private void releasePreviewMakers(){
		//小缩略图预先释放以便释放对底片的引用
		mLayoutShowEft.gridClassEft.getAdapter().clearImages();
		
		// A thumbnail thread that is still running is stopped instead of ending the negative
		// directly. mPrevMaker is nulled in either case, and the flag makes the thumbnails get
		// rebuilt on the next trip to the effect page.
		if(mGridViewPreviewMaker != null && mGridViewPreviewMaker.isAlive()){
			mGridViewPreviewMaker.exist();	//如果是在生成缩略图就取消掉
		}else if(mPrevMaker != null){
			mPrevMaker.EndProcessPrevImage();	//如果生成底片成功就释放掉
		}
		mPrevMaker = null;
		mNeedMakeGridThumb = true;		//标志位记录了还没有预览图,因此当从拍照界面到效果界面时要用
	}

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
				// On cancel, the taking screen is shown only if it is hidden.
				if(!taking.isShown()){
					taking.show();
				}
			}
			
			// Both check results show the taking screen and save the adjust info under the current
			// camera type.
			protected void setAdjustInfo(){
				taking.show();
				//保存校正值
				CameraTools.saveAdjustSetting(mContext, checkView.getAdjustInfo(), mCamType);
			}

			@Override
			public void beginCheck() {
				// The taking screen stays hidden during calibration, and the current adjust info
				// is loaded as the starting value.
				taking.hide();
				//设置当前的校正信息
				checkView.setAdjustInfo(mAdjustInfo);
			}
			
		});
		return checkView;
	}
	
}
