/*
 * Binds a third-party site account. startBind checks the network and then runs run() on a worker
 * thread. run() calls the subclass hooks getToken, optionally attention, and getUser, then
 * saveUser, which stores the token locally and, for personal sites, also saves the user to the
 * server through ServiceNet. Results reach the UI through mBindHandler messages, whose handler
 * runs on the looper of the thread that built the Bind. The static helpers list the sites in a
 * dialog, create the matching subclass by reflection from the site name, clear a stored site and
 * store OAuth 2.0 refresh data.
 */
package us.dormelia.android.share.bind;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.WebSettingActivity;
import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.net.ServiceNet;
import us.dormelia.android.share.util.GetIndexUtil;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.util.ToolUtil;
import us.dormelia.android.share.xml.BindInfoXml;
import us.dormelia.android.share.xml.RefreshInfo;
import us.dormelia.android.share.xml.WebSiteXml;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;
import us.renbenix.sample.dialog.dialog.PgProgressDialog;

public abstract class Bind implements Runnable {

	public enum WebSite {
		/**
		 * Arguments are the string resource name used for the site label, an error code (null for
		 * some sites), the refresh flag, the personal flag that decides whether saveUser saves to
		 * the server, and an id that does not follow declaration order.
		 */
		sina("share_sina", "40072", false, true, 0),
		qq("share_qq", "3", false, true, 1),
		renren("share_renren", "450", true, true, 2),
		kaixin("share_kaixin", null, true, true, 3),
		jiepang("share_jiepang", null, true, true, 7),
		qzone("share_qzone", "100014", false, true, 8),
		facebook("share_facebook", null, false, false, 4),
		flickr("share_flickr", null, false, false, 5);

		/**
		 * Display order used by getWebSites when ToolUtil.isZhCn() is true; otherArray is used
		 * otherwise, and each array names all eight constants.
		 */
		static final String[] zhArray = { "qq", "sina", "qzone", "renren",
				"kaixin", "jiepang", "facebook", "flickr" };

		static final String[] otherArray = { "facebook", "flickr", "qq",
				"sina", "qzone", "renren", "kaixin", "jiepang" };

		private String mName;
		private String mErrorCode;
		private boolean mIsrefresh;
		private boolean mIsPersonal;
		private int mId;

		WebSite(String name, String errorCode, boolean isrefresh,
				boolean isPersonal, int id) {
			mName = name;
			mErrorCode = errorCode;
			mIsrefresh = isrefresh;
			mIsPersonal = isPersonal;
			mId = id;
		}

		public String getName() {
			return mName;
		}

		public String getErrorCode() {
			return mErrorCode;
		}

		public boolean getIsRefresh() {
			return mIsrefresh;
		}

		public boolean getIspersonal() {
			return mIsPersonal;
		}

		/**
		 * Returns the first constant, in declaration order, whose name starts s, or null if none
		 * does. For example, "sina123" (site name plus user id, as built in saveUser) gives sina;
		 * a null s throws NullPointerException.
		 */
		public static WebSite getWebForImei(String s) {
			for (WebSite web : WebSite.values()) {
				if (s.indexOf(web.name()) == 0) {
					return web;
				}
			}
			return null;
		}

		public int getId() {
			return mId;
		}

		/**
		 * Maps each name in the locale's order array to its constant; a name with no matching
		 * constant is skipped. With both arrays as given, the result always holds the eight sites
		 * in that order.
		 */
		public static WebSite[] getWebSites() {
			List<WebSite> list = new ArrayList<WebSite>();
			String[] tempArray;
			if (ToolUtil.isZhCn()) {
				tempArray = zhArray;
			} else {
				tempArray = otherArray;
			}
			for (String str : tempArray) {
				for (WebSite ws : WebSite.values()) {
					if (str.equals(ws.name())) {
						list.add(ws);
						break;
					}
				}
			}
			WebSite[] array = new WebSite[list.size()];
			return list.toArray(array);
		}
	}

	public static String BIND_ACTIVITY = "bind_activity";

