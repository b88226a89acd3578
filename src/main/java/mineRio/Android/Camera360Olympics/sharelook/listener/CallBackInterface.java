/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package mineRio.Android.Camera360Olympics.sharelook.listener;

public interface CallBackInterface {
	void callback();
}
