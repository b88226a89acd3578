/*
 * Runs native image effects on the GL thread of a GLSurfaceView that draws only on request. Public
 * calls from another thread store their inputs in fields, set mRenderType, clear mRenderFinish and
 * call requestRender. onDrawFrame then dispatches on mRenderType to the matching GRenderJNI call,
 * stores the result and sets mRenderFinish back to true. The blocking calls poll that flag every
 * 10 ms, so they must not be made on the GL thread, where the flag could never change. Surface
 * callbacks toggle mCanRender and size or free the native side.
 */
package renbenix.image.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import mineRio.Android.GPhoto.MyLog;

public class MyOpenGLView extends GLSurfaceView
{	
	public static final int RenderType_None = -1;
	public static final int RenderType_GLView = 0;
	public static final int RenderType_FBO_Bitmap = 1;
	public static final int RenderType_FBO_JpgFile = 2;
	public static final int RenderType_FBO_ImageInLIB = 3;
	private static final boolean DEBUG = false;
    private static String TAG = "TRender";
    private boolean mCanRender = false;
    /**
     * Selects the work for the next onDrawFrame; it is reset to RenderType_None after each frame,
     * so a redraw without a new request calls nothing.
     */
    private int mRenderType = RenderType_None;
    /**
     * Written on the GL thread and polled by caller threads, hence volatile. It starts false and
     * only onDrawFrame sets it true, so every call that checks it does nothing until one frame has
     * been drawn.
     */
    private volatile boolean mRenderFinish = false;
    private boolean mRenderResult = false;
    private Bitmap mRenderbBitmap = null;
    private int mRenderIndex = 1000;
    private byte[] mFrameData = null;
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    private int mFrameRenderIndex = 1000;
    private String mOrgImgFilename = null;
    private String mSaveFilename = null;
    private Context mContext;

	    public MyOpenGLView(Context context) {
	    	super(context);
	    	mContext = context;
	    	init();            
	    }   

	    private void init() {           
	         getHolder().setFormat(PixelFormat.TRANSLUCENT);

	         /* Setup the context factory for 2.0 rendering.
	          * See ContextFactory class definition below
	          */
	         setEGLContextFactory(new ContextFactory());

	         /* RGBA8888 config without depth or stencil buffer */
	         setEGLConfigChooser(8, 8, 8, 8, 0, 0);

	         /* Set the renderer responsible for frame rendering */ 
	         MyRenderer _MyRenderer = new MyRenderer(); 
	         setRenderer( _MyRenderer );
	         // Frames are drawn only after requestRender, which the request-and-poll handshake
	         // relies on.
	         setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	    }

	    private static class ContextFactory implements EGLContextFactory {
	         private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	         public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
	              Log.w(TAG, "creating OpenGL ES 2.0 context");
	              // Drains errors left by earlier EGL calls, so the check after creation reports
	              // only this call's errors.
	              checkEglError("Before eglCreateContext", egl);
	              // Requests client API version 2; the attribute list must end with EGL_NONE.
	              int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
	              EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
	              checkEglError("After eglCreateContext", egl);
	              return context;
	         }

