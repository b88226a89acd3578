/*
 * Declares static native entry points into the grender library: setup, stepping and teardown of a
 * render surface; rendering of bitmaps, YUV frames and JPEG files; and loading, rendering, saving
 * and freeing one image held inside the library.
 */
package renbenix.image.render;

import android.graphics.Bitmap;

public class GRenderJNI {
	
	/*
	 * JNI Interface
	 */
	public static native void init(int width, int height);
	public static native void step();
	public static native void free();
	public native static boolean ProcessImage(Bitmap bmp, int renderTypeIndex);
	public native static boolean RenderYUV2GLView(byte[] yuvData,int width,int height,int renderTypeIndex);
	public native static boolean Render2GLView(Bitmap bmp, int renderTypeIndex);
	public native static boolean ProcessJpgFile(String orgImgFilename, String saveFilename, int renderTypeIndex);
	public native static boolean LoadImageToLibFromFile(String orgImgFilename, int iRotateAngle, int iLimitSize, int iZoom);
	public native static boolean LoadImageToLibFromJpgData(byte[] jpgData, int jpgLen, int iRotateAngle, int iLimitSize, int iZoom);
	public native static boolean RenderImageInLIB(int renderTypeIndex);
	public native static void FreeImageInLIB();
	public native static boolean SaveImageInLIB(String saveTofile, byte[] paramArrayOfByte, int paramInt1, int paramInt2);
    static {
        // Runs once when the class initializes, so the library is bound before any native call; a
        // missing library makes class loading fail.
        System.loadLibrary("grender");
    }

}
