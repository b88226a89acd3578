/*
 * Stand-in for the native image engine, library gphoto, behind mineRio.Android.GPhoto.GPhotoJNI:
 * every member that the app calls, doing its work through ImageEngine (Android's Bitmap API).
 * Each GPhotoJNI keeps its own preview, date stamp and grid frames; the JPEG quality of
 * SetParams and the scene template hold for the whole library (the app loads the template on one
 * GPhotoJNI and blends on others). The constants tests/testss/testf1/testf2
 * are hidden strings of the library and are not given (null).
 */
package standin.robolectric;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mineRio.Android.Camera360Olympics.Interfaces.TimeStampMangerInterface;
import mineRio.Android.GPhoto.GPhotoJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * A begin call decodes a JPEG or file, optionally rotates and scales it, and keeps it as the
 * preview with a thumb size; the preview and process calls read it until EndProcessPrevImage drops
 * it. SetSceneTemplateData must run before the two scene calls, or they return nothing. Those
 * calls crop the middle of the frame to the template's proportions and draw the template over it.
 * Full-size renders decode, rotate, apply the effect, stamp the date when one is set, and save at
 * the shared quality. The Robolectric resetter restores quality 95 and drops the template between
 * tests.
 */
@Implements(GPhotoJNI.class)
public class ShadowGPhotoJNI {
	private static int sQuality = 95;
	private static Bitmap sTemplate;
	private static Bitmap sTemplatePreview;

	private Bitmap mPreview;
	private int mThumbWidth;
	private int mThumbHeight;
	private Bitmap mDate;
	private TimeStampMangerInterface.Position mDatePosition;
	private final List<byte[]> mGrid = new ArrayList<byte[]>();

	@Resetter
	public static void reset() {
		sQuality = 95;
		sTemplate = null;
		sTemplatePreview = null;
	}

	/* files and bitmaps */

	@Implementation
	protected boolean SaveJpegWithExif(String path, byte[] jpeg, int jpegLen, byte[] exif, int exifLen) {
		return jpeg != null && ImageEngine.write(path, ImageEngine.withExif(jpeg, jpegLen, exif, exifLen));
	}

	@Implementation
	protected boolean WriteExifToJpeg(String path, byte[] exif, int exifLen) {
		byte[] jpeg = ImageEngine.read(path);
		return jpeg != null && ImageEngine.write(path, ImageEngine.withExif(jpeg, jpeg.length, exif, exifLen));
	}

	@Implementation
	protected boolean WriteJpegExifInfo(String path, byte[] exif, int exifLen) {
		return WriteExifToJpeg(path, exif, exifLen);
	}

	@Implementation
	protected boolean SaveBitmapToJpgFile(Bitmap bmp, String path, int quality) {
		return ImageEngine.save(bmp, path, quality, null, 0);
	}

	@Implementation
	protected boolean LoadBitmapFromJpgFile(String path, Bitmap dst) {
		Bitmap picture = ImageEngine.decodeFile(path);
		if (picture == null || dst == null) {
			return false;
		}
		ImageEngine.copyInto(picture, dst);
		return true;
	}

	@Implementation
	protected void SetParams(int jpegQuality, boolean b, boolean deNoise, int deNoisePercent, int sharpenPercent) {
		if (jpegQuality > 0 && jpegQuality <= 100) {
			sQuality = jpegQuality;
		}
	}

	/* full-size effect render */

	@Implementation
	protected boolean MakeEffectImageEX(String orgPath, String savePath, String eftParam, byte[] exif, int exifLen, int angle) {
		Bitmap picture = ImageEngine.decodeFile(orgPath);
		if (picture == null) {
			return false;
		}
		picture = ImageEngine.effect(ImageEngine.rotate(picture, angle), eftParam);
		if (mDate != null) {
			stamp(picture);
		}
		return ImageEngine.save(picture, savePath, sQuality, exif, exifLen);
	}

