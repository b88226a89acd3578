/*
 * Loads a scene template image into native code on a background thread and records its full size,
 * its preview size and a size fitted to the screen. LoadTemplate stores the file and parameters,
 * then a new thread runs setImageFromAssetFile and sets mIsLoaded when the thread ends, whether or
 * not the load succeeded. When the template file is missing, a bundled asset is copied into the
 * app's data directory and used with default parameters. The native scene data is freed by
 * releaseTemplateData or finalize.
 */
package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public class GSceneTemplate 
{
    private Context mContext;
	private GPhotoJNI mGPhotoJNI;

	private final String TAG = "GPhoto";
	/**
	 * Passed to SetSceneTemplateData on each load; GetDrawRect raises it to 500 on screens larger
	 * than 400 pixels both ways.
	 */
	private int MAXPrevWH = 300; 
	
	public int mPrevWidth;
	public int mPrevHeight;
	public int mOrgWidth;
	public int mOrgHeight;
	public int mMidWidth;
	public int mMidHeight;
	
	public int[] mScenePrevBlendData;
	public String mTemplateFile;
	public String mTemplateParam;
	
	public boolean mIsLoaded;
	
	private final String FDefaultTempFileNameInAssert = "test_template.png";
	private String FDefaultTempFileNameInSdCard = "/sdcard/camera360/template/test_template.png";
	private final String FDefaultTempParam = "type=0;cutscale=50:36;cutdirect=5;pos=128,41,635,152,548,431,139,347;effect=colorsketch";
	
	GSceneTemplate(Context context)
	{
		mContext = context;
		mPrevWidth = 0;
		mPrevHeight = 0;
		mIsLoaded = false;
		mScenePrevBlendData = null;
		mGPhotoJNI = new GPhotoJNI();
		
		try
		{
			// The default template copy goes into the app's private data directory; the fixed path
			// is used only if the package lookup fails.
			FDefaultTempFileNameInSdCard = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0).dataDir + "/test_template.png";
		}
		catch (PackageManager.NameNotFoundException e)
		{
			FDefaultTempFileNameInSdCard = "/sdcard/camera360/template/test_template.png";
			e.printStackTrace();
			MyLog.err(e);
		}
	}
	
	@Override
	protected void finalize() throws Throwable 
	{		
		mGPhotoJNI.FreeSceneData();
		mGPhotoJNI = null;
		mScenePrevBlendData = null;
		super.finalize();
	}
	public boolean LoadTemplate(String TempFileName, String Params)
	{
		mIsLoaded = false;
		mTemplateFile = TempFileName;
		mTemplateParam = Params;
		
		// The method returns true at once; mIsLoaded is false until the thread finishes.
		new Thread(new Runnable(){
			public void run()
			{
				setImageFromAssetFile();
				mIsLoaded = true;
			}
		}).start();
	    
		return true;
	}

	private void SetSceneMidSize()
	{
		// If the fitted width is larger than the original, both dimensions fall back to the
		// original size, so the fitted size is never scaled up in width.
		Rect rc = GetDrawRect(mOrgWidth, mOrgHeight);
		mMidWidth = rc.width();
		mMidHeight = rc.height();		
		if (mMidWidth > mOrgWidth)
		{
			mMidWidth = mOrgWidth;
			mMidHeight = mOrgHeight;		
		}
	}
	
	/**
	 * Fits the bitmap inside the screen, keeping its aspect ratio. For example, an 800 by 600
	 * bitmap on a 480 by 800 screen goes to the else branch: w = 480, h = 360, y1 = 220, so the
	 * result is (0, 220, 480, 580). mContext has to be an Activity because of the cast.
	 */
	private Rect GetDrawRect(int bmpW, int bmpH)
	{
		Rect rcDst = new Rect();
		int ScreenW, ScreenH, x1, y1, x2, y2;
		DisplayMetrics 	dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenW = (int)((float)dm.widthPixels * dm.density);
		ScreenH = (int)((float)dm.heightPixels * dm.density);	
		// This runs after SetSceneTemplateData has already used MAXPrevWH, so the higher value
		// affects only later loads.
		if ((ScreenH > 400) && (ScreenW > 400))
			MAXPrevWH = 500;
        
		if (bmpW*ScreenH < bmpH*ScreenW)
		{
			int h = ScreenH;
			int w = ScreenH*bmpW / bmpH;
			x1 = (ScreenW-w)/2;				x2 = x1 + w;
			y1 = 0;							y2 = h;
		}
		else
		{
			int w = ScreenW;
			int h = ((ScreenW)*bmpH) / bmpW;
			x1 = 0; 						x2 = w;
			y1 = (ScreenH-h)/2;				y2 = y1 + h;
		}
		
		rcDst.set(x1, y1, x2, y2);
		
		return rcDst;
	}
	
	private boolean setImageFromAssetFile()
	{ 
		try
		{
			boolean bRet = false;
			File tmpFile1 = new File(mTemplateFile);
			if (!tmpFile1.exists())
			{
				// The asset is copied 4096 bytes at a time until read returns -1; the file and
				// parameters then switch to the default copy.
				InputStream is = mContext.getAssets().open(FDefaultTempFileNameInAssert);
				FileOutputStream fos = new FileOutputStream(FDefaultTempFileNameInSdCard);
				byte []buf = new byte[4096];
				int byteread;
				while( (byteread=is.read(buf)) != -1 )  
				    fos.write(buf,0,byteread);
				fos.flush();
				fos.close();
			    is.close();
				System.gc();
			    mTemplateFile = FDefaultTempFileNameInSdCard;
			    mTemplateParam = FDefaultTempParam;
			}
		    
			File tmpFile2 = new File(mTemplateFile);
			if (tmpFile2.exists())
			{
				bRet = mGPhotoJNI.SetSceneTemplateData(mTemplateFile, MAXPrevWH);
				if (bRet)
				{
					mOrgWidth = mGPhotoJNI.GetSceneTemplateWidth();
					mOrgHeight = mGPhotoJNI.GetSceneTemplateHeight();
					mPrevWidth = mGPhotoJNI.GetScenePrevTemplateWidth();
					mPrevHeight = mGPhotoJNI.GetScenePrevTemplateHeight();
					SetSceneMidSize();
					// The preview buffer gets one int per preview pixel; for example, a 300 by 225
					// preview gives 67500 entries.
					mScenePrevBlendData = null;
					System.gc();
					mScenePrevBlendData = new int[mPrevWidth*mPrevHeight];
				}
			}
			return bRet;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MyLog.err(e);
			Log.e(TAG, "getImageFromAssetFile Error:"+e.toString());
		}
		
		return false;
	}
	
	public void releaseTemplateData()
	{
		mGPhotoJNI.FreeSceneData();
	}
}
