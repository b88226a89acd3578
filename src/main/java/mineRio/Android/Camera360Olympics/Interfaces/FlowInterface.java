/*
 * Generic flow step that can be reset and is told when a link starts and finishes.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface FlowInterface<T> {
	
	public void reset();
	
	public void onLinkStart(T data);
	
	public void onLinkFinish(T data);
	
}
