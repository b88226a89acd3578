package mineRio.Android.Camera360Olympics.Tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The rounded thumb of the last photo, and the cap on the height of the effect picture that the
 * camera shows after a shot.
 */
public class DrawableConverter {
	/** The tallest effect picture, in pixels. */
	private static final int LIMIT_HEIGHT = 800;

	public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// the picture is kept only where the rounded rectangle was drawn
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static boolean isBeyongLimit(int height) {
		return height > LIMIT_HEIGHT;
	}

	/** The size (x width, y height) scaled down to the height limit, in the same proportions. */
	public static Point obtainLimilt(int height, int width) {
		return new Point(width * LIMIT_HEIGHT / height, LIMIT_HEIGHT);
	}
}
