/*
 * A Toast whose layout holds one centred TextView, with show overloads that set the text and an
 * optional left compound icon before displaying. Overloads taking an icon give it bounds, its
 * intrinsic size or a caller Rect, because setCompoundDrawables needs them. Text-only overloads
 * clear any icon left from an earlier call, as does show(int, int) when iconRes is not positive.
 */
package mineRio.Android.Camera360Olympics.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.GPhoto.VersionControl;

public class TextToast extends Toast{
	private TextView  mTextView;
	private Context mContext;
	private Rect mImageBounds;
	
	public TextToast(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflate = 
			(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View body = inflate.inflate(R.layout.toast_text, null, false);
		setView(body);
		mTextView = (TextView)body.findViewById(R.id.toast_text);
		mTextView.setGravity(Gravity.CENTER);
		if(VersionControl.HANWANG_A116){
			// The context must be an Activity here, or this cast throws.
			Activity a = (Activity) context;
			DisplayMetrics dm = new DisplayMetrics();
			a.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f/dm.density);
		}
	}
	
	public void setText(String text){
		mTextView.setText(text);
	}
	
	@Override
	public void setText(int textRes){
		mTextView.setText(mContext.getText(textRes));
	}
	
	public void setTextColor(int textColor){
		mTextView.setTextColor(textColor);
	}
	
	public void setCompoundDrawablePadding(int padding){
		mTextView.setCompoundDrawablePadding(padding);
	}
	
	public void show(int textRes, int iconRes){
		mTextView.setText(mContext.getText(textRes));
		// An iconRes of 0 or less clears the icon instead of loading one.
		if(iconRes > 0){
			Drawable image = mContext.getResources().getDrawable(iconRes);
	        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			mTextView.setCompoundDrawables(image, null, null, null);
		} else {
			mTextView.setCompoundDrawables(null, null, null, null);
		}
		show();
	}
	
	public void show(int textRes, int iconRes, Rect bounds){
		mTextView.setText(mContext.getText(textRes));
		Drawable image = mContext.getResources().getDrawable(iconRes);
        // Unlike the other overloads, the icon keeps the caller's bounds, so it can be scaled or
        // offset.
        image.setBounds(bounds);
		mTextView.setCompoundDrawables(image, null, null, null);
		show();
	}
	
	public void show(CharSequence text, int iconRes){
		Drawable image = mContext.getResources().getDrawable(iconRes);
		// The Drawable overload sizes the icon to its intrinsic width and height.
		show(text, image);
	}
	
	public void show(CharSequence text, Drawable icon){
		mTextView.setText(text);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		mTextView.setCompoundDrawables(icon, null, null, null);
		show();
	}
	
	public void show(int textRes){
		// This resolves to the CharSequence overload below, not to the base Toast.show().
		show(mContext.getText(textRes));
	}
	
	public void show(CharSequence text){
		mTextView.setText(text);
		// Clears any icon from an earlier call so only text is shown.
		mTextView.setCompoundDrawables(null, null, null, null);
		show();
	}
}
