/*
 * A Toast with a custom icon-and-text layout whose hiding is scheduled on the main activity's
 * Handler. show posts message 360 after mDuration milliseconds, replacing any pending one, and
 * cancel removes it. The context must be a GPhotoMain, since the Handler is taken from it. clear
 * shows the toast with its body hidden, and the next show makes the body visible again.
 */
package mineRio.Android.Camera360Olympics.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mineRio.Android.Camera360Olympics.GPhotoMain;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.GPhoto.VersionControl;

public class SettingToast extends Toast {
	/**
	 * 默认显示时长(毫秒)
	 */
	public static final long DEFAULT_DURATION = 2000;
	private Handler mHandler;
	private View mBody;
	private ImageView mImageView;
	private TextView mTextView;
	private boolean mShowing = false;
	/**
	 * Delay in milliseconds for message 360; it is separate from the LENGTH_LONG duration the
	 * constructor gives the Toast itself.
	 */
	private long mDuration = DEFAULT_DURATION;

	public SettingToast(Context context) {
		super(context);
		LayoutInflater inflate = 
			(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View body = inflate.inflate(R.layout.toast_setting, null, false);  
		setView(body);
		mTextView = (TextView)body.findViewById(R.id.toast_text);
		mImageView = (ImageView)body.findViewById(R.id.toast_view);
		mBody = body;
		// The cast fails unless the context is GPhotoMain; message 360 posted here is handled by
		// that activity's Handler.
		mHandler = ((GPhotoMain)context).getHandler();
		
		if(VersionControl.HANWANG_A116){
			Activity act = (Activity) context;
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f/dm.density);
			ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
			// Example: at density 1.5 the icon becomes 71 by 55 pixels and the text 16 sp.
			lp.height = Math.round(82.5f/dm.density);
			lp.width = Math.round(106.5f/dm.density);
			mImageView.setLayoutParams(lp);
		}
		setDuration(Toast.LENGTH_LONG);
	}
	
	public void setUiAndShow(){
		
	}

	@Override
	public void cancel() {
		super.cancel();
		// Removing the pending message keeps it from firing after the toast was cancelled.
		mHandler.removeMessages(360);
		mShowing = false;
	}

	public void clear() {
		mBody.setVisibility(View.GONE);
		// Calls super.show directly, so no 360 message is scheduled and mShowing is unchanged.
		super.show();
	}

	public void setUI(int string, int drawable){
		mTextView.setText(string);
		mImageView.setBackgroundResource(drawable);
	}

	public void setUI(String string, int drawable){
		mTextView.setText(string);
		mImageView.setBackgroundResource(drawable);
	}
	
	public void setIcon(int drawable) {
		mImageView.setBackgroundResource(drawable);
	}
	
	public void setIcon(Drawable d){
		mImageView.setBackgroundDrawable(d);
	}
	
	@Override
	public void setText(CharSequence s) {
		mTextView.setText(s);
	}
	
	@Override
	public void setText(int resId) {
		mTextView.setText(resId);
	}
	
	@Override
	public void show() {
		// isShown is false after clear and also while the body is not on screen, so the body is
		// made visible in both cases.
		if(!mBody.isShown()){
			mBody.setVisibility(View.VISIBLE);
		}
		// 360: 隐藏设置提示的消息
		if(mShowing) {
			// Removing the pending message restarts the countdown, so repeated shows extend the
			// display instead of hiding early.
			mHandler.removeMessages(360);
		}
		super.show();
		mShowing = true;
		mHandler.sendEmptyMessageDelayed(360, mDuration);
	}
	
	public void setDurationMillis(long duration){
		mDuration = duration;
	}
	
	public void resetDefault(){
		mDuration = DEFAULT_DURATION;
	}

}
