/*
 * Pair of callbacks marking the start and the end of some flow.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface BaseFlowInterface {
	public void onFlowStart();
	public void onFlowEnd();
}
