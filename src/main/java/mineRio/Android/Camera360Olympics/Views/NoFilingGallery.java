/*
 * A Gallery that turns every fling into a single left or right key step, so one swipe moves
 * exactly one item whatever its speed. It also reports double taps to an optional listener.
 * Double-tap detection and the delay helper are both built with 500 ms windows, and the delay
 * helper is exposed only through getDelayTool.
 */
package mineRio.Android.Camera360Olympics.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import renbenix.common.api.utils.DelayTool;
import renbenix.common.api.utils.DoubleClickTool;

public class NoFilingGallery extends Gallery{
    private DelayTool mDelayTool = new DelayTool(500L);
    private DoubleClickTool mDoubleClickTool = new DoubleClickTool(500L); 

    private OnDoubleClickListener mOnDoubleClickListener;

    public static final long NO_DELAY = 0;

    public NoFilingGallery(Context context) {
        super(context);
    }

    public NoFilingGallery (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFilingGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DelayTool getDelayTool(){
    	return mDelayTool;
    }
    
    /** 将滑动转换为按键移动,每次只切换一项 */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	// A positive X velocity means the finger moved right, which maps to DPAD_LEFT and
        	// brings in the previous item, as a key press would.
        	int kEvent;
        	if(velocityX > 0){
            	kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        	} else {
        		kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        	}
           this.onKeyDown(kEvent, null);
          // Returning true marks the fling as handled, so no momentum scroll follows the single
          // step.
          return true;
    }
	
	public interface OnDoubleClickListener{
		void onDoubleClick(View view);
	}
	
	public void setOnDoubleClickListener(OnDoubleClickListener listener){
		mOnDoubleClickListener = listener;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
        // The tool is queried on every tap up, and the superclass tap handling runs in either
        // case, so a double tap also delivers the ordinary tap.
        if (mDoubleClickTool.isDoubleTap() && mOnDoubleClickListener != null) {
            mOnDoubleClickListener.onDoubleClick(this);
        }
        return super.onSingleTapUp(e);
	}
}
