/*
 * Callbacks for a guided page flow, keyed by page type: page shown, event raised, and flow
 * finished.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

import mineRio.Android.Camera360Olympics.Tips.GreenhandInterface;

public interface GreenHandFlowInterface {
	public void onPageShow(GreenhandInterface.PageType type);
	public void onFlowFinish();
	public void onEvent(GreenhandInterface.PageType type);
}
