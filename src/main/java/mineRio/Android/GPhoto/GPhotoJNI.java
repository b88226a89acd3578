package mineRio.Android.GPhoto;

import android.graphics.Bitmap;

import mineRio.Android.Camera360Olympics.Interfaces.TimeStampMangerInterface;

/**
 * Bridge to the native image engine (library gphoto, loaded by the classes that use it): JPEG
 * coding with EXIF, the preview kept for effect renders, full-size effect renders, scene
 * blending and the grid frames. Effect parameters are strings such as "effect=lomo,1;...".
 */
public class GPhotoJNI {

	/* files and bitmaps */
	public native boolean SaveJpegWithExif(String path, byte[] jpeg, int jpegLen, byte[] exif, int exifLen);
	public native boolean WriteExifToJpeg(String path, byte[] exif, int exifLen);
	public native boolean WriteJpegExifInfo(String path, byte[] exif, int exifLen);
	public native boolean SaveBitmapToJpgFile(Bitmap bmp, String path, int quality);
	public native boolean LoadBitmapFromJpgFile(String path, Bitmap dst);
	public native void SetParams(int jpegQuality, boolean b, boolean deNoise, int deNoisePercent, int sharpenPercent);

	/* full-size effect render, with the date stamp when one is set */
	public native boolean MakeEffectImageEX(String orgPath, String savePath, String eftParam, byte[] exif, int exifLen, int angle);
	public native void MakeEffectImageProject(String prjFile, String saveFile, byte[] jpeg, int jpegLen, String eftParam, byte[] exif, int exifLen);
	public native void setDateBitmap(Bitmap stamp, TimeStampMangerInterface.Position position);
	public native void clearDataInfo();

	/* the preview that the effect renders start from */
	public native boolean beginProcessPreview(byte[] jpeg, int jpegLen, int angle, int prevWidth, int prevHeight, int thumbWidth, int thumbHeight);
	public native boolean BeginProcessPrevImageFromFile(String path, int angle, int limitLongSide, int thumbSize);
	public native boolean BeginProcessPrevImageFromOrgPrevImgFile(String path, int thumbSize);
	public native void BeginProcessPrevImageFromOrgPrevImg(byte[] jpeg, int jpegLen, int thumbWidth, int thumbHeight);
	public native int getPreviewWidth();
	public native int getPreviewHeight();
	public native int getThumbWidth();
	public native int getThumbHeight();
	/** prevType 0: the whole preview, 1: the square thumb. */
	public native void ProcessPrevImageEX(Bitmap dst, String eftParam, int prevType);
	public native void GetOrgPrevImageEX(Bitmap dst);
	public native int[] ProcessPrevImage(String eftParam, int prevType);
	public native int[] GetOrgPrevImage();
	public native void EndProcessPrevImage();
	public native void ClearEffectTempData();

	/* scene templates */
	public native boolean SetSceneTemplateData(String templateFile, int maxPrevWidthHeight);
	public native int GetSceneTemplateWidth();
	public native int GetSceneTemplateHeight();
	public native int GetScenePrevTemplateWidth();
	public native int GetScenePrevTemplateHeight();
	public native void FreeSceneData();
	public native void MakeScenePrevImage(int[] out, byte[] yuvFrame, int width, int height, String params);
	public native int[] MakeSceneImage(byte[] jpeg, int jpegLen, int sceneWidth, int sceneHeight, String params, String saveFile);

	/* multi-shot grid */
	public native void clearGridImages();
	public native void setGridImage(int index, byte[] jpeg, int jpegLen, int direct);

	/* constants kept by the library */
	public native String tests(int key);
	public native String testss(int key);
	public native String testf1(int key);
	public native String testf2(int key);
}
