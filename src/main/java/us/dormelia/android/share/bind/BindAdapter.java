/*
 * Shows one list row per site from Bind.WebSite.getWebSites(), marking whether each site is bound
 * in the stored share info. getView inflates a row only when none is recycled, then sets the site
 * label and picks colours, icons and an action label by bound state. The drawable-name arrays from
 * the second constructor are optional; when one is null, the part it would set is left untouched.
 */
package us.dormelia.android.share.bind;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import us.dormelia.android.share.util.GetIndexUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.xml.WebSiteXml;

public class BindAdapter extends BaseAdapter {

	/**
	 * Two drawable names; rows alternate between them by position parity, e.g. position 3 uses
	 * index 1.
	 */
	private String[] mBackGroud;
	/**
	 * Index 0 is the arrow for bound rows, index 1 for unbound rows.
	 */
	private String[] mRight;
	/**
	 * Per-position icon names for unbound rows, so the array must be at least getCount() long.
	 */
	private String[] mWebArray;
	/**
	 * Per-position icon names for bound rows, with the same length rule.
	 */
	private String[] mWebShowArray;
	private Bind.WebSite[] mArray;
	private Context mContext;
	private GetIndexUtil mGetIndex;
	private int redcolor;
	
	public BindAdapter(Context context){
		mArray = Bind.WebSite.getWebSites();
		redcolor = Color.rgb(255, 84, 0);
		mContext = context;
		mGetIndex = GetIndexUtil.getInstance(context);
	}

	public BindAdapter(Context context, String[] bg, String[] right, String[] webarray, String[] webshowarray) {
		mArray = Bind.WebSite.getWebSites();
		mBackGroud = bg;
		mContext = context;
		mRight = right;
		mWebArray = webarray;
		mWebShowArray = webshowarray;
		redcolor = Color.rgb(255, 84, 0);
		mGetIndex = GetIndexUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		return mArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mArray[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			// Resources are looked up by name through mGetIndex; the view is inflated without a
			// parent.
			convertView = LayoutInflater.from(mContext).inflate(mGetIndex.getLayoutIndex("share_listview"), null);
		}
		if (mBackGroud != null) {
			convertView.findViewById(mGetIndex.getIdIndex("share_backgroud")).setBackgroundResource(mGetIndex.getDrawable(mBackGroud[position%2]));
		}
		ImageView rightview = (ImageView)convertView.findViewById(mGetIndex.getIdIndex("share_right"));
		ImageView webview = (ImageView)convertView.findViewById(mGetIndex.getIdIndex("share_webview"));
		TextView webSitetv = (TextView)convertView.findViewById(mGetIndex.getIdIndex("share_website"));
		TextView isBindtv = (TextView)convertView.findViewById(mGetIndex.getIdIndex("share_isbind"));
		TextView webSiteNametv = (TextView)convertView.findViewById(mGetIndex.getIdIndex("share_website_name"));
		webSitetv.setText(mGetIndex.getStringIndex(mArray[position].getName()));
		// The row carries its WebSite as a tag, so code holding the view can read back which site
		// it shows.
		convertView.setTag(mArray[position]);
		
		// A site counts as bound when the share info returns a stored entry for it.
		if (ShareInfoUtil.getShareInfo(mContext).getWebSite(mArray[position]) != null) {
			isBindtv.setText(mGetIndex.getStringIndex("share_quitbind"));
			isBindtv.setTextColor(redcolor);
			webSitetv.setTextColor(Color.WHITE);

			if (mWebShowArray != null) {
				// This replaces the white set just above, so bound rows show white text only when
				// mWebShowArray is null.
				webSitetv.setTextColor(redcolor);
				webview.setImageResource(mGetIndex.getDrawable(mWebShowArray[position]));
			}
			
			if (mRight!=null) {
				rightview.setImageResource(mGetIndex.getDrawable(mRight[0]));
			}
			// The null check lets layouts without a nickname view still work.
			if (webSiteNametv != null) {
				// The entry is looked up again here rather than reused from the bound test.
				WebSiteXml wsx = ShareInfoUtil.getShareInfo(mContext).getWebSite(mArray[position]);
				webSiteNametv.setText(wsx.getNickname());
				webSiteNametv.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (mWebArray != null) {
				webview.setImageResource(mGetIndex.getDrawable(mWebArray[position]));
			}
			if (mRight!=null) {
				int d = mGetIndex.getDrawable(mRight[1]);
				rightview.setImageResource(d);
			}
			webSitetv.setTextColor(Color.BLACK);
			isBindtv.setTextColor(Color.BLACK);
			isBindtv.setText(mGetIndex.getStringIndex("share_bindname"));
			if (webSiteNametv != null) {
				webSiteNametv.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
