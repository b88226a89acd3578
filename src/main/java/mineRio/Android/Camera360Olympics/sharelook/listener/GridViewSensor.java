/*
 * Declares one callback that hands a RotateMark to its implementer.
 */
package mineRio.Android.Camera360Olympics.sharelook.listener;

import mineRio.Android.Camera360Olympics.Rotate.RotateMark;

public interface GridViewSensor {

	public void callback(RotateMark rm);
}
