/*
 * Builds the share screen's grid cells, one for each site in the array it is given. The
 * constructor fills two parallel arrays of drawable and string ids, indexed like the sites.
 * getView reads those arrays together with a selection array supplied through setSelection, which
 * must be set before the grid first draws because getView reads its length. The cell at position
 * selectionId.length is drawn as a text-only cell. Every other cell shows an icon and a label, and
 * the label turns yellow when that cell is selected.
 */
package mineRio.Android.Camera360Olympics.ShareNew.UI;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;

public class UI_Share_GridView_Adapter extends BaseAdapter {
	
	UI_Share_GridView_Adapter adapter = this;

	private Share_Main mContext;
	/**
	 * The order of this array fixes the cell positions, and each cell's tag is set to the matching
	 * entry.
	 */
	private UI_Share.ShareSites[] sitesCN;

	/**
	 * Drawable ids parallel to sitesCN. An entry stays 0 for the more entry and for any site not
	 * matched below, so that cell has no icon.
	 */
	private int[]  imageIds;
	
	int[]  mViewsTextIds;
	
	private boolean[] selectionId;

	public UI_Share_GridView_Adapter(Share_Main context, UI_Share.ShareSites[] sitesCN) {
		super();
		this.mContext = context;
		this.sitesCN = sitesCN;
		imageIds = new int[sitesCN.length];

		mViewsTextIds = new int[sitesCN.length];

		// 显示Logo和名字

		for (int i = 0; i < sitesCN.length; i++) {
			// 图标的ID
			switch (sitesCN[i]) {
              case sina:
            	  imageIds[i] = R.drawable.plus_share_go_sina;
            	  mViewsTextIds[i] = R.string.plus_share_go_sina;
                  break;
              case tencent:
            	  imageIds[i] = R.drawable.plus_share_go_tencent;
            	  mViewsTextIds[i] = R.string.plus_share_go_tencent;            	  
                  break;
              case qzone:
            	  imageIds[i] = R.drawable.plus_share_go_qzone;
            	  mViewsTextIds[i] = R.string.plus_share_go_qzone;
                  break;
              case renren:
            	  imageIds[i] = R.drawable.plus_share_go_renren;
            	  mViewsTextIds[i] = R.string.plus_share_go_renren;            	  
                  break;
              case kaixin:
            	  imageIds[i] = R.drawable.plus_share_go_kaixin;
            	  mViewsTextIds[i] = R.string.plus_share_go_kaixin;            	  
                  break;
              case jiepang:
            	  imageIds[i] = R.drawable.plus_share_go_jiepang;
            	  mViewsTextIds[i] = R.string.plus_share_go_jiepang;            	  
                  break;
              case facebook:
            	  imageIds[i] = R.drawable.plus_share_go_facebook;
            	  mViewsTextIds[i] = R.string.plus_share_go_facebook;          	  
                  break;
              case flickr:
            	  imageIds[i] = R.drawable.plus_share_go_flickr;
            	  mViewsTextIds[i] = R.string.plus_share_go_flickr;
            	  break;
              case twitter:
            	  imageIds[i] = R.drawable.plus_share_go_twitter;
            	  mViewsTextIds[i] = R.string.plus_share_go_twitter;            	  
                  break;
              // Only a label id is set here, so imageIds[i] stays 0.
              case more:
            	  mViewsTextIds[i] = R.string.plus_share_go_more;
                  break;
              default:
                  break;
            }
		}
		
	}
	
	/**
	 * Replaces the selection flags and redraws every cell. Cell i reads index i, so the array
	 * needs an entry for every position below its own length.
	 */
	public void setSelection(boolean[] selectionId) {
		this.selectionId = selectionId;
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sitesCN.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewGroup view;

		// A recycled cell keeps the colour, height and background of the position it last showed,
		// so each of these is reset below.
		if (convertView == null) {
			// 当View没有创建的时候,创建。加载主布局
			view = (ViewGroup) View.inflate(mContext,
					R.layout.plus_share_four_item, null);
		} else {
			view = (ViewGroup) convertView;
		}

		ImageView image = (ImageView) view.getChildAt(0);
		TextView text = (TextView) view.getChildAt(1);	
		int pad = getIntRes(R.dimen.plus_share_fourth_item_image_padding);
		image.setPadding(pad, pad, pad, pad);

		text.setText(mViewsTextIds[position]);
		// Reset to black first so that a recycled cell that was yellow loses the tint when it is
		// not selected.
		text.setTextColor(Color.BLACK);

		// 设置图片ID
		image.setId(position + 1);

		Log.w("L", position + "  " + imageIds.length + "  " + selectionId.length);
		// Only the position equal to selectionId.length takes the else branch, and a position
		// beyond that would index past the array.
		if (position != selectionId.length) { 
			//选择状态
			image.setSelected(selectionId[position]);
			image.setImageResource(imageIds[position]);

			// 显示图片
			image.setVisibility(View.VISIBLE);
			// Undoes the fixed height that the text-only cell sets, in case this view was that
			// cell before.
			text.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

			if (selectionId[position]) { // 判断是否 选择分享

				text.setTextColor(mContext.getResources().getColor(
						R.color.plus_share_four_text_yellow));

			}

		} else {
			// 选择状态
			image.setSelected(false);
			// 如果是最后一个照
			LayoutParams params = text.getLayoutParams();

			DisplayMetrics dm = new DisplayMetrics();

			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

			text.setGravity(Gravity.CENTER);
			// Converts 45 dp to pixels; for example, density 1.5 gives (int) 67.5 = 67 px.
			params.height = (int) (45 * dm.density);

			// 隐藏图片
			image.setImageResource(0);

		}

		boolean backgroundHasSet = false;
		// Positions 5 and 9 get the bottom-left and bottom-right corner backgrounds, and every
		// other position gets the normal one.
		switch (position) {
		case 5:
			view.setBackgroundResource(R.drawable.plus_share_three_item_bg_left_bottom);
			backgroundHasSet = true;
			break;
		case 9:
			view.setBackgroundResource(R.drawable.plus_share_three_item_bg_right_bottom);
			backgroundHasSet = true;
			break;

		}

		if (!backgroundHasSet) {
			view.setBackgroundResource(R.drawable.plus_share_three_item_bg_normal);
		}

		// 设置 该视态的网标	
		view.setTag(sitesCN[position]);

		return view;

	}
	
	/**
	 * Reads a dimension in pixels and drops the fraction.
	 */
	private int getIntRes(int id) {
		int value = (int) mContext.getResources().getDimension(id);

		return value;
	}	

}
