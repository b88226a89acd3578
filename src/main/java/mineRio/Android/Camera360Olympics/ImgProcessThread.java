/*
 * Runs one image job on a worker thread, chosen before start by one of the Set...Action methods.
 * Each setter stores an action code and its inputs in fields, and run() reads them once, branches
 * on mAction, and feeds the byte buffer given to the constructor into a GPhotoJNI instance.
 * Results go back to the main Handler as Messages whose what codes (3, 4, 5, 6, 9) say which job
 * finished. Many branches end by nulling the native wrapper and the buffer, so each instance
 * serves a single job and must be configured before start().
 */
package mineRio.Android.Camera360Olympics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public class ImgProcessThread extends Thread{
	private Context mContext;
	private String TAG = "GPhoto";
	/**
	 * run() has branches for every value except emActAutoSave and emActTakeWithDetectStability;
	 * for those two the thread only logs entering and leaving.
	 */
	public enum EnumProcessAction{
		emActNone,
		emActSaveFile,
		emActMakeThumEffectImg,
		emActMakeEffectImg,
		emActMakeScenePrevImg,
		emActMakeSceneImg,
		emActIntentResult,
		emActAutoSave,
		emActTakeWithDetectStability,
		emActStartProcessPrevImage,
		emActProcessPrevImage
		
	}

	/**
	 * Most branches read mData.length, so a null buffer throws inside run() and lands in its outer
	 * catch, where it is logged and no message is sent.
	 */
	private byte[] mData = null;
	private Bitmap mBitmap = null;
	private EnumProcessAction mAction;					//动作
	private String mSaveFileName;
	private String mParams;
	private int mWidth;
	private int mHeight;
	private int mThumbWidth;
	private int mThumbHeight;
	private int mAngle;
	/**
	 * Only the value 1 changes output: the effect branch then adds a direction entry to the EXIF
	 * block.
	 */
	private int mDirect  = 0;
	/**
	 * GPS is written only when both coordinates are non-zero.
	 */
	private double mLatitude = 0;
	private double mLongitude = 0;
	private int mPrevType;
	
	//场景模式
	private int mSceneWidth;
	private int mSceneHeight;
	private int[] mPtrScenePrevImgData;
	
	Handler mHandler;
	
	private GPhotoJNI mGPhotoJNI;
	/**
	 * Stored by SetAutoSaveAction but not read in run().
	 */
	private int mAutoSaveDownTime = 5;
	
	/**
	 * The action starts as emActNone, so a thread started without a setter sleeps three seconds
	 * and then sends what=3 with a null obj.
	 */
	public ImgProcessThread(Context context, Handler mainHandler, byte[] _data){
		mContext = context;
		mGPhotoJNI = new GPhotoJNI();
		this.mHandler = mainHandler;
		mAction = EnumProcessAction.emActNone;	
		mData = _data;
	}
	
	/**
	 * Every use of mGPhotoJNI or mData in a branch must come before this call, because afterwards
	 * both are null.
	 */
	private void Clear(){
		mGPhotoJNI = null;
		mData = null;
	}
	
	/**
	 * Adds a System.gc() request on top of Clear so the large image buffers can be reclaimed
	 * sooner.
	 */
	private void CleareAndFree(){
		Clear();
		System.gc();
		Log.i(TAG, "Free GPhotoJNI");
	} 
	
	/**
	 * SaveFile writes this JPEG with a null EXIF block, so Direct and the coordinates set here are
	 * not passed to the save call.
	 */
	public void SetSavePicAction(String FileName, int Direct, double Longitude, double Latitude){
		mAction = EnumProcessAction.emActSaveFile;
		
		mSaveFileName = FileName;
		mDirect = Direct;
		this.mLatitude  = Latitude;
		this.mLongitude = Longitude;
	}
	
	/**
	 * No thumbnail size is taken here; run() passes a fixed 10 x 10 as the thumbnail size for this
	 * action.
	 */
	public void SetMakeThumEffectPicAction(int Angle, int Width, int Height, String Params){
		mWidth = Width;
		mHeight = Height;
		mParams = Params;
		mAngle = Angle;

		
		mAction = EnumProcessAction.emActMakeThumEffectImg;
		
		MyLog.exception(" SetMakeThumEffectPicAction pic size = " + mWidth + " x " + mHeight);
	
	}
	
	/**
	 * Unlike the thumbnail branch, run() does not call EndProcessPrevImage for this action.
	 * emActProcessPrevImage later calls ProcessPrevImage without a begin call of its own.
	 */
	public void SetStartProcessPrevImageAction(int  Angle
			, int PrevWidth, int  PrevHeight
			, int  ThumbWidth, int 	ThumbHeight, String	Params){
		mWidth = PrevWidth;
		mHeight = PrevHeight;
		
		mThumbWidth = ThumbWidth;
		mThumbHeight = ThumbHeight;
		mParams = Params;
		mAngle = Angle;
		
		mAction = EnumProcessAction.emActStartProcessPrevImage;
		
		MyLog.exception(" SetStartProcessPrevImageAction PrevSize = " + PrevWidth + " x " + PrevHeight + ", ThumbSize" + ThumbWidth + " x " + ThumbHeight);
	}
	
	
	
	/**
	 * Only PrevType 0 sends a result message; other values run the processing but report nothing.
	 */
	public void SetProcessPrevImageAction(int PrevType, String Params){
	
		mPrevType = PrevType;
		
	
		mParams = Params;
		mAction = EnumProcessAction.emActProcessPrevImage;
	}
	
	
	public void SetMakeEffectPicAction(String Params, String strSaveFileName, int Direct, double Longitude, double Latitude){
		mParams = Params;
		mSaveFileName = strSaveFileName;
		mDirect = Direct;
		this.mLatitude  = Latitude;
		this.mLongitude = Longitude;
		mAction = EnumProcessAction.emActMakeEffectImg;
	}
	
	public void SetMakeScenePrevPicAction(int[] PtrScenePrevImgData, int Width, int Height, String Params){
		mWidth = Width;
		mHeight = Height;
		mParams = Params;
		mPtrScenePrevImgData = PtrScenePrevImgData;
		
		mAction = EnumProcessAction.emActMakeScenePrevImg;
	}
	
	public void SetMakeScenePicAction(int SceneWidth, int SceneHeight, String Params, String saveFileName){
		mSceneWidth =  SceneWidth;
		mSceneHeight = SceneHeight;
		mParams = Params;
		mSaveFileName = saveFileName;
		mAction = EnumProcessAction.emActMakeSceneImg;
	}
	
	public void SetIntentResultAction(String strFileName){
		mSaveFileName = strFileName;
		mAction = EnumProcessAction.emActIntentResult;
	}
	
	public void SetAutoSaveAction(int AutoSaveDownTime){
		mAction = EnumProcessAction.emActAutoSave;
		this.mAutoSaveDownTime = AutoSaveDownTime;
	}
	
	/**
	 * Asks the media scanner to index the saved file, and only if it exists on disk. The _org name
	 * drops the last four characters and appends "_org.jpg", so "/sdcard/a.jpg" becomes
	 * "/sdcard/a_org.jpg".
	 */
	private void RegistPicToSystem(){
		if(mSaveFileName != null)
		{
			File myFile = new File(mSaveFileName);
			if (myFile.exists()){
				Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(mSaveFileName)); 
				localIntent.setData(uri); 
				mContext.sendBroadcast(localIntent);	
			}
			
			
			if (mAction == EnumProcessAction.emActMakeEffectImg){
				String myOrgFileName = mSaveFileName.substring(0, mSaveFileName.length() -4) + "_org.jpg"; 
				File myFileOrg = new File(myOrgFileName);
				
				if (myFileOrg.exists()){
					Intent localIntent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri2 = Uri.fromFile(new File(myOrgFileName)); 
					localIntent2.setData(uri2); 
					mContext.sendBroadcast(localIntent2);
				}	
			}
		}
	}
	
	
	@Override
	public   void run(){
		

		MyLog.prevImageMaker("Join Thread");
		
		try{
		
		if(mAction == EnumProcessAction.emActNone){
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		
		Message myMsg = new Message();          
		myMsg.what = 3;          
		mHandler.sendMessage(myMsg);
		
		CleareAndFree();
		}
		else if(mAction == EnumProcessAction.emActSaveFile){
			// Saving needs at least 5 MB free. When space is short, only a toast is shown: no
			// message is sent and the buffer is not freed.
			if(CheckSdcardSize()){
				SaveFile();
				CleareAndFree();
			}else {
				ShowTip(R.string.tips_sdcardnosize);
			}
		}
		else if(mAction == EnumProcessAction.emActMakeThumEffectImg){
			Log.e(TAG, "jpeg data size:" + mData.length);
			
			boolean bOk = mGPhotoJNI.beginProcessPreview(mData, mData.length, mAngle,  mWidth
					,  mHeight, 10, 10);
			Message myMsg = new Message();          
			myMsg.what = 3;  
			myMsg.obj = null;
			
			// If beginProcessPreview fails, the what=3 message is still sent, with a null obj, so
			// the receiver can tell failure from success.
			if (bOk){
				int[] myData =  mGPhotoJNI.ProcessPrevImage(mParams, 0);
				int[] myOrgData =  mGPhotoJNI.GetOrgPrevImage();
				int bmpWidth = mGPhotoJNI.getPreviewWidth();
				int bmpHeight = mGPhotoJNI.getPreviewHeight();
				
				// The results and dimensions are read before EndProcessPrevImage is called.
				mGPhotoJNI.EndProcessPrevImage();
				
				
				
				// The list holds the original pixels at index 0 and the processed pixels at index
				// 1, with width in arg1 and height in arg2.
				if (myData != null  &&  myOrgData != null){
					ArrayList<Object> data = new ArrayList<Object>();
					data.add(myOrgData); 
					data.add(myData);
					myMsg.obj = data; 
					myMsg.arg1 = bmpWidth;
					myMsg.arg2 = bmpHeight;
				}
				else{
					myMsg.obj = null;
				}
			}   
			mHandler.sendMessage(myMsg);
			
			CleareAndFree();
		}
		else if(mAction == EnumProcessAction.emActStartProcessPrevImage){
			Log.e(TAG, "BeginProcessPrevImage");
			  
			boolean bOK = mGPhotoJNI.beginProcessPreview(mData, mData.length, mAngle, mWidth
					, mHeight
					, mThumbWidth, mThumbHeight);
			
			Message myMsg = new Message();          
			myMsg.what = 3;          
			myMsg.obj = null;
			
			if (bOK){
				
				int[] myData =  mGPhotoJNI.ProcessPrevImage(mParams, 0);
				int[] myOrgData =  mGPhotoJNI.GetOrgPrevImage();
				int bmpWidth = mGPhotoJNI.getPreviewWidth();
				int bmpHeight = mGPhotoJNI.getPreviewHeight();
				
				if (myData != null  &&  myOrgData != null){
					ArrayList<Object> data = new ArrayList<Object>();
					data.add(myOrgData); 
					data.add(myData);
					myMsg.obj = data;
					myMsg.arg1 = bmpWidth;
					myMsg.arg2 = bmpHeight;
				}
				else{
					myMsg.obj = null;
				}
			}   
			mHandler.sendMessage(myMsg);
			
			CleareAndFree();
		} 
		else if(mAction == EnumProcessAction.emActProcessPrevImage){
			Log.e(TAG, "Process Preview Image");
			// This GPhotoJNI instance is new and has not had beginProcessPreview called on it.
			int[] myData =  mGPhotoJNI.ProcessPrevImage(mParams, mPrevType);
			int bmpWidth = mGPhotoJNI.getPreviewWidth();
			int bmpHeight = mGPhotoJNI.getPreviewHeight();
			
			if (mPrevType == 0){
				Message myMsg = new Message();          
				myMsg.what = 3;          
				myMsg.obj = myData;
				myMsg.arg1 = bmpWidth;
				myMsg.arg2 = bmpHeight;
				
				mHandler.sendMessage(myMsg);
			}
			
			
			CleareAndFree();
		}
		
		else if (mAction == EnumProcessAction.emActMakeEffectImg){
			// The project file goes in a fixed temp folder and is named by the current time in
			// milliseconds, such as <millis>.gpj, so two jobs in the same millisecond would share
			// a name.
			String strPrjPath = "/sdcard/Camera360/TempData/";
			
			File myFile = new File(strPrjPath);
			if(!myFile.exists()){
				myFile.mkdirs();
			}
			
			long lNow = Calendar.getInstance().getTimeInMillis();
			
			String strPrjFileName = strPrjPath + Long.toString(lNow) + ".gpj";
			JpegExifMaker jMaker = new JpegExifMaker();
			if(mDirect == 1){
				jMaker.AddDirect(6);
			}
			
			if( (mLatitude != 0) && (mLongitude != 0)){
				jMaker.AddGpsInfo(mLatitude, mLongitude);
			}
			
			
			mGPhotoJNI.MakeEffectImageProject(strPrjFileName, mSaveFileName, mData, mData.length
					, mParams, jMaker.mData, jMaker.mData.length);
			
			
			// The buffer is dropped right after the native call, and the thread then waits one
			// second before the final free. No message is sent for this action.
			mData = null;
			System.gc();
			
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			
			CleareAndFree();

		}
		else if(mAction == EnumProcessAction.emActMakeScenePrevImg){
			// This branch catches its own exceptions, so what=4 is sent only when
			// MakeScenePrevImage returns normally. It ends with Clear, without the gc request.
			try {
				
				String myStr = "Began makeScenePrevImage \uff0c size = " + mWidth + " x " + mHeight
						+ ", length = " + mData.length;
				MyLog.sceneView(myStr);
				
				mGPhotoJNI.MakeScenePrevImage(mPtrScenePrevImgData, mData, mWidth, mHeight, mParams);
				
				
				
				Message myMsg  = new Message();
				myMsg.what = 4;
				mHandler.sendMessage(myMsg);
				
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			
			Clear();
			
		}
		else if(mAction == EnumProcessAction.emActMakeSceneImg){
			int[] myData = mGPhotoJNI.MakeSceneImage(mData, mData.length, mSceneWidth, mSceneHeight, mParams, mSaveFileName);
			
			// what=5 carries the returned pixels only when the call returns non-null. what=9 is
			// sent whenever a save name was given, whatever the result.
			if (myData != null){
				Log.i(TAG, "MakeSceneImage ok");
				Message myMsg = new Message();
				myMsg.what = 5;
				myMsg.obj = myData;
				mHandler.sendMessage(myMsg);
			}
			
			if(mSaveFileName != null){
				Message myMsg = new Message();          
				myMsg.what = 9;          
				mHandler.sendMessage(myMsg);
			}
	
			RegistPicToSystem();
			CleareAndFree();
		}
		else if (mAction == EnumProcessAction.emActIntentResult) {
			
			
			File myFile = new File(mSaveFileName);
			
			// wait until the saved file can be read back
			while(true){
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					MyLog.err(e);
					break;
				}
				
				
				// The loop exits after the file decodes to a bitmap, or when the thread is
				// interrupted while waiting.
				if(myFile.exists() && myFile.canRead()){
					// A file can exist and be readable before it fully decodes, so a null bitmap
					// just repeats the 500 ms wait. On success the bitmap goes out as what=6.
					Bitmap		intentBmp = BitmapUtils.loadBitmapFromJpegFile(mSaveFileName);
					if(intentBmp != null){
						Log.i(TAG, "save intent file ok");
						
						Message myMsg = new Message();
						myMsg.what = 6;
						myMsg.obj = intentBmp;
						mHandler.sendMessage(myMsg);
						break;
					}
				}
			} 
			
		
			
			
		}//End intent
		
		}
		catch(Exception e){
			e.printStackTrace();
			MyLog.err(e);
			
			MyLog.e("  ImgProcessThread Exception " + e);
			
		}
		
		MyLog.prevImageMaker("Leave Thread");
	}


	/**
	 * Exceptions are caught here, so run()'s outer catch never sees save failures. run() calls
	 * CleareAndFree again after this returns, which only re-nulls the same fields.
	 */
	private void SaveFile(){
		try{
			mGPhotoJNI.SaveJpegWithExif(mSaveFileName, mData, mData.length,null , 0);
			mData = null;
			
			RegistPicToSystem();
			
			CleareAndFree();
		}
		catch(Exception e){
			e.printStackTrace();
			MyLog.err(e);
		}
	}
	
	/**
	 * Free space is computed in whole megabytes as block size times available blocks, divided
	 * twice by 1024. For example, 4096-byte blocks with 2000 available give 8,192,000 bytes, or 7
	 * MB, so it passes. With 1000 blocks available it gives 3 MB and fails. When storage is not
	 * mounted, it returns false.
	 */
	private boolean CheckSdcardSize() {
		boolean bOk = false;
	       if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { // 如果sdcard存在 
	           File path = Environment.getExternalStorageDirectory();
	           StatFs statFs = new StatFs(path.getPath()); 
	           long blocksize = statFs.getBlockSize();
	           long aviBlocks = statFs.getAvailableBlocks();
	           long isize = blocksize*aviBlocks/1024/1024;
	          Log.i(TAG, "sdcard size:" + isize);
	           if(isize >= 5){
	        	   bOk = true;
	           }
	       }
	       return bOk;
	}
	
	/**
	 * Called from the worker thread in the low-space case of run().
	 */
	private void ShowTip(int resID){
		Common.showToast(mContext, resID);
	}
	
}
