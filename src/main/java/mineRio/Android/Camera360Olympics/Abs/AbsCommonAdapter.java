package mineRio.Android.Camera360Olympics.Abs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * An adapter over a list of row maps: each row inflates the layout, and the value under each
 * key in from is handed with its text to adaptiveData2View for the view whose id stands at the
 * same index in to.
 */
public abstract class AbsCommonAdapter extends BaseAdapter {
	protected List<Map<String, ?>> mData;
	private final LayoutInflater mInflater;
	private final int mResource;
	private final String[] mFrom;
	private final int[] mTo;

	@SuppressWarnings("unchecked")
	public AbsCommonAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		mData = (List<Map<String, ?>>) data;
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mFrom = from;
		mTo = to;
	}

	/** Shows value in v; false when the value does not suit the view. */
	protected abstract boolean adaptiveData2View(Object value, String text, View v, View body);

	public List<Map<String, ?>> getmData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Map<String, ?> getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View body = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
		bindView(position, body);
		return body;
	}

	protected void bindView(int position, View body) {
		Map<String, ?> row = mData.get(position);
		for (int i = 0; i < mTo.length; i++) {
			View v = body.findViewById(mTo[i]);
			if (v != null) {
				Object value = row.get(mFrom[i]);
				adaptiveData2View(value, value == null ? "" : String.valueOf(value), v, body);
			}
		}
	}
}