	         public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
	              egl.eglDestroyContext(display, context);
	         }
	    }
	    
	    private class MyRenderer implements GLSurfaceView.Renderer {
	        public void onDrawFrame(GL10 gl) {
	        	Log.d(TAG, "GLSurfaceView.Renderer DrawFrame");
	        	// Before the surface exists or after it is destroyed, the native side is skipped,
	        	// but the flag and type below are still reset, so a waiting caller returns with
	        	// mRenderResult still false.
	        	if( mCanRender ){
			       	long iStartTime = System.currentTimeMillis();
			        switch( mRenderType ){
			        case RenderType_GLView:
			        	// A null frame is skipped but still counts as finished.
			        	if(mFrameData!=null){
			        		GRenderJNI.RenderYUV2GLView(mFrameData,mFrameWidth,mFrameHeight,mFrameRenderIndex);
			        	}
			        	break;
			        case RenderType_FBO_Bitmap:
			        	mRenderResult =  GRenderJNI.ProcessImage(mRenderbBitmap,mRenderIndex);
			        	break;
			        case RenderType_FBO_JpgFile:
			        	mRenderResult = GRenderJNI.ProcessJpgFile(mOrgImgFilename, mSaveFilename, mRenderIndex);
			        	break;
			        case RenderType_FBO_ImageInLIB:
			        	mRenderResult = GRenderJNI.RenderImageInLIB(mRenderIndex);
			        	break;
			        }
			        long iDurtime = System.currentTimeMillis() - iStartTime;
			        Log.d(TAG, "GRenderJNI ProcessImage:" + mRenderResult +" run time:"+iDurtime);
	        	}
	        	// Releases the waiting caller; its result was already stored above.
	        	mRenderFinish = true;
	        	mRenderType = RenderType_None;
	        }
	        public void onSurfaceChanged(GL10 gl, int width, int height) {
	        	Log.d(TAG, "GLSurfaceView Init" +" Width=" + width + " Height=" + height);
	        	// Called on every size change, so init receives the new width and height each
	        	// time.
	        	GRenderJNI.init(width, height);
	        }
	        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	        	Log.d(TAG, "GLSurfaceView Create");
	        	mCanRender = true;
	        }
	 }
	    
	public void surfaceCreated(SurfaceHolder holder) {
		 Log.d(TAG, "surfaceCreated");
		 mCanRender = true;
		 super.surfaceCreated(holder);
	 }
	 
	 public void surfaceDestroyed(SurfaceHolder holder)	{
		Log.d(TAG, "surfaceDestroyed");
		// Cleared before freeing native resources, so any later frame skips the native calls.
		mCanRender = false;
		GRenderJNI.free();
	    super.surfaceDestroyed(holder);
	}
	 

    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        // Logs each code eglGetError returns, in hex, until it reports EGL_SUCCESS.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
             Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }
    
    /**
     * Blocks until the GL thread has applied the effect at renderIdx to bmp, then returns the
     * native result. It does not check mRenderFinish before starting.
     */
    public boolean RenderImage(Bitmap bmp,int renderIdx){
    	mRenderType = RenderType_FBO_Bitmap;
    	mRenderbBitmap = bmp;
    	mRenderIndex = renderIdx;
    	mRenderFinish = false;
    	mRenderResult = false;
    	this.requestRender();
    	while( !mRenderFinish ){
    		try {
    			Thread.sleep(10);
    		} catch (InterruptedException e) {
    				e.printStackTrace();
    				MyLog.err(e);
    		}
    	}
    	// Drops this view's reference so the bitmap is held only by the caller; the gc call is
    	// only a hint.
    	mRenderbBitmap = null;
    	System.gc();
    	return mRenderResult;
    }
    
    /**
     * Non-blocking: while the previous frame is still pending, the new one is dropped, so at most
     * one YUV frame is queued.
     */
    public void RenderFrame(byte[] yuvData,int width,int height,int renderIdx){
    	if( mRenderFinish ){
	    	mRenderType = RenderType_GLView;
	    	mFrameData = yuvData;
	    	mFrameWidth = width;
	    	mFrameHeight = height;
	    	mFrameRenderIndex = renderIdx;
	    	mRenderFinish = false;
	    	this.requestRender();
    	}
    }
    /**
     * Returns false without rendering while another request is pending; otherwise blocks until the
     * native call has processed imgFilename with renderIdx and saveFilename.
     */
    public boolean RenderImageFromFile( String imgFilename, String saveFilename, int renderIdx ){
    	boolean bOK = false;
    	if( mRenderFinish ){
        	mRenderType = RenderType_FBO_JpgFile;
        	mOrgImgFilename = imgFilename;
        	mSaveFilename = saveFilename;
        	mRenderIndex = renderIdx;
        	mRenderFinish = false;
        	mRenderResult = false;
        	this.requestRender();
        	while( !mRenderFinish ){
        		try {
        				Thread.sleep(10);
        		} catch (InterruptedException e) {
        				e.printStackTrace();
        				MyLog.err(e);
        		}
        	}
        	bOK = mRenderResult ;
    	}
    	return bOK;
    }
    
    /**
     * Loads the file into the library with rotation, size limit and zoom, renders it there with
     * renderIdx, then saves it with the given EXIF bytes. Returns false at the first failing step;
     * if another request is pending, nothing runs.
     */
    public boolean MakeEffectImageEX(String OrgFileName, String SaveFileName, int renderIdx,byte[] arrExif, int exifLength,int rotateAngle, int LimitSize, int iZoom){
    	boolean bOK = false;
    	if( mRenderFinish ){
    		bOK = GRenderJNI.LoadImageToLibFromFile(OrgFileName, rotateAngle, LimitSize, iZoom);
    		if( bOK ){
	        	mRenderType = RenderType_FBO_ImageInLIB;
	        	mRenderIndex = renderIdx;
	        	mRenderFinish = false;
	        	mRenderResult = false;
	        	this.requestRender();
	        	while( !mRenderFinish ){
	        		try {
	        				Thread.sleep(10);
	        		} catch (InterruptedException e) {
	        				e.printStackTrace();
	        				MyLog.err(e);
	        		}
	        	}
	        	bOK = mRenderResult ;
	        	if( bOK ){
	        		//带Exif信息保存
	        		bOK = GRenderJNI.SaveImageInLIB(SaveFileName, arrExif, exifLength, 90);
	        	}
	        	
    		}
        	// Frees the library's image whenever this request ran, including when loading failed.
        	GRenderJNI.FreeImageInLIB();
    	}
    	return bOK;
    }
    
    /**
     * Same load, render, save and free sequence as the file overload, but the image is loaded from
     * jpgLen bytes of jpgData.
     */
    public boolean MakeEffectImageEX(byte[] jpgData, int jpgLen, String SaveFileName, int renderIdx,byte[] arrExif, int exifLength,int rotateAngle, int LimitSize, int iZoom){
    	boolean bOK = false;
    	if( mRenderFinish ){
    		bOK = GRenderJNI.LoadImageToLibFromJpgData(jpgData, jpgLen, rotateAngle, LimitSize, iZoom);
    		if( bOK ){
	        	mRenderType = RenderType_FBO_ImageInLIB;
	        	mRenderIndex = renderIdx;
	        	mRenderFinish = false;
	        	mRenderResult = false;
	        	this.requestRender();
	        	while( !mRenderFinish ){
	        		try {
	        				Thread.sleep(10);
	        		} catch (InterruptedException e) {
	        				e.printStackTrace();
	        				MyLog.err(e);
	        		}
	        	}
	        	bOK = mRenderResult ;
	        	if( bOK ){
	        		//带Exif信息保存
	        		bOK = GRenderJNI.SaveImageInLIB(SaveFileName, arrExif, exifLength, 90);
	        	}
	        	
    		}
        	GRenderJNI.FreeImageInLIB();
    	}
    	return bOK;
    }
}
