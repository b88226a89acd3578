/*
 * Extends the camera activity so that live preview frames are drawn with an effect on a
 * MyOpenGLView, using mJitEftIndex. Once the preview surface exists, JitRunner is posted: it
 * inserts the GL view beneath the other views, shrinks the camera surface to 24x32 and registers
 * this activity as the preview callback, so frames reach onPreviewFrame and RenderFrame. The MENU
 * key swaps the sizes of the two views. A capture pauses rendering, passes the JPEG to
 * MakeEffectImageEX and restarts the preview. An effect-class popup sets the index from resource
 * arrays named after the selected effect class.
 */
package mineRio.Android.Camera360Olympics;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import renbenix.common.api.EffectInfoFactory;
import renbenix.image.render.MyOpenGLView;

import mineRio.Android.Camera360Olympics.Bean.Values;
import mineRio.Android.Camera360Olympics.Layouts.CameraJitEffectClass;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.GPhoto.MyLog;

public class GPhotoJIT extends GPhotoMain implements CameraJitEffectClass.OnItemClickListener {
	MyOpenGLView mJitSurface;
	/**
	 * Passed to both RenderFrame and MakeEffectImageEX; starts at 2 and changes only through
	 * setJitEftIndex.
	 */
	private int mJitEftIndex = 2;
	private JitRunner mJitRunner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mJitSurface = new MyOpenGLView(this);

	}
	Camera.Size mSize;
	/**
	 * Cleared while a captured picture is processed and the preview restarts.
	 */
	private boolean mAllowProcessFrame = true;
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are rendered only while this is true. No buffer is handed back: the callback
		// that delivers frames is always the unbuffered one.
		if(mAllowProcessFrame){
			// Read on every frame, so a size set from the spinner applies to the next frame.
			Camera.Size previewSize = camera.getParameters().getPreviewSize();
			mSize = previewSize;
			MyLog.i("onPreviewFrame data size:" + data.length+" "+previewSize.width+ "x" + previewSize.height);
			mJitSurface.RenderFrame(data, previewSize.width, previewSize.height, mJitEftIndex);
		}
    }
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// The null check keeps the GL setup to one run even if the surface is created again.
		if(mJitRunner == null)getHandler().post(mJitRunner = new JitRunner());

	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder,
			int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
    }
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
			this.swapSize(mCameraSurface, mJitSurface);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Exchanges width and height between the two views. If the camera surface ends up 0 to 80 px
	 * wide (e.g. 24 after JitRunner), its preview display is detached; wider or negative sizes
	 * such as WRAP_CONTENT reattach it.
	 */
	private void swapSize(SurfaceView preview, MyOpenGLView jitSurface){
		ViewGroup.LayoutParams pp = preview.getLayoutParams();
		ViewGroup.LayoutParams jp = jitSurface.getLayoutParams();
		final int x = pp.width;
		final int y = pp.height;
		pp.width = jp.width; pp.height = jp.height;
		jp.width = x; jp.height = y;
		
		preview.setLayoutParams(pp);
		jitSurface.setLayoutParams(jp);
		if(pp.width <= 80 && pp.width >= 0){
			try {
				mCamera.setPreviewDisplay(null);
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}else{
			try {
				mCamera.setPreviewDisplay(preview.getHolder());
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
	}

	@Override
	protected void setPreSizeProxy(Camera camera,int width, int height) {
		// Caps at two thirds of each display side. For a 480x800 display the cap is 320+533=853,
		// so a 640x480 request (1120) keeps only the supported sizes below 853. CameraParamTools
		// picks the best of them, or the first is used when it returns null; if none qualify, the
		// request passes through unchanged.
		int limitWidth = (mDisMetrics.widthPixels<<1) / 3;
		int limitHeight = (mDisMetrics.heightPixels<<1) / 3;
		int max = limitHeight + limitWidth;
		if(width + height > max){
			Camera.Size[] preSizeArray = (Camera.Size[])mSettings.previewSize.getScheme().getValse();
			LinkedList<Camera.Size> preSizeList = new LinkedList<Camera.Size>();
			for(int i = 0; i < preSizeArray.length; i++){
				Camera.Size size = preSizeArray[i];
				if(size.width + size.height < max){
					preSizeList.add(size);
				}
			}
			if(preSizeList.size() > 0){
				Point bestSize = CameraParamTools.getBestPicSize(
						preSizeList.toArray(new Camera.Size[preSizeList.size()]), width, height);
				if(bestSize == null){
					Camera.Size size = preSizeList.get(0);
					width = size.width;
					height = size.height;
				}else{
					width = bestSize.x;
					height = bestSize.y;
				}
				
			}
		}
		super.setPreSizeProxy(camera, width, height);
		
	}
	/*--------------------------------------------------------*/
	@Override
	public void onPictureTaken(byte[] jpegData, Camera camera) {
		onCallBackTakePic();


		
		byte[] imageData = jpegData;
		
		if(imageData != null)
		    MyLog.i("GPhoto", "jpegCallback:" + imageData.length);
		else
		    MyLog.i("GPhoto", "jpegCallback data is NULL");
		
		// Rendering stays off while the JPEG is processed and the preview is stopped, given the
		// callback again and restarted.
		mAllowProcessFrame = false;
		
		if(imageData != null)
		    makeTakedPicture(imageData);
		super.onUserFinishTake();
		this.mCamera.stopPreview();
		this.mCamera.setPreviewCallback(this);
        this.mCamera.startPreview();
        mAllowProcessFrame = true;
	}
	
	
	private void makeTakedPicture(byte[] imageData){
		// 直接调用 MakeEffectImageEX 方法进行编辑。
		String saveFilename = "/mnt/sdcard/JITsavedImage.jpg";
		
		// Uses the same mJitEftIndex as the live render.
		mJitSurface.MakeEffectImageEX(imageData, imageData.length, saveFilename,
				mJitEftIndex, null, 0, 0, 0, 1);
		
	}
	
	
	
	protected PopupLayout<CameraJitEffectClass> mWindowJitEftClass;
	@Override
	protected void onEffectClassInitFinish(boolean isClass) {
		super.onEffectClassInitFinish(isClass);
		// The class button is hidden when the chosen effect is not a class.
		if(!isClass){
			taking.hideEftClassControl();
		}
	}
	
	@Override
	protected void onUiRunnerFinish() {
		super.onUiRunnerFinish();
		// mWindowJitEftClass is created here; setJitEftClassAdapter and the class button use it,
		// so they rely on this having run first.
		CameraJitEffectClass jitEftClass = new CameraJitEffectClass(this);
		jitEftClass.setOnItemClickListener(this);
		mWindowJitEftClass = new PopupLayout<CameraJitEffectClass>(this, 
				jitEftClass);
	}
	
	@Override
	public void onItemClick(int position, View v,
			CameraJitEffectClass viewParent) {
		// The adapter maps a popup position to the index used for rendering.
		setJitEftIndex(viewParent.getAdapter().getJitParam(position));
	}
	
	@Override
	protected void onAllFinishInit() {
		super.onAllFinishInit();
		setJitEftClassAdapter();
		taking.btnEftClassControl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWindowJitEftClass.showAtTopOf(v);
			}
		});
		// Colour 0 is fully transparent.
		mBodyBlack.setBackgroundColor(0);
	}
	
	@Override
	protected void startPreviewProxy() {
		// Registers the buffered callback before the parent starts the preview; JitRunner later
		// switches to setPreviewCallback.
		mCamera.setPreviewCallbackWithBuffer(this);
		super.startPreviewProxy();
	}

	
	private class JitRunner implements Runnable{

		@Override
		public void run() {
			GPhotoJIT jit = GPhotoJIT.this;
			AbsoluteLayout.LayoutParams org = (AbsoluteLayout.LayoutParams) 
					mCameraSurface.getLayoutParams();
			// 添加mJitSurface的view
			addGlSurfaceView();
			// Shrunk to 24x32, which is under the 80 px threshold that swapSize uses.
			org.width = 24;
			org.height = 32;
			mCameraSurface.setLayoutParams(org);
			
			mCamera.setPreviewCallback(GPhotoJIT.this);
		}
		
		private void addGlSurfaceView(){
			
			AbsoluteLayout root = (AbsoluteLayout)findViewById(R.id.camera_root_body);
			mJitSurface.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Index 0 puts the GL view first among the children, so it is drawn beneath the
			// others.
			root.addView(mJitSurface, 0);
		}
		
		private void addPreSizeSpinner(Context context){
			
			FrameLayout body = new FrameLayout(context);
			Spinner s = newSpinner(context);
			body.addView(s);
			GPhotoJIT.this.addContentView(body, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		private Spinner newSpinner(Context context){
			Spinner s = new Spinner(context);
			
			// Each supported preview size is listed as "w x h", in the same order as list, so a
			// position indexes both.
			final List<Camera.Size> list = mCamera.getParameters().getSupportedPreviewSizes();
			List<String> text = new LinkedList<String>();
			for(Camera.Size size : list){
				text.add(size.width + " x " + size.height);
			}
			ArrayAdapter<String> adapter = new  
				    ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,text);  
				  //设置下拉列表的风格  
				  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
				  //将adapter 添加到spinner中  
				  s.setAdapter(adapter);
				  //添加事件Spinner事件监听  
				  s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The first call only sets a tag, so the initial selection does not change
						// the size; each later pick stops the preview, applies the size and
						// restarts it.
						if(parent.getTag() == null)parent.setTag("xx");
						else{
							mCamera.stopPreview();
							Camera.Parameters previewSize = mCamera.getParameters();
							Camera.Size aa = list.get(position);
							previewSize.setPreviewSize(aa.width, aa.height);
							mCamera.setParameters(previewSize);
							mCamera.startPreview();
							MyLog.i(" set size = "+aa.width + " x " + aa.height);
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
			return s;
		}
		
	};
	private void setJitEftIndex(int jitEftIndex){
		this.mJitEftIndex = jitEftIndex;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Refills the class popup only when the selection came from the effect grid.
		if(parent.equals(mWindowEffects.getLayout().eftGrid)){
			setJitEftClassAdapter();
		}
	}
	
	/**
	 * When the current effect is a class "effect_class=<key>", the popup gets that class, read
	 * from the arrays <key>_icons, _texts, _params and _render_index.
	 */
	private void setJitEftClassAdapter(){
		if(!EffectInfoFactory.isEffectClass(mEftInfo.eftParam))
			return;
		// Strips the "effect_class=" prefix to get the key that names the arrays.
		String key = mEftInfo.eftParam.substring("effect_class=".length());
		mWindowJitEftClass.getLayout().setAdapter(CameraJitEffectClass.EffectClassAdapter.obtain(this,
				classArray(key + Values.EC_ICONS), getResources().getStringArray(classArray(key + Values.EC_TEXT)),
				getResources().getStringArray(classArray(key + Values.EC_PARAMS)), classArray(key + Values.EC_JIT_INDEX)));
	}
	
	private int classArray(String name){
		// getIdentifier looks the name up at run time and returns 0 when no array resource has
		// that name.
		return getResources().getIdentifier(name, "array", getPackageName());
	}
}
