/*
 * Lets the user write a caption, pick a nearby place, choose a theme style and pick sites, then
 * uploads the edited temp image through a Share task. The parallel arrays mArray (site names) and
 * mArrayb (bound flags) drive the grid selection, the site icons in isTitleShare and the @ count
 * in changeACount; the constructor reorders them by build and locale. onCreate builds the UI,
 * reads the PhotoProject extra and starts a place lookup whose callbacks fill mLocationArray,
 * mLoactionBeanArray and mLocationId, and onClick assembles an UploadBean from that state. Results
 * come back through the ShareFinish callbacks, and records kept while the project has no id are
 * returned to the caller when the back key closes the page.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import renbenix.common.api.SandBox;
import renbenix.common.api.SandBox.PhotoProject;
import renbenix.common.api.SandBox.SharedInfo;
import renbenix.common.api.SandBox.SharedWeb;

import us.dormelia.android.share.GpsFinish;
import us.dormelia.android.share.GpsHelper;
import us.dormelia.android.share.Share;
import us.dormelia.android.share.ShareFinish;
import us.dormelia.android.share.bean.SocketUploadFirstBean;
import us.dormelia.android.share.bean.UploadBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.bind.Bind.WebSite;
import us.dormelia.android.share.bind.BingFinish;
import us.dormelia.android.share.sax.GetLocationSax.LocationBean;
import us.dormelia.android.share.sax.ShareSax.ShareSaxBean;
import us.dormelia.android.share.sax.ShareSax.ShareSaxBean.ShareWebBean;
import us.dormelia.android.share.sax.UploadSax.UploadSaxBean;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.ToolUtil;
import us.dormelia.android.share.xml.WebSiteXml;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.ShareNew.UI.UI_Share;
import mineRio.Android.Camera360Olympics.ShareNew.theme.ThemeModelActivity;
import mineRio.Android.Camera360Olympics.ShareNew.theme.ThemeNetConsole;
import mineRio.Android.Camera360Olympics.ShareNew.theme.ThemeXMLConsole;
import mineRio.Android.Camera360Olympics.ShareNew.theme.ThemeXMLStruct;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

/**
 * 
 * 分享主页面
 */
