package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import mineRio.Android.Camera360Olympics.R;

/**
 * The help pages shown over the camera screen on the first launch. They are swiped or tapped
 * through one by one, and a tap on the last page closes the helper.
 */
@SuppressWarnings("deprecation")
public class Helper extends Gallery implements AdapterView.OnItemClickListener {

	public Helper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < getCount() - 1) {
			setSelection(position + 1, true);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * One page per entry of R.array.helper_pages, each a full-size text with its page number.
	 */
	public static class MyAdapter extends BaseAdapter {
		private final Context mContext;
		private final String[] mPages;

		public MyAdapter(Context context) {
			mContext = context;
			mPages = context.getResources().getStringArray(R.array.helper_pages);
		}

		public int getCount() {
			return mPages.length;
		}

		public Object getItem(int position) {
			return mPages[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView page;
			if (convertView instanceof TextView) {
				page = (TextView) convertView;
			} else {
				page = new TextView(mContext);
				page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				page.setGravity(Gravity.CENTER);
				page.setPadding(40, 40, 40, 40);
				page.setTextColor(Color.WHITE);
				page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				page.setBackgroundColor(0xE0000000);
			}
			page.setText(mPages[position] + "\n\n" + (position + 1) + " / " + mPages.length);
			return page;
		}
	}
}
