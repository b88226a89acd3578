/*
 * Draws one of two shared bitmaps centred and rotated, turning at 360 degrees per second while
 * rotation is on. onMeasure caches the sizes and bitmap offset that onDraw needs. startRotate
 * opens a one-second cycle from the current angle. onDraw then derives the angle from the clock
 * and requests frames until endRotate clears the flag, which keeps the last angle.
 */
package renbenix.common.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import us.renbenix.sample.dialog.R;

public class RotateButton extends Button{
	private static final int ANIMATION_SPEED = 360;
	/**
	 * These are static, so all instances share them, and each construction decodes them again.
	 */
	private static Bitmap bitmapNormal = null;
	private static Bitmap bitmapRotate = null;
    private boolean bRotate = false;
    private int mButtonWidth = 0;
    private int mButtonHeight = 0;
    private float mStepDegree;
    private int mCurrentDegree = 0;
    private int mStartDegree = 0;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;
    private float fPointX, fPointY;

    public RotateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapNormal = BitmapFactory.decodeResource(getResources(), R.drawable.template_refresh);
        bitmapRotate = BitmapFactory.decodeResource(getResources(), R.drawable.template_refresh_sel);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mButtonWidth = getMeasuredWidth();
        mButtonHeight = getMeasuredHeight();
        // 360 / 1000 gives 0.36 degrees per millisecond, which is one full turn per one-second
        // cycle.
        mStepDegree = (float) ANIMATION_SPEED / 1000;
        // Integer division happens before the float conversion; for example, a width of 100 and a
        // bitmap width of 48 gives 26.
        fPointX = (mButtonWidth - bitmapNormal.getWidth()) / 2;
        fPointY = (mButtonHeight - bitmapNormal.getHeight()) / 2;
    }
	
    public void startRotate() {
        bRotate = true;
        mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
        mAnimationEndTime = mAnimationStartTime + 1000L;
        mStartDegree = mCurrentDegree;
        invalidate();
    }
    
    public void endRotate() {
        bRotate = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first measure pass.
        if (mButtonWidth == 0 || mButtonHeight == 0)
            return;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int bgWidth = getWidth() - paddingLeft - paddingRight;
        int bgHeight = getHeight() - paddingTop - paddingBottom;
        
        Bitmap bitmapDraw = bitmapNormal;
        
        if (bRotate) {
            // This field holds the current time here; once a cycle ends, a new one starts from the
            // angle already reached.
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
            if (mAnimationStartTime > mAnimationEndTime) {
                mAnimationEndTime = mAnimationStartTime + 1000L;
                mStartDegree = mCurrentDegree;
            }
            
            // This is the time elapsed in the current cycle; for example, 250 ms after a start at
            // 90 degrees gives 90 + 0.36 * 250 = 180.
            long offsetTime = 1000L - (mAnimationEndTime - mAnimationStartTime);
            int nDegree = (int) (mStartDegree + mStepDegree * offsetTime);
			// Positive angles wrap into 0 to 359; a negative angle such as -30 becomes 330.
			if (nDegree >= 0){
				nDegree %= 360;
			}
			else {
                nDegree = (nDegree % 360) + 360;
			}
			mCurrentDegree = nDegree;
			
			bitmapDraw = bitmapRotate;
			// Schedules the next frame, so the animation keeps running while the flag stays set.
			invalidate();
        }

		int nFlags = canvas.save() ;
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Moves to the content centre, rotates, then shifts back by half the button size, so the
		// bitmap turns about its centre; super.onDraw is not called, so the Button's text is not
		// drawn.
		canvas.translate(bgWidth / 2 + paddingLeft,	bgHeight / 2 + paddingTop);
		canvas.rotate(mCurrentDegree);
		canvas.translate(-mButtonWidth / 2, -mButtonHeight / 2);
		canvas.drawBitmap(bitmapDraw, fPointX, fPointY, null);
		canvas.restoreToCount(nFlags);
    }
}
