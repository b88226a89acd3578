/*
 * Renders one effect preview at the native preview size on its own thread. It fills one ARGB_8888
 * bitmap with the effected image and another with the original. It then posts a message with
 * what=3 that carries both bitmaps and the width and height to the handler.
 */
package mineRio.Android.Camera360Olympics.Thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import mineRio.Android.GPhoto.GPhotoJNI;

public class MakeEffectClassPreview extends Thread
{
	private Handler mHandler;
	private GPhotoJNI mGPhotoJNI;
	private String mEffectParams;

	public MakeEffectClassPreview(Handler handler, GPhotoJNI gPhotoJNI,
			String params)
	{
		mGPhotoJNI = gPhotoJNI;
		mEffectParams = params;
		mHandler = handler;
	}

	@Override
	public void run()
	{
		int iPreWidth = mGPhotoJNI.getPreviewWidth();
		int iPreHeight = mGPhotoJNI.getPreviewHeight();

		Bitmap photoBmp = Bitmap.createBitmap(iPreWidth, iPreHeight,
				Bitmap.Config.ARGB_8888);

		// The native call draws into photoBmp in place, so the bitmap must already have the
		// preview size.
		mGPhotoJNI.ProcessPrevImageEX(photoBmp, mEffectParams, 0);

		Bitmap origBmp = Bitmap.createBitmap(
				iPreWidth, iPreHeight,
				Bitmap.Config.ARGB_8888);
		mGPhotoJNI.GetOrgPrevImageEX(origBmp);

		Message msg = new Message();
		// effect preview generated
		msg.what = 3;

		if (photoBmp != null && origBmp != null)
		{
			// Receivers read the list by position: index 0 is the original and index 1 is the
			// effected image.
			ArrayList<Bitmap> arrBmp = new ArrayList<Bitmap>();
			arrBmp.add(origBmp);
			arrBmp.add(photoBmp);
			msg.obj = arrBmp;
			// arg1 and arg2 carry width and height only in this branch; on the null path they stay
			// 0.
			msg.arg1 = iPreWidth;
			msg.arg2 = iPreHeight;
		} else
		{
			msg.obj = null;
		}

		mHandler.sendMessage(msg);
	}
}
