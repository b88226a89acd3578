/*
 * Stand-in for the image code that the native libraries gphoto and grender share: JPEG coding
 * through Android's Bitmap API, turning and scaling, the EXIF APP1 segment of a JPEG file, NV21
 * frames, and the effects, which here are a plain tint whose colour follows the effect's
 * parameter (no change for "none").
 */
package standin.robolectric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public final class ImageEngine {
	private ImageEngine() {
	}

	/** A mutable ARGB_8888 copy of the JPEG (or other image) bytes, or null. */
	public static Bitmap decode(byte[] data, int length) {
		if (data == null || length <= 0) {
			return null;
		}
		return mutable(BitmapFactory.decodeByteArray(data, 0, Math.min(length, data.length)));
	}

	public static Bitmap decodeFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return mutable(BitmapFactory.decodeFile(path));
	}

	private static Bitmap mutable(Bitmap bitmap) {
		if (bitmap == null || (bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888)) {
			return bitmap;
		}
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** Turned clockwise by 0, 90, 180 or 270 degrees. */
	public static Bitmap rotate(Bitmap bitmap, int angle) {
		angle = ((angle % 360) + 360) % 360;
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return mutable(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** Stretched to the size, or kept when the size is not given. */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0
				|| (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			return bitmap;
		}
		return mutable(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	/** Scaled down so that its longer side is at most limit. */
	public static Bitmap limit(Bitmap bitmap, int limit) {
		int longer = bitmap == null ? 0 : Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (limit <= 0 || longer <= limit) {
			return bitmap;
		}
		return scale(bitmap, Math.max(1, bitmap.getWidth() * limit / longer),
				Math.max(1, bitmap.getHeight() * limit / longer));
	}

	/** The middle square of the picture at size x size. */
	public static Bitmap square(Bitmap bitmap, int size) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Rect from = new Rect((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, 0, 0);
		from.right = from.left + side;
		from.bottom = from.top + side;
		new Canvas(out).drawBitmap(bitmap, from, new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** Fills dst with the picture stretched to its size. */
	public static void copyInto(Bitmap picture, Bitmap dst) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		new Canvas(dst).drawBitmap(picture, null, new Rect(0, 0, dst.getWidth(), dst.getHeight()), paint);
	}

	public static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/** A copy with the effect of the parameter string; the same picture for none or nothing. */
	public static Bitmap effect(Bitmap picture, String param) {
		Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
		if (param == null || param.length() == 0 || "none".equals(param)) {
			return out;
		}
		tint(out, param.hashCode());
		return out;
	}

	/** A plain visible change: a third of every pixel becomes a colour chosen by the key. */
	public static void tint(Bitmap bitmap, int key) {
		float[] hsv = { ((key % 360) + 360) % 360, 0.8f, 0.9f };
		int colour = Color.HSVToColor(0x55, hsv);
		new Canvas(bitmap).drawColor(colour);
	}

	public static byte[] encode(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
			return null;
		}
		return out.toByteArray();
	}

	/**
	 * The JPEG with the EXIF block (an APP1 payload: "Exif\0\0" and the TIFF structure) as its
	 * first segment, in place of any Exif APP1 that it had. Without a block the JPEG is kept.
	 * Null when the bytes are no JPEG or the block does not fit a segment.
	 */
	public static byte[] withExif(byte[] jpeg, int length, byte[] exif, int exifLength) {
		length = Math.min(length, jpeg.length);
		if (length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
			return null;
		}
		if (exif == null || exifLength <= 0) {
			byte[] copy = new byte[length];
			System.arraycopy(jpeg, 0, copy, 0, length);
			return copy;
		}
		exifLength = Math.min(exifLength, exif.length);
		if (exifLength + 2 > 0xffff) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(length + exifLength + 4);
		out.write(0xff);
		out.write(0xd8);
		out.write(0xff);
		out.write(0xe1);
		out.write((exifLength + 2) >> 8);
		out.write((exifLength + 2) & 0xff);
		out.write(exif, 0, exifLength);
		int at = 2;
		// the segments before the image data: each is FF, a marker and a big-endian length
		while (at + 4 <= length && (jpeg[at] & 0xff) == 0xff) {
			int marker = jpeg[at + 1] & 0xff;
			if (marker == 0xda || marker == 0xd9) {
				break;
			}
			int size = ((jpeg[at + 2] & 0xff) << 8) | (jpeg[at + 3] & 0xff);
			boolean isExif = marker == 0xe1 && size >= 8 && at + 10 <= length && jpeg[at + 4] == 'E'
					&& jpeg[at + 5] == 'x' && jpeg[at + 6] == 'i' && jpeg[at + 7] == 'f';
			if (!isExif) {
				out.write(jpeg, at, Math.min(size + 2, length - at));
			}
			at += size + 2;
		}
		if (at < length) {
			out.write(jpeg, at, length - at);
		}
		return out.toByteArray();
	}

	public static boolean write(String path, byte[] data) {
		if (path == null || data == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static byte[] read(String path) {
		try {
			return path == null ? null : Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** Encodes the bitmap and writes it with the EXIF block. */
	public static boolean save(Bitmap bitmap, String path, int quality, byte[] exif, int exifLength) {
		byte[] jpeg = bitmap == null ? null : encode(bitmap, quality);
		return jpeg != null && write(path, withExif(jpeg, jpeg.length, exif, exifLength));
	}

	/** An NV21 frame (a Y plane, then interleaved V and U at half size) as a picture. */
	public static Bitmap fromNv21(byte[] frame, int width, int height) {
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int luma = frame[y * width + x] & 0xff;
				int uv = width * height + (y >> 1) * width + (x & ~1);
				int v = (frame[uv] & 0xff) - 128;
				int u = (frame[uv + 1] & 0xff) - 128;
				int r = clamp(luma + 1.402f * v);
				int g = clamp(luma - 0.344f * u - 0.714f * v);
				int b = clamp(luma + 1.772f * u);
				pixels[y * width + x] = Color.rgb(r, g, b);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
	}

	/** The picture as an NV21 frame of its size (even width and height). */
	public static byte[] toNv21(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = pixels(picture);
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = pixels[y * width + x];
				int r = Color.red(c);
				int g = Color.green(c);
				int b = Color.blue(c);
				frame[y * width + x] = (byte) clamp(0.299f * r + 0.587f * g + 0.114f * b);
				if ((y & 1) == 0 && (x & 1) == 0) {
					int uv = width * height + (y >> 1) * width + x;
					frame[uv] = (byte) clamp(0.5f * r - 0.419f * g - 0.081f * b + 128);
					frame[uv + 1] = (byte) clamp(-0.169f * r - 0.331f * g + 0.5f * b + 128);
				}
			}
		}
		return frame;
	}

	private static int clamp(float value) {
		return value < 0 ? 0 : value > 255 ? 255 : (int) value;
	}
}
