/*
 * Shows two exchange/advertising lists, keyed "zuixin" and "bibei", as tabs, and switches between
 * them. onCreate finds each tab's four views by building resource names from its key, picks a
 * language letter, then selects the first tab. listviewchange is the tab click handler. It matches
 * the clicked view's tag to a key, fills that tab's list the first time it is chosen, then shows
 * and highlights it while hiding and resetting the other tab. Analytics events are logged on
 * create, on resume and on every tab switch.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.es.common.ExchangeConstants;
import com.es.controller.ExchangeDataService;
import com.es.view.ExchangeViewManager;
import com.mobclick.android.MobclickAgent;

import us.dormelia.android.share.util.ToolUtil;

import mineRio.Android.Camera360Olympics.R;

/**
 * 
 * 此页面为广告展现 页面   最新 必备 
 *
 */
@SuppressWarnings("unused")
public class AdvertisingActivity extends Activity {
	private static final String[] mArray = new String[] { "zuixin", "bibei" };
	/**
	 * Paired by index with mArray; the list keyword is this prefix plus the language letter, e.g.
	 * "n" + "c" gives "nc" for the first tab on a Simplified Chinese device.
	 */
	private static final String[] mArray2 = new String[] { "n", "m" };

	private String language;
	private View[] mViewArray = new View[mArray.length];
	private View[] mImageViewArray = new View[mArray.length];
	private Button[] mButtonArray = new Button[mArray.length];
	private ViewGroup[] mRLArray = new ViewGroup[mArray.length];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertising);
		for(int i=0;i<mArray.length;i++){
			// Ids are resolved by name, e.g. "zuixin_lv", "zuixin_iv", "zuixin_button" and
			// "zuixin_lv_rl", so the layout must define all four for every key in mArray.
			mViewArray[i]=findViewById(getResources().getIdentifier(mArray[i]+"_lv", "id", getPackageName()));
			mImageViewArray[i]=findViewById(getResources().getIdentifier(mArray[i]+"_iv", "id", getPackageName()));
			mButtonArray[i] =(Button)findViewById(getResources().getIdentifier(mArray[i]+"_button", "id", getPackageName()));
			mRLArray[i] =(ViewGroup)findViewById(getResources().getIdentifier(mArray[i]+"_lv_rl", "id", getPackageName()));
		}
		// Must be set before the first listviewchange call, because the keyword built there
		// appends this letter.
		if(ToolUtil.isZhCn()){
			language="c";//简体中文  use +language
		}else{
			language="e";
		}
		//1.最新
		listviewchange(findViewById(R.id.zuixin_button));
		MobclickAgent.onEvent(this, "b4000");
	}
	public void listviewchange(View v) {
		// The clicked view's tag must equal one of the mArray keys; if it matches none, every tab
		// is hidden and reset.
		String tag = v.getTag().toString();
		for (int i = 0; i < mArray.length; i++) {
			if (tag.equals(mArray[i])) {
				// 标签标记是否已加载过，加载过不再重新加载
				Object obj = mViewArray[i].getTag();
				// The list view's own tag marks "already loaded". It is set to "ok" after addView,
				// so coming back to a tab only shows it again and does not build a second
				// ExchangeViewManager.
				if (obj == null) {
					ExchangeDataService exchangeDataService = new ExchangeDataService();
					// This is a static flag shared with the exchange library, so it is reset
					// before each load.
					ExchangeConstants.ONLY_CHINESE=false;
					exchangeDataService.setKeywords(mArray2[i]+language);
					exchangeDataService.autofill = 0;
					new ExchangeViewManager(this, exchangeDataService).addView(mRLArray[i], (ListView)mViewArray[i]);
					mViewArray[i].setTag("ok");
				}
				mRLArray[i].setVisibility(View.VISIBLE);
				mButtonArray[i].setBackgroundResource(getResources().getIdentifier("advertis_button_selected_"+mArray[i], "drawable", getPackageName()));
				mButtonArray[i].setTextColor(Color.WHITE);
				mImageViewArray[i].setVisibility(View.VISIBLE);
				if(i==0){
					MobclickAgent.onEvent(this, "b4001");
				}else{
					MobclickAgent.onEvent(this, "b4002");
				}
			}else{
				mRLArray[i].setVisibility(View.GONE);
				mButtonArray[i].setBackgroundResource(getResources().getIdentifier("advertis_button_normal_zuixin", "drawable", getPackageName()));
				mButtonArray[i].setTextColor(Color.BLACK);
				mImageViewArray[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "b4000");
	}
}