	/**
	 * The what codes understood by mBindHandler; SUC, FAIL and NO_CONNECT come from the worker
	 * thread in run(), and PROGRESS_SHOW comes from sendForDialog.
	 */
	protected static final int SUC = 1;

	protected static final int FAIL = 2;

	protected static final int PROGRESS_SHOW = 3;

	protected static final int PROGRESS_HIDE = 4;

	protected static final int NO_CONNECT = 5;

	protected static final int LOW_VERSION = 6;

	protected static final int BIND_DIG = 101;

	protected static final int PWD_ERROR = 102;

	/**
	 * Filled from the login dialog built for BIND_DIG, together with mPassword.
	 */
	protected String mName;

	protected String mPassword;

	/** 上下文对象 */
	protected Activity mContext;

	/** 表示授权成功后返回给服务器的对象 */
	protected BindInfoXml mBindInfo;

	protected PgProgressDialog mProgressDialog;

	/** 是否继续绑定的标志，默认为false */
	public boolean mIsGoOn;

	/** 每个绑定的线程或者是线程池都必须要持有这个线程，方便意外取消 */
	protected Thread mThread;

	/** 绑定结束的对象 */
	private BingFinish mBingFinish;

	/** 提供绑定需要显示的view */
	public static BaseAdapter mBaseAdapter;

	/** 加关注标志 */
	private boolean mIsAttention;

	/** 当从listview页面点击进入绑定，弹出小对话框，这里是方便销毁对话框 */
	private PgAlertDialog mListViewDialog;

	/** 提供三方网站 */
	protected WebSite mNowWebSite;

	// 获取索引的工具
	protected GetIndexUtil mGIU;

	/**
	 * mBindHandler is a field initializer, so it is created before this body runs, on the
	 * constructing thread's looper; construct on the UI thread so toasts and dialogs run there.
	 */
	public Bind(Activity context, boolean attention) {
		this.mContext = context;
		mIsAttention = attention;
		mGIU = GetIndexUtil.getInstance(context);
		mProgressDialog = new PgProgressDialog(context);
		mProgressDialog.setTitle(mGIU.getStringIndex("share_wait"));
	}

	/**
	 * Without a network only noConnect is called back; no thread starts, so mThread keeps its old
	 * value.
	 */
	public void startBind() {
		if (!ToolUtil.hasNet(mContext)) {
			if (mBingFinish != null) {
				mBingFinish.noConnect();
			}
		} else {
			mThread = new Thread(this);
			mThread.start();
		}
	}

	/***
	 * 线程执行体 流程 1、获取Token 2、判断是否关注 3、获取用户信息 4、保存用户信息和Token
	 */
	@Override
	public void run() {
		// The steps must run in this order, since attention, getUser and saveUser all read the
		// token bean from getToken, and saveUser needs the user's site.
		try {
			BindWebSiteBean bindWeb = getToken();
			if (mIsAttention) {
				attention(bindWeb);
			}
			UserBean user = getUser(bindWeb);
			WebSiteXml websitexml = saveUser(user, bindWeb);
			if (mBingFinish != null) {
				// finishForThread runs here on the worker thread, before SUC is posted;
				// finishOutThread runs later on the handler's thread.
				mBingFinish.finishForThread(user.getSite());
			}
			finishBind(websitexml);
		} catch (ConnectTimeoutException e) {
			// The timeout and protocol exceptions are all IOException subclasses, so they must be
			// caught before IOException; all four show the same no-connection toast.
			mBindHandler.sendEmptyMessage(NO_CONNECT);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			mBindHandler.sendEmptyMessage(NO_CONNECT);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			mBindHandler.sendEmptyMessage(NO_CONNECT);
			e.printStackTrace();
		} catch (IOException e) {
			mBindHandler.sendEmptyMessage(NO_CONNECT);
			e.printStackTrace();
		} catch (MyException e) {
			// A MyException posts no message, so the user sees no toast for it.
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, such as a JSONException or a NullPointerException from a
			// subclass, shows the bind-failed toast.
			mBindHandler.sendEmptyMessage(FAIL);
			e.printStackTrace();
		} finally {
			// Runs on every path, so the progress dialog is dismissed whether binding succeeded or
			// failed.
			mProgressDialog.dismiss();
		}
	}

