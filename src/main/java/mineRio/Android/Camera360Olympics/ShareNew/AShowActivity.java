/*
 * Lets the user pick friends to @-mention from one or more microblog services and returns the
 * choice to the calling screen. Each service named in the intent gets a panel with two lists:
 * followed friends, and recently mentioned friends. Followed friends are fetched in pages on
 * worker threads and cached twice, in the static usermap and in a serialized private file; recent
 * mentions come from a second file. Worker threads post results through myHandler, which updates
 * the lists on the UI thread. Selections are flags on shared AttentionBean objects, which finisha
 * gathers into an encoded result string before rewriting the recent-mention file.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.bind.qq.QqBind;
import us.dormelia.android.share.bind.sina.SinaBind;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;
import us.renbenix.sample.dialog.dialog.PgProgressDialog;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.Common;

public class AShowActivity extends Activity {

	/**
	 * Upper bound on requests per fetch round; with ONE_COUNT of 200, one round gathers at most 5
	 * × 200 = 1000 friends.
	 */
	public final int TIMES = 5;
	public final int OTHER_GEIGHT = 221;
	
	private ViewGroup websiteLayout; //网站的父布局
	private String[] web_array; // 支持的微博网站
	private String nowwebstring; //当前的网站名字
	private View nowwebview; //当前网站显示的layout
	
	private static final String ATTENTION_FILE = "attention_file.txt"; //关注好友的文件缓存名字
	/**
	 * 1000*60*60*24*3 = 259,200,000 ms, which still fits in int before it is widened to long.
	 */
	private static final long INFO_TIMES = 1000*60*60*24*3;//3天刷新一次时间
	
	private static final String LASTEST_FILE = "lastest_file.txt"; //最近@缓存文件名字
	private static final int LASTEST_COUNT = 15; //最近@显示的个数
	/**
	 * Keys are the service name plus a file name, e.g. "sina" + ATTENTION_FILE gives
	 * "sinaattention_file.txt", the same string used as the private file name. It is static, so it
	 * outlives the activity until onKeyDown or deleteWebInfo replaces it.
	 */
	public static Map<String, List<AttentionBean>> usermap = new HashMap<String, List<AttentionBean>>();

	/**
	 * Intent extra keys: WEB_ARRAY is read in onCreate, while AT, AT_VALUSE and WEBS are written
	 * by finisha into the result.
	 */
	public static final String A_NAMES = "names";
	public static final String AT = "at";
	public static final String WEBS = "webs";
	public static final String AT_VALUSE = "value";
	public static final String WEB_ARRAY = "web_array";
	public static final String LAST_SELECTED = "selected";
	public static final String AT_COUNT = "count";
	
	
	private EditText et;
	private int redcolor = Color.rgb(255, 138, 0);
	/**
	 * Message codes that getUsers, showAlert and sendToast post to myHandler.
	 */
	public static final int SHOW_PEOPLE = 1;
	public static final int MORE_PEOPLE = 2;
	public static final int SHOW_ALERT = 3;
	public static final int SHOW_TOAST = 4;
	public static final int SHOW_LIST_TOP= 5;
	public static final int SERACH_SHOW= 6;
	
	/**
	 * True when the service's lasttime preference is still -1, meaning its friends were never
	 * fetched; initAttention then opens the friend list instead of recent mentions.
	 */
	private boolean qq_isfirst;
	private boolean sina_isfirst;
	
	/**
	 * Busy flags for page loads, set before a worker thread starts and cleared when it ends, so
	 * repeated scroll events do not start overlapping requests.
	 */
	private boolean issinagetings;
	private boolean isqqgetings;
	/**
	 * Set while search results are shown; the showAttention overloads leave the load-more footer
	 * and scroll listener untouched while it is true.
	 */
	private boolean isSearch;
	
	/**
	 * Sina paging cursor taken from next_cursor: -1 before any fetch, 0 once the last page was
	 * read, otherwise the cursor of the next page.
	 */
	private int sina_count = -1;
	/**
	 * Total followed count reported by QQ user info; more pages exist while the loaded list is
	 * shorter than this.
	 */
	private int qq_count;
	
	
	private View mLoadLayout; // 加载更多的footer.
	/**
	 * Page size passed to each friend-list request.
	 */
	private static final int ONE_COUNT = 200;
	
	/**
	 * Created on the activity's thread, so handleMessage runs there and can touch views for
	 * results posted from fetch threads. Most branches first end the pull-to-refresh state of a
	 * MyListView carried in the message.
	 */
	private Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LIST_TOP:
				MyListView myListView = (MyListView) msg.obj;
				myListView.onRefreshComplete();
			// Reruns the current search on the refreshed list so the typed filter still applies.
			case SERACH_SHOW:
				if(msg.obj instanceof MyListView){
					MyListView mlv = (MyListView)msg.obj;
					mlv.onRefreshComplete();
				}
				searchuser(null);
				break;
			// SHOW_PEOPLE and MORE_PEOPLE both carry a map with "list" and "listview" entries;
			// getUsers picks MORE_PEOPLE when it appended a page and SHOW_PEOPLE for a fresh load.
			case SHOW_PEOPLE:
				isSearch = false;
				Map showmap = (Map)msg.obj;
				Object tempobject = showmap.get("listview");
				if(tempobject != null){
					if(tempobject instanceof MyListView){
						MyListView mlv = (MyListView) tempobject;
						mlv.onRefreshComplete();
					}
				}
				showAttention((List<AttentionBean>)showmap.get("list"),(ListView)showmap.get("listview"));
				break;
				
			case MORE_PEOPLE:
				Map map = (Map)msg.obj;
				tempobject = map.get("listview");
				if(tempobject != null){
					if(tempobject instanceof MyListView){
						MyListView mlv = (MyListView) tempobject;
						mlv.onRefreshComplete();
					}
				}
				showAttention((List<AttentionBean>)map.get("list"),(ListView)map.get("listview"));
				break;
			// Sent when a fetch response failed JSON parsing; the dialog uses the rebind title.
			case SHOW_ALERT:
				if(msg.obj instanceof MyListView){
					MyListView mlv = (MyListView) msg.obj;
					mlv.onRefreshComplete();
				}
				new PgAlertDialog.Builder(
						AShowActivity.this).setTitle(
						R.string.share_startoverbind).setMessage(
						R.string.plus_share_getpeople_fail).setPositiveButton(
						R.string.share_ok, null).create().show();
				break;
			// Sent for any other fetch failure, shown as a no-connection toast.
			case SHOW_TOAST:
				if(msg.obj instanceof MyListView){
					MyListView mlv = (MyListView) msg.obj;
					mlv.onRefreshComplete();
				}
				Common.showToast(AShowActivity.this, R.string.share_noconnect);
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard hidden on entry even though the search box is on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		setContentView(R.layout.share_a_show);
		
		websiteLayout = (ViewGroup) findViewById(R.id.a_website_ll);
		
		InputMethodManager imm = (InputMethodManager) findViewById(R.id.ashow_search_et).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// 切换软键盘
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		// WEB_ARRAY holds service names used to build resource ids such as "a_sina_ll" and
		// "a_attention_sina"; with exactly one service the tab strip gets a different background.
		Intent intent = getIntent();
		if(intent != null){
			web_array = intent.getStringArrayExtra(WEB_ARRAY);
			if(web_array.length == 1){
				websiteLayout.setBackgroundResource(R.drawable.ra_backgroud);
			}
		}
		
		// A lasttime of -1 (missing) marks a service whose friends were never fetched.
		SharedPreferences sp = getSharedPreferences("attentionpeoples", 0);
		if(sp.getLong("qqlasttime", -1) == -1l){
			qq_isfirst = true;
		}
		
		if(sp.getLong("sinalasttime", -1)==-1l){
			sina_isfirst = true;
		}
		
		
		// initWeb selects the first service, which sets nowwebstring and nowwebview that the later
		// handlers read.
		initWeb();
		
		// One footer instance, reused and moved between lists by showAttention, is shown while
		// more pages remain.
		mLoadLayout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.share_a_show_attention_lv_load, null);
		
		et = (EditText) findViewById(R.id.ashow_search_et);
		// Every edit reruns searchuser, so filtering follows the text as it is typed.
		et.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				searchuser(null);
			}
		});
		
	}

	/**
	 * 初始化每个web的信息.
	 */
	private void initWeb(){
		if(web_array == null){
			return;
		}
		// For each service, shows its tab and hooks pull-to-refresh on its friend list. A refresh
		// always forces a network fetch for the current service. The first tab is selected through
		// changewebsize, which also loads its content.
		for(int i=0;i<web_array.length;i++){
			View v = findViewById(getResources().getIdentifier("a_" + web_array[i] + "_ll", "id", this.getPackageName()));
			v.setVisibility(View.VISIBLE);
			
			if(i == 0){
				changewebsize(v);
			}
			
			MyListView mlv = (MyListView) findViewById(getResources().getIdentifier("a_attention_" + web_array[i], "id", this.getPackageName())).findViewById(R.id.attention_lv);
			mlv.setonRefreshListener(new MyListView.OnRefreshListener() {
				
				public void onRefresh() {	
					getAttentionPeoples(true);
				}
			});
		}
	}
	
	/**
	 * 初始化选中第一个或者最近@.
	 */
	private void initAttention(){
		// Services never fetched open on the friend list so the first fetch starts; others open on
		// recent mentions.
		boolean b = false;
		if("sina".equals(nowwebstring)){
			b = sina_isfirst;
		}else if("qq".equals(nowwebstring)){
			b = qq_isfirst;
		}
		if(b){
			changeattention(nowwebview.findViewById(R.id.attention_ll));
		}else{
			changeattention(nowwebview.findViewById(R.id.lastesta_ll));
		}
		
	}
	
	/**
	 * 转换网站图标的选中情况.
	 * @param v 点击的view
	 */
	public void changewebsize(View v){
		// Each child is expected to be a ViewGroup with the icon at index 0, the label at 1 and
		// the service name as tag. The clicked child is highlighted, its panel shown and filled by
		// initAttention; every other panel is hidden.
		int count = websiteLayout.getChildCount();
		ViewGroup vg;
		ImageView iv;
		TextView tv;
		for(int i=0;i<count;i++){
			vg = (ViewGroup) websiteLayout.getChildAt(i);
			iv = (ImageView) vg.getChildAt(0);
			tv = (TextView) vg.getChildAt(1);
			if(!v.equals(vg)){
				iv.setSelected(false);
				tv.setTextColor(Color.BLACK);
				findViewById(getResources().getIdentifier("a_attention_" + vg.getTag().toString(), "id", this.getPackageName())).setVisibility(View.GONE);
			}else{
				iv.setSelected(true);
				tv.setTextColor(redcolor);
				nowwebstring = vg.getTag().toString();
				nowwebview = findViewById(getResources().getIdentifier("a_attention_" + nowwebstring, "id", AShowActivity.this.getPackageName()));
				nowwebview.setVisibility(View.VISIBLE);
				initAttention();
			}
		}
	}
	
	/**
	 * 转换关注的最近@的选中情况.
	 * @param v 点击的view
	 */
	public void changeattention(View v){
		// Only LinearLayout children of this row act as tab buttons, each with label at 0 and
		// indicator at 1. The tag "attention" selects the friend list, and any other tag selects
		// the recent list.
		ViewGroup tempvg = (ViewGroup) nowwebview.findViewById(R.id.ashow_attention_rl);
		int chlidcount = tempvg.getChildCount();
		
		for(int i=0;i<chlidcount;i++){
			View tempv = tempvg.getChildAt(i);
			if(tempv instanceof LinearLayout){
				ViewGroup tempchildvg = (ViewGroup) tempv;
				TextView tv = (TextView) tempchildvg.getChildAt(0);
				ImageView iv = (ImageView) tempchildvg.getChildAt(1);
				View lastestlv = nowwebview.findViewById(R.id.lastest_a_lv);
				View attentionlv = nowwebview.findViewById(R.id.attention_lv);
				if(!v.equals(tempv)){
					tv.setTextColor(Color.BLACK);
					iv.setVisibility(View.INVISIBLE);
				}else{
					tv.setTextColor(redcolor);
					iv.setVisibility(View.VISIBLE);
					if(tempv.getTag().toString().equals("attention")){
						getAttentionPeoples();
						attentionlv.setVisibility(View.VISIBLE);
						lastestlv.setVisibility(View.GONE);
					}else{
						getLastesetPeoples();
						attentionlv.setVisibility(View.GONE);
						lastestlv.setVisibility(View.VISIBLE);
					}
				}
			}
			
		}
	}
	
	/**
	 * 获取关注的好友,缓存过期或者强制刷新时从网络获取.
	 * @param isfirst 是否为下拉刷新(强制获取,不显示进度框).
	 */
	private void getAttentionPeoples(final boolean isfirst){
		// Opening the plain friend list leaves search mode, so footer handling resumes.
		isSearch = false;
		final SharedPreferences sp = getSharedPreferences("attentionpeoples", 0);
		final String laststr = nowwebstring + "lasttime";
		long lasttime = sp.getLong(laststr, -1);
		// Hands the last fetch time to MyListView through its static nowtime field.
		MyListView.nowtime = lasttime;

		final String countstr = nowwebstring + "count";
		// Fetches when forced, never fetched, or the cache is older than INFO_TIMES. For example,
		// a fetch 4 days ago gives 345,600,000 ms > 259,200,000, so a new fetch starts.
		if(isfirst || lasttime == -1 || System.currentTimeMillis() - lasttime >INFO_TIMES){
			final PgProgressDialog pd = new PgProgressDialog(this);
			pd.setMessage(getString(R.string.share_geting_attentionpeople));
			// Pull-to-refresh has its own indicator, so the progress dialog appears only for
			// non-forced loads; a failing show() is logged.
			if(!isfirst){
				try{
					pd.show();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Network work runs off the UI thread, and getUsers posts its result through
			// myHandler. Passing null and 0 makes it a fresh first-page load rather than an
			// append.
			Thread thread = new Thread(){
				public void run() {
					getUsers(nowwebstring, sp, laststr, countstr, null, 0);
					if(!isfirst){
						pd.dismiss();
					}
				};
			};
			thread.start();
			
		}else{
			try {
				// Restores the saved paging state (cursor for sina, total for qq) so the footer
				// decision in showAttention matches the cached list.
				int peoplecount = sp.getInt(countstr, -1);
				if(nowwebstring.equals("sina")){
					sina_count = peoplecount;
				}else if(nowwebstring.equals("qq")){
					qq_count = peoplecount;
				}
				showAttention(ATTENTION_FILE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getAttentionPeoples(){
		getAttentionPeoples(false);
	}
	
	/**
	 * 显示最近@.
	 */
	private void getLastesetPeoples(){
		ListView lv = null;
		try {
			lv = (ListView) nowwebview.findViewById(R.id.lastest_a_lv);
			// Looks in usermap first, then falls back to the serialized file.
			List<AttentionBean> list = usermap.get(nowwebstring + LASTEST_FILE);
			if(list == null){
				Object object = getFileObject(nowwebstring + LASTEST_FILE);
				if(object != null){
					list = (List<AttentionBean>) object;
					List<AttentionBean> attentionlist = usermap.get(nowwebstring + ATTENTION_FILE);
					if(attentionlist == null){
						Object attentionobject = getFileObject(nowwebstring + ATTENTION_FILE);
						if(attentionobject != null){
							attentionlist = (List<AttentionBean>) attentionobject;
						}
					}
					// Replaces each recent entry with the equal friend-list entry, so both lists
					// share one object. A selection made in either list then shows in both and is
					// seen by finisha, which reads only the friend list.
					if(attentionlist != null){
						usermap.put(nowwebstring + ATTENTION_FILE, attentionlist);
						for(int i=0;i<attentionlist.size();i++){
							for(int j=0;j<list.size();j++){
								if(attentionlist.get(i).equals(list.get(j))){
									list.set(j, attentionlist.get(i));
								}
							}
						}
					}
					usermap.put(nowwebstring + LASTEST_FILE, list);
				}
			}
			if(list != null){
				showlistview(lv, list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TextView tv = (TextView) nowwebview.findViewById(R.id.ashow_shownopeople);
			tv.setText(R.string.ashow_no_a);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示关注的好友,主要是针对缓存文件.
	 * @param name 缓存文件的名字.
	 * @throws Exception
	 */
	private void showAttention(String name) throws Exception{
		ListView attentionlv = (ListView) nowwebview.findViewById(R.id.attention_lv);
		List<AttentionBean> list = usermap.get(nowwebstring + name);
		// Rebuilds when nothing is cached, the list view has no adapter yet, or the cached list is
		// empty. Otherwise the existing adapter already shows the list, and only the empty label
		// is updated.
		if(list == null || attentionlv.getTag() == null || list.size() == 0){
			if(list == null || list.size() == 0){
				Object object = getFileObject(nowwebstring + name);
				if(object != null){
					list = (List<AttentionBean>) object;
				}
			}
			if(list != null){
				usermap.put(nowwebstring + name, list);
				boolean b = false;
				
				// Decides whether more pages may exist. For sina, the cursor must be neither 0
				// (end) nor -1 (unknown); for qq, fewer than qq_count friends must be loaded. An
				// empty list never gets the footer. For example, 200 qq friends loaded of 350 adds
				// the footer.
				if(nowwebstring.equals("sina")){
					if(sina_count != 0 && sina_count != -1){
						if(list.size() != 0){
							b = true;
						}
					}
					
				}else if(nowwebstring.equals("qq")){
					if(list.size() < qq_count){
						if(list.size() != 0){
							b = true;
						}
					}
				}
				
				if(!isSearch){
					if(b){
						// Removing before adding keeps repeated calls from stacking the same
						// footer twice.
						attentionlv.removeFooterView(mLoadLayout);
						attentionlv.addFooterView(mLoadLayout);
						attentionlv.setOnScrollListener(scroll);
					}else{
						attentionlv.setOnScrollListener(null);
						attentionlv.removeFooterView(mLoadLayout);
					}
				}
				
				showlistview(attentionlv, list);
			}
		}else{
			AttentionAdapter aa = (AttentionAdapter) attentionlv.getTag();
			if(aa.getList().size() == 0){
				TextView tv = (TextView) nowwebview.findViewById(R.id.ashow_shownopeople);
				tv.setText(R.string.ashow_no_attention);
				tv.setVisibility(View.VISIBLE);
			}else{
				nowwebview.findViewById(R.id.ashow_shownopeople).setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * 显示关注的好友,主要是针对更新到的list.
	 * @param list 更多的list
	 */
	private void showAttention(List<AttentionBean> list){
		showAttention(list, null);
	}
	
	/**
	 * 显示关注的好友,主要是针对更新到的list.
	 * @param list 更多的list
	 */
	private void showAttention(List<AttentionBean> list,ListView attentionlv){
		// A null view means the current service's friend list; the footer decision mirrors
		// showAttention(String).
		if(attentionlv == null){
			attentionlv = (ListView) nowwebview.findViewById(R.id.attention_lv);
		}
		boolean b = false;
		
		if(nowwebstring.equals("sina")){
			if(sina_count != 0 && sina_count != -1){
				if(list.size() != 0){
					b = true;
				}
			}
		}else if(nowwebstring.equals("qq")){
			if(list.size() < qq_count){
				if(list.size() != 0){
					b = true;
				}
			}
		}
		
		if(!isSearch){
			if(b){
				attentionlv.removeFooterView(mLoadLayout);
				attentionlv.addFooterView(mLoadLayout);
				attentionlv.setOnScrollListener(scroll);
			}else{
				attentionlv.setOnScrollListener(null);
				attentionlv.removeFooterView(mLoadLayout);
			}
		}
		
		showlistview(attentionlv, list);
	}
	
	private void showlistview(ListView lv,List<AttentionBean> list){
		// The adapter is kept in the list view's tag; its presence shows whether the list was
		// already set up.
		Object object = lv.getTag();
		
		
		
		// The empty-label text depends on the list type: a MyListView is the friend list, and any
		// other view is the recent list.
		if(list.size() == 0){
			TextView tv = (TextView) nowwebview.findViewById(R.id.ashow_shownopeople);
			if(lv instanceof MyListView){
				tv.setText(R.string.ashow_no_attention);
			}else{
				tv.setText(R.string.ashow_no_a);
			}
			tv.setVisibility(View.VISIBLE);
		}else{
			nowwebview.findViewById(R.id.ashow_shownopeople).setVisibility(View.GONE);
		}
		
		// Reuses an existing adapter by swapping its list. Otherwise it creates one, flagged as
		// attention when the view is a MyListView, and installs the click listener.
		if(object != null){
			AttentionAdapter aa = (AttentionAdapter) object;
			aa.setList(list);
			aa.notifyDataSetChanged();
		}else{
			boolean islist = false;
			if(lv instanceof MyListView){
				islist = true;
			}
			AttentionAdapter aa = new AttentionAdapter(list,getApplicationContext(),redcolor,islist);
			lv.setAdapter(aa);
			lv.setTag(aa);
			lv.setOnItemClickListener(itemClick);
		}
		
	}
	
	/**
	 * 完成选择,把选中的@好友返回给上一个界面,并更新最近@缓存.
	 * @param v
	 */
	public void finisha(View v){
		Intent intent = new Intent();
		// i counts services that contributed selections so far, so the "|" separator goes only
		// between non-empty groups.
		int i = 0;
		StringBuilder sb = new StringBuilder();
		HashMap<String, Integer> webmap = new HashMap<String, Integer>();
		for(String web : web_array){
			// Selections are gathered only from the friend list; the HashSet drops duplicates by
			// equals.
			Set<AttentionBean> attentionset = new HashSet<AttentionBean>();
			
			findViewById(getResources().getIdentifier("a_attention_" + web, "id", this.getPackageName()));
			addName(usermap.get(web + ATTENTION_FILE),attentionset);
			// The cast relies on the cached recent list being a LinkedList, as it is when
			// deserialized from the file written below.
			LinkedList<AttentionBean> lastestlist = (LinkedList<AttentionBean>) usermap.get(web + LASTEST_FILE);
			
			if(lastestlist == null){
				lastestlist = new LinkedList<AttentionBean>();
			}
			if(attentionset.size() != 0){
				// Moves each selected friend to the front after removing an earlier equal entry,
				// so each friend appears once. For example, recent [A,B,C] with {C} selected
				// becomes [C,A,B].
				for(AttentionBean ab : attentionset){
					Iterator<AttentionBean> lastestiterator = lastestlist.iterator();
					while(lastestiterator.hasNext()){
						AttentionBean tempab = lastestiterator.next();
						if(tempab.equals(ab)){
							lastestiterator.remove();
							break;
						}
					}
					lastestlist.addFirst(ab);
				}
				// Trims to LASTEST_COUNT, then saves copies holding only name and nick, with
				// selection cleared, so stored entries start unselected.
				removelastest(lastestlist);
				LinkedList<AttentionBean> newlastestlist = new LinkedList<AttentionBean>();
				Iterator<AttentionBean> newlastestiterator = lastestlist.iterator();
				while(newlastestiterator.hasNext()){
					AttentionBean ab = new AttentionBean();
					AttentionBean tempab = newlastestiterator.next();
					ab.setName(tempab.getName());
					ab.setNick(tempab.getNick());
					ab.setSelected(false);
					newlastestlist.add(ab);
				}
				try {
					saveFileObject(web + LASTEST_FILE, newlastestlist);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(i!=0 && attentionset.size() != 0){
				sb.append("|");
			}
			addServiceparm(sb,attentionset,web);
			if(attentionset.size() != 0){
				webmap.put(web, attentionset.size());
				i++;
			}
		}
		// Example: sina {a,b} and qq {c} selected gives "sina_a,b|qq_c", with names inside a group
		// in HashSet order, and webs {sina=2, qq=1}.
		intent.putExtra(AT_VALUSE, sb.toString());
		intent.putExtra(AT, true);
		intent.putExtra(WEBS, webmap);
		setResult(1, intent);
		finish();
	}
	
	/**
	 * 添加被选中的名字到set里面.
	 * @param llist 好友列表
	 * @param set set集合.
	 */
	private List<AttentionBean> addName(List<AttentionBean> llist,Set<AttentionBean> set){
		if(llist != null){
			for(AttentionBean ab : llist){
				if(ab.isSelected()){
					set.add(ab);
				}
			}
			return llist;
		}
		return llist;
	}
	
	/**
	 * An empty set appends nothing. Names are URL-encoded as UTF-8, so commas and pipes inside a
	 * name become %2C and %7C and cannot be mistaken for separators.
	 */
	private void addServiceparm(StringBuilder sb,Set<AttentionBean> set,String web){
		int count = set.size();
		if(count == 0){
			return;
		}
		sb.append(web);		
		int i = 0;
		for(AttentionBean ab : set){
			if(i == 0){
				sb.append("_");
			}else{
				sb.append(",");
			}
			try {
				sb.append(URLEncoder.encode(ab.getName(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			i++;
		}
	}
	
	/**
	 * 搜索我的关注的好友.
	 * @param v
	 */
	public void searchuser(View v){
		if(nowwebview == null){
			return;
		}
		// In search mode the footer is removed, and isSearch stops showAttention from adding it
		// back.
		isSearch = true;
		View listview = nowwebview.findViewById(R.id.attention_lv);
		((ListView)listview).removeFooterView( mLoadLayout);
		List<AttentionBean> list = null;
		// Filters the list currently in the adapter, or the cached file when no adapter exists. If
		// neither is available, the user is asked to load friends first.
		if(listview.getTag() != null){
			AttentionAdapter aa = (AttentionAdapter) listview.getTag();
			list = aa.getList();
		}else{
			try {
				Object object = getFileObject(nowwebstring + ATTENTION_FILE);
				if(object != null){
					list = (List<AttentionBean>) object;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(list == null){
			Common.showToast(getApplicationContext(), R.string.share_getattentionpeople);
			return;
		}
		String name = et.getText().toString();
		List<AttentionBean> newlist = null;
		// Empty text leaves search mode and restores the full cached list.
		if("".equals(name)){
				try {
					isSearch = false;
					newlist = usermap.get(nowwebstring + ATTENTION_FILE);
					if(newlist == null){
						Object object = getFileObject(nowwebstring + ATTENTION_FILE);
						if(object != null){
							newlist = (List<AttentionBean>) object;
							usermap.put(nowwebstring + ATTENTION_FILE, newlist);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}else{
			// Case-sensitive substring match on nick: "lic" matches "Alice", but "ali" does not.
			newlist = new ArrayList<AttentionBean>();
			for(AttentionBean ab : list){
				if(ab.getNick().indexOf(name) != -1){
					newlist.add(ab);
				}
			}
		}
		TextView tv = (TextView) nowwebview.findViewById(R.id.ashow_shownopeople);
		// An empty result shows a toast plus the no-friends label.
		if(newlist.size() == 0 ){
			Common.showToast(getApplicationContext(), R.string.share_noserach_people);
			tv.setText(R.string.ashow_no_attention);
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}
		showAttention(newlist);
		listview.setVisibility(View.VISIBLE);
		
		// Results always appear in the friend list, so its tab is drawn as selected and the recent
		// list is hidden.
		ViewGroup attentionvg = (ViewGroup) nowwebview.findViewById(R.id.attention_ll);
		attentionvg.getChildAt(1).setVisibility(View.VISIBLE);
		((TextView)attentionvg.getChildAt(0)).setTextColor(redcolor);
		ViewGroup lastestvg = (ViewGroup) nowwebview.findViewById(R.id.lastesta_ll);
		lastestvg.getChildAt(1).setVisibility(View.INVISIBLE);
		((TextView)lastestvg.getChildAt(0)).setTextColor(Color.BLACK);
		
		nowwebview.findViewById(R.id.lastest_a_lv).setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press clears the static cache, so the next visit reloads from files. The
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			usermap = new HashMap<String, List<AttentionBean>>();
			finish();
		}
		return false;
	}

	/**
	 * 根据文件缓存名字获得list缓存.
	 * @param name 缓存名字.
	 * @return
	 * @throws Exception
	 */
	private Object getFileObject(String name) throws Exception{
		// A missing file makes openFileInput throw FileNotFoundException, which each caller
		// catches. The file holds one Java-serialized object.
		FileInputStream fis = openFileInput(name);
		try{
			ObjectInputStream ois = new ObjectInputStream(fis);
			return ois.readObject();
		}finally{
			fis.close();
		}
	}
	
	/**
	 * 保存一个list
	 * @param name 缓存名字
	 * @param object list
	 * @throws IOException
	 */
	private void saveFileObject(String name, Object object) throws IOException{
		// MODE_PRIVATE replaces any earlier content; writeObject throws if an element is not
		// Serializable.
		FileOutputStream fos = openFileOutput(name,Context.MODE_PRIVATE);
		try{
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.flush();
		}finally{
			fos.close();
		}
	}
	
	/**
	 * 移除超过LASTEST_COUNT个的最近@
	 * @param list
	 */
	private void removelastest(LinkedList<AttentionBean> list){
		// Drops the tail until at most LASTEST_COUNT remain; for example, 17 entries lead to two
		// removals, leaving 15.
		if(list.size()>LASTEST_COUNT){
			list.removeLast();
			removelastest(list);
		}
	}
	
	/**
	 * 删除某个网站的关注好友和最近@缓存.
	 */
	public static void deleteWebInfo(String web,Context context){
		// Resetting lasttime to -1 makes the next visit count as first-time and fetch again.
		// Clearing usermap drops cached lists of every service, not only this one.
		SharedPreferences sp = context.getSharedPreferences("attentionpeoples", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(web + "lasttime", -1);
		editor.commit();
		
		File attentionfile = context.getFileStreamPath(web + ATTENTION_FILE);
		if(attentionfile.exists()){
			attentionfile.delete();
		}
		File lastestfile = context.getFileStreamPath(web + LASTEST_FILE);
		if(lastestfile.exists()){
			lastestfile.delete();
		}
		usermap = new HashMap<String, List<AttentionBean>>();
	}
	
	private AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Runs when the scroll state changes while the last row, the footer, is visible. Sina
			// loads from its cursor; qq passes the loaded count as offset.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if(nowwebstring.equals("sina")){
					if(sina_count == 0){
					}else{
						getsinapeoples(sina_count);
					}
				}else if(nowwebstring.equals("qq")){
					
					Object tag = view.getTag();
					if(tag != null && ((AttentionAdapter) tag).getList().size() < qq_count){
						
						getqqpeoples(((AttentionAdapter) tag).getList().size());
					}
				}
			}
		}
		
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	
	private void getqqpeoples(final int count){
		// The busy flag blocks parallel page loads; without an adapter nothing is loaded and the
		// flag is cleared at once.
		if(!isqqgetings){
			isqqgetings = true;
			final SharedPreferences sp = getSharedPreferences("attentionpeoples", 0);
			View v = findViewById(getResources().getIdentifier("a_attention_qq", "id", this.getPackageName()));
			ListView lv = (ListView)v.findViewById(R.id.attention_lv);
			if(lv.getTag() != null){
				AttentionAdapter aa = (AttentionAdapter) lv.getTag();
				final List<AttentionBean> list = aa.getList();
				// Passing the list already shown makes getUsers merge the new page with it.
				Thread thread = new Thread(){
					public void run() {
						getUsers("qq", sp, "qqlasttime", "qqcount", list, count);
						isqqgetings = false;
					}
				};
				thread.start();
			}else{
				isqqgetings = false;
			}
		}
	}
	
	
	private void getsinapeoples(final int count){
		if(!issinagetings){
			issinagetings = true;
			final SharedPreferences sp = getSharedPreferences("attentionpeoples", 0);
			View v = findViewById(getResources().getIdentifier("a_attention_sina", "id", this.getPackageName()));
			ListView lv = (ListView)v.findViewById(R.id.attention_lv);
			if(lv.getTag() != null){
				AttentionAdapter aa = (AttentionAdapter) lv.getTag();
				final List<AttentionBean> list = aa.getList();
				Thread thread = new Thread(){
					public void run() {
						getUsers("sina", sp, "sinalasttime", "sinacount", list, count);
						issinagetings = false;
					}
				};
				thread.start();
			}else{
				issinagetings = false;
			}
		}
	}

	/**
	 * Runs on a worker thread. It fetches friends of web starting at getcount and merges them with
	 * ablist when given. It then sorts, writes the file, preferences and cache, prunes recent
	 * mentions, and posts a message for the UI thread.
	 */
	private void getUsers(String web,SharedPreferences sp, String laststr, String countstr,List<AttentionBean> ablist,int getcount){
		View v = findViewById(getResources().getIdentifier("a_attention_" + web, "id", AShowActivity.this.getPackageName()));
		View listview = v.findViewById(R.id.attention_lv);
		List<AttentionBean> list = null;
		
		int tempcount = -1;
		if(web.equals("sina")){
			// A sina cursor of -1 (unknown) is sent as 0, the first page.
			if(getcount == -1){
				getcount = 0;
			}
			try {
				list = new ArrayList<AttentionBean>();
				// Makes up to TIMES requests and stops early when next_cursor is 0.
				for(int j=0;j<TIMES;j++){
					String str = SinaBind.getAttentionPeoples(getApplicationContext(),ONE_COUNT,getcount);
					Log.i("sina_attentionpeople", str);
					JSONObject json = new JSONObject(str);
					JSONArray usersjson = json.getJSONArray("users");
					for(int k=0;k<usersjson.length();k++){
						AttentionBean ab = new AttentionBean();
						JSONObject userjson = usersjson.getJSONObject(k);
						ab.setName(userjson.getString("screen_name"));
						ab.setNick(userjson.getString("name"));
						list.add(ab);
					}
					tempcount = json.getInt("next_cursor");
					sina_count = tempcount;
					if(sina_count == 0){
						break;
					}
					getcount = tempcount;
				}
			} catch (JSONException e) {
				if(list.isEmpty()) list = null;
				showAlert(web, listview);
				e.printStackTrace();
			} catch (Exception e) {
				if(list.isEmpty()) list = null;
				e.printStackTrace();
				sendToast(listview);
			}
			
		}else if(web.equals("qq")){
			try {
				list = new ArrayList<AttentionBean>();
				String userinfo = QqBind.getUserInfo(getApplicationContext());
				// Total followed count from user info bounds qq paging.
				tempcount = new JSONObject(userinfo).getJSONObject("data").getInt("idolnum");
				qq_count = tempcount;
				for(int j=0;j<TIMES;j++){
					String str = QqBind.getAttentionPeoples(getApplicationContext(),ONE_COUNT,getcount);
					Log.i("qq_attentionpeople", str);
					JSONObject json = new JSONObject(str);
					
					JSONArray usersjson = json.getJSONObject("data").getJSONArray("info");
					for(int k=0;k<usersjson.length();k++){
						AttentionBean ab = new AttentionBean();
						JSONObject userjson = usersjson.getJSONObject(k);
						ab.setName(userjson.getString("name"));
						ab.setNick(userjson.getString("nick"));
						list.add(ab);
					}
					// QQ pages by offset. For example, a total of 450 from offset 0 receives 200,
					// 200, 50; the offset reaches 450 and the loop ends after the third request.
					getcount += usersjson.length();
					if(getcount >= qq_count){
						break;
					}
				}
			} catch (JSONException e) {
				if(list.isEmpty()) list = null;
				showAlert(web, listview);
				e.printStackTrace();
			} catch (Exception e) {
				if(list.isEmpty()) list = null;
				e.printStackTrace();
				sendToast(listview);
			}
		}
		if(list != null){
			try {
				// The earlier list is appended after the new page; the sort then sets the final
				// order.
				if(ablist != null){
					list.addAll(ablist);
				}
				Collections.sort(list, new PinyinComparator());
				saveFileObject(web + ATTENTION_FILE, list);
				// Stores fetch time and paging count (cursor or total) under per-service keys such
				// as "qqlasttime" and "qqcount".
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong(laststr, System.currentTimeMillis());
				MyListView.nowtime = System.currentTimeMillis();
				editor.putInt(countstr, tempcount);
				editor.commit();
				// Copies selection flags from the previous cached list onto the new objects,
				// matching by equals.
				List<AttentionBean> templist = usermap.get(web + ATTENTION_FILE);
				if(templist != null){
					for(AttentionBean ab1 : templist){
						if(ab1.isSelected()){
							for(AttentionBean ab2 : list){
								if(ab1.equals(ab2)){
									ab2.setSelected(true);
									break;
								}
							}
						}
					}
				}
				
				// Clears cached lists and adapter tags so the next display builds fresh adapters
				// over the new data.
				usermap.put(web + ATTENTION_FILE, null);
				usermap.put(web + LASTEST_FILE, null);
				v.findViewById(R.id.lastest_a_lv).setTag(null);
				v.findViewById(R.id.attention_lv).setTag(null);
				
				
				try {
					// Removes recent entries whose friend is absent from the new list; an entry is
					// removed when the scan reaches the last index without a match. With an empty
					// new list the scan never runs, so nothing is removed.
					Object object = getFileObject(web + LASTEST_FILE);
					if(object != null){
						List<AttentionBean> lastestlist = (List<AttentionBean>) object;
						Iterator<AttentionBean> iterator = lastestlist.iterator();
						while(iterator.hasNext()){
							AttentionBean tempab = iterator.next();
							for(int i=0;i<list.size();i++){
								if(tempab.equals(list.get(i))){
									break;
								}
								if(i == list.size()-1){
									iterator.remove();
								}
							}
						}
						saveFileObject(web + LASTEST_FILE, lastestlist);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				Message message = myHandler.obtainMessage();
				// With search text present on the current service, the search is rerun. Otherwise
				// MORE_PEOPLE is sent after an append and SHOW_PEOPLE after a fresh load.
				if(!"".equals(et.getText().toString()) && nowwebstring.equals(web)){
					message.obj = listview;
					message.what = SERACH_SHOW;
				}else{
					if(ablist != null){
						Map map = new HashMap();
						map.put("list", list);
						map.put("listview", listview);
						message.obj = map;
						message.what = MORE_PEOPLE;
					}else{
						message.what = SHOW_PEOPLE;
						Map map = new HashMap();
						map.put("list", list);
						map.put("listview", listview);
						message.obj = map;
					}
				}
				// Puts the new list in the cache before the message is handled.
				usermap.put(web + ATTENTION_FILE, list);
				myHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called from fetch threads; the handler ends the refresh and shows the dialog on the UI
	 * thread.
	 */
	private void showAlert(String web,View listview){
		Message message = myHandler.obtainMessage();
		message.what = SHOW_ALERT;
		message.obj = listview;
		myHandler.sendMessage(message);
	}
	
	private void sendToast(View listview){
		Message message = myHandler.obtainMessage();
		message.obj = listview;
		message.what = SHOW_TOAST;
		myHandler.sendMessage(message);
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// For the friend list, positions are shifted down by one, so position 1 maps to index
			// 0. Positions at or beyond the list size, such as the footer, are ignored. Toggling
			// changes the shared bean's flag, so finisha sees it.
			Object object = parent.getTag();
			if(object != null){
				AttentionAdapter aa = (AttentionAdapter) object;
				List<AttentionBean> list = aa.getList();
				if(aa.isAttention){
					position --;
				}
				if(position < list.size()){
					AttentionBean ab = list.get(position);
					ab.setSelected(!ab.isSelected());
					aa.notifyDataSetChanged();
				}
			}
			
		}
	};
}
