package renbenix.common.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * ImageView that shows its picture turned by 0, 90, 180 or 270 degrees, fitted into the view.
 * setDegree turns it there with a short animation; the RotateFunction given with the picture is
 * told when a turn starts and when it ends.
 */
public class RotateImageView extends ImageView {
	private static final long ANIMATION_MILLIS = 300;

	public interface RotateFunction {
		void startRotate();

		void endRotate();
	}

	private RotateFunction mFunction;
	private Handler mHandler = new Handler();
	private int mStartDegree = 0;
	private int mTargetDegree = 0;
	private long mAnimationStartTime = 0;
	private long mAnimationEndTime = 0;
	private boolean mRotating = false;

	private Runnable mEndRunner = new Runnable() {
		public void run() {
			mRotating = false;
			mTargetDegree = (mTargetDegree % 360 + 360) % 360;
			invalidate();
			if (mFunction != null) {
				mFunction.endRotate();
			}
		}
	};

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new picture starts unturned. The function is told about every later turn.
	 */
	public void setImageBitmap(Bitmap bitmap, RotateFunction function) {
		if (mRotating) {
			mHandler.removeCallbacks(mEndRunner);
			mEndRunner.run();
		}
		mFunction = function;
		mStartDegree = 0;
		mTargetDegree = 0;
		setImageBitmap(bitmap);
	}

	/**
	 * Turns the picture to degree (0, 90, 180 or 270), the short way round: 270 to 0 goes on
	 * clockwise.
	 */
	public void setDegree(int degree) {
		int start = getCurrentDegree();
		int diff = ((degree - start) % 360 + 360) % 360;
		if (diff > 180) {
			diff -= 360;
		}
		mHandler.removeCallbacks(mEndRunner);
		mStartDegree = start;
		mTargetDegree = start + diff;
		mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
		mAnimationEndTime = mAnimationStartTime + ANIMATION_MILLIS;
		if (!mRotating) {
			mRotating = true;
			if (mFunction != null) {
				mFunction.startRotate();
			}
		}
		mHandler.postDelayed(mEndRunner, ANIMATION_MILLIS);
		invalidate();
	}

	/** The angle drawn now, moving from the start to the target while a turn runs. */
	private int getCurrentDegree() {
		if (!mRotating) {
			return mTargetDegree;
		}
		long now = AnimationUtils.currentAnimationTimeMillis();
		if (now >= mAnimationEndTime) {
			return mTargetDegree;
		}
		long passed = now - mAnimationStartTime;
		return (int) (mStartDegree + (mTargetDegree - mStartDegree) * passed / ANIMATION_MILLIS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		int degree = getCurrentDegree();
		// The turned picture's bounding box decides the scale, so a quarter turn fits the long
		// side of the picture into the short side of the view.
		double radians = Math.toRadians(degree);
		double cos = Math.abs(Math.cos(radians));
		double sin = Math.abs(Math.sin(radians));
		double boxWidth = w * cos + h * sin;
		double boxHeight = w * sin + h * cos;
		float scale = (float) Math.min(width / boxWidth, height / boxHeight);

		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f);
		canvas.rotate(degree);
		canvas.scale(scale, scale);
		canvas.translate(-w / 2f, -h / 2f);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		canvas.restoreToCount(saveCount);
		if (mRotating) {
			invalidate();
		}
	}
}
