/*
 * Static helpers for bitmaps: JPEG load and save go through the GPhotoJNI native codec for
 * ARGB_8888 bitmaps and through Bitmap.compress for other configs, and a PhotoProject's location
 * and time are written into a saved JPEG's EXIF. Other methods rotate or scale bitmaps, render a
 * text label into a bitmap and encode to PNG. No state is kept between calls.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import renbenix.common.api.SandBox.PhotoProject;

import mineRio.Android.Camera360Olympics.JpegExifMaker;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public class BitmapUtils {
	
	public static final int QUALITY_MAX = 100;

	/**
	 * 从JPEG文件读取Bitmap
	 * 
	 * @param jpgFilename
	 * @return
	 */
	public static Bitmap loadBitmapFromJpegFile(String jpgFilename) {

		BitmapFactory.Options myOptions = new Options();
		// A bounds-only decode reads the image size without allocating pixels, so the returned
		// bitmap here is null.
		myOptions.inJustDecodeBounds = true;
		Bitmap myBmp = BitmapFactory.decodeFile(jpgFilename, myOptions);

		// A missing or undecodable file leaves the sizes at zero or below, and the method returns
		// null.
		if (0 < myOptions.outWidth && 0 < myOptions.outHeight) {
			// A full-size ARGB_8888 bitmap is allocated for the native decoder to fill; if the
			// native load fails, it is dropped and null is returned.
			myBmp = Bitmap.createBitmap(myOptions.outWidth, myOptions.outHeight, Config.ARGB_8888);
			GPhotoJNI myJni = new GPhotoJNI();
			boolean bOK = myJni.LoadBitmapFromJpgFile(jpgFilename, myBmp);

			if (!bOK) {
				myBmp = null;
			}

		} else {
			myBmp = null;
		}

		return myBmp;
	}

	/**
	 * 从Bitmap保存到 JPEG，兼容所有格式
	 */
	static public boolean compress(Bitmap bitmap, String path, int quality) {
		boolean rs = false;
		if (bitmap != null) {
			// ARGB_8888 bitmaps use the native encoder with the given quality; any other config
			// uses the platform JPEG encoder at quality 100.
			if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
				GPhotoJNI jni = new GPhotoJNI();
				rs = jni.SaveBitmapToJpgFile(bitmap, path, quality);
			} else {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(path);
					rs = bitmap.compress(CompressFormat.JPEG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.err(e);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
							MyLog.err(e);
						}
					}
				}
			}
		}
		return rs;
	}

	/**
	 * 将Bitmap 保存到一个 JPEG 文件
	 * 
	 * @param myBmp
	 * @param jpgFilename
	 * @param quality
	 * @return
	 */
	public static boolean saveBitmapToJpegFile(Bitmap myBmp, String jpgFilename, int quality, PhotoProject pp) {
		boolean bOK = false;
		if (myBmp != null) {
			// Only ARGB_8888 bitmaps are encoded here; for other configs bOK stays false.
			if (myBmp.getConfig() == Bitmap.Config.ARGB_8888) {
				GPhotoJNI myJni = new GPhotoJNI();
				bOK = myJni.SaveBitmapToJpgFile(myBmp, jpgFilename, quality);
			}

			// 处理经纬度
			File myFile = new File(jpgFilename);
			if (myFile.exists()) {

				JpegExifMaker jMaker = new JpegExifMaker(false);
				// A latitude or longitude of -9999 means no location and a time of -1 means no
				// timestamp; those fields are left out of the EXIF block written back into the
				// file, and pp must not be null.
				if (pp.getLat() != -9999 && pp.getLon() != -9999) {
					jMaker.AddGpsInfo(pp.getLat(), pp.getLon());
				}
				if (-1 != pp.getTokenMillis()) {
					jMaker.AddDateTime(pp.getTokenMillis());
				}
				GPhotoJNI myJni = new GPhotoJNI();
				myJni.WriteExifToJpeg(jpgFilename, jMaker.mData, jMaker.mData.length);
			}
		}
		return bOK;
	}


	/**
	 * 保存分享时使用的图片
	 * @param myBmp
	 * @param pp
	 * @return
	 */
	public static boolean saveBitmapForShare(final Bitmap myBmp, final PhotoProject pp) {
		// Uses quality 95 and the fixed Share_Main.tempPath, so each call replaces the previous
		// share image.
		return saveBitmapToJpegFile(myBmp, Share_Main.tempPath, 95, pp);
	}


	/**
	 * 根据screenRotation角度旋转图像
	 * 
	 * @param bitmap - Bitmap in Compatible format
	 * @param screenDirect - 屏向(0, 90, 180, 270)
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmapScreenDirect(Bitmap bitmap, int screenDirect) {
		// rotate original bitmap
		MyLog.rotate(" real :  " + screenDirect);
		Matrix matrix = new Matrix();
		int rotate = 180;
		// Adding 45 and dividing by 90 buckets the angle into quadrants centred on 0, 90, 180 and
		// 270; e.g. 0→0→90°, 100→145/90=1→180°, 190→235/90=2→270° via default, 300→345/90=3→360°,
		// and 350→35/90=0→90°.
		switch ((screenDirect + 45) % 360/90) {
		case 1:
			rotate = 180;
			break;
		case 3:
			rotate = 360;
			break;
		case 0:
			rotate = 90;
			break;
		default:
			rotate = 270;
		}
		matrix.preRotate(rotate);
		MyLog.rotate(" rotate : "+ rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 根据指定的角度旋转图像
	 * 
	 * @param bitmap
	 * @param degree
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// Java's % keeps the sign, so -450 becomes -90, which Matrix treats as a counter-clockwise
		// rotation.
		int rotate = degree % 360;
		Matrix matrix = new Matrix();
		matrix.preRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 将图片压缩到 w , h 的大小内
	 * 
	 * @param path
	 * @param w
	 * @param h
	 * @return Bitmap
	 */
	public static Bitmap zoom(String path, int w, int h) {

		BitmapFactory.Options empty = new BitmapFactory.Options();
		empty.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, empty);

		int sampleSize;
		// The sample size comes from the longer side divided by its target, e.g. 4000×3000 with
		// w=800 gives 5; a result below 1 is treated as 1 by the decoder.
		if (empty.outHeight > empty.outWidth) {
			sampleSize = empty.outHeight / h;
		} else {
			sampleSize = empty.outWidth / w;
		}
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize;

		Bitmap oldbmp = BitmapFactory.decodeFile(path, opt);
		// After decoding, outWidth and outHeight hold the sampled size, so the matrix stretches
		// that size exactly to w×h even when the aspect ratios differ.
		int orgW = opt.outWidth;
		int orgH = opt.outHeight;

		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / orgW);
		float scaleHeight = ((float) h / orgH);
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap bitmap = null;
		try {
			// If decoding returned null or the bitmap cannot be created, the exception is logged
			// and null is returned.
			bitmap = Bitmap.createBitmap(oldbmp, 0, 0, orgW, orgH, matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		return bitmap;
	}

	public static Bitmap zoom(Bitmap org, int w, int h) {
		int orgW = org.getWidth();
		int orgH = org.getHeight();

		Matrix matrix = new Matrix();
		// The scale on each axis is set separately, so the result is exactly w×h and the image
		// stretches if the aspect ratios differ.
		float scaleWidth = ((float) w / orgW);
		float scaleHeight = ((float) h / orgH);
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap bitmap = Bitmap.createBitmap(org, 0, 0, orgW, orgH, matrix, true);
		return bitmap;
	}


	/**
	 * zoomAndRotate tests only ROTATE_90; any other value of direct scales without rotating.
	 */
	static final int ROTATE_90 = 1;
	static final int ROTATE_180 = 0;
	static final int ROTATE_270 = 3;

	/**
	 * 根据当前方向来处理Bitmap图像
	 * 
	 * @param org
	 * @param w
	 * @param h
	 * @param direct
	 * @return
	 */
	public static Bitmap zoomAndRotate(Bitmap org, int w, int h, int direct) {
		int orgW = org.getWidth();
		int orgH = org.getHeight();

		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / orgW);
		float scaleHeight = ((float) h / orgH);

		if (direct == ROTATE_90) {
			MyLog.camera("rotate in bruest");
			matrix.postRotate(90);
			// E.g. a 400×300 source with w=300 and h=400 becomes 300×400 after rotation, so both
			// factors are 1.
			scaleWidth = ((float) w / orgH);
			scaleHeight = ((float) h / orgW);
		}

		// The scale comes after the rotation, so it applies to the rotated axes, and the factors
		// come from the rotated size.
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(org, 0, 0, orgW, orgH, matrix, true);
		return bitmap;
	}


	/**
	 * 按照指定大小构造文字bitmap
	 * 
	 * @param textString
	 * @param fontSize
	 * @return
	 */
	public static Bitmap makeTextBitmap(String textString, float fontSize)
	{
		String mstrTitle = textString;
        final int fontColor = Color.WHITE;
        final String fontName = "黑体";
		Rect rcText = new Rect();
		// Asks for the named family by name; if it is not installed, Typeface.create falls back to
		// the default font.
		Typeface font = Typeface.create(fontName, Typeface.NORMAL);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(fontColor);
		paint.setTypeface(font);
		paint.setTextSize(fontSize);
		paint.setShadowLayer(0.5f, 1f, 1f, Color.BLACK);
		paint.getTextBounds(mstrTitle, 0, mstrTitle.length(), rcText);
		// Three pixels of padding on each side leave room for the one-pixel shadow offset; e.g.
		// text bounds of 50×20 give a 56×26 bitmap, with the text drawn at x=2 and its baseline at
		// y=23.
		int w = rcText.width() + 6;
		int h = rcText.height() + 6;
		Bitmap bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);
		// The background is fully transparent, so only the glyphs and their shadow are visible.
		canvasTemp.drawColor(Color.TRANSPARENT);
		canvasTemp.drawARGB(0, 255, 255, 255);
		canvasTemp.drawText(mstrTitle, 2, h - 3, paint);
		return bmp;
	}

	/**
	 * 将Bitmap保存成 PNG格式
	 * 
	 * @param bmp
	 * @param pngFilename
	 */
	public static void saveBitmap2Png(Bitmap bmp, String pngFilename) {

		if (bmp != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(pngFilename);
				// PNG is lossless and ignores the quality value; errors are only printed, and the
				// partial file is left in place.
				bmp.compress(CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileTool.closeQuietly(fos);
			}
		}

	}

	/**
	 * Bitmap转为 byte[] 数组
	 * 
	 * @param bm
	 * @return
	 */
	public static byte[] toByeArrray(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole bitmap is encoded to PNG in memory, so the array size grows with the image.
		bm.compress(CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
