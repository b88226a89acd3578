/*
 * Holds an array of bitmaps behind a plain getter and setter; the setter keeps the caller's array
 * reference rather than a copy.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox.bean;

import android.graphics.Bitmap;

public class ListViewBean {
	
	private Bitmap[] bitmaparray;
	
	
	public Bitmap[] getBitmaparray() {
		return bitmaparray;
	}


	public void setBitmaparray(Bitmap[] bitmaparray) {
		this.bitmaparray = bitmaparray;
	}


	

}
