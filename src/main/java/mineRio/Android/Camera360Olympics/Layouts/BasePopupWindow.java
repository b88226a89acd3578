/*
 * Wraps an Android PopupWindow that fills the width, wraps its content height, uses the system
 * default button drawable as background, and is touchable, focusable and outside-touchable. The
 * remaining methods delegate to it, so it must be built before any show or dismiss call.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class BasePopupWindow {
	/**
	 * Public and final, so callers can configure the popup directly beyond the methods below.
	 */
	public final PopupWindow popWindow;
	
	public BasePopupWindow(Context context, View contentView) {
		popWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(Resources.getSystem().getDrawable(
				android.R.drawable.btn_default));
		popWindow.setOutsideTouchable(true);
		// The window is not showing yet, so this changes nothing on screen; the touchable and
		// focusable flags set next take effect when showInCenter shows it.
		popWindow.update();
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
	}
	
	public void setAnimationStyle(int resId) {
		popWindow.setAnimationStyle(resId);
	}
	
	public void showInCenter(View baseView) {
		// Centres the popup with zero offsets; baseView only supplies the window token the popup
		// attaches to.
		popWindow.showAtLocation(baseView, Gravity.CENTER, 0, 0);
	}
	
	public boolean isShowing() {
		return popWindow.isShowing();
	}
	
	public void dissMiss() {
		popWindow.dismiss();
	}
	
	public void setOnWindowDissmissListener(PopupWindow.OnDismissListener listener) {
		popWindow.setOnDismissListener(listener);
	}
}
