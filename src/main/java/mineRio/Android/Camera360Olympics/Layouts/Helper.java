package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class Helper extends FrameLayout {
	// SKELETON: the area issue writes this body
	public Helper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(MyAdapter adapter) {
	}

	public static class MyAdapter extends BaseAdapter {
		public MyAdapter(Context context) {
		}

		public int getCount() {
			return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}
}
