/*
 * Shows an AbsLayout's root view in a focusable PopupWindow that reacts to outside touches, with
 * helpers to place it centered, at a given gravity and offset, or above a view.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.R;

public class PopupLayout<T extends AbsLayout> {
	public final T layout;
	public final PopupWindow popWindow;
	
	public PopupLayout(Context context, T t, int width, int height){
		layout = t;
        popWindow = new PopupWindow(layout.getRootView(), width, height);
      	// The background drawable is set together with outside touch handling, since PopupWindow
      	// relies on a background to act on touches outside it.
      	popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alpha));
      	popWindow.setOutsideTouchable(true);
      	popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
      	popWindow.update();
      	popWindow.setTouchable(true);
      	popWindow.setFocusable(true);
	}
	
	public PopupLayout(Context context, T t){
		this(context, t, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void setAnimationStyle(int animRes){
		popWindow.setAnimationStyle(animRes);
	}
	
	public void showInCenter(View root) {
		popWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * The view supplies only the window; the popup sits at that window's bottom raised by v's
	 * height, which is just above v when v sits on the bottom edge.
	 */
	public void showAtTopOf(View v){
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, v.getHeight());
	}
	
	public void show(View v, int gravity, int x, int y){
		popWindow.showAtLocation(v, gravity, x, y);
	}
	
	/**
	 * Uses the parent's height when the parent is a ViewGroup, so the popup clears the whole
	 * parent.
	 */
	public void showAtParentTop(View v){
		ViewParent p = v.getParent();
		if(p instanceof ViewGroup){
			showAtTopOf((ViewGroup)p);
		}
		else{
			showAtTopOf(v);
		}
	}

	public boolean isShowing() {
		return popWindow.isShowing();
	}
	
	public void dissMiss() {
		popWindow.dismiss();
	}

	public T getLayout() {
		return layout;
	}

	public void setOnWindowDissmissListener(OnDismissListener onDismissListener){
		popWindow.setOnDismissListener(onDismissListener);
	}
}
