/*
 * Reports, through a handler, each new furthest vertical scroll offset; resetMaxPosition lets
 * offsets that were already reached be reported again.
 */
package mineRio.Android.Camera360Olympics.scenemodel.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ScrollView;

import mineRio.Android.Camera360Olympics.scenemodel.activity.SceneModelActivity;

public class SceneScrollView extends ScrollView{
	private Handler mHandler;
	private Integer nMaxPosition = 0;
	public SceneScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	public void resetMaxPosition() {
		nMaxPosition = 0;
	}
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {			
		// Only a position beyond the previous maximum sends a message, and setHandler must be
		// called before any scrolling, or mHandler is null.
		if(nMaxPosition < getScrollY()) {
			nMaxPosition = getScrollY();
			
			// notify the handler of the new furthest scroll position
			Message msg = mHandler.obtainMessage(SceneModelActivity.MAIN_UPDATE_DOWN_LOAD, nMaxPosition);
			mHandler.sendMessage(msg);
		}
	}
}
