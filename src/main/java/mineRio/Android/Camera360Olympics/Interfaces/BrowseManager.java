/*
 * Indexed browsing over projects: a settable current index, a preview bitmap per index, lists of
 * groups for the next and last steps, and a project count.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

import android.graphics.Bitmap;

import java.util.List;

public interface BrowseManager {
	public int getCurrIndex();
	public void setCurrIndex(int index);
	public Bitmap getPreview(int index);
	public List<DataGroup> getNextGroup();
	public List<DataGroup> getLastGroup();
	public int getProjectCount();
	
	/**
	 * Declares no data; its one method is package-private and has an empty body.
	 */
	public static class DataGroup {
		void noop() {
		}
	}
}
