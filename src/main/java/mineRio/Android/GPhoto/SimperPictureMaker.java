/*
 * Builds an ARGB_8888 preview bitmap from raw YUV camera data through a native processing object.
 * The constructor hands the data to native code, so it must finish before getBitMapFromJni reads
 * the preview size and fills the bitmap.
 */
package mineRio.Android.GPhoto;

import android.graphics.Bitmap;

import renbenix.common.api.MathUitls;

public class SimperPictureMaker {
	private GPhotoJNI mJniMaker = null;
	private int mPreWidth;
	private int mPreHeight;
	
	public SimperPictureMaker(byte[] srcYuv,int picWidth, int picHeight, int orentation){
		mJniMaker = new GPhotoJNI();
		// The device orientation is first converted to an angle by MathUitls before it is passed
		// to the native code.
		mJniMaker.beginProcessPreview(srcYuv, srcYuv.length, MathUitls.getAngleFromDeviceDegree(orentation), picWidth, picHeight, 10, 10);
		mPreHeight = picHeight;
		mPreWidth = picWidth;
	}
	public Bitmap getBitMapFromJni() {
		// The bitmap takes its size from the native object's preview, not from the width and
		// height given to the constructor.
		Bitmap dstBmp=Bitmap.createBitmap(mJniMaker.getPreviewWidth(), mJniMaker.getPreviewHeight(), Bitmap.Config.ARGB_8888);
		mJniMaker.ProcessPrevImageEX(dstBmp, "effect=skin_class,0", 0);
		return dstBmp;
	}
}
