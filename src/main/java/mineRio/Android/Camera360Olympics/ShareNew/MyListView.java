package mineRio.Android.Camera360Olympics.ShareNew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
	// SKELETON: the area issue writes this body
	public static long nowtime;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
	}

	public void onRefreshComplete() {
	}
}