	/***
	 * 获取用户信息
	 */
	public abstract UserBean getUser(BindWebSiteBean bindWeb)
			throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException, JSONException;

	/**
	 * 获取Token
	 */
	protected abstract BindWebSiteBean getToken() throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException, MyException, JSONException;

	/**
	 * 三方关注
	 */
	protected abstract void attention(BindWebSiteBean bindWeb);

	/**
	 * 保存用户信息 <br />
	 * 保存Token
	 * 
	 * @throws JSONException
	 */
	private WebSiteXml saveUser(UserBean user, BindWebSiteBean bindWeb)
			throws ClientProtocolException, IOException, JSONException {
		// mNowWebSite must be set before this point; if it is null, getIspersonal throws
		// NullPointerException and run reports FAIL.
		ShareInfoUtil siu = ShareInfoUtil.getShareInfo(mContext);

		// 如果该网站是私有验证网站,就保存到服务器
		if (mNowWebSite.getIspersonal()) {

			BindInfoXml userinfo = ShareInfoUtil.getShareInfo(mContext)
					.getBindInfoXml();
			if (userinfo == null) {
				userinfo = new BindInfoXml();
			}
			// On a first binding, with no stored imei or main site, the imei is the site name plus
			// the user id (sina with user id 123 gives "sina123"), and force is set true;
			// otherwise force is false.
			if (userinfo.getImei() == null || userinfo.getMainweb() == null) {
				userinfo.setImei(user.getSite().name() + bindWeb.getUserid());
				userinfo.setMainweb(user.getSite());
				user.setForce(true);
			} else {
				user.setForce(false);
			}
			ServiceNet servicenet = ServiceNet.getInstance(mContext);
			// The server's answer is parsed as JSON. Only when "stat" equals "ok", ignoring case,
			// are imei, uniqueid and main site replaced from "info"; otherwise the local values
			// are kept and uniqueid stays null.
			if (userinfo.getUniqueid() == null) {
				String result = servicenet.getUniqueid(userinfo.getImei(),
						userinfo.getMainweb().name());
				MyLogUtil.logForBind("取得服务的唯一编码：" + result);
				JSONObject json = new JSONObject(result);
				if ("ok".equals(json.getString("stat").toLowerCase())) {
					JSONObject infojson = json.getJSONObject("info");
					userinfo.setImei(infojson.getString("imei"));
					userinfo.setUniqueid(infojson.getString("userid"));
					userinfo.setMainweb(WebSite.getWebForImei(infojson
							.getString("imei")));
				}
			}
			// 保存用户信息到服务器
			if (!servicenet.saveUser(user, userinfo, bindWeb.getUserid())) {
				// A failed server save becomes an IOException, so run shows the no-connection
				// toast, and the bind info is not stored locally.
				throw new IOException("保存用户信息失败");
			} else {
				MyLogUtil.logForBind("用户信息保存成功");
				siu.saveBindInfo(userinfo);
			}
		}

		// 保存Token信息
		WebSiteXml website = new WebSiteXml();
		website.setToken(bindWeb.getToken());
		website.setSecret(bindWeb.getSecret());
		website.setWeb(user.getSite());
		website.setActivate(true);
		website.setNickname(user.getNickname());
		// Token records are keyed by mNowWebSite, so binding a site again replaces its earlier
		// record.
		EnumMap<WebSite, WebSiteXml> em = siu.getEnumMap();
		if (em == null) {
			em = new EnumMap<WebSite, WebSiteXml>(WebSite.class);
		}
		em.put(mNowWebSite, website);
		siu.saveEnumMap(em);
		return website;
	}

	/***
	 * 结束绑定
	 */
	private void finishBind(WebSiteXml website) {
		// Posting SUC moves the success handling onto the handler's thread, because the worker
		// thread cannot touch views.
		mBindHandler.sendEmptyMessage(SUC);
	}

