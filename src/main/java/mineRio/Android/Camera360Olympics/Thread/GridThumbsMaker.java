/*
 * Builds a thumbnail for every item in the gallery adapter and stores it under "icon" in that
 * item's map. For each item, the native GPhotoJNI object renders a pixel array from the item's
 * effect parameter, and the array is wrapped in an RGB_565 bitmap. After each item a 3010 message
 * goes to the handler, but only while the grid is on screen. When the loop ends, 3010 and 2900 are
 * sent no matter what. Other threads stop the loop with exist() and poll isAlive().
 */
package mineRio.Android.Camera360Olympics.Thread;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.HashMap;

import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.GPhoto.GPhotoJNI;

public class GridThumbsMaker implements Runnable
{
	private Handler mGPhotoHandler;
	private HorStillGallery mGridView;
	private GPhotoJNI mPhotoMake;
	
	/**
	 * Volatile, so a call to exist() from another thread is seen by the loop.
	 */
	private volatile boolean exist = false;
	private volatile boolean isAlive = false;

	public GridThumbsMaker(Handler mGPhotoHandler, GPhotoJNI mGPhotoJNI, HorStillGallery mCameraSGView)
	{
		this.mGPhotoHandler = mGPhotoHandler;
		this.mGridView = mCameraSGView;
		this.mPhotoMake = mGPhotoJNI;
	}

	@Override
	public void run()
	{
		isAlive = true;
		// The count is read once, so items added to the adapter after this point get no thumbnail.
		int iCount = mGridView.getAdapter().getCount();

		HorStillGallery.HorScrollAdapter adapter = mGridView.getAdapter();		
		for (int i = 0; i < iCount; i++)
		{
			HashMap<String, Object> map = adapter.getItem(i);
			String EffectParam = adapter.getEffParam(i);
			
			// The returned array must hold at least thumbWidth*thumbHeight ints, or createBitmap
			// throws.
			int[] temBuffer = mPhotoMake.ProcessPrevImage(EffectParam, 1);
			Bitmap ImageBmp = Bitmap.createBitmap(temBuffer, 
					mPhotoMake.getThumbWidth(), 
					mPhotoMake.getThumbHeight(),
					Bitmap.Config.RGB_565);
			map.put("icon", ImageBmp);	
			
			// refresh the grid preview
			if (mGridView.isShown())
				mGPhotoHandler.sendEmptyMessage(3010);
			
			// The flag is checked only after the current item is stored, so a stop request still
			// lets that thumbnail finish, and the closing messages below are still sent.
			if (exist)
				break;
		}
		
		mGPhotoHandler.sendEmptyMessage(3010);
		// loading finished
		mGPhotoHandler.sendEmptyMessage(2900);
		
		isAlive = false;
	}
	
	public void exist() {
		exist = true;
	}
	
	public boolean isAlive() {
		return isAlive;
	}
}
