/*
 * A GridView that claims every ACTION_MOVE without passing it to GridView, so dragging cannot
 * scroll the grid while taps and other events are handled as usual.
 */
package mineRio.Android.Camera360Olympics.ShareNew.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class UI_Share_GridView extends GridView {
	public UI_Share_GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true marks the move as handled, so GridView's own scrolling never sees it.
		return 
		    ev.getAction()==MotionEvent.ACTION_MOVE ?
				true : 
				super.onTouchEvent(ev);	
	}
}
