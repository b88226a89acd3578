/*
 * Builds a 500 ms rotation about the view's centre whose end angle stays after it finishes.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class RotateUtil {

	public static Animation getAnimation(int fromDegree,int toDegree) {

		Animation ani = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ani.setDuration(500);
		ani.setFillAfter(true);
		return ani;
	}
}
