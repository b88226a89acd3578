/*
 * Base for view wrappers: the constructor has the subclass inflate and return a root ViewGroup
 * through onInitLayout, and the other methods act on that root. They show, hide, attach and detach
 * it, and enable or disable its leaf views recursively. The context of the last instance built is
 * also kept in a static field.
 */
package mineRio.Android.Camera360Olympics.Abs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import mineRio.Android.Camera360Olympics.Interfaces.LayoutInterface;

public abstract class AbsLayout implements LayoutInterface{
	
	protected ViewGroup mRoot;
	/**
	 * Static, so every instance shares it and it holds the context of whichever instance was built
	 * last.
	 */
	private static Context mContext = null;
	
	public AbsLayout(Context context){
		mContext = context;
		final Context ctx = context;
		this.context = ctx;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Called from the base constructor, so subclass field initializers have not run yet when
		// onInitLayout executes.
		mRoot = onInitLayout(layoutInflater);
	}

	public static Context getContext(){
		return mContext;
	}
	
	public int getVisibility()
	{
		return mRoot.getVisibility();
	}
	
	@Override
	public boolean isShown(){
		return mRoot.isShown();
	}
	
	
	@Override
	public void hide() {
		// INVISIBLE keeps the root's layout space, unlike GONE.
		mRoot.setVisibility(View.INVISIBLE);
	}

	@Override
	public void show() {
		if(!mRoot.isShown()){
			mRoot.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setParent(ViewGroup root) {
		root.addView(mRoot);
	}
	
	@Override
	public ViewGroup getRootView() {
		return mRoot;
	}

	public void setEnable(boolean enable)
	{
		if(null != mRoot){
			setViewGroupEnable(mRoot, enable);
		}
	}
	
	/**
	 * Recurses into nested groups and sets enabled only on non-group leaves, so the group views
	 * keep their own enabled state.
	 */
	private void setViewGroupEnable(ViewGroup root, boolean enable)
	{
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = root.getChildAt(i);
			if(childView instanceof ViewGroup){
				setViewGroupEnable((ViewGroup)childView, enable);
			}else {
				childView.setEnabled(enable);
			}
		}
	}
	
	@Override
	public void removeSelf() {
		ViewParent parent = mRoot.getParent();
		if(parent instanceof ViewGroup){
			((ViewGroup)parent).removeView(mRoot);
		}
	}
	
	protected abstract ViewGroup onInitLayout(LayoutInflater inflater);
	public final Context context;
}
