/*
 * Static fullScreen method taking an Activity; its body is empty.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

import android.app.Activity;

public class PhotoBrowseLogic {

	public static void fullScreen(Activity context){
	}
}
