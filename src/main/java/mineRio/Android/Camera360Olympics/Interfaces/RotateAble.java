/*
 * Contract for objects that rotate by an integer value and can reset that rotation.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface RotateAble {
	public void rotate(int o);
	public void reset();
}
