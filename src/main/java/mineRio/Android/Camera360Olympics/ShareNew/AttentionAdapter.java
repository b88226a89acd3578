/*
 * Backs a list of AttentionBean rows, each showing the bean's nick and a selection icon. Selected
 * rows take the red colour given to the constructor, and other rows are black. The list is held by
 * reference and can be replaced through setList.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mineRio.Android.Camera360Olympics.R;

public class AttentionAdapter extends BaseAdapter {
	private List<AttentionBean> list;
	private int redColor;
	public boolean isAttention;
	private Context mContext;
	public AttentionAdapter(List<AttentionBean> list,Context mContext,int redColor,boolean isAttention) {
		this.list=list;
		this.mContext=mContext;
		this.redColor=redColor;
		this.isAttention=isAttention;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// A recycled row is reused as is; both branches below reset the text colour and the
			// selected state, so no stale state from an earlier item carries over.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.share_a_show_attention_lv, null);
		}
		TextView tv=(TextView)convertView.findViewById(R.id.attention_name);
		ImageView iv=(ImageView)convertView.findViewById(R.id.attention_selected);
		tv.setText(list.get(position).getNick());
		if(list.get(position).isSelected()){
			iv.setSelected(true);
			tv.setTextColor(redColor);
		}else{
			iv.setSelected(false);
			tv.setTextColor(Color.BLACK);
		}
		return convertView;
	}
	public void setList(List<AttentionBean> list) {
		// Replacing the list does not redraw anything; the caller must call notifyDataSetChanged
		// for the view to pick up the new rows.
		this.list = list;
	}

	public List<AttentionBean>  getList() {
		return list;
	}

}
