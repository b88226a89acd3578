/*
 * Generic over a setting's value type: lists the values the camera parameters support, reads the
 * current value, and applies a value to parameters or to a camera. Three of these methods may
 * throw.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

import android.hardware.Camera;

public interface SchemeInterface<T> {
	public T[] analyse(Camera.Parameters params) throws Exception;
	public T getCurrValue(Camera.Parameters params);
	public Camera.Parameters setParams(Camera.Parameters params, T value) throws Exception;
	public void setParam(Camera camera, T value) throws Exception;
}
