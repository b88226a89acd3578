/*
 * Generic single-method listener that receives one event of the type it is declared with.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface BaseEventInterface<T> {
	public void onEnent(T e);
}
