/*
 * Screen for binding or unbinding website accounts, built from four string arrays passed as
 * extras. Tapping a row reads the WebSite enum from the row's tag. With no stored entry, a Bind
 * subclass is loaded by reflection and started; otherwise a dialog shows the stored nickname and
 * offers to clear it. The adapter goes into Bind.mBaseAdapter and the listener stays in the static
 * mBingFinish, so bind code can refresh the list and report back. Back returns RESULT_CANCELED and
 * clears the listener.
 */
package us.dormelia.android.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.bind.Bind.WebSite;
import us.dormelia.android.share.bind.BindAdapter;
import us.dormelia.android.share.bind.BingFinish;
import us.dormelia.android.share.util.GetIndexUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.xml.WebSiteXml;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;

public class WebSettingActivity extends Activity {

	/**
	 * Set by callers before launching; handed to each Bind and to clearWebsite, and cleared when
	 * the user presses back.
	 */
	public static BingFinish mBingFinish;
	/** 分享数据专用 */
	public static final String WEB_ARRAY = "webarray";
	public static final String RIGHT = "right";
	public static final String BACK_GRAOUD = "backgroud";
	public static final String WEB_SHOW_ARRAY = "webshowarray";

	public BindAdapter listviewadapter;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final GetIndexUtil giu = GetIndexUtil.getInstance(WebSettingActivity.this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(giu.getLayoutIndex("share_bind"));
		TextView attentiontv = (TextView) findViewById(giu.getIdIndex("share_attention"));
		attentiontv.setText(new StringBuilder(
				String.valueOf(getString(giu.getStringIndex("share_isAttention"))))
		.append(SharePropertiesUtil.getInstance(this).getProject())
		.toString());
		final CheckBox cb = (CheckBox) findViewById(giu.getIdIndex("share_checkbox"));
		final Intent intent = getIntent();
		ListView bindlv = (ListView) findViewById(giu.getIdIndex("share_listview"));
		// The extras must be passed in this order (background, right, web, web show); missing
		// extras arrive as null arrays.
		listviewadapter = new BindAdapter(WebSettingActivity.this,
				intent.getStringArrayExtra(BACK_GRAOUD),
				intent.getStringArrayExtra(RIGHT),
				intent.getStringArrayExtra(WEB_ARRAY),
				intent.getStringArrayExtra(WEB_SHOW_ARRAY));
		bindlv.setAdapter(listviewadapter);
		Bind.mBaseAdapter = listviewadapter;
		bindlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View view,
					int arg2, long arg3) {
				// Relies on BindAdapter tagging each row view with its WebSite; the click position
				// is not used.
				final WebSite web = (WebSite) view.getTag();
				WebSiteXml websitexml  = ShareInfoUtil.getShareInfo(WebSettingActivity.this).getWebSite((WebSite) view.getTag());
				// A null result means the site has no stored binding yet.
				if (websitexml == null) {
					try {
						// The class name is built from the enum constant name. For a name "abc" it
						// loads us.dormelia.android.share.bind.abc.AbcBind.
						String name = web.name();
						// 按网站名反射加载对应的绑定类
						Constructor<?>[] constructors = Class.forName(
								"us.dormelia.android.share.bind."+name+"."
										+ name.substring(0, 1)
												.toUpperCase()
										+ name.substring(1) + "Bind")
								.getConstructors();
						// Uses the first public constructor with the activity and the checkbox
						// state read at click time, so each bind class must put a matching
						// constructor first. The checked reflection failures are only printed, and
						// the tap then does nothing.
						Bind bind = (Bind) constructors[0]
								.newInstance(WebSettingActivity.this,cb.isChecked());
						bind.setmBingFinish(mBingFinish);
						bind.setmListViewDialog(null);
						Bind.mBaseAdapter = listviewadapter;
						bind.startBind();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					
					
				} else {
					// The message shows the clear prompt, a blank line, then the site's localized
					// name and stored nickname.
					new PgAlertDialog.Builder(WebSettingActivity.this)
							.setTitle(giu.getStringIndex("share_tips"))
							.setMessage(
									new StringBuilder(String.valueOf(getString(giu
											.getStringIndex("share_isclearname"))))
											.append("\r\n\n")
											.append(getString(giu.getStringIndex(web.getName())))
											.append(":")
											.append(websitexml.getNickname())
											.toString())
							.setNegativeButton(giu.getStringIndex("share_quit"),
									null)
							.setPositiveButton(giu.getStringIndex("share_ok"),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Gets the adapter and listener so the clear can
											// update the list and notify the caller.
											Bind.clearWebsite(
													WebSettingActivity.this,
													web,
													listviewadapter,
													mBingFinish);
										}
									})
							.create().show();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, ends the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent i = new Intent();
			// The flag is set even on cancel so the caller can tell the result came from this
			// screen.
			i.putExtra(Bind.BIND_ACTIVITY, true);
			mBingFinish = null;
			setResult(RESULT_CANCELED, i);
			this.finish();
		}
		return false;
	}
}
