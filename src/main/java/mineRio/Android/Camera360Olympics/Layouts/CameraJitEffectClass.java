/*
 * Lays out effect items from an EffectClassAdapter in a LinearLayout and reports clicks by
 * position, keeping one item in the selected state. setAdapter asks the adapter for each view,
 * tags it with its position as view id and adds it to the holder; onClick reads that id back as
 * the position for the listener. The adapter keeps every row view it inflates in a fixed array, so
 * later setAdapter or notifyDataSetChanged calls rebind those same views rather than making new
 * ones. Two static obtain factories build the adapter rows from resource arrays.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.R;

public class CameraJitEffectClass extends
		AbsLayout
		implements View.OnClickListener	{

	private LinearLayout mItemHolder;
	private EffectClassAdapter mAdapter;
	public	CameraJitEffectClass(Context context){
		super(context);
	}
	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflater) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.camera_jit_eft_class_holder, null);
		
		mItemHolder = (LinearLayout)root.findViewById(R.id.cjechl_holder);
		
		return root;
	}
	
	private OnItemClickListener mListener;
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mListener = listener;
	}
	
	public static interface OnItemClickListener{
		void onItemClick(int position,View v,CameraJitEffectClass viewParent);
	}
	
	/**
	 * A null adapter is ignored and the current items stay. Passing the adapter's cached view as
	 * convertView means the first call inflates and caches each row, and later calls reuse it
	 * after removeAllViews has detached it.
	 */
	public void setAdapter(CameraJitEffectClass.EffectClassAdapter adapter) {
		if (adapter == null)
			return;
		this.mAdapter = adapter;
		
		if(mItemHolder.getChildCount()>0)
			mItemHolder.removeAllViews();
		
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(
					i, 
					adapter.mView[i], 
					null);
			item.setOnClickListener(this);
			// The id is overwritten with the row position; onClick relies on this to report the
			// position.
			item.setId(i);
			mItemHolder.addView(item);
		}
			
	}
	private View mLastSelectedItem;
	/**
	 * The listener runs before the selection moves, so inside the callback the previous item is
	 * still marked selected.
	 */
	@Override
	public void onClick(View v) {
		if(mListener!=null)
			mListener.onItemClick(v.getId(), v, this);
		
		if(mLastSelectedItem!=null){
			mLastSelectedItem.setSelected(false);
		}
		v.setSelected(true);
		mLastSelectedItem = v;
	}
	
	public CameraJitEffectClass.EffectClassAdapter getAdapter() {
		return mAdapter;
	}
	
	public static class EffectClassAdapter extends BaseAdapter{
		final static String ICON = "icon";
		final static String TEXT = "text";
		final static String JIT_INDEX = "jit_index";
		final static String PARAM = "param";
		private ArrayList<HashMap<String, Object>> mData;
		private Activity mContext;
		/**
		 * One slot per row, sized from the data at construction; rows added to the list later have
		 * no slot.
		 */
		private final View[] mView;
		public EffectClassAdapter(ArrayList<HashMap<String, Object>> data, Activity context){
			this.mData = data;
			this.mContext = context;
			mView = new View[data.size()];
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if(convertView == null){
				// Newly inflated rows are stored in mView[position] so later calls can rebind
				// them.
				v=mView[position] = mContext.getLayoutInflater().inflate(R.layout.camera_eft_class_item_jit, null);
			}
			else{
				v = convertView;
			}
			HashMap<String, Object> data = mData.get(position);
			
			TextView tv  = (TextView)v.findViewById(R.id.eft_class_text);
			tv.setText(String.valueOf(data.get(TEXT)));
			
			ImageView siv = (ImageView) v.findViewById(R.id.eft_class_icon);
			siv.setImageDrawable((Drawable) data.get(ICON));
			
			return v;
		}
		
		
		/**
		 * Reads the jit_index entry through String.valueOf, so a missing key gives "null" and
		 * parseInt throws NumberFormatException.
		 */
		public int getJitParam(int position){
			HashMap<String, Object> data = mData.get(position);
			return Integer.parseInt(String.valueOf(data.get(JIT_INDEX)));
		}
		public String getEffParam(int position){
			HashMap<String, Object> data = mData.get(position);
			return String.valueOf(data.get(PARAM));
		}
		
			
			
		/**
		 * Rebinds text and icon on each cached view in place; it does not call the BaseAdapter
		 * version, so registered data-set observers are not notified.
		 */
		public void notifyDataSetChanged(){
			for(int i=0;i<this.mView.length;i++){
				this.getView(i, mView[i], null);
			}
		}
		
		/**
		 * Takes the icons from the layers of one LayerDrawable, layer i for row i. The row count
		 * comes from params, so icons, texts and jit_index need at least as many entries.
		 */
		public static CameraJitEffectClass.EffectClassAdapter obtain(Activity context,int iconarray_id,int texts_id,int params_id,int jit_index_id){
			Resources mRes = context.getResources();
			int[] jit_index = mRes.getIntArray(jit_index_id);
			String[] params = mRes.getStringArray(params_id);
			String[] texts = mRes.getStringArray(texts_id);
			LayerDrawable icons = (LayerDrawable) mRes.getDrawable(iconarray_id);
			
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map;
			for(int i=0;i<params.length;i++){
				map=new HashMap<String, Object>();
				map.put(ICON, icons.getDrawable(i));
				map.put(TEXT, texts[i]);
				map.put(PARAM, params[i]);
				map.put(JIT_INDEX, jit_index[i]);
				data.add(map);
			}
			return new CameraJitEffectClass.EffectClassAdapter(data, context);
		}
		/**
		 * Icons are drawable resource names resolved through getIdentifier in the app's package;
		 * texts and params are given directly, and the row count follows params.
		 */
		public static CameraJitEffectClass.EffectClassAdapter obtain(Activity context,int iconarray_id,String[] texts,String[] params,int jit_index_id){
			Resources mRes = context.getResources();
			int[] jit_index = mRes.getIntArray(jit_index_id);
			String[] icons = mRes.getStringArray(iconarray_id);
			
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map;
			String packageName = context.getPackageName();
			for(int i=0;i<params.length;i++){
				map=new HashMap<String, Object>();
				map.put(ICON, mRes.getDrawable(
								mRes.getIdentifier(icons[i], 
												   "drawable", 
												   packageName
													)
								)
						);
				map.put(TEXT, texts[i]);
				map.put(PARAM, params[i]);
				map.put(JIT_INDEX, jit_index[i]);
				data.add(map);
			}
			return new CameraJitEffectClass.EffectClassAdapter(data, context);
		}
	}

}
