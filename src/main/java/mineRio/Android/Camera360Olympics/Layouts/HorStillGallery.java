/*
 * Shows a horizontal row of item views built from a list of key/value maps, reports taps on them
 * and keeps one item marked as selected. An adapter turns each map into a view by copying chosen
 * keys into child views. The gallery adds those views to an inner LinearLayout, giving each its
 * position as id and itself as click handler. The adapter keeps every view it inflates in
 * convertViews and reuses them by index on each refresh, so views and positions stay paired.
 * Rotation passes from the gallery into the adapter and reaches icon views during
 * notifyDataSetChanged, which needs setAdapter to have run first.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import renbenix.common.api.EffectInfo;
import renbenix.common.api.view.RotateImageViewEx;

import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.Interfaces.RotateAble;
import mineRio.Android.Camera360Olympics.R;

public class HorStillGallery extends AbsLayout implements View.OnClickListener, RotateAble {
	
	private HorScrollAdapter mAdapter;
	private LinearLayout mItemHolder;
	private OnItemClickListener mListener;
	private int mDegree;
	
	public static interface OnItemClickListener {
		public void onItemClick(int position, View parent, HorStillGallery gallery);
	}
	
	/**
	 * Base adapter that builds item views from maps and keeps them for reuse; subclasses decide
	 * how a value is put into a child view.
	 */
	public static abstract class AbsHorScrolAdapter extends BaseAdapter{
		protected final ArrayList<HashMap<String, Object>> mData;
		private final LayoutInflater mInflater;
		private final Context mContext;
		private HorStillGallery mParent;
		private final int mItemRes;
		/**
		 * mFrom[i] is the map key whose value is bound into the child with id mTo[i]; the loop
		 * runs over mFrom.length, so mTo must be at least as long.
		 */
		private String[] mFrom;
		private int[] mTo;
		/**
		 * Every view this adapter inflates, in inflation order; index i is the view reused for
		 * position i.
		 */
		protected ArrayList<View> convertViews;
		protected int mDegree;

		public AbsHorScrolAdapter(Context context, int itemRes, String[] from, int[] to, ArrayList<HashMap<String, Object>> data) {
			mContext = context;
			mData = data;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItemRes = itemRes;
			mFrom = from;
			mTo = to;
			convertViews = new ArrayList<View>();
		}

		protected void setAdapterView(HorStillGallery adapterView) {
			mParent = adapterView;
		}
		
		public ArrayList<HashMap<String, Object>> getData(){
			return mData;
		}

		public int getCount() {
			return mData.size();
		}

		public HashMap<String, ?> getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemRoot = null;
			
			// A view is inflated only when none is passed in, and it is then appended to
			// convertViews; callers pass convertViews.get(i) for positions already inflated, so
			// the list gains one view per new position.
			if(null == convertView){
				itemRoot = mInflater.inflate(mItemRes, null);
				convertViews.add(itemRoot);
			}
			else{
				itemRoot = convertView;
			}
			
			if(position < mData.size()) itemRoot.setVisibility(View.VISIBLE);
			
			HashMap<String, ?> item = mData.get(position);
			for(int i = 0; i < mFrom.length; i++){
				Object data = item.get(mFrom[i]);
				// A null value binds as empty text, while data itself stays null so image binding
				// can clear the icon.
				String s = "";
				if(data != null) s = data.toString();
				bindView(position, itemRoot.findViewById(mTo[i]), itemRoot, data, s, mContext);
			}
			return itemRoot;
		}
		
		/**
		 * Rebinds each data position to its cached view, inflating new ones past the end of the
		 * cache, sets the gallery as click handler and the position as id, and attaches views not
		 * yet in the holder. mParent is dereferenced here, so setAdapterView must have been
		 * called.
		 */
		public void notifyDataSetChanged() {
			
			for(int i = 0; i < mData.size(); i++){
				View view = getView(i, i < convertViews.size() ? convertViews.get(i) : null, null);
				view.setOnClickListener(mParent);
				view.setId(i);
				if(view.getParent() == null)mParent.mItemHolder.addView(view);
				// The icon view is reached through the tag bindView set on the item root; only a
				// RotateImageViewEx icon is turned to mDegree.
				Object object = view.getTag(R.id.ui_still_galler_item_icon);
				if(object != null && object instanceof RotateImageViewEx){
					RotateImageViewEx iv = (RotateImageViewEx) object;
					iv.setDegree(mDegree);
				}
			}
		}
		
		protected abstract void bindView(int position, View v, View p, Object data, String text, Context context);

		/**
		 * Hides cached views beyond the data size: with 5 cached views and 3 entries, views 3 and
		 * 4 become GONE. If the data grows again, getView sets them back to VISIBLE.
		 */
		public void recountAdapter() {
			notifyDataSetChanged();
			
			if(convertViews.size() > mData.size()){
				for(int i = mData.size(); i < convertViews.size(); i++){
					convertViews.get(i).setVisibility(View.GONE);
				}
			}
		}
	}
	
	public static class HorScrollAdapter extends AbsHorScrolAdapter{
		
		public static final String ICON = "icon";
		public static final String TEXT = "text";
		public static final String PARAM = "param";
		public static final String JIT_INDEX = "jit_index";
		
		public static final String NEED_BUY = "need_buy";
		
		public HorScrollAdapter(Context context, int itemRes, String[] from,
				int[] to, ArrayList<HashMap<String, Object>> data) {
			super(context, itemRes, from, to, data);
		}
				
		public int getCount() {
			return mData.size();
		}

		public HashMap<String, Object> getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * String.valueOf turns a missing key into "null", which makes parseInt throw
		 * NumberFormatException; entries built from EffectInfo lists carry no JIT_INDEX.
		 */
		public int getJitParam(int index){
			return Integer.parseInt(String.valueOf(mData.get(index).get(JIT_INDEX)));
		}
		
		/**
		 * A missing key yields the string "null" rather than null.
		 */
		public String getEffParam(int index){
			return String.valueOf(mData.get(index).get(PARAM));
		}
		
		public String getText(int index){
			return String.valueOf(mData.get(index).get(TEXT));
		}
		
		/**
		 * Child views that are neither ImageView nor TextView, or missing from the layout, are
		 * left untouched.
		 */
		protected void bindView(int position, View v, View p, Object data, String text, Context context) {
			if(v instanceof ImageView){
				bindImageView(data, (ImageView) v);
				// Tagging the item root with its icon lets notifyDataSetChanged find the icon to
				// rotate without another lookup.
				p.setTag(R.id.ui_still_galler_item_icon, v);
			}
			else if(v instanceof TextView){
				((TextView) v).setText(text);
			}
		}

		private void bindImageView(Object data, ImageView v){
			if(data instanceof Bitmap){
				v.setImageBitmap((Bitmap) data);
			}
			else if(data instanceof Drawable){
				v.setImageDrawable((Drawable) data);
			}
			else{
				// Any other value, including null, clears the image so a reused view shows no
				// stale icon.
				v.setImageBitmap(null);
			}
		}

		@Deprecated
		public void setSelection(int index) {
		}
		
		public void clearImages(){
			// isNull stays true only while every icon seen so far is null: icons [null, d, null]
			// turn it false at the second entry. The rows are redrawn only if some icon was
			// actually removed.
			boolean isNull = true;
			for(HashMap<String, Object> map: mData){
				if(isNull && map.get(ICON) == null){
					isNull = true;
				}
				else {
					isNull = false;
				}
				
				map.put(ICON, null);
			}
			if(!isNull){
				notifyDataSetChanged();
			}
		}
		
		
		/**
		 * Builds one entry per param string, taking icon i from the layers of a LayerDrawable and
		 * the text and jit index at the same index; with 4 params, the text and jit arrays and the
		 * layer list need at least 4 items or an index error is thrown.
		 */
		public static HorScrollAdapter obtain(Activity context, int iconRes, int textRes, int paramRes, int jitIndexRes){
			Resources res = context.getResources();
			
			int[] jitIndexArray = res.getIntArray(jitIndexRes);
			String[] paramArray = res.getStringArray(paramRes);
			String[] textArray = res.getStringArray(textRes);
			LayerDrawable iconLayer = (LayerDrawable) res.getDrawable(iconRes);
			
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			
			for (int i = 0; i < paramArray.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put(ICON, iconLayer.getDrawable(i));
				map.put(TEXT, textArray[i]);
				map.put(PARAM, paramArray[i]);
				map.put(JIT_INDEX, jitIndexArray[i]);
				data.add(map);
			}
			
			return obtain(context, data);
		}
		
		public static HorScrollAdapter obtain(Activity context, int iconRes, String[] textArray, String[] paramArray, int jitIndexRes){
			Resources res = context.getResources();
			
			int[] jitIndexArray = res.getIntArray(jitIndexRes);
			String[] drawableName = res.getStringArray(iconRes);
			
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			
			String defPackage = context.getPackageName();
			for (int i = 0; i < paramArray.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				// Icon names are resolved as drawable resources in the app's own package; an
				// unknown name gives identifier 0, for which getDrawable throws
				// Resources.NotFoundException.
				map.put(ICON, res.getDrawable(res.getIdentifier(drawableName[i], "drawable", defPackage)));
				map.put(TEXT, textArray[i]);
				map.put(PARAM, paramArray[i]);
				map.put(JIT_INDEX, jitIndexArray[i]);
				data.add(map);
			}
			
			return obtain(context, data);
		}
		
		/**
		 * Binds ICON to the icon child and TEXT to the text child of the standard item layout.
		 */
		private static HorScrollAdapter obtain(Activity context, ArrayList<HashMap<String, Object>> data){
			final String[] from = new String[]{ICON, TEXT};
			final int[] to = new int[]{R.id.ui_still_galler_item_icon, R.id.ui_still_galler_item_text};
			return new HorScrollAdapter(context, R.layout.ui_hor_still_gallery_item, from, to, data);
		}
		
		/**
		 * Entries get only PARAM and TEXT, so the icon child is bound with null and shows no image
		 * until ICON values are filled in.
		 */
		public static HorScrollAdapter obtain(ArrayList<EffectInfo> eftClass, Context context) {
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < eftClass.size(); i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put(HorScrollAdapter.PARAM, eftClass.get(i).param);
				hashMap.put(HorScrollAdapter.TEXT, eftClass.get(i).name);
				data.add(hashMap);
			}

			final String[] from = new String[] { HorScrollAdapter.TEXT,
					HorScrollAdapter.ICON };
			final int[] to = new int[] {
					R.id.ui_still_galler_item_text, R.id.ui_still_galler_item_icon };
			return new HorScrollAdapter(context,
					R.layout.ui_hor_still_gallery_item, from, to, data);
		}
		
		/**
		 * 创建在adapter可旋转的item
		 */
		public static HorScrollAdapter obtainRotatable(ArrayList<EffectInfo> eftClass, Context context) {
			// Same entries as obtain(ArrayList, Context), differing only in the rotatable item
			// layout.
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			
			for (int i = 0; i < eftClass.size(); i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put(HorScrollAdapter.PARAM, eftClass.get(i).param);
				hashMap.put(HorScrollAdapter.TEXT, eftClass.get(i).name);
				data.add(hashMap);
			}
			
			final String[] from = new String[] { HorScrollAdapter.TEXT,
					HorScrollAdapter.ICON };
			final int[] to = new int[] {
					R.id.ui_still_galler_item_text, R.id.ui_still_galler_item_icon };
			return new HorScrollAdapter(context,
					R.layout.ui_hor_still_gallery_item_rotatable, from, to, data);
		}
		
		/**
		 * 更新adapter的数据源
		 * @param eftClass 该最新效果数据源的ArrayList
		 * @param adapter 需要更新的HorScrollAdapter
		 */
		public static void refreshAdapter(ArrayList<EffectInfo> eftClass, HorScrollAdapter adapter) {
			// Rebuilds the adapter's own list in place and keeps icons by index. With 3 old icons
			// and 5 new effects, entries 3 and 4 get no icon. Views are not redrawn here;
			// notifyDataSetChanged or recountAdapter does that.
			ArrayList<HashMap<String, Object>> data = adapter.getData();
			ArrayList<Object> icons = new ArrayList<Object>();
			for (HashMap map : data) {
				icons.add(map.get(ICON));
			}
			data.clear();
			for (int i = 0; i < eftClass.size(); i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put(HorScrollAdapter.PARAM, eftClass.get(i).param);
				hashMap.put(HorScrollAdapter.TEXT, eftClass.get(i).name);
				if (i < icons.size()) {
					hashMap.put(HorScrollAdapter.ICON, icons.get(i));
				}
				data.add(hashMap);
			}
		}

		/**
		 * Stored only; icons turn to it on the next notifyDataSetChanged.
		 */
		public void setDegree(int degree){
			mDegree = degree;
		}
	}

	public HorStillGallery(Context context) {
		super(context);
	}

	/**
	 * The item holder is looked up here, and setAdapter, setBackground and getItemViewAt all go
	 * through it.
	 */
	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflater) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_hor_still_gallery, null);
		mItemHolder = (LinearLayout)root.findViewById(R.id.ui_hsg_holder);
		return root;
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Reuses the adapter's cached views by position. The holder is emptied first, since a cached
	 * view still attached there could not be added again. A null adapter leaves the gallery
	 * unchanged.
	 */
	public void setAdapter(HorScrollAdapter adapter){
		if(null != adapter){
			adapter.setAdapterView(this);
			if(mItemHolder.getChildCount() > 0) mItemHolder.removeAllViews();
			
			int count = adapter.getCount();
			for(int i = 0; i < count; i++){
				View view = adapter.getView(i, i >= adapter.convertViews.size() ? null : adapter.convertViews.get(i), null);
				view.setOnClickListener(this);
				view.setId(i);
				mItemHolder.addView(view);
			}
			mAdapter = adapter;
		}
	}
	
	public void setBackground(int resid){
		mItemHolder.setBackgroundResource(resid);
	}

	public View getItemViewAt(int position){
		return mItemHolder.getChildAt(position);
	}
	
	/**
	 * Indexes convertViews directly, so index must be below the number of views the adapter has
	 * inflated.
	 */
	public void setSelection(int index) {
		if(null != mAdapter){
			setSelected(mAdapter.convertViews.get(index));
		}
	}

	/**
	 * The view id is the position set by setAdapter or notifyDataSetChanged; the listener is
	 * called before the selection moves.
	 */
	@Override
	public void onClick(View v) {
		if(null != mListener){
			mListener.onItemClick(v.getId(), v, HorStillGallery.this);
		}
		setSelected(v);
	}
	
	private View mLastSelectedItem;
	/**
	 * Keeps exactly one item selected by clearing the previous one before marking v.
	 */
	private void setSelected(View v){
		if(null != mLastSelectedItem){
			mLastSelectedItem.setSelected(false);
		}
		v.setSelected(true);
		mLastSelectedItem = v;
	}
	
	public HorScrollAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Rebinding all items is what applies the new degree to the icons.
	 */
	@Override
	public void rotate(int degree) {
		mDegree = degree;
		
		HorScrollAdapter adapter = getAdapter();
		if(null != adapter){
			adapter.setDegree(degree);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets the stored degree only; icons keep their current rotation until the next
	 * notifyDataSetChanged.
	 */
	@Override
	public void reset() {
		mDegree = 0;
		
		HorScrollAdapter adapter = getAdapter();
		if(null != adapter){
			adapter.setDegree(0);
		}
	}
}
