/*
 * An ImageView that works as a two-state toggle: each click flips the checked flag through
 * setChecked, which notifies the registered listener and swaps between the on and off drawables.
 * Both drawables should be set through setDrawableOn and setDrawableOff before the state changes,
 * otherwise a null image is shown. initChecked sets the starting state without notifying the
 * listener.
 */
package mineRio.Android.Camera360Olympics.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CheckImage extends ImageView{
	private boolean mChecked = false;
	private Drawable mDrawableOn;
	private Drawable mDrawableOff;
	
	private onCheckedChangedListener mCheckedChangerListener;
	
	public CheckImage(Context context) {
		super(context);
		init();
	}
	
	public CheckImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CheckImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// FIT_XY stretches whichever drawable is current to the view bounds, so on and off images
		// of different sizes fill the same area.
		setScaleType(ScaleType.FIT_XY);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setChecked(!mChecked);
			}
		});
	}
	
	public void setOnCheckedChangeListener(onCheckedChangedListener listenr){
		mCheckedChangerListener = listenr;
	}
	
	public void setDrawableOn(int on){
		mDrawableOn = getResources().getDrawable(on);
	}
	
	public void setDrawableOff(int off){
		mDrawableOff = getResources().getDrawable(off);
	}

	public boolean isChecked(){
		return mChecked;
	}
	
	public void initChecked(boolean checked){
		// Unlike setChecked, this skips both the equality check and the listener, so it also
		// refreshes the image when the state is unchanged.
		setImageDrawable(checked ? mDrawableOn : mDrawableOff);
		mChecked = checked;
	}
	
	public void setChecked(boolean checked){
		if(mChecked != checked){
			// The listener runs before the image and flag change, so inside the callback isChecked
			// still returns the old state.
			if(mCheckedChangerListener != null)
				mCheckedChangerListener.onCheckChanger(checked, this);
			setImageDrawable(checked ? mDrawableOn : mDrawableOff);
			mChecked = checked;
		}
	}

	public interface onCheckedChangedListener{
		void onCheckChanger(boolean checked, CheckImage image);
	} 
}