	/** 处理绑定的handler */
	protected Handler mBindHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_CONNECT:
				Toast.makeText(mContext, mGIU.getStringIndex("share_noconnect"),
						Toast.LENGTH_LONG).show();
				break;
			case FAIL:
				Toast.makeText(mContext, mGIU.getStringIndex("share_bindfail"),
						Toast.LENGTH_LONG).show();
				break;
			// Only one of the two is done: the list dialog from showBind is dismissed when
			// present, and otherwise the shared static adapter is refreshed.
			case SUC:
				MyLogUtil.logForBind(mNowWebSite + ":绑定成功");
				if (mBingFinish != null) {
					mBingFinish.finishOutThread(mNowWebSite);
				}
				if (mListViewDialog != null) {
					mListViewDialog.dismiss();
				} else if (mBaseAdapter != null) {
					mBaseAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mContext, mGIU.getStringIndex("share_bindsuc"),
						Toast.LENGTH_LONG).show();
				break;
			case LOW_VERSION:
				Toast.makeText(mContext,
						mGIU.getStringIndex("share_version_high"),
						Toast.LENGTH_LONG).show();
				break;
			case PROGRESS_HIDE:
				mProgressDialog.dismiss();
				break;
			case PROGRESS_SHOW:
				// msg.obj must be non-null, because it is turned into the dialog text;
				// sendForDialog always supplies a string.
				String str2 = msg.obj.toString();
				mProgressDialog.setMessage(str2);
				try {
					mProgressDialog
							.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									// The back key sets mIsGoOn and dismisses the dialog.
									// Returning true consumes every key, so other keys do nothing
									// while the dialog is showing.
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										mIsGoOn = true;
										mProgressDialog.dismiss();
									}
									return true;
								}

							});
					mProgressDialog.show();
				} catch (Exception e) {
				}
				break;
			case BIND_DIG:
				// Builds the login form; the show checkbox switches the password field between
				// plain and masked text.
				final View v = LayoutInflater.from(mContext).inflate(
						mGIU.getLayoutIndex("share_sina_login"), null);
				final TextView nametv = (TextView) v.findViewById(mGIU
						.getIdIndex("share_sinaname"));
				final TextView pwdtv = (TextView) v.findViewById(mGIU
						.getIdIndex("share_sinapwd"));
				v.findViewById(mGIU.getIdIndex("share_showcb")).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						if (cb.isChecked()) {
							pwdtv.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							pwdtv.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
						
					}
				});
				// Pre-fills the name field with the name last entered for this site, taken from
				// the stored per-site name map.
				mBindInfo = ShareInfoUtil.getShareInfo(mContext)
						.getBindInfoXml();
				mBindInfo = mBindInfo == null ? new BindInfoXml() : mBindInfo;
				if (mBindInfo != null) {
					if (mBindInfo.getEnummap() != null) {
						if (mBindInfo.getEnummap().get(mNowWebSite) != null) {
							nametv.setText(mBindInfo.getEnummap().get(
									mNowWebSite));
						}
					}
				}
				new PgAlertDialog.Builder(mContext).setView(v)
						.setTitle(mGIU.getStringIndex("share_login_title"))
						.setNegativeButton(mGIU.getStringIndex("share_quit"), null)
						.setPositiveButton(
								mGIU.getStringIndex("share_login"),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The entered name is saved for next time before the bind
										// continues.
										mName = nametv.getText().toString();
										mPassword = pwdtv.getText().toString();
										if (mBindInfo == null) {
											mBindInfo = new BindInfoXml();
										}
										EnumMap<WebSite, String> enummap = mBindInfo
												.getEnummap();
										if (enummap == null) {
											enummap = new EnumMap<WebSite, String>(
													WebSite.class);
										}
										enummap.put(mNowWebSite, mName);
										mBindInfo.setEnummap(enummap);
										ShareInfoUtil.getShareInfo(mContext)
												.saveBindInfo(mBindInfo);
										// Posts the binding progress message, then interrupts
										// mThread, the worker started by startBind; mName and
										// mPassword are already set for it to read.
										sendForDialog(mContext
												.getString(mGIU.getStringIndex("share_binging")));
										mThread.interrupt();
									}
								}).create().show();
				break;
			case PWD_ERROR:
				Toast.makeText(mContext, mGIU.getStringIndex("share_namepwdfail"),
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * 清除三方网站
	 * 
	 * @param context
	 * @param website
	 */
	public static void clearWebsite(Context context, WebSite website,
			BaseAdapter adapter, BingFinish bindfinish) {
		// The UI is refreshed and the callback notified only when the save reports success;
		// otherwise a clear-failed toast is shown.
		EnumMap<WebSite, WebSiteXml> em = ShareInfoUtil.getShareInfo(context)
				.getEnumMap();
		em.remove(website);
		boolean b = ShareInfoUtil.getShareInfo(context).saveEnumMap(em);
		if (b) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (bindfinish != null) {
				bindfinish.clearWebSite(website);
			}
		} else {
			Toast.makeText(context,
					GetIndexUtil.getInstance(context).getStringIndex("share_clearfail"),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Callable from any thread, because it only posts a message; the dialog is updated on the
	 * handler's thread.
	 */
	protected void sendForDialog(String str) {
		Message message = mBindHandler.obtainMessage();
		message.what = Bind.PROGRESS_SHOW;
		message.obj = str;
		mBindHandler.sendMessage(message);
	}

	/***
	 * 显示所有三方网站 用于修改三方网站或者做一些其他的三方处理操作
	 */
	public static void showBind(final Activity context,
			final BingFinish bindfinish) {
		// The checkbox state becomes the attention flag of any Bind started from this dialog, and
		// the label appends the project name from SharePropertiesUtil.
		final GetIndexUtil giu = GetIndexUtil.getInstance(context);
		final View body = LayoutInflater.from(context).inflate(giu.getLayoutIndex("share_bind"), null);
		final CheckBox cb = (CheckBox) body.findViewById(giu.getIdIndex("share_checkbox"));
		final PgAlertDialog listviewdialog = new PgAlertDialog.Builder(context)
				.setView(body).setTitle(giu.getStringIndex("share_bind_title"))
				.setNegativeButton(giu.getStringIndex("share_ok"), null).create();
		TextView attentiontv = (TextView) body.findViewById(giu.getIdIndex("share_attention"));
		attentiontv.setText(context.getString(giu.getStringIndex("share_isAttention"))
				+ SharePropertiesUtil.getInstance(context).getProject());
		final ListView bindlv = (ListView) body.findViewById(giu.getIdIndex("share_listview"));
		final BindAdapter listviewadapter = new BindAdapter(context);
		bindlv.setAdapter(listviewadapter);
		bindlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row's tag holds its WebSite. A site with no stored token starts binding; a
				// site with a stored token asks whether to clear it.
				final WebSite web = (WebSite) view.getTag();
				WebSiteXml websitexml = ShareInfoUtil.getShareInfo(context)
						.getWebSite((WebSite) view.getTag());
				if (websitexml == null) {
					try {
						// //这个地方有待处理，直接作了个硬编码，如果以后有对包命名规则有改动，这个地方要重新编写了
						String name = web.name();
						// The class name comes from the site name. For example, "sina" gives
						// us.dormelia.android.share.bind.sina.SinaBind. The first public
						// constructor must take (Activity, boolean). Reflection failures are only
						// logged, and the user sees nothing.
						Bind bind = (Bind) Class
								.forName(
										"us.dormelia.android.share.bind." + name
												+ "." + name.substring(0, 1).toUpperCase() + name.substring(1)
												+ "Bind")
								.getConstructors()[0].newInstance(context, cb
								.isChecked());
						// Giving the bind the list dialog makes SUC dismiss that dialog instead of
						// refreshing mBaseAdapter; return skips the logging catches once binding
						// has started.
						bind.setmBingFinish(bindfinish);
						bind.setmListViewDialog(listviewdialog);
						bind.startBind();
						return;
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
					// The message joins the confirm text, a blank line, the site label looked up
					// from the resource named by web.getName() (for example "share_sina"), a colon
					// and the stored nickname.
					new PgAlertDialog.Builder(context)
							.setTitle(giu.getStringIndex("share_tips"))
							.setMessage(
									context.getString(giu.getStringIndex("share_isclearname"))
											+ "\r\n\n"
											+ context.getString(giu.getStringIndex(web.getName()))
											+ ":"
											+ websitexml.getNickname())
							.setNegativeButton(giu.getStringIndex("share_quit"), null)
							.setPositiveButton(giu.getStringIndex("share_ok"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									clearWebsite(context, web, listviewadapter,
											bindfinish);
								}
							}).create().show();
				}
			}
		});
		listviewdialog.show();
	}
	
	/***
	 * 显示所有三方网站 用于修改三方网站或者做一些其他的三方处理操作
	 */
	public static void showBind(final Activity context,
			final BingFinish bindfinish,String[] backgroud,String[] right,String[] webarray,String[] webshowarray) {
		// The four arrays travel as intent extras. The callback is set on a static field of
		// WebSettingActivity before the activity starts, and request code 0 is used for the
		// result.
		Intent intent = new Intent(context, WebSettingActivity.class);
		intent.putExtra("backgroud",backgroud );
		intent.putExtra("right", right);
		intent.putExtra("webarray", webarray);
		intent.putExtra("webshowarray", webshowarray);
		WebSettingActivity.mBingFinish = bindfinish;
		context.startActivityForResult(intent,0);
	}


	public void setmBingFinish(BingFinish mBingFinish) {
		this.mBingFinish = mBingFinish;
	}

	public void setmListViewDialog(PgAlertDialog mListViewDialog) {
		this.mListViewDialog = mListViewDialog;
	}

	/***
	 * 保存基于OAuth2.0 授权的令牌和刷新令牌
	 * 
	 * @param objs
	 * @param context
	 * @param ws
	 * @throws IOException
	 * @throws JSONException
	 */
	public static void saveRefresh(JSONObject objs, Context context, WebSite ws)
			throws IOException, JSONException {
		// The lifetime is stored 1800 seconds short of the server's value, so expires_in 7200 is
		// stored as 5400. A missing key throws JSONException before anything is saved.
		RefreshInfo refresh = new RefreshInfo();
		refresh.setAccess(objs.getString("access_token"));
		refresh.setRefresh(objs.getString("refresh_token"));
		refresh.setBindtime(ToolUtil.getTimeForBaidu());
		refresh.setExpires(objs.getLong("expires_in") - 1800);
		EnumMap<WebSite, RefreshInfo> enummap = ShareInfoUtil.getShareInfo(context)
				.getRefreshMap();
		if (enummap == null) {
			enummap = new EnumMap<WebSite, RefreshInfo>(WebSite.class);
		}
		// Refresh data is kept per site, so a new value replaces the site's earlier entry.
		enummap.put(ws, refresh);
		ShareInfoUtil.getShareInfo(context).saveRefreshInfo(enummap);
	}
	
	/***
	 * 手动绑定待分享的三方网站
	 * @param web 待绑定的网站名称
	 * @param bingfinish 结束的监听
	 * @param context 上下文
	 * @return 三方网站对象。需要注意，这个必须在startBind后才能使用。
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 */
	public static Bind bindWebSite(String web, BingFinish bingfinish,Activity context) throws IllegalArgumentException,
			SecurityException, InstantiationException, IllegalAccessException,
			InvocationTargetException, ClassNotFoundException {
		// The class name is built from web the same way as in showBind ("qq" gives
		// us.dormelia.android.share.bind.qq.QqBind). Attention is always true, and reflection
		// exceptions go to the caller.
		Bind bind = (Bind) Class
				.forName(
						"us.dormelia.android.share.bind." + web + "."
								+ web.substring(0, 1).toUpperCase() + web.substring(1)
								+ "Bind")
				.getConstructors()[0].newInstance(context, true);
		bind.setmBingFinish(bingfinish);
		// With no list dialog, SUC refreshes the static mBaseAdapter if one is set. The bind is
		// returned while its worker thread may still be running.
		bind.setmListViewDialog(null);
		bind.startBind();
		return bind;
	}
}