public class Share_Main extends Activity implements ShareFinish,
		OnClickListener {

	/** 目录贴图样式 @value 99999 */
	public static final String STYLEID_NORMAL = "99999";

	/** 屏幕宽度 */
	public static int screenWidth;
	/** 屏幕高度 */
	public static int screenHeight;

	/** 贴图的生成路径 */
	public static final String tempPath = FileTool.TEMP_DATA + "/tempimage.jpg";

	/**
	 * Sites offered by the plus_share_a_b button: only those with stored site info in
	 * ShareInfoUtil are passed to AShowActivity.
	 */
	public final static String[] A_WEBSITE = { "sina", "qq" };

	/**
	 * Drawable names for unselected site icons, passed to Bind.showBind by bindWebsite. The field
	 * is static, so the constructor and bindWebsite overwrite it for every instance; index i must
	 * name the same site as mArray[i].
	 */
	private static String[] normalWebsite = {
			"plus_share_go_tencent_normal", "plus_share_go_sina_normal",
			"plus_share_go_qzone_normal", "plus_share_go_renren_normal",
			"plus_share_go_kaixin_normal","plus_share_go_jiepang_normal",
			"plus_share_go_facebook_normal", "plus_share_go_flickr_normal" };
	/**
	 * Selected-state icons; entry i pairs with normalWebsite[i], so both arrays must be reordered
	 * together.
	 */
	private static String[] selectWebsite = {

	"plus_share_go_tencent_select", "plus_share_go_sina_select",
			"plus_share_go_qzone_select", "plus_share_go_renren_select",
			"plus_share_go_kaixin_select","plus_share_go_jiepang_select",
			"plus_share_go_facebook_select", "plus_share_go_flickr_select" };

	/** 图片编辑页跳转入参项 */
	private PhotoProject mPhotoProject;

	/** 初始化@"qq", "sina", "qzone", "renren", "kaixin", "jiepang", "facebook", "flickr" */
	private String[] mArray =
	{ "qq", "sina", "qzone", "renren", "kaixin","jiepang", "facebook", "flickr" };
	
	/** 记录是否绑定的标志位 */
	private boolean[] mArrayb = new boolean[8];





	/** 图片分享任务 */
	private Share mShare;
	
	/** @info */
	private String mAtValue;
	
	/** 带@的微博name值集 */
	private HashMap<String, Integer> mWebMap;
	
	/** 如果title页面输入的地理Array为空，就重新根据经纬度动态获取 */
	private String[] mLocationArray;

	/** 用于地理定位 */
	private GpsHelper mGpsHelper;

	/**
	 * The bean built by the last share tap; shareFinishInThred reads its location, description and
	 * style id back, so it must be set before a share result arrives.
	 */
	private UploadBean upload;

	/** 用于暂时保存的分享网站id */
	private List<SharedInfo> mSharedWebList;

	/**
	 * Created in onCreate whenever there is a launch intent; each share tap replaces its file
	 * bytes with the current temp image before it is handed to Share.
	 */
	private SocketUploadFirstBean sufb;

	/**
	 * Latitude and longitude strings from GpsFinish.getLatLon; stay null until the helper reports
	 * them, and are copied into the upload only when non-null.
	 */
	private String mLat;
	private String mLog;
	/**
	 * Id of the chosen place; null until a lookup succeeds or the user picks from the list. A
	 * share while the jiepang site is activated is refused as long as this is null.
	 */
	private String mLocationId;
	/**
	 * Parallel to mLocationArray: entry i holds the id for the name shown at index i in the place
	 * list.
	 */
	private LocationBean[] mLoactionBeanArray;
    /**
     * Holds every view of the page; created in onCreate, so lifecycle methods that touch it rely
     * on onCreate having run.
     */
    UI_Share ui_Share;
    
    
    
	/**
	 * Field initializers run before this body, so the default order (qq first, eight flags) stays
	 * unless a branch below replaces it.
	 */
	public Share_Main() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		
		// The Lenovo_Racer_A build lists five sites with sina first, other builds outside zh-CN
		// put facebook and flickr first, and the rest keep the defaults. The static icon arrays
		// are rewritten in the same order so that index i of mArray and both icon arrays names one
		// site.
		if(VersionControl.NAME==VersionControl.Name.Lenovo_Racer_A){
			/** 初始化@"sina", "qq", "renren", "kaixin", "flickr" */
			mArray = new String[] {"sina", "qq", "renren", "kaixin", "flickr" };
			
			/** 记录是否绑定的标志位 */
			mArrayb = new boolean [7];
			
			normalWebsite = new String[]{
					"plus_share_go_sina_normal",
					"plus_share_go_tencent_normal", "plus_share_go_renren_normal",
					"plus_share_go_kaixin_normal", "plus_share_go_flickr_normal" };
			selectWebsite = new String[]{
					"plus_share_go_sina_select",
					"plus_share_go_tencent_select", "plus_share_go_renren_select",
					"plus_share_go_kaixin_select", "plus_share_go_flickr_select" };

		}else if(!ToolUtil.isZhCn()){
			/** 初始化@"facebook","flickr","qq", "sina", "qzone", "renren", "kaixin","jiepang" */
			mArray = new String[] { "facebook","flickr","qq", "sina", "qzone", "renren", "kaixin","jiepang" };
			normalWebsite = new String[]{
					"plus_share_go_facebook_normal", "plus_share_go_flickr_normal",
					"plus_share_go_tencent_normal","plus_share_go_sina_normal",
					"plus_share_go_qzone_normal", "plus_share_go_renren_normal",
					"plus_share_go_kaixin_normal", "plus_share_go_jiepang_normal" };
			
			selectWebsite = new String[]{
					"plus_share_go_facebook_select", "plus_share_go_flickr_select",
					"plus_share_go_tencent_select","plus_share_go_sina_select",
					"plus_share_go_qzone_select", "plus_share_go_renren_select",
					"plus_share_go_kaixin_select", "plus_share_go_jiepang_select" };
		}

		if ("zh".equals(language.toLowerCase())) {

			if ("cn".equals(country.toLowerCase())) {


			}

		}
	}

	
	/**
	 * 将网址点击状态和图片同时改变。
	 * */
	public void monItemClick(int position) {
		// A position one past the last site is the extra grid cell; it sends the caption and the
		// temp image to Share.otherShare instead of toggling a site.
		if (position == mArray.length) {
			mPhotoProject.getTokenMillis();
			
		    String mPhotoDescription = ui_Share.plus_share_edittext.getText().toString();

			Share.otherShare(this, mPhotoDescription, "", Share_Main.tempPath);

		} else {
			
			WebSite ws = WebSite.valueOf(mArray[position]);
			
			if(ws==null){
				return ;
			}
			
			// 去数据库找是否已经绑定
			WebSiteXml wsx = ShareInfoUtil.getShareInfo(Share_Main.this)
					.getWebSite(ws);

			// A stored record means the site has been bound before; the Boolean from updateWebSite
			// becomes that cell's flag, with null counted as false.
			if (wsx != null) {
				
				Boolean b = ShareInfoUtil.getShareInfo(Share_Main.this).updateWebSite(ws);
				
				if(b==null){
					setWebsite(position, false);				
				}else{
					setWebsite(position, b);
				}

			} else {
				
				// No record yet, so the bind flow is started; on success
				// mBingFinish.finishOutThread sets the flag. Any reflection or bind exception is
				// only logged and leaves the flag as it was.
				try {
					Bind.bindWebSite(mArray[position], mBingFinish, Share_Main.this);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					MyLog.err(e);
				} catch (SecurityException e) {
					e.printStackTrace();
					MyLog.err(e);
				} catch (InstantiationException e) {
					e.printStackTrace();
					MyLog.err(e);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					MyLog.err(e);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					MyLog.err(e);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					MyLog.err(e);
				}
			}

		}
		
		
		
		modelChange();
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		
		
		// Chinese locales show the caption-history button and the location group; others hide both
		// and show the history button placed in the location row instead.
		if (mineRio.Android.Camera360Olympics.sharelook.util.ToolUtil.isZh()) {

			ui_Share.no_location_hide_group.setVisibility(View.VISIBLE);
			ui_Share.plus_share_two_history_edittext.setVisibility(View.VISIBLE);
			ui_Share.plus_share_two_history_location
					.setVisibility(View.GONE);
		} else {
			ui_Share.no_location_hide_group.setVisibility(View.GONE);
			ui_Share.plus_share_two_history_edittext.setVisibility(View.GONE);
			ui_Share.plus_share_two_history_location
					.setVisibility(View.VISIBLE);
			
			
			
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Backgrounds are cleared whenever the page is no longer visible.
		ui_Share.clearBackground();
	}

	/**
	 * Bind callbacks shared by the grid, the settings button and each Share task; assigned in
	 * onCreate, so it is null before that.
	 */
	private BingFinish mBingFinish = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which follows
		// further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Maps bind results back to grid cells by site name, so a site missing from this build's
		// mArray changes no flag.
		this.mBingFinish = new BingFinish() {

			@Override
			public void finishForThread(Bind.WebSite website) {

			}

			@Override
			public void finishOutThread(Bind.WebSite website) {

				// Linear search for the site's index; -1 means the site is not listed here, and
				// nothing is flagged.
				int position = -1;

				for (int i = 0; i < mArray.length; i++) {

					if (mArray[i].equals(website.name())) {

						position = i;
					}

				}

				if (position != -1) {
					setWebsite(position, true);
				}
				
				
				modelChange();
			}

			@Override
			public void clearWebSite(WebSite website) {

				// Same lookup as on bind; an unbinding clears the cell and also deletes the site's
				// stored @ data in AShowActivity.
				int position = -1;

				for (int i = 0; i < mArray.length; i++) {

					if (mArray[i].equals(website.name())) {

						position = i;
					}

				}

				if (position != -1) {

					setWebsite(position, false);
				}

				AShowActivity.deleteWebInfo(website.name(), Share_Main.this.getApplicationContext());

			}

			@Override
			public void noConnect() {

				Common.showToast(getApplicationContext(), R.string.netisok);
			}
		};

		// Screen size from the default display, kept in static fields readable from other classes.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		MobclickAgent.onEvent(Share_Main.this, "c1000");

		// The UI must exist before setWebsite, which writes the flags into ui_Share.adapter.
		ui_Share = new UI_Share(this);
		setContentView(ui_Share.mBody);		
		
		// Loads every flag from the activated-site map before the user can click anything.
		setWebsite();

		if (getIntent() != null) {

			// The caller passes the photo project as a serializable extra; if it is absent
			// mPhotoProject stays null.
			Serializable object = getIntent().getSerializableExtra("PhotoProject");

			if (object != null) {

				mPhotoProject = (SandBox.PhotoProject) object;
			}

			// Created even when the extra is missing, as long as there is an intent.
			sufb = new SocketUploadFirstBean();

		}

		ui_Share.plus_share_setting_count.setOnClickListener(this);
		ui_Share.plus_share_share.setOnClickListener(this);
		ui_Share.plus_share_othershare.setOnClickListener(this);
		ui_Share.plus_share_two_location.setOnClickListener(this);
		ui_Share.plus_share_mylocation.setOnClickListener(this);		
		ui_Share.plus_share_go_gallery.setOnClickListener(this);	
		ui_Share.plus_share_exchange_btn.setOnClickListener(this);
		ui_Share.plus_share_two_history_location.setOnClickListener(this);
		ui_Share.plus_share_two_history_edittext.setOnClickListener(this);
		ui_Share.plus_share_a_b.setOnClickListener(this);

		
		
		// Grid taps go through monItemClick, the same path the @ result uses to bind sites.
		ui_Share.plus_share_share_gridview.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
				monItemClick(position);			

			}
		});

		// Lookup results arrive through these callbacks. An empty mLocationArray marks a lookup
		// that ended without places, while null means none has finished; the place button treats
		// the two differently.
		mGpsHelper = new GpsHelper(this);
		mGpsHelper.registerGpsFinish(new GpsFinish() {

			@Override
			public void noConnect() {
				// Empty rather than null so a later tap on the place button starts a new lookup.
				mLocationArray = new String[0];
				Common.showToast(Share_Main.this, R.string.share_main_location_noConnect);
				ui_Share.plus_share_mylocation.setText(R.string.share_main_location_noConnect);
			}

			@Override
			public void finishOutThread(LocationBean[] locationBeans) {
				

				// Names are copied in the same order as the beans, so list index i maps to
				// mLoactionBeanArray[i].
				mLoactionBeanArray = locationBeans;

				mLocationArray = new String[locationBeans.length];
				// 取全部地点名称到字符数组里
				for (int i = 0; i < mLocationArray.length; i++) {
					mLocationArray[i] = locationBeans[i].getName();

				}

				ui_Share.plus_share_two_location.setSelected(true);
				// The first place is preselected and the toggle switched on, so a share sends it
				// unless the user changes it.
				ui_Share.plus_share_mylocation.setText(mLocationArray[0]);
				mLocationId = locationBeans[0].getId();

			}

			@Override
			public void finishInThread(LocationBean[] locationBeans) {

			}

			@Override
			public void fail(boolean network, boolean gps) {
				mLocationArray = new String[0];
				Common.showToast(Share_Main.this, R.string.share_main_location_fail);
				ui_Share.plus_share_mylocation.setText(R.string.share_main_location_fail);				
			}

			@Override
			public void getLatLon(String lat, String log) {
				
				// Kept apart from the place list; the upload sends these only while an address is
				// shown.
				mLat = lat;
				mLog = log;

			}

		});

		// Only Chinese locales start a lookup when the page opens; elsewhere mLocationArray stays
		// null until the place button is tapped.
		if (mineRio.Android.Camera360Olympics.sharelook.util.ToolUtil.isZh()) {
			// Both coordinates equal to -9999 mean the photo carries no position, so the device
			// location is used; otherwise the lookup is centred on the photo's coordinates.
			if (mPhotoProject.getLat() == -9999 && mPhotoProject.getLon() == -9999) {
				// 第一次默认在哪儿
				mGpsHelper.getGps("100", "10");
			} else {

				mGpsHelper.getGpsForLacLog("100", "10", mPhotoProject.getLat()
						+ "", mPhotoProject.getLon() + "");
			}
		}
		
		modelChange();

	}
	
	/**
	 * Applies the first theme entry from ThemeXMLConsole, the same fields onActivityResult applies
	 * from a theme result.
	 */
	public void getModel(){
		ThemeXMLConsole mThemeXMLConsole = new ThemeXMLConsole();
		ThemeXMLStruct txs = mThemeXMLConsole.getFirstInformation(this);

		// Nothing changes unless an entry exists and has a preview URL.
		if (txs != null) {
			if (txs.getPreviewUrl() != null) {

				String path = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/"
						+ txs.getSmall();

				// An id of 0 keeps the current styleid, so the default 99999 survives a theme
				// without an id.
				if(txs.getId()!=0){
					styleid = txs.getId()+"";
				}
				

				Bitmap bmp = BitmapFactory.decodeFile(path);
				if (bmp != null) {
					ui_Share.plus_share_go_gallery_image.setImageBitmap(bmp);
				}
				
				String name = txs.getTitle();
				ui_Share.plus_share_lomo_name.setText(name);

				// A positive activity value shows the theme's tag on the page; zero or less
				// removes any tag shown.
				if (txs.getActivity()>0) {
						
						
						
					String tag = txs.getTag();
					
					ui_Share.add(tag);
					
					
				} else {
					
					
					ui_Share.removeTag();

				}

			}
		}
	}

	/**
	 * Three results share this method and are told apart by boolean extras, not by request code; a
	 * null intent is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			
			// Theme result from ThemeModelActivity: preview path, style id, name, activity id and
			// tag.
			if (data.getBooleanExtra("theme", false)) {

			
				String path = data.getStringExtra("path");
				styleid = data.getStringExtra("id"); 
				String name = data.getStringExtra("name");
				
				ui_Share.plus_share_lomo_name.setText(name);
	
				Bitmap bmp = BitmapFactory.decodeFile(path);
	
				if (bmp != null) {
					ui_Share.plus_share_go_gallery_image.setImageBitmap(bmp);
				}
				
				// A missing activity_id defaults to -1, which removes the tag.
				int ativityid = data.getIntExtra("activity_id", -1);
				String tag = data.getStringExtra("tag");

				if (ativityid>0) {				
					
					ui_Share.add(tag);
					
					
				} else {
					
					ui_Share.removeTag();
					
				}

			} else if(data.getBooleanExtra("at", false)){

				// @ result from AShowActivity: the @ text, plus a map from site name to the number
				// of people picked on that site.
				mAtValue = data.getStringExtra("value");
				
				mWebMap = (HashMap<String, Integer>) data.getSerializableExtra("webs");

				// Each site in the map that is listed here but not yet flagged is passed to
				// monItemClick, which flags it or starts binding it.
				if (mWebMap != null && mWebMap.size() != 0) {

					Iterator<String> webiterator = mWebMap.keySet().iterator();

					String tempstr;

					while (webiterator.hasNext()) {
						tempstr = (String) webiterator.next();
						for (int j = 0; j < mArray.length; j++) {
							// Already flagged sites are skipped, so monItemClick cannot touch a
							// site that is already selected.
							if (tempstr.equals(mArray[j]) && !mArrayb[j]) {
								// 是@才给绑定，否则忽略
								monItemClick(j);
							}
						}
					}

				}
				// The count is recomputed even when the map is null or empty, which hides the
				// badge.
				changeACount();
				
			}
			// Checked separately from the branches above, so any result carrying this flag reloads
			// every site flag.
			if (data.getBooleanExtra(Bind.BIND_ACTIVITY, false)) {
				// 如果绑定成功更新微博Map
				setWebsite();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * position -1 reloads all flags from the activated-site map; any other position sets only that
	 * flag to b. Both paths then refresh the icons, the grid and the @ badge.
	 */
	private void setWebsite(int position, boolean b) {

		// Example with the default order: if the map holds only sina, the loop leaves mArrayb[1]
		// true and every other flag false. A null map clears all flags.
		if (position == -1) {

			// 用于绑定页面返回时候的交互
			if (ShareInfoUtil.getShareInfo(Share_Main.this)
					.getActivatewebMap() == null) {
				for (int i = 0; i < mArrayb.length; i++) {

					mArrayb[i] = false;

				}

			} else {
				// 只有激活的网站在map里有值
				for (int i = 0; i < mArray.length; i++) {

					WebSite website = WebSite.valueOf(mArray[i]);
					if (website != null) {
						if (ShareInfoUtil.getShareInfo(Share_Main.this)
								.getActivatewebMap().get(website) != null) {
							// 已经绑定成功了的
							
							mArrayb[i]  = true ;
						} else {
							mArrayb[i]  = false ;
						}
					} else {
						mArrayb[i]  = false ;
					}

				}
			}

		} else {
			// Callers pass indexes found in mArray.
			mArrayb[position]  = b;
			
		}

		
		// Icons and badge are recomputed from the whole array after each change, so they always
		// match the flags.
		isTitleShare();

		ui_Share.adapter.setSelection(mArrayb);
		
		changeACount();
	}
		
	/**
	 * Marks the row icon for each flagged site and turns the template ("moban") area active if any
	 * flag in the counted range is set; facebook and flickr have no row icon outside zh-CN.
	 */
	private void isTitleShare() {
		// Reset first, so the area stays active only while some counted site is still flagged.
		ui_Share.setMobanActive(false);
		for (int i = 0; i < mArrayb.length; i++) {
			
		
			
			if(ToolUtil.isZhCn()){
				
				if(VersionControl.NAME==VersionControl.Name.Lenovo_Racer_A){
					// mArray starts sina, qq, renren, kaixin here
					switch (i) {
						case 0:ui_Share.supportSitesSina.setSelected(mArrayb[i]);
							break;
						case 1:ui_Share.supportSitesTencent.setSelected(mArrayb[i]);
							break;
						case 2:ui_Share.supportSitesRenRen.setSelected(mArrayb[i]);
							break;
						case 3:ui_Share.supportSitesKaixin.setSelected(mArrayb[i]);
							break;
					}
				} else
				// mArray starts qq, sina here, so index 0 is the Tencent icon and 1 the Sina one
				switch (i) {

					case 0:ui_Share.supportSitesTencent.setSelected(mArrayb[i]);
					break;
					
					case 1:
						ui_Share.supportSitesSina.setSelected(mArrayb[i]);
						break;
					case 2:ui_Share.supportSitesQZone.setSelected(mArrayb[i]);
						break;
					case 3:ui_Share.supportSitesRenRen.setSelected(mArrayb[i]);
						break;
					case 4:ui_Share.supportSitesKaixin.setSelected(mArrayb[i]);
						break;
					case 5:ui_Share.supportSitesJiePang.setSelected(mArrayb[i]);
						
						break;
	
				}
				
				// This range test runs for both zh-CN layouts; with five sites, index 4 is flickr,
				// so it counts there.
				if(i<=5){
					if (mArrayb[i]) {
						ui_Share.setMobanActive( true);
					}
				}
				
			}else{
				
				// facebook, flickr, qq, sina here: index 2 is the Tencent icon and 3 the Sina one
				switch (i) {

					case 2:ui_Share.supportSitesTencent.setSelected(mArrayb[i]);
					break;
					
					case 3:
						ui_Share.supportSitesSina.setSelected(mArrayb[i]);
						break;
					case 4:ui_Share.supportSitesQZone.setSelected(mArrayb[i]);
						break;
					case 5:ui_Share.supportSitesRenRen.setSelected(mArrayb[i]);
						break;
					case 6:ui_Share.supportSitesKaixin.setSelected(mArrayb[i]);
						break;
					case 7:ui_Share.supportSitesJiePang.setSelected(mArrayb[i]);
						
						break;
	
				}
				
				// Indexes 0 and 1 are facebook and flickr in this order, so those two alone never
				// activate the area.
				if(i<=7 && i>=2){
					if (mArrayb[i]) {
						ui_Share.setMobanActive( true);
					}
				}
				
				
			}
			
			

		}
	}

	private void setWebsite() {

		setWebsite(-1, false);
	}

	
	private String getStringByID(int id){
		
		String re = getResources().getString(id);
		
		return re;
	}

	@Override
	public void onClick(View v) {
		
		// Opens the bind page with the same callbacks the grid uses.
		if (v.equals(ui_Share.plus_share_setting_count)) {
			bindWebsite(this, mBingFinish);
			
		} else if (v.equals(ui_Share.plus_share_share) ||v.equals(ui_Share.plus_share_othershare)) {			
			
			// 把说的话放入历史纪录
			String sharecontent = ui_Share.plus_share_edittext.getText().toString();

			// A non-empty caption is saved to a history list serialized in the private file
			// sharecontentlist.txt, newest first.
			if(!"".equals(sharecontent)){

				// 尝试写入
				LinkedList<String> llist = null;
				// Any failure to read the list, including a missing file, starts an empty list,
				// which later overwrites the file.
				try {
					FileInputStream fis = openFileInput("sharecontentlist.txt");
					ObjectInputStream in = new ObjectInputStream(fis);
					llist = (LinkedList<String>) in.readObject();
					in.close();
				}  catch (FileNotFoundException e) {
					e.printStackTrace();
					llist = new LinkedList<String>();
				}  catch (StreamCorruptedException e) {
					e.printStackTrace();
					llist = new LinkedList<String>();
				} catch (IOException e) {
					e.printStackTrace();
					llist = new LinkedList<String>();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					llist = new LinkedList<String>();
				}

				// A caption already in the list is not added again and keeps its place.
				if (llist != null) {
					
					boolean b = true;
					
					for (String str : llist) {
						if (str.equals(sharecontent) ) {
							b = false;
							break;
						}
					}
					
					// Capped at 10: with 10 stored captions, adding one makes 11 and the oldest is
					// dropped.
					if (b) {
						llist.addFirst(sharecontent);

						while (llist.size() > 10) {
							llist.removeLast();
						}

						try {
							FileOutputStream fos = openFileOutput(
									"sharecontentlist.txt", Context.MODE_PRIVATE);
							ObjectOutputStream oos = new ObjectOutputStream(fos);
							oos.writeObject(llist);
							oos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

			}
			
			// While the jiepang site is activated, a share needs a place id; the dialog ends the
			// tap before any upload is built.
			if (ShareInfoUtil.getShareInfo(Share_Main.this).getActivatewebMap() != null) {

				WebSiteXml wsx = ShareInfoUtil
						.getShareInfo(Share_Main.this)
						.getActivatewebMap().get(WebSite.jiepang);
				if (wsx != null) {
					if (wsx.getActivate()) {
						if (mLocationId == null) {

							PgAlertDialog ad = new PgAlertDialog.Builder(Share_Main.this)
									.setMessage(R.string.share_main_location_jiepangshare)
									.setPositiveButton(R.string.share_ok, null).create();
							
							ad.show();
							return;
						}
					}
				}
			}

			// A new bean per tap; fields left unset stay at the bean's defaults.
			upload = new UploadBean();

			String version = "";

			try {
				// If the package lookup fails, the version stays "" and the tag sent is just
				// "camera360_android_".
				version = Share_Main.this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				MyLog.err(e);
			}

			upload.setV("camera360_android_" + version);
			upload.setCatalog("");
			upload.setDevicename(Build.MODEL);

            // The effect field is filled with "notfound" when the project has no effect parameter.
            if (mPhotoProject.getEftParam() != null) {
                upload.setEffect(mPhotoProject.getEftParam());
            } else {
                upload.setEffect("notfound");
            }
			upload.setIscn(true);
			// Defaults to "" so the upload never gets a null @ value.
			if (mAtValue == null) {
				mAtValue = "";
			}
			upload.setAt(mAtValue);
			
			if(mLocationId!=null){
				upload.setLocationId(mLocationId);
			}
			
			if(mLat!=null){
				upload.setLat(mLat);
			}
			
			if(mLog!=null){
				upload.setLon(mLog);
			}
		
			
			// The address is sent only while the location toggle is selected and shows a real
			// place, not the placeholder text. Otherwise lat, lon and the place id are cleared to
			// "", so no coordinates or place are sent without an address.
			String address = "";
			if (ui_Share.plus_share_two_location.isSelected()) {
				address = ui_Share.plus_share_mylocation.getText().toString();
				
				if(address.equals(getStringByID(R.string.plus_share_text_location))){
					address = "";	
				}
				
			}		
			
			if("".equals(address)){
				upload.setLat("");
				upload.setLon("");			
				upload.setLocationId("");
			}
			
			// The image bytes are read from the temp file at share time, so edits saved there
			// before the tap are included.
			sufb.setFilearray(ToolUtil.getByteForFile(tempPath));
			upload.setLocation(address);
			upload.setPicdes(sharecontent);
			// Share time in whole seconds since the epoch.
			upload.setSharedatetime(System.currentTimeMillis() / 1000);
			// 99999 unless a theme result or getModel has set another id.
			upload.setStyleid(styleid);
			upload.setTag("");
		
			// A new Share task per tap; its progress dialog ignores normal cancelling and handles
			// the back key here.
			mShare = new Share(this, this, mBingFinish, sufb);
			mShare.mProgressDialog.setCancelable(false);
			// The listener returns true for every key, so no key reaches the dialog's default
			// handling.
			mShare.mProgressDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						
						// After the upload has finished, the dialog stays open and isNeedShare is
						// true only when the personal count is zero. Before that, back clears
						// isNeedShare and dismisses the dialog.
						if (mShare.isFinishUpload) {
							
							if (mShare.mEnummap.getPersonalCount() == 0) {

								mShare.isNeedShare = true;
                            } else {
								mShare.isNeedShare = false;
                            }

							Common.showToast(Share_Main.this, R.string.share_noquitshare);

						} else {
							
							mShare.isNeedShare = false;
							Common.showToast(Share_Main.this, R.string.share_quitshare);
							dialog.dismiss();

						}
					}
					return true;
				}
			});								
			
			mShare.shareImage(upload);

		} else if (v.equals(ui_Share.plus_share_mylocation)) {
			// null means no lookup has finished yet, so the tap only shows a hint.
			if (mLocationArray == null) {

				Common.showToast(Share_Main.this, R.string.sh_try_get_location_info);

			} else if (mLocationArray.length == 0) {

				// An empty array means the last lookup failed: it is reset to null, the label goes
				// back to the placeholder and the lookup is started again with the same coordinate
				// rule as onCreate.
				Common.showToast(Share_Main.this, R.string.sh_try_get_location_info);
				mLocationArray = null;
				ui_Share.plus_share_mylocation.setText(R.string.plus_share_text_location);

				if (mPhotoProject.getLat() == -9999
						&& mPhotoProject.getLon() == -9999) {
					// 第一次默认在哪儿
					mGpsHelper.getGps("100", "10");
				} else {

					mGpsHelper.getGpsForLacLog("100", "10",
							mPhotoProject.getLat() + "",
							mPhotoProject.getLon() + "");
				}

			} else {

				// Lists every place name; a pick copies its name and id, switches the toggle on
				// and passes the id to savePosition.
				PgAlertDialog ad = new PgAlertDialog.Builder(Share_Main.this)
						.setTitle(getResources().getString(R.string.recently_search))
						.setItems(mLocationArray, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the first ten rows (indexes 0 to 9) can be picked; taps on
								// later rows are ignored.
								if (which <= 9) {
									ui_Share.plus_share_mylocation.setText(mLocationArray[which]);
									mLocationId = mLoactionBeanArray[which].getId();
									dialog.cancel();

									ui_Share.plus_share_two_location.setSelected(true);
									mGpsHelper
											.savePosition(mLoactionBeanArray[which]
													.getId());
								}
							}
						}).create();
				// A right-aligned footer text is added under the list.
				TextView tv = new TextView(Share_Main.this);
				tv.setText(R.string.share_main_location_jiepang);
				tv.setGravity(Gravity.RIGHT);
				tv.setTextColor(Color.BLACK);
				ad.getListView().addFooterView(tv);
				ad.show();
			}
		} else if (v.equals(ui_Share.plus_share_go_gallery)) {

				// Request code 0; the result is read by the theme branch of onActivityResult.
				Intent i = new Intent();
				i.setClass(this, ThemeModelActivity.class);
				startActivityForResult(i, 0);

		} else if (v.equals(ui_Share.plus_share_two_location)) {

			// Turning the toggle off shows the no-location text; with the toggle off the share
			// sends an empty address and clears lat, lon and place id.
			boolean isSelected = ui_Share.plus_share_two_location.isSelected();

			if (isSelected) {
				ui_Share.plus_share_mylocation.setText(R.string.share_main_no_location);

				ui_Share.plus_share_two_location.setSelected(!isSelected);

			} else {

				// Turning it on needs at least one place and restores the first place name to the
				// label.
				if (mLocationArray == null || mLocationArray.length == 0) {

					Common.showToast(Share_Main.this,R.string.share_nolocation_nochecked);
					return;
				}

				ui_Share.plus_share_mylocation.setText(mLocationArray[0]);
				ui_Share.plus_share_two_location.setSelected(!isSelected);

			}

		} else if ((v.equals(ui_Share.plus_share_two_history_edittext) || v
				.equals(ui_Share.plus_share_two_history_location))) {

			// Reads the caption history written by the share branch; a missing or unreadable file,
			// among other failures, ends in the no-content toast.
			try {
                FileInputStream fis = openFileInput("sharecontentlist.txt");
                ObjectInputStream in = new ObjectInputStream(fis);
                @SuppressWarnings("unchecked") final List<String> list = (List<String>) in.readObject();
                in.close();
                String[] array = new String[list.size()];
                list.toArray(array);
				PgAlertDialog ad = new PgAlertDialog.Builder(Share_Main.this)
						.setTitle(R.string.sharemain_beforecontents)
						.setItems(array, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

                                ui_Share.plus_share_edittext.setText(list.get(which));

							}
						}).create();

				ad.show();

			} catch (Exception e) {
				e.printStackTrace();
				Common.showToast(this, R.string.sharemain_nocontent);
			}

		}else if(v.equals(ui_Share.plus_share_a_b)){

			// Collects the A_WEBSITE sites that have stored info; with none, a dialog asks the
			// user to bind a site first.
			List<String> list = new ArrayList<String>();
			
			ShareInfoUtil siu = ShareInfoUtil.getShareInfo(Share_Main.this.getApplicationContext());
			
			for (String s : A_WEBSITE) {
				if (siu.getWebSite(WebSite.valueOf(s)) != null) {
					list.add(s);
				}
			}
			
			
			// Request code 1. The old @ text, site map and badge are cleared before the new pick
			// arrives through the at branch of onActivityResult.
			if (list.size() != 0) {
				Intent intent = new Intent();
				String[] sArray = list.toArray(new String[list.size()]);
				intent.putExtra("web_array", sArray);
				
				intent.setClass(Share_Main.this, AShowActivity.class);
				startActivityForResult(intent, 1);
				
				mAtValue = "";
				mWebMap = null;
				ui_Share.plus_share_count_tv.setVisibility(View.GONE);
			}else{
				
				new PgAlertDialog.Builder(this)
				.setMessage(R.string.share_first_bind).setIcon(R.drawable.pg_img_dialog_share)
				.setPositiveButton(R.string.yes, null).show();
			}
}

	}

   

	@Override
	public void shareFinishInThred(UploadSaxBean uploadSaxBean, ShareSaxBean shareSaxBean) {

		// Nothing is recorded unless the server's response lists at least one site.
		if (shareSaxBean != null) {
			if (shareSaxBean.getList() != null
					&& shareSaxBean.getList().size() != 0) {

				SharedInfo shareInfo = new SharedInfo();

				shareInfo.setLocation(upload.getLocation());
				shareInfo.setShareDesrc(upload.getPicdes());
				// The style id is parsed as an int, so the default "99999" is stored as 99999.
				if (upload.getStyleid() != null) {
					shareInfo.setShareStyleIndex(Integer.parseInt(upload
							.getStyleid()));
				}

				List<SandBox.SharedWeb> list = new ArrayList<SandBox.SharedWeb>();

				Iterator<ShareWebBean> iterator = shareSaxBean.getList()
						.iterator();

				while (iterator.hasNext()) {
					ShareWebBean swb = iterator.next();

					// Only sites whose status is "ok" are recorded.
					if ("ok".equals(swb.getStatus())) {

						list.add(new SharedWeb(swb.getWeb().getId()));
					}

				}

				if (list.size() != 0) {

					SharedWeb[] array = new SharedWeb[list.size()];

					// the sites that took the photo go with the share info that is stored
					shareInfo.setSharedWebs(list.toArray(array));

				}

				// An id of -1 means the project has no database row yet, so the record is kept in
				// memory and handed back to the caller by onKeyDown.
				if (mPhotoProject.getId() == -1) {
					if (mSharedWebList == null) {
						mSharedWebList = new ArrayList<SandBox.SharedInfo>();
					}
					mSharedWebList.add(shareInfo);
				} else {
					// Otherwise the record is stored under the project's id; any database error is
					// only logged.
					shareInfo.setId(mPhotoProject.getId());
					try {
						SandBoxSql.getNew(this).insertShareInfo(shareInfo);
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.err(e);
					}
				}

			}
		}

	}
	/** 分享成功了就把保存的@信息清零 */
	@Override
	public void shareSuccess(){
		mAtValue = "";
		mWebMap = null;
		ui_Share.plus_share_count_tv.setVisibility(View.GONE);		
		
		// The picked-people map in AShowActivity is reset too, so the next @ pick starts empty.
		AShowActivity.usermap = new HashMap<String, List<AttentionBean>>();
		
	}

	@Override
	public void shareFinishOutThread() {
		
	}

	@Override
	public void uploadFinish(UploadSaxBean uplaodSaxBean) {

	}

	@Override
	public void noConnect() {
		// Network failure reported by the Share task.
		Common.showToast(this, R.string.netisok);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press acts; repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mSharedWebList != null) {

				SharedInfo[] sharedinfo = new SharedInfo[mSharedWebList.size()];

				mPhotoProject.setShareInfo(mSharedWebList.toArray(sharedinfo));
			}

			// The project, with any records kept during this visit, goes back as an extra on
			// RESULT_CANCELED.
			Intent i = new Intent();
			i.putExtra("PhotoProject", mPhotoProject);
			setResult(RESULT_CANCELED, i);

			finish();

		}

		// Returns false for every key, so none is reported as consumed.
		return false;
	}

	private void recycleBmp() {
		((BitmapDrawable) ui_Share.mBody.getBackground()).getBitmap().recycle();
		((BitmapDrawable) ui_Share.body_2.getBackground()).getBitmap().recycle();
		((BitmapDrawable) ui_Share.body_5.getBackground()).getBitmap().recycle();

		((BitmapDrawable) ui_Share.plus_share_share_gridview.getBackground()).getBitmap().recycle();
		
		// Backgrounds are cleared after their bitmaps are recycled, so the views no longer hold
		// those recycled bitmaps.
		ui_Share.body_2.setBackgroundResource(0);
		ui_Share.body_5.setBackgroundResource(0);
		ui_Share.plus_share_share_gridview.setBackgroundResource(0);
		ui_Share.mBody.setBackgroundResource(0);
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		
		// The exit animation is applied right after finish, as Android expects, and the
		// AShowActivity map is reset on every exit path that calls finish.
		super.finish();

		overridePendingTransition(0, R.anim.slide_from_top_out_slow);

        AShowActivity.usermap = new HashMap<String, List<AttentionBean>>();
	}
	
	/**
	 * Runs each time the page becomes visible, so the thumbnail shows any change to the temp image
	 * made while another page was in front.
	 */
	@Override
	protected void onStart() {
		
		//重新设置缩略图为了显示效果编辑过的图片
		ui_Share.plus_share_person.setImageBitmap(ToolUtil.getBitmap(tempPath, 40, 40));
		// Opens RotateActivity with the current project; on return, onStart reloads the 40x40
		// thumbnail.
		ui_Share.plus_share_person.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent  = new Intent();
				intent.setClass(Share_Main.this, RotateActivity.class);
				intent.putExtra("PhotoProject", mPhotoProject);
				startActivity(intent);
			}
		});
		
		
		
		super.onStart();
	}
	
	/**
	 * Public and set at construction, so it holds STYLEID_NORMAL before onCreate runs.
	 */
	public String styleid = STYLEID_NORMAL;
	
	private void modelChange() {
	}
	
	

	/**
	 * @discription:绑定网站页面
	 *
	 */
	public static void bindWebsite(Activity activity,BingFinish bFinish){
		// Repeats the constructor's build and locale choice so this static method gives the icon
		// arrays the right order even when called without an instance of this page.
		if(VersionControl.NAME==VersionControl.Name.Lenovo_Racer_A){
			normalWebsite = new String[]{
					"plus_share_go_sina_normal",
					"plus_share_go_tencent_normal", "plus_share_go_renren_normal",
					"plus_share_go_kaixin_normal", "plus_share_go_flickr_normal" };
			selectWebsite = new String[]{
					"plus_share_go_sina_select",
					"plus_share_go_tencent_select", "plus_share_go_renren_select",
					"plus_share_go_kaixin_select", "plus_share_go_flickr_select" };

		}else if(!ToolUtil.isZhCn()){
			normalWebsite = new String[]{
					"plus_share_go_facebook_normal", "plus_share_go_flickr_normal",
					"plus_share_go_tencent_normal","plus_share_go_sina_normal",
					"plus_share_go_qzone_normal", "plus_share_go_renren_normal",
					"plus_share_go_kaixin_normal", "plus_share_go_jiepang_normal" };
			
			selectWebsite = new String[]{
					"plus_share_go_facebook_select", "plus_share_go_flickr_select",
					"plus_share_go_tencent_select","plus_share_go_sina_select",
					"plus_share_go_qzone_select", "plus_share_go_renren_select",
					"plus_share_go_kaixin_select", "plus_share_go_jiepang_select" };
		}
		// The first two arrays name the bind page's background and arrow drawables; the last two
		// are the per-site icons in site order.
		Bind.showBind(activity, bFinish,new String[]{
				"plus_share_go_bg_hide_xml", 			
				"plus_share_go_bg_show_xml" }, new String[]{
				"plus_share_five_arraw_press",
				"plus_share_five_arraw_normal" }, normalWebsite, selectWebsite);
				}
	
	private void changeACount(){
		// Sums the @ counts of sites that are both in mWebMap and flagged. Example: webs {sina: 2,
		// qq: 3} with only sina flagged gives 2.
		int acount = 0;
		if (mWebMap != null && mWebMap.size()!=0) {
			for(int i=0;i<mArray.length;i++){
				if (mWebMap.get(mArray[i])!=null && mArrayb[i]) {
					
					acount += mWebMap.get(mArray[i]);
				}
				
			}
			
			
		}

		// A total of zero, which also covers a null or empty map, hides the badge.
		if (acount == 0) {
			ui_Share.plus_share_count_tv.setVisibility(View.GONE);
		} else {
			ui_Share.plus_share_count_tv.setText(String.valueOf(acount));
			ui_Share.plus_share_count_tv.setVisibility(View.VISIBLE);
		}
	}

}
