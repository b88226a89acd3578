/*
 * Enlarges a view's touchable area by installing a TouchDelegate on its parent. The work is posted
 * so that it runs after layout, when the hit rectangle is known.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewTools {
    static public void post(View myView, final int sizeDpiInt) {
	final View dontTouch = myView;
	final View parent = (View) dontTouch.getParent();

	parent.post(new Runnable() {
	    @Override
	    public void run() {
		Rect rect = new Rect();
		dontTouch.getHitRect(rect);
		// The amount is applied in pixels on each side, so a hit rect of (10,10,50,50) with 20
		// becomes (-10,-10,70,70).
		rect.top -= sizeDpiInt;
		rect.left -= sizeDpiInt;
		rect.bottom += sizeDpiInt;
		rect.right += sizeDpiInt;
		parent.setTouchDelegate(new TouchDelegate(rect, dontTouch));
	    } });
    }
}
