/*
 * Builds effect previews and thumbnails through a native GPhotoJNI session. One of the two
 * setPhoto overloads starts the session, from a bitmap or a file, and records the preview size and
 * the square thumb size. makePreview and makeThumb then render an effect stack string into bitmaps
 * of those sizes, and reset ends the session.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;

import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.GPhoto.GPhotoJNI;

public class PreviewMaker
{
    /**
     * makePreview returns the same instance on every call, so a caller keeping it sees its fields
     * replaced by the next preview.
     */
    public class PreviewImage{
        public Bitmap org;
        public Bitmap eft;
    }
    private PreviewImage mPreImages = new PreviewImage();
    private GPhotoJNI mJni = new GPhotoJNI();
    
    /**
     * Stay -1 until setPhoto runs, and Bitmap.createBitmap throws for non-positive sizes, so
     * setPhoto must come before either make method.
     */
    private int mPreWidth = -1;
    private int mPreHeight = -1;
    private int mThumbSize = -1;
    
    public void setPhoto(Bitmap preview,int thumbSize)
    {
        // The bitmap is encoded to bytes for the native side, and thumbSize is passed as both
        // thumb width and height.
        byte[] jpgArray = BitmapUtils.toByeArrray(preview);
        mThumbSize = thumbSize;
        mPreWidth = preview.getWidth();
        mPreHeight = preview.getHeight();
        
        mJni.BeginProcessPrevImageFromOrgPrevImg(jpgArray, jpgArray.length, thumbSize, thumbSize);
    }
    
    public void setPhoto(String path,int thumbSize)
    {
        mThumbSize = thumbSize;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image bounds are read, with no pixel decode; a file that cannot be decoded
        // leaves outWidth and outHeight at -1.
        opts.inJustDecodeBounds = true;
        
        BitmapFactory.decodeFile(path,opts);
        
        mPreWidth = opts.outWidth;
        mPreHeight = opts.outHeight;
        
        mJni.BeginProcessPrevImageFromOrgPrevImgFile(path,mThumbSize); 
    }
    
    
    public PreviewImage makePreview(String stack)
    {
        Bitmap eftBmp = Bitmap.createBitmap(mPreWidth, mPreHeight, Config.ARGB_8888);
        // The preview and thumb calls differ only in their last argument: 0 here, 1 in makeThumb.
        mJni.ProcessPrevImageEX(eftBmp, stack,0);

        Bitmap orgBmp = Bitmap.createBitmap(mPreWidth, mPreHeight, Config.ARGB_8888);
        mJni.GetOrgPrevImageEX(orgBmp);

        mPreImages.org = orgBmp;
        mPreImages.eft = eftBmp;
        
        return mPreImages;
    }

    public Bitmap makeThumb(String stack)
    {
        Bitmap thumbBmp = Bitmap.createBitmap(mThumbSize, mThumbSize, Config.ARGB_8888);
        mJni.ProcessPrevImageEX(thumbBmp, stack,1);

        return thumbBmp;
    }

    public void reset()
    {
        mJni.EndProcessPrevImage();
        mJni.ClearEffectTempData();
    }
}
