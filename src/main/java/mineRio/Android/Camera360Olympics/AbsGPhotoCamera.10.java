package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.location.Location;
import android.location.LocationListener;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import renbenix.common.api.MathUitls;
import renbenix.common.api.SandBox;

import us.dormelia.android.updateonline.UpdateInterface;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.EffectInfoSet;
import mineRio.Android.Camera360Olympics.Bean.EnumSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Interfaces.GreenHandFlowInterface;
import mineRio.Android.Camera360Olympics.Layouts.CamParamsControl;
import mineRio.Android.Camera360Olympics.Layouts.CameraShowEffect;
import mineRio.Android.Camera360Olympics.Layouts.CameraTaking;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Layouts.Quicklink;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Thread.GridThumbsMaker;
import mineRio.Android.Camera360Olympics.Tips.GreenhandInterface;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.DrawableConverter;
import mineRio.Android.Camera360Olympics.Tools.ICSCameraUtils;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public  abstract class AbsGPhotoCamera extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback,
		SensorListener, Camera.ErrorCallback, GestureDetector.OnGestureListener , LocationListener
		, UpdateInterface,AdapterView.OnItemClickListener,Camera.PictureCallback, Animation.AnimationListener,CountDownShut.OnCountLisitener
		{
	
	static final boolean CHANGE_EFFECT=true;
	
	protected PopupLayout<ShootModeSelector> mWindowShootMode;
	protected PopupLayout<EffectSelector> mWindowEffects;
	

	protected PopupLayout<Quicklink> mWindowQuicklink;
	protected PopupLayout<CamParamsControl> mWindowParamsControl;
	
	private Context mContext;
	
	
	
	protected DisplayMetrics mDisMetrics;
	protected SettingFactory.SettingSet mSettings;
      

    protected CameraShowEffect mLayoutShowEft;
	public  GSceneTemplate mSceneTemp;
	private GreenhandInterface mGreenhandView;
	
	
	private boolean mNeedMakeGridThumb=false;
	

	private ProgressDialog mUpdatePD;

	
	@Override
	public void noWifi() {

		// The dialog is dismissed and dropped, so each handler that follows finds nothing left to
		// dismiss.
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


	
	
	
	public  static int mCameraMode;

    private void saveProjectInThread(final SandBox.PhotoProject project,final Bitmap prevBmp, final Bitmap orgBmp, final byte[]orgImage) {

         final Runnable sandboxRunner=new Runnable(){
        	 
              @Override
              public void run() {
                     // This runs on the worker thread before saveProject, so the project is saved
                     // with the adjusted parameter string. The short form comes from the
                     // unadjusted mEftInfo.eftParam.
                     String paramSaved =setProjectEftParam(project);
                     String shortParam = SandBox.obtainParams(mCameraMode, mEftInfo.eftParam);
                     Bitmap lastPhotoThumb=SandBox.saveProject(project,prevBmp,orgBmp,orgImage,shortParam,mContext,AbsGPhotoCamera.this.mDisMetrics);
                    try {
                    	// Corner radius is 7 dp in pixels; at density 2.0 that is 14 px. A failure
                    	// here is only logged, so the worker thread keeps running.
                    	postLastImage(DrawableConverter.toRoundCorner(lastPhotoThumb, AbsGPhotoCamera.this.mDisMetrics.density*7));
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.err(e);
					}
                    MyLog.camera(" paramSaved = " + paramSaved);
              }
         };
         
        // A single-thread executor, so saves run one at a time in the order they were taken.
        mThreadPool.execute(sandboxRunner);
        
    }
	
	



	private String setProjectEftParam(SandBox.PhotoProject project) {
		
		 String paramSaved =mEftInfo.eftParamSaved;
		 switch (project.getCameraModeIndex()) {
		
		  // scene mode: the template carries its own parameters
		  case 1:
			     paramSaved =mSceneTemp.mTemplateParam;
			     break;
		  // tilt-shift mode: store the current shift direction
		  case 5:
			     // replaceFirst changes only the first "direct=" entry. A string without one is
			     // stored unchanged.
			     if (changeTilfShiftDirect()==0) {
			    	 paramSaved = paramSaved.replaceFirst("direct=1", "direct=0");
			
			      }else{
			    	paramSaved=paramSaved.replaceFirst("direct=0", "direct=1");
			      }
			     break;
		  default:
			     // Any direction other than 1 turns "direct=0" into "direct=1". With direction 1
			     // the string stays as it is.
			     if (TakePicDirect!=1&&paramSaved!=null&&paramSaved.indexOf("direct=0")>=0) {
				     paramSaved=paramSaved.replaceFirst("direct=0", "direct=1");
			   }
			     break;
		  }
		 
		 
		 project.setEftParam(paramSaved);
		return paramSaved;
		
		

	}



	private void postLastImage(final Bitmap lastPhotoThumb) {
		
		// Null or recycled thumbnails are dropped. The ImageView is updated through mHandler, not
		// from the worker thread.
		if (lastPhotoThumb!=null&&!lastPhotoThumb.isRecycled()) {
			mHandler.post(new Runnable() {
	           @Override
	           public void run() {
		          taking.btnSandBox.setImageBitmap(lastPhotoThumb);
	           }
		   });
         }

	}
	
	
     private SandBox.PhotoProject obtainPhotoProject(long timeStamp,int classIndex,int cameraMode){
		
    	 
    	 // Coordinates are recorded only when the GPS setting is on and a location was captured.
    	 // Otherwise the project has none.
    	 Location location=mSettings.gps.isEnable()?mTakedLocation:null;
	
    	 
		 SandBox.PhotoProject project=(location!=null)?new SandBox.PhotoProject(timeStamp, cameraMode,location.getLatitude(), location.getLongitude()):
			 new SandBox.PhotoProject( timeStamp,  cameraMode);
	     
		   project.setCameraModeIndex(cameraMode);
		   project.setDirect(TakePicDirect);
		   
		   String effectPhotoSavePath;
		   // Index 0 selects the system paths, and any other index the manual ones. Both paths
		   // derive from the same timestamp.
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


	
	
	protected abstract void onEffectClassInitFinish(boolean b);			 
	

	public abstract void onLastPhotoFound(Bitmap lastPhoto);

	
	
	protected abstract void onAllFinishInit();

	protected abstract void onUiRunnerFinish();
	 
	

	/**
	 * Saving and grid thumbnail work use separate single threads, so thumbnails never wait behind
	 * a save.
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
	private ExecutorService mEffectMakeService = Executors.newSingleThreadExecutor();
	
	class SmartFocus{
	boolean canFocus;
	
	boolean silentFocus=false;
	
	public FaceDetection mFaceListener;
	
	FocusInfo focusInfo=new  FocusInfo();

	public SmartFocus(){
	}

	class FocusInfo{
		
		long focusMillis;
		long stabilizeMillis;
		
		EnumSet.FocusType  focusType;
		
		
		public boolean canSmartFocus(){
			// True only when more than 4000 ms have passed since focusMillis was last stamped. It
			// starts at 0, so the first check always passes. Every smart focus restamps it, so
			// automatic focus runs at most once per 4 s.
			return System.currentTimeMillis()-focusMillis>4000;
		}
		
	}
	
	public boolean canAutoFocus(){
		   return focusInfo.canSmartFocus();
	
	   }
	
	
	
	
	private void doFocus(){
		   
		
		   if (mAreaParam.isSupport()) {
			    mAreaParam.resetArea(mCamera);
			  
			}
		

			// Automatic focus is silent and draws no focus marker, unlike focus the user asks for.
			silentFocus=true;
			
			mTopView.drawFocus=false;
			autoFocusProxy(false, true);
		
			// Stamped after the request, so canAutoFocus stays false for the next 4 s.
			focusInfo.focusMillis=System.currentTimeMillis();
	}
	
	public void onDistanceChanged() {
	
		doFocus();
		
		focusInfo.focusType=EnumSet.FocusType.AUTO_CENTER;
		


	   }
	
	public void onFace(Rect rect,Camera camera){
		if (canFocus) {
		  if (mAreaParam.isSupport()) {
			  
			
			    List<Camera.Area> areaList = mAreaParam.getAreaList();
				areaList.clear();
				// The list is cleared first, so the face is the only metering area. A weight of
				// 1000 is the top of the range Camera.Area accepts.
				areaList.add(new Camera.Area(rect, 1000));
				mAreaParam.setArea(camera,areaList);
				
			}
			doFocus();
			focusInfo.focusType=EnumSet.FocusType.AUTO_FACE;
			
			
		}
		
		
		
	} 

	public void onArea(Rect rect,Camera camera){
	}
	 
	 public void reset(Camera camera){
		  canFocus=true;
		  silentFocus=false;
		  
		  
		  // Face detection is set up only where supported. The listener is created once and
		  // reused, and each reset restarts its face timer.
		  if (mFaceDetect.isSupport()) {
				 if (mFaceListener==null) {
					   mFaceListener=new FaceDetection(); 
			     }

				mFaceDetect.setFaceDetectionListener(mCamera, mFaceListener);
			    mFaceDetect.enableDetection(mCamera,true);
			    mFaceListener.reset();
	     }
		 
		 
		
		  
	 }
	
	 class FaceDetection implements Camera.FaceDetectionListener {

			/**
			 * Marks that no face has been seen since the last reset. Real timestamps are never
			 * negative, so it cannot clash with one.
			 */
			static final int FIRST = -11;
			private long mFaceFoundMillis = FIRST;

			@Override
			public void onFaceDetection(Camera.Face[] faces, Camera camera) {
				
				// The overlay rectangle is cleared on both a null and an empty face array, before
				// the null check returns.
				if(faces!=null&&faces.length>0){
					 mTopView.setRect(MathUitls.obtainFaceRect(faces,mDisMetrics));
				}else{
					
					 mTopView.setRect(null);
				}
				
				if (faces == null) {
					
					return;
				}
				if (faces.length > 0 ) {
					// Faces seen during a focus are ignored, and the face timer is left as it is.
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
								// Sets the face timer back to FIRST, so the next face focus needs
								// another full 3 s of faces in view. Stamping focusMillis also
								// blocks smart focus for the next 4 s.
								this.reset();
								focusInfo.focusMillis=System.currentTimeMillis();
								focusInfo.focusType=EnumSet.FocusType.AUTO_FACE;
								// Only the first detected face is used as the focus target.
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
	
	
	   
	private enum MyAppStatus {
		emstPreview, emstTakingPic, emstFocusing,emstFocused,emstShowEffectImage, init
		

	}

	private enum ActivityState {
		pause,active
	}

	
	
	private GridThumbsMaker mGridViewPreviewMaker;
	private GPhotoJNI mPrevMaker;
	

	protected EffectInfoSet mEftInfo;
	
	
	
	protected Camera mCamera = null;
	

	
	private boolean mSupportAutoFocus=true;
	
	private ICSCameraUtils.FaceDetect mFaceDetect;
	
	private ICSCameraUtils.AreaParam  mAreaParam;
	
	protected TopView  mTopView;

	private Location  mTakedLocation;
	
	private SmartFocus mSmartFocus;
	
	
	  
	/**
	 * -1 means no effect class has been chosen yet.
	 */
	private int mEffectClassIndex = -1;
	

	private EffectSelector effect;
	private HorStillGallery mEffectClass;

	private CameraTools.Type mCamType=CameraTools.Type.BACK;
	
   public DisplayMetrics getDisMetrics() {
		return mDisMetrics;
	}
   

   private void initWindows() {
	   
	  
	   
	   ShootModeSelector shootMode=new ShootModeSelector(mContext);
	   shootMode.setOnShootModeChangeListener(new ShootModeSelector.OnModeSelectedListener() {
		   
		@Override
		public void onSelected(ShootModeSelector.ShootMode oldMode,
				ShootModeSelector.ShootMode curMode) {
			
			// The shoot mode is applied and its index saved only on a real change. The popup still
			// closes 50 ms later either way.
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
	    // Full width (-1) and the screen height less 46 dp; at 800 px and density 1.5 that gives
	    // 800 - 69 = 731 px.
	    int height =Math.round(dm.heightPixels-46*dm.density);
		mWindowEffects=new  PopupLayout<EffectSelector>(mContext, effect, -1,height);
		mWindowEffects.setAnimationStyle(R.style.window_down_in_up_out);
		
		
		Quicklink quicklink=new Quicklink(mContext);
		quicklink.initState(mSettings);	
		
		
		quicklink.setOnQuickSettingChangeLisitener(new Quicklink.OnQuickSettingChangeLisitener() {
			
			@Override
			public void onSettingChange(SettingBean.Type type, String changeValue) {
			  // Infinity focus turns autofocus off and cancels any focus in progress, so mCamera
			  // must already be open.
			  if (CameraParamTools.isInfinity(changeValue)) {
				  mSupportAutoFocus=false;
				  mCamera.cancelAutoFocus();
			   }else{
				   mSupportAutoFocus=true;
			   }
				
				
			}
		});
		
		// Screen width less 20 dp; at 480 px and density 1.5 that gives 450 px.
		int width_quik=Math.round(dm.widthPixels-20*dm.density);
		mWindowQuicklink=new  PopupLayout<Quicklink>(mContext, quicklink,width_quik,ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindowQuicklink.setAnimationStyle(R.style.window_down_in_up_out);
		
		CamParamsControl paramsControl=new CamParamsControl(mContext);
		paramsControl.initState(mSettings);
		mWindowParamsControl=new  PopupLayout<CamParamsControl>(mContext, paramsControl);
		mWindowParamsControl.setAnimationStyle(R.style.window_up_in_down_out);
		
		
	}
	

	private boolean mGridEcCanClick=true;
	
	private void makeEffectClassImages() {
		
		
		mGridEcCanClick=true;
		// Thumbnails are rebuilt only when flagged. Clearing the flag keeps repeated calls from
		// queueing the job again, and the JNI maker is reused.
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
       @Override
       public void onPageShow(GreenhandInterface.PageType type) {
        
    	  switch (type) {
		
          case CLICK_EFFECT:
        	  mGreenhandView.setPage(type, taking.btnEffects);
        	  break;
          case SELECT_EFFECT:
        	  EffectSelector.SketchEffectAdapter adapter=(EffectSelector.SketchEffectAdapter)mWindowEffects.layout.eftGrid.getAdapter();
        	  
        	   // If there is no sketch view, no page is set, but show() is still called below.
        	   if (adapter.getSketchView()!=null) {
        		   
        		   mGreenhandView.setPage(type,adapter.getSketchView());
			}
        	
              break;
          case PHOTOGRAPH:
        	  
        	  mGreenhandView.setPage(type, taking.btnTakePic);  
        	  
              break;
          case CHANGE_EFFECT:
        	  
        
              // The guide always points at a class item whose index differs from
              // mEffectClassIndex.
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
            
            // Leaves mGreenhandView null, so no guide callback may run after this.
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
  
 
  
  
 
  
  public   enum OperatePage{
        
        SHOW_PHOTO;
        
   }
  
 
  
  private boolean mIsFocusing = false;
  protected CameraTaking taking;


  
  
  private int TakePicDirect;
  
}
