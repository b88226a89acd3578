/*
 * Builds the first-run guide screen with a title, a central image and two buttons, one to start
 * the guide and one to skip it. onInitLayout inflates the layout and sizes each view through its
 * margin layout params. getMetrics scales numbers meant for an 800-pixel-high screen to the
 * device's height. The listener setters only work after onInitLayout has found the buttons.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.R;

public class GreenHandSwicher extends AbsLayout {
	private Context mContext;
	private View mTopTitle,mImageCenter,mBtnNew,mBtnOld;

	public GreenHandSwicher(Context context) {
		super(context);
	}

	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflater) {
		
		ViewGroup body = (ViewGroup) inflater.inflate(R.layout.ui_green_hand_swtch, null);

		// getMetrics casts this context to Activity to read the display size.
		mContext = AbsLayout.getContext();
		initView(body);
		
		return body;
	}
	/**
	 * mBtnNew is assigned in initView, so this must be called after the layout is built.
	 */
	public void setOnStartGuide(View.OnClickListener l){
		mBtnNew.setOnClickListener(l);
	}
	
	private void initView(ViewGroup body){
		mTopTitle = body.findViewById(R.id.guide_title);
		mImageCenter = body.findViewById(R.id.guide_center);
		mBtnNew = body.findViewById(R.id.guide_btn_new);
		mBtnOld = body.findViewById(R.id.guide_btn_old);
		setLayoutParam();
	}
	/**
	 * Every view's parent must give it MarginLayoutParams, or the casts fail.
	 */
	private void setLayoutParam(){
		ViewGroup.MarginLayoutParams mTopTitleParams = (ViewGroup.MarginLayoutParams) mTopTitle.getLayoutParams();
		mTopTitleParams.topMargin = getMetrics(70);
		mTopTitleParams.topMargin = getMetrics(70);
		mTopTitle.setLayoutParams(mTopTitleParams);
		
		ViewGroup.MarginLayoutParams mImageCenterParams = (ViewGroup.MarginLayoutParams) mImageCenter.getLayoutParams();
		mImageCenterParams.topMargin = getMetrics(70);
		mImageCenterParams.height = getMetrics(250);
		mImageCenterParams.width = getMetrics(250);
		mImageCenter.setLayoutParams(mImageCenterParams);
		
		ViewGroup.MarginLayoutParams mBtnNewParams = (ViewGroup.MarginLayoutParams) mBtnNew.getLayoutParams();
		mBtnNewParams.topMargin = getMetrics(70);
		mBtnNewParams.height = getMetrics(40);
		mBtnNew.setLayoutParams(mBtnNewParams);

		ViewGroup.MarginLayoutParams mBtnOldParams = (ViewGroup.MarginLayoutParams) mBtnOld.getLayoutParams();
		mBtnOldParams.topMargin = getMetrics(40);
		mBtnOldParams.height = getMetrics(40);
		mBtnOld.setLayoutParams(mBtnOldParams);
		
	}
	
	// Scales a value given for an 800 pixel high screen to the actual screen height
	private int getMetrics(int dp){
		 DisplayMetrics   dm   = new   DisplayMetrics(); 
		 ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
	        // Integer arithmetic truncates: on a 1280-pixel-high screen, 70 becomes 70*1280/800 =
	        // 112, and on 854 pixels it becomes 74.
	        int px = (dp*dm.heightPixels/800);
		return px;
		
	}
	
	public void setExitGuideGuide(View.OnClickListener l){
		mBtnOld.setOnClickListener(l);
	}
}
