/*
 * Builds debug strings for views and camera faces, and logs the details of a view.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;

import mineRio.Android.GPhoto.MyLog;

public class ToString {
    public static final String NEW_LINE = "\n";

    public static class AutoNewLineStringBuilder {
	private StringBuilder mSb = new StringBuilder();

	public void append(String s) {
	    // Each appended piece ends with a newline, so toString also ends with one.
	    this.mSb.append(s + NEW_LINE);
	}

	@Override
	public String toString() {
	    return this.mSb.toString();
	}
    }

    public static final void perform(Object object) {
	// Null and non-View objects are ignored silently.
	if ((object == null) || (!(object instanceof View))) return;
	MyLog.exception(viewToString((View) object));
    }

    private static String viewToString(View v) {
	String msg = "";
	msg += " - Object is " + v.getClass().getName();
	// Width and height read 0 until the view has been laid out.
	msg += "   " + NEW_LINE + "--  width = " + v.getWidth();
	msg += "   " + NEW_LINE + "--  height = " + v.getHeight();
	return msg;
    }

    /**
     * Camera.Face exists only from API 14, hence the annotation. A null face prints "null".
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static String face(Camera.Face face) {
	if (null == face)
	    return "null";
	return "id = " + face.id + ", score = " + face.score;
    }
}
