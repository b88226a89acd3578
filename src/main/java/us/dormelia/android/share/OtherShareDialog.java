/*
 * Lists the apps that accept an image send and, on a tap, launches the chosen one directly with
 * the file at mPath plus the content and tag text. ShareAdapter supplies both the rows and the
 * ResolveInfo list the click handler indexes into. The constructor uses a bare ListView as
 * content, then restyles the platform title by walking the decor view.
 */
package us.dormelia.android.share;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import us.dormelia.android.share.util.GetIndexUtil;
import us.renbenix.sample.dialog.R;

public class OtherShareDialog extends Dialog implements OnItemClickListener {

	private ShareAdapter mShareAdapter;
	private Context mContext;
	private String mPath;
	private String mContent;
	private String mTag;

	public OtherShareDialog(Context mContext, String mContent,String mTag,String mPath,int textcolor) {
		super(mContext);
		this.mContext = mContext;
		this.mPath = mPath;
		this.mContent = mContent;
		this.mTag = mTag;
		ListView lv = new ListView(mContext);
		lv.setBackgroundColor(Color.TRANSPARENT);
		mShareAdapter = new ShareAdapter(mContext, mContent,mTag,mPath,textcolor);
		lv.setAdapter(mShareAdapter);
		lv.setOnItemClickListener(this);
		setContentView(lv);
		setTitle(mContext.getString(GetIndexUtil.getInstance(mContext).getStringIndex("share_sharemethod")));
		View v = getWindow().getDecorView();
		// Expects the decor view's first child to be a LinearLayout whose first child is the title
		// TextView; any other structure makes these casts throw.
		LinearLayout pll = (LinearLayout) ((ViewGroup) v).getChildAt(0);
		pll.setBackgroundColor(Color.TRANSPARENT);
		TextView title = (TextView) pll.getChildAt(0);
		title.setTextSize(22f);
		title.setTextColor(Color.WHITE);
		title.setBackgroundResource(R.drawable.app_start);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (mShareAdapter.list != null) {
			File file = new File(mPath);
			Uri u = Uri.fromFile(file);
			// The position indexes the same list the adapter draws from, so the tapped row and the
			// target activity match.
			ResolveInfo resolve = mShareAdapter.list.get(position);
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// An explicit component sends straight to that activity with no chooser.
			ComponentName cn = new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name);
			intent.setComponent(cn);
			intent.setType("image/jpg");
			intent.putExtra(Intent.EXTRA_STREAM, u);
			intent.putExtra(Intent.EXTRA_SUBJECT, mContent);
			intent.putExtra(Intent.EXTRA_TITLE, mContent);
			// Content and tag are joined with no separator; a null content becomes the text
			// "null".
			intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder(String.valueOf(mContent)).append(mTag).toString());
			// Lets the receiving app read the file uri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mContext.startActivity(intent);
		}
	}

}
