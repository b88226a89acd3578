/*
 * Single hook for freeing the resources that an object holds.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface ReleaseAble {
	public void release();
}
