/*
 * Contract for a layout that owns a root view, can be attached to a parent, removed, shown or
 * hidden.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

import android.view.ViewGroup;

public interface LayoutInterface {
	public ViewGroup getRootView();
	
	public void setParent(ViewGroup group);
	
	public void removeSelf();
	
	public boolean isShown();
	
	public void show();
	
	public void hide();
}
