/*
 * A TextView that lets RotateUtil transform the canvas before the text is drawn, so it can turn to
 * follow device orientation through the RotateMark interface. The helper is created in the first
 * onDraw with the view's size at that time. Calls to rotate made before the first draw are ignored
 * because the helper is still null.
 */
package mineRio.Android.Camera360Olympics.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import mineRio.Android.Camera360Olympics.Rotate.RotateMark;
import mineRio.Android.Camera360Olympics.Rotate.RotateUtil;

public class RotateTextImageView extends TextView implements RotateMark{
	private RotateUtil mRotatUtil;
	
	public RotateTextImageView(Context context) {
		super(context);
	}

	public RotateTextImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RotateTextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	 @Override
	 protected void onDraw(Canvas canvas) {
		 if(mRotatUtil == null) {
			 mRotatUtil = new RotateUtil(this, getWidth(), getHeight());
		 }
		 mRotatUtil.draw(canvas);
	     super.onDraw(canvas);
	}

	@Override
	public void rotate(float orientation, float angle) {
		if(mRotatUtil != null) {
			mRotatUtil.rotateForLandscape(orientation, angle);
		}
	}
}