	/** The date stamp in its corner (or the middle of the bottom), 2% of the width from the edges. */
	private void stamp(Bitmap picture) {
		int margin = picture.getWidth() / 50;
		int y = picture.getHeight() - mDate.getHeight() - margin;
		int x;
		if (mDatePosition == TimeStampMangerInterface.Position.BOTTOM_LEFT) {
			x = margin;
		} else if (mDatePosition == TimeStampMangerInterface.Position.BOTTOM_MIDDLE) {
			x = (picture.getWidth() - mDate.getWidth()) / 2;
		} else {
			x = picture.getWidth() - mDate.getWidth() - margin;
		}
		new Canvas(picture).drawBitmap(mDate, x, y, null);
	}

	@Implementation
	protected void MakeEffectImageProject(String prjFile, String saveFile, byte[] jpeg, int jpegLen, String eftParam,
			byte[] exif, int exifLen) {
		Bitmap picture = ImageEngine.decode(jpeg, jpegLen);
		if (picture != null) {
			ImageEngine.save(ImageEngine.effect(picture, eftParam), saveFile, sQuality, exif, exifLen);
		}
	}

	@Implementation
	protected void setDateBitmap(Bitmap stamp, TimeStampMangerInterface.Position position) {
		mDate = stamp;
		mDatePosition = position;
	}

	@Implementation
	protected void clearDataInfo() {
		mDate = null;
	}

	/* the kept preview */

	@Implementation
	protected boolean beginProcessPreview(byte[] jpeg, int jpegLen, int angle, int prevWidth, int prevHeight,
			int thumbWidth, int thumbHeight) {
		Bitmap picture = ImageEngine.decode(jpeg, jpegLen);
		return keep(picture == null ? null
				: ImageEngine.scale(ImageEngine.rotate(picture, angle), prevWidth, prevHeight), thumbWidth, thumbHeight);
	}

	@Implementation
	protected boolean BeginProcessPrevImageFromFile(String path, int angle, int limitLongSide, int thumbSize) {
		Bitmap picture = ImageEngine.decodeFile(path);
		return keep(picture == null ? null : ImageEngine.limit(ImageEngine.rotate(picture, angle), limitLongSide),
				thumbSize, thumbSize);
	}

	@Implementation
	protected boolean BeginProcessPrevImageFromOrgPrevImgFile(String path, int thumbSize) {
		return keep(ImageEngine.decodeFile(path), thumbSize, thumbSize);
	}

	@Implementation
	protected void BeginProcessPrevImageFromOrgPrevImg(byte[] jpeg, int jpegLen, int thumbWidth, int thumbHeight) {
		keep(ImageEngine.decode(jpeg, jpegLen), thumbWidth, thumbHeight);
	}

	private boolean keep(Bitmap preview, int thumbWidth, int thumbHeight) {
		mPreview = preview;
		mThumbWidth = thumbWidth;
		mThumbHeight = thumbHeight;
		return preview != null;
	}

	@Implementation
	protected int getPreviewWidth() {
		return mPreview == null ? 0 : mPreview.getWidth();
	}

	@Implementation
	protected int getPreviewHeight() {
		return mPreview == null ? 0 : mPreview.getHeight();
	}

	@Implementation
	protected int getThumbWidth() {
		return mThumbWidth;
	}

	@Implementation
	protected int getThumbHeight() {
		return mThumbHeight;
	}

	/** prevType 0: the whole preview; 1: its middle square at the thumb size. */
	private Bitmap render(String eftParam, int prevType) {
		if (mPreview == null) {
			return null;
		}
		Bitmap source = mPreview;
		if (prevType == 1 && mThumbWidth > 0 && mThumbHeight > 0) {
			source = ImageEngine.scale(ImageEngine.square(mPreview, Math.max(mThumbWidth, mThumbHeight)),
					mThumbWidth, mThumbHeight);
		}
		return ImageEngine.effect(source, eftParam);
	}

	@Implementation
	protected void ProcessPrevImageEX(Bitmap dst, String eftParam, int prevType) {
		Bitmap picture = render(eftParam, prevType);
		if (picture != null && dst != null) {
			ImageEngine.copyInto(picture, dst);
		}
	}

	@Implementation
	protected void GetOrgPrevImageEX(Bitmap dst) {
		if (mPreview != null && dst != null) {
			ImageEngine.copyInto(mPreview, dst);
		}
	}

	@Implementation
	protected int[] ProcessPrevImage(String eftParam, int prevType) {
		Bitmap picture = render(eftParam, prevType);
		return picture == null ? null : ImageEngine.pixels(picture);
	}

