/*
 * Backs the list in OtherShareDialog. The constructor queries the package manager once for
 * activities that accept an image/jpg ACTION_SEND, and getView draws each as an icon and label row
 * from a layout found by name. The list is public so the dialog can map a clicked position back to
 * its ResolveInfo.
 */
package us.dormelia.android.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.dormelia.android.share.util.GetIndexUtil;

public class ShareAdapter extends BaseAdapter {
	  
	  private Context mContext;  
	  /**
	   * Filled before the other fields and never null after construction, since getShareApps swaps
	   * a null result for an empty list.
	   */
	  public List<ResolveInfo> list;
	  private PackageManager mPackageManager;
	  private GetIndexUtil mGetIndexUtil;
	  private int textcolor;
	  
	  public ShareAdapter(Context context,String mContent,String mTag,String mPath,int textcolor) {
		  list = getShareApps(context, mContent,mTag,mPath);
		  mContext = context;
		  mPackageManager = context.getPackageManager();
		  mGetIndexUtil = GetIndexUtil.getInstance(mContext);
		  this.textcolor = textcolor;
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
		return position;
	}

	  /**
	   * Builds a sample send intent like the one the dialog fires; matching depends on its action
	   * and type, while the extras only make it mirror the real send.
	   */
	  public static List<ResolveInfo> getShareApps(Context context,String mContent,String mTag,String mPath) {  
	        List<ResolveInfo> mApps;
	        Intent intent = new Intent(Intent.ACTION_SEND,null);
	        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:/"+mPath));
	        intent.putExtra(Intent.EXTRA_SUBJECT, mContent);
	        intent.putExtra(Intent.EXTRA_TITLE, mContent);
	        intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder(String.valueOf(mContent)).append(mTag).toString());
	        intent.setType("image/jpg");
	        mApps = context.getPackageManager().queryIntentActivities(intent, 0);  
	        if (mApps==null) {  
	            mApps= new ArrayList<ResolveInfo>();  
	        }  
	        return mApps;  
	    }  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses recycled rows and inflates a new one only when none is given.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(mGetIndexUtil
					.getLayoutIndex("share_othershare"), null);
		}
		ImageView iv = (ImageView) convertView.findViewById(mGetIndexUtil
				.getIdIndex("share_appIcon"));
		iv.setImageDrawable(list.get(position).loadIcon(mPackageManager));
		TextView tv = (TextView) convertView.findViewById(mGetIndexUtil
				.getIdIndex("share_appName"));
		tv.setText(list.get(position).loadLabel(mPackageManager));
		// -1 means keep the layout's color, so opaque white, whose int value is -1, also leaves it
		// unchanged.
		if(textcolor != -1){
			tv.setTextColor(textcolor);
		}
		return convertView;
	}


}
