/*
 * Stand-in for the native GL renderer, library grender, behind renbenix.image.render.GRenderJNI:
 * the calls that MyOpenGLView makes. There is no GL surface to draw on, so a camera frame is
 * only checked; an effect index renders as ImageEngine's plain tint for that index, on a
 * bitmap, a JPEG file or the picture loaded into the library.
 */
package standin.robolectric;

import android.graphics.Bitmap;

import renbenix.image.render.GRenderJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GRenderJNI.class)
public class ShadowGRenderJNI {
	private static Bitmap sPicture;

	@Resetter
	public static void reset() {
		sPicture = null;
	}

	@Implementation
	protected static void init(int width, int height) {
		// no GL surface to size
	}

	@Implementation
	protected static void step() {
	}

	@Implementation
	protected static void free() {
	}

	private static void render(Bitmap bitmap, int renderTypeIndex) {
		ImageEngine.tint(bitmap, renderTypeIndex * 47);
	}

	@Implementation
	protected static boolean ProcessImage(Bitmap bmp, int renderTypeIndex) {
		if (bmp == null || !bmp.isMutable()) {
			return false;
		}
		render(bmp, renderTypeIndex);
		return true;
	}

	@Implementation
	protected static boolean RenderYUV2GLView(byte[] yuvData, int width, int height, int renderTypeIndex) {
		if (yuvData == null || yuvData.length < width * height * 3 / 2) {
			return false;
		}
		return true;
	}

	@Implementation
	protected static boolean Render2GLView(Bitmap bmp, int renderTypeIndex) {
		return bmp != null;
	}

	@Implementation
	protected static boolean ProcessJpgFile(String orgImgFilename, String saveFilename, int renderTypeIndex) {
		Bitmap picture = ImageEngine.decodeFile(orgImgFilename);
		if (picture == null) {
			return false;
		}
		render(picture, renderTypeIndex);
		return ImageEngine.save(picture, saveFilename, 90, null, 0);
	}

	@Implementation
	protected static boolean LoadImageToLibFromFile(String orgImgFilename, int iRotateAngle, int iLimitSize, int iZoom) {
		sPicture = ImageEngine.limit(ImageEngine.rotate(ImageEngine.decodeFile(orgImgFilename), iRotateAngle), iLimitSize);
		return sPicture != null;
	}

	@Implementation
	protected static boolean LoadImageToLibFromJpgData(byte[] jpgData, int jpgLen, int iRotateAngle, int iLimitSize, int iZoom) {
		sPicture = ImageEngine.limit(ImageEngine.rotate(ImageEngine.decode(jpgData, jpgLen), iRotateAngle), iLimitSize);
		return sPicture != null;
	}

	@Implementation
	protected static boolean RenderImageInLIB(int renderTypeIndex) {
		if (sPicture == null) {
			return false;
		}
		render(sPicture, renderTypeIndex);
		return true;
	}

	@Implementation
	protected static void FreeImageInLIB() {
		sPicture = null;
	}

	@Implementation
	protected static boolean SaveImageInLIB(String saveTofile, byte[] exif, int exifLength, int quality) {
		return sPicture != null && ImageEngine.save(sPicture, saveTofile, quality, exif, exifLength);
	}
}