	@Implementation
	protected int[] GetOrgPrevImage() {
		return mPreview == null ? null : ImageEngine.pixels(mPreview);
	}

	@Implementation
	protected void EndProcessPrevImage() {
		mPreview = null;
	}

	@Implementation
	protected void ClearEffectTempData() {
		// effects keep no intermediate data here
	}

	/* scene templates */

	@Implementation
	protected boolean SetSceneTemplateData(String templateFile, int maxPrevWidthHeight) {
		sTemplate = ImageEngine.decodeFile(templateFile);
		sTemplatePreview = sTemplate == null ? null : ImageEngine.limit(sTemplate, maxPrevWidthHeight);
		return sTemplate != null;
	}

	@Implementation
	protected int GetSceneTemplateWidth() {
		return sTemplate == null ? 0 : sTemplate.getWidth();
	}

	@Implementation
	protected int GetSceneTemplateHeight() {
		return sTemplate == null ? 0 : sTemplate.getHeight();
	}

	@Implementation
	protected int GetScenePrevTemplateWidth() {
		return sTemplatePreview == null ? 0 : sTemplatePreview.getWidth();
	}

	@Implementation
	protected int GetScenePrevTemplateHeight() {
		return sTemplatePreview == null ? 0 : sTemplatePreview.getHeight();
	}

	@Implementation
	protected void FreeSceneData() {
		sTemplate = null;
		sTemplatePreview = null;
	}

	/** The frame, filling the template's size, with the template drawn over it. */
	private static Bitmap blend(Bitmap frame, Bitmap template, int width, int height) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Rect all = new Rect(0, 0, width, height);
		// the middle part of the frame with the template's proportions
		Rect from = new Rect(0, 0, frame.getWidth(), frame.getHeight());
		if ((long) frame.getWidth() * height > (long) frame.getHeight() * width) {
			int w = (int) ((long) frame.getHeight() * width / height);
			from.left = (frame.getWidth() - w) / 2;
			from.right = from.left + w;
		} else {
			int h = (int) ((long) frame.getWidth() * height / width);
			from.top = (frame.getHeight() - h) / 2;
			from.bottom = from.top + h;
		}
		canvas.drawBitmap(frame, from, all, paint);
		canvas.drawBitmap(template, null, all, paint);
		return out;
	}

	@Implementation
	protected void MakeScenePrevImage(int[] out, byte[] yuvFrame, int width, int height, String params) {
		if (sTemplatePreview == null || out == null || yuvFrame == null || yuvFrame.length < width * height * 3 / 2) {
			return;
		}
		int w = sTemplatePreview.getWidth();
		int h = sTemplatePreview.getHeight();
		Bitmap scene = blend(ImageEngine.fromNv21(yuvFrame, width, height), sTemplatePreview, w, h);
		scene.getPixels(out, 0, w, 0, 0, w, Math.min(h, out.length / w));
	}

	@Implementation
	protected int[] MakeSceneImage(byte[] jpeg, int jpegLen, int sceneWidth, int sceneHeight, String params, String saveFile) {
		Bitmap photo = ImageEngine.decode(jpeg, jpegLen);
		if (photo == null || sTemplate == null || sceneWidth <= 0 || sceneHeight <= 0) {
			return null;
		}
		Bitmap scene = blend(photo, sTemplate, sceneWidth, sceneHeight);
		if (saveFile != null) {
			ImageEngine.save(scene, saveFile, sQuality, null, 0);
		}
		return ImageEngine.pixels(scene);
	}

	/* multi-shot grid */

	@Implementation
	protected void clearGridImages() {
		mGrid.clear();
	}

	@Implementation
	protected void setGridImage(int index, byte[] jpeg, int jpegLen, int direct) {
		while (mGrid.size() <= index) {
			mGrid.add(null);
		}
		mGrid.set(index, jpeg == null ? null : Arrays.copyOf(jpeg, Math.min(jpegLen, jpeg.length)));
	}

	/* hidden constants: not given */

	@Implementation
	protected String tests(int key) {
		return null;
	}

	@Implementation
	protected String testss(int key) {
		return null;
	}

	@Implementation
	protected String testf1(int key) {
		return null;
	}

	@Implementation
	protected String testf2(int key) {
		return null;
	}
}
