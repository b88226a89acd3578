/*
 * Contract for views or objects that rotate by applying a supplied Android animation.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

import android.view.animation.Animation;

public interface AnimRotatable {
	public void rotate(Animation animation);
}
