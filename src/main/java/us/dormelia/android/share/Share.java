/*
 * Runs one photo-sharing job: shareImage checks the network, the count of running jobs and the
 * bound and activated sites, then startShare sets the notification progress steps, shows the
 * progress dialog, builds Bind objects and starts a worker thread that executes run(). The worker
 * first uploads the image to the share server and asks it to share to the personal sites; for the
 * same image bytes, the last successful upload result is reused. It then uploads directly to
 * facebook or flickr. Each outcome goes to sharehandler as a message code, and its dialogs can
 * retry through startShare. Static fields hold notification progress, the running-job count and
 * the last-upload cache, so every Share instance sees them; static helpers cover the system share
 * sheet, refresh throttling and encoding of site tokens.
 */
package us.dormelia.android.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.bean.BindWebSiteBean;
import us.dormelia.android.share.bean.SocketUploadFirstBean;
import us.dormelia.android.share.bean.UploadBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.bind.Bind.WebSite;
import us.dormelia.android.share.bind.BingFinish;
import us.dormelia.android.share.bind.facebook.FacebookBind;
import us.dormelia.android.share.bind.flickr.FlickrBind;
import us.dormelia.android.share.bind.kaixin.KaixinBind;
import us.dormelia.android.share.bind.renren.RenrenBind;
import us.dormelia.android.share.bind.sina.SinaBind;
import us.dormelia.android.share.bind.twitter.TwitterBind;
import us.dormelia.android.share.net.ServiceNet;
import us.dormelia.android.share.sax.ShareSax;
import us.dormelia.android.share.sax.ShareSax.ShareSaxBean.ShareWebBean;
import us.dormelia.android.share.sax.UploadSax;
import us.dormelia.android.share.tool.DES;
import us.dormelia.android.share.tool.MD5;
import us.dormelia.android.share.util.GetIndexUtil;
import us.dormelia.android.share.util.MyEnumMap;
import us.dormelia.android.share.util.MyException;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.util.ToolUtil;
import us.dormelia.android.share.xml.BindInfoXml;
import us.dormelia.android.share.xml.RefreshInfo;
import us.dormelia.android.share.xml.WebSiteXml;
import us.renbenix.sample.dialog.R;
import us.renbenix.sample.dialog.dialog.PgAlertDialog;

/**
 * 分享集合的处理类
 */
public class Share implements Runnable {
	/**
	 * Set by startShare to the notification percent reached after the upload phase: mNowNum plus
	 * 10 when only personal sites are active, or plus 5 when both kinds are. It is static, so all
	 * instances share it.
	 */
	public static int mUploadNum;// 图片上传结束后，进度条的进度

	/**
	 * Active sites for this job, taken from getActivatewebMap. run removes each site that
	 * succeeded and lowers the matching count, so a retry through initEnummap and startShare
	 * covers only the sites that failed.
	 */
	public MyEnumMap mEnummap;

	private UploadBean mupload;

	private Activity mcontext;

	private SocketUploadFirstBean mSufb;

	/**
	 * Worker created in startShare; uploadImage interrupts it once its own upload ends, if
	 * mIsShare is set.
	 */
	private Thread mShareThread;

	/**
	 * Set true by run when personal sites are active; uploadImage reads it before interrupting
	 * mShareThread.
	 */
	private boolean mIsShare = false;

	/**
	 * Null until the uploadImage thread finishes; then true when a picid came back, otherwise
	 * false.
	 */
	private Boolean mIsUpload;

	/**
	 * Built once in the constructor and reused on every retry: startShare shows it and run's
	 * finally block dismisses it.
	 */
	public ShareProcessBar mProgressDialog;

	private GetIndexUtil mgetindex;

	/**
	 * Upper bound checked against the static sharecount, so a new job is refused while 10 jobs are
	 * running in any instance.
	 */
	private static final int SHARE_COUNT = 10;

	public static long mOldTime;// 时间戳

	public static String old;

	/**
	 * Callback handed to Bind.bindWebSite when the user confirms a rebind in the START_OVER_BIND
	 * dialog.
	 */
	public BingFinish mBingFinish;

	/**
	 * 上传结束，开始分享图片
	 */
	public static final int SHARE_SHAREIMG = 10;

	/**
	 * 网络请求失败
	 */
	public static final int URL_FALI = 3;

	/**
	 * 上传图片失败
	 */
	public static final int UPLOAD_FAIL = 2;
	/**
	 * 分享成功
	 */
	public static final int SHARE_SUC = 1;
	/**
	 * 未全部分享成功
	 */
	public static final int SHARE_NOT_ALL_SUC = 4;
	/**
	 * 其他异常
	 */
	public static final int OTHER_FAIL = 5;
	/**
	 * 重新绑定
	 */
	public static final int START_OVER_BIND = 6;
	/**
	 * 分享失败
	 */
	public static final int SHARE_FIAL = 7;

	/**
	 * 上传失败，提示重新分享
	 */
	public static final int SHARE_UPLOADFAIL = 9;
	/**
	 * 分享结束后进度条消失，然后finish,之后再调用回掉方法
	 */
	public static final int SHARE_FINISH = 8;

	/**
	 * 前次成功分享的上传信息
	 */
	private static UploadSax.UploadSaxBean lastuploadbean;

	/**
	 * 前次上传成功的md5值
	 */
	private static String lastmd5;

	/**
	 * Parsed server upload response. It is null on the first run and can be filled from
	 * lastuploadbean when the image bytes match the previous upload.
	 */
	private UploadSax.UploadSaxBean mUploadSaxBean;

	/**
	 * Reset to true by startShare; run goes on to the share step only while it is true. It is
	 * public, so other code can clear it.
	 */
	public boolean isNeedShare = true;

	/**
	 * Cleared by startShare and set by run once the upload step is over, whether or not a real
	 * upload happened.
	 */
	public boolean isFinishUpload;

	/**
	 * Picture id returned by the uploadImage thread; null when that upload failed or never ran.
	 */
	private String picid;

	/**
	 * Optional callback; every call on it is guarded by a null check. Some of its methods run on
	 * the worker thread and some on the handler thread.
	 */
	public ShareFinish mSH;

	/**
	 * The progress dialog is built here instead of in startShare, so retries reuse one dialog.
	 * GetIndexUtil turns resource names into ids for every string shown below.
	 */
	public Share(Activity context, ShareFinish sh, BingFinish bingFinish, SocketUploadFirstBean sufb) {
		mcontext = context;
		mgetindex = GetIndexUtil.getInstance(context);
		mSH = sh;
		mBingFinish = bingFinish;
		mSufb = sufb;
		mProgressDialog = new ShareProcessBar(mcontext);
	}

	/**
	 * Without callbacks, results reach the user only through dialogs and toasts.
	 */
	public Share(Activity context, SocketUploadFirstBean sufb) {
		this(context, null, null, sufb);
	}

	/**
	 * 
	 * @param upload
	 *            被分享的图片及内容
	 */
	public void shareImage(UploadBean upload) {
		// With no network, the only effect is the noConnect callback, and nothing is shown when
		// mSH is null.
		if (!ToolUtil.hasNet(mcontext)) {
			if (mSH != null) {
				mSH.noConnect();
			}
		} else {
			// sharecount is static, raised in startShare and lowered in run's finally block, so
			// this limit applies across all Share instances.
			if (sharecount >= SHARE_COUNT) {
				// 提示 最多同时分享SHARE_COUNT张图片，如果有分享任务，请耐心等待
				Toast.makeText(mcontext, mgetindex.getStringIndex("share_shareimagesmore"), Toast.LENGTH_LONG)
						.show();
			} else {
				// Stored before the site checks, so a refused job still replaces the previous
				// upload bean.
				mupload = upload;
				// 没有绑定社区，提示绑定
				EnumMap<WebSite, WebSiteXml> map = ShareInfoUtil.getShareInfo(mcontext).getEnumMap();
				// A null map means no site has been bound yet.
				if (map == null) {
					Toast.makeText(mcontext, mgetindex.getStringIndex("share_bingaftershare"), Toast.LENGTH_LONG)
							.show();
				} else {
					// 没有激活的社区，提示报错
					mEnummap = ShareInfoUtil.getShareInfo(mcontext).getActivatewebMap();
					// Sites are bound, but none is activated for sharing.
					if (mEnummap == null) {
						Toast.makeText(mcontext, mgetindex.getStringIndex("share_activatename"),
								Toast.LENGTH_LONG).show();
					} else {
						startShare();
					}
				}
			}
		}
	}

	/**
	 * 开始分享图片
	 */
	private void startShare() {
		// Resets the per-job flags and derives the notification step from the site counts.
		// Traditional only with 2 sites: maddNum 50, mAdd 2, start 0. Personal only: start 40,
		// mUploadNum 50, step 20. Both kinds with 1 traditional site: step 15, start 100 - 15*3 =
		// 55, mUploadNum 60.
		isNeedShare = true;
		isFinishUpload = false;
		mAdd = 1;
		// The first branch covers a job with just one kind of site; the else branch covers a mix
		// of both.
		if (mEnummap.getPersonalCount() == 0 || mEnummap.getTraditionalCount() == 0) {
			if (mEnummap.getPersonalCount() == 0) {
				maddNum = 100 / mEnummap.getTraditionalCount();
				mIsUploadnm = false;
				mNowNum = 0;
				// With only one or two traditional sites, addNH reaches exactly 100; mAdd decides
				// how far it steps back, so the bar stays below 100 until setNH(100) runs.
				if (mEnummap.getTraditionalCount() == 1) {
					mAdd = 3;
				} else if (mEnummap.getTraditionalCount() == 2) {
					mAdd = 2;
				}
			} else {
				mIsUploadnm = true;
				mNowNum = 40;
				mUploadNum = mNowNum + 10;
				maddNum = 60 / 3;
			}
		} else {
			maddNum = 15;
			mNowNum = 100 - maddNum * (2 + mEnummap.getTraditionalCount());
			mUploadNum = mNowNum + 5;
			mIsUploadnm = true;
		}
		// The bar starts from zero so a retry does not keep the old progress.
		mProgressDialog.nowrate = 0;
		mProgressDialog.setContent(mcontext.getString(mgetindex.getStringIndex("share_uploadimageing")));
		mProgressDialog.setImageView(mSufb.getFilearray());
		mProgressDialog.show();
		// Builds bindmap before the thread starts, because run calls checkUserName first and that
		// method reads bindmap.
		addBind();
		// Raised on the calling thread before the worker starts, so a second shareImage call made
		// right away already sees this job.
		sharecount++;
		mShareThread = new Thread(this);
		mShareThread.start();  
	}

	/**
	 * Worker body. It uploads and shares through the server for personal sites, then uploads
	 * directly for facebook or flickr, builds a per-site summary and posts one result code to
	 * sharehandler. The finally block always dismisses the dialog, lowers sharecount and posts
	 * SHARE_FINISH.
	 */
	@Override
	public void run() {
		// Runs first so the server holds the user record before the upload; any failure inside it
		// is swallowed.
		checkUserName();
		// The image bytes are copied into the upload bean, because the facebook and flickr uploads
		// read them from there.
		mupload.setArray(mSufb.getFilearray());
		try {
			ShareSax.ShareSaxBean shareSaxbean = null;
			// The server path runs only when personal sites are active; a traditional-only job
			// skips straight to the direct uploads.
			if (mEnummap.getPersonalCount() != 0) {// 优图
				mIsShare = true;
				// 首先检查上传设个，发送请求
				ServiceNet sn = ServiceNet.getInstance(mcontext);
				// Upload cache: when the MD5 of these bytes equals that of the last successful
				// upload, the earlier result is reused and no new upload is sent.
				if (null != lastmd5) {
					String md5str = MD5.getMD5(mSufb.getFilearray(), 0, mSufb.getFilearray().length);
					if (lastmd5.equals(md5str)) {
						if (lastuploadbean != null) {
							mUploadSaxBean = lastuploadbean;
						}
						// 得到上传id
					}

				}
				// Uploads only when there is no cached result whose status is "ok", compared
				// case-insensitively.
				if ((mUploadSaxBean == null || (mUploadSaxBean.getStatus() == null || !mUploadSaxBean.getStatus()
						.toLowerCase().equals("ok")))) {
					// A failed token refresh is only logged, so the upload still goes ahead with
					// the stored tokens.
					try {
						refresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String uploadstr;
					// For the "Camera360" project, each timeout gets one more attempt. A second
					// timeout is an IOException, which the outer catch turns into a URL_FALI retry
					// dialog.
					if ("Camera360".equals(SharePropertiesUtil.getInstance(mcontext).getProject())) {
						try {

							uploadstr = sn.uploadImageforHttp(mupload,
									changeContent(mcontext, mupload));
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							uploadstr = sn.uploadImageforHttp(mupload,
									changeContent(mcontext, mupload));// 再连接一次
						} catch (SocketTimeoutException e) {
							// 再连接一次
							e.printStackTrace();
							uploadstr = sn.uploadImageforHttp(mupload,
									changeContent(mcontext, mupload));
						}
						writeFile("上传返回值：" + uploadstr, -1);
					}
					// 老上传方法
					else {
						// Other projects use a single attempt with no retry.
						uploadstr = sn.uploadImage(mupload,
								changeContent(mcontext, mupload));// 老上传
					}
					MyLogUtil.logForShare("老上传图片：" + uploadstr);
					// ToolUtil.getResult feeds the raw response into the SAX handler; the bean it
					// builds carries the status, picid and uid.
					UploadSax uploadsax = new UploadSax();
					ToolUtil.getResult(uploadsax, uploadstr);
					mUploadSaxBean = uploadsax.getUploadSaxBean();
				} else {
					// A cached upload skips the upload phase, so the dialog jumps straight to 90.
					mProgressDialog.nowrate = 90;
				}
				// The upload step is marked done and the handler switches the dialog to the
				// sharing text.
				isFinishUpload = true;
				sharehandler.sendEmptyMessage(SHARE_SHAREIMG);
				// 得到图片的id和uid
				if (isNeedShare) {
					// On "ok", the MD5 and the bean are cached for the next job. Otherwise the
					// retry dialog is queued and MyException is thrown; its catch only logs, so
					// URL_FALI is not posted as well.
					if (mUploadSaxBean.getStatus().toLowerCase().equals("ok")) {
						lastmd5 = MD5.getMD5(mSufb.getFilearray(), 0, mSufb.getFilearray().length);
						lastuploadbean = mUploadSaxBean;
					} else {
						sharehandler.sendEmptyMessageDelayed(SHARE_UPLOADFAIL, 500);
						throw new MyException("老上传失败：" + mUploadSaxBean.getCode());
					}
					// 统一调用通知方法
					addNH();
					// Runs on the worker thread, before the share request goes out.
					if (mSH != null) {
						mSH.uploadFinish(mUploadSaxBean);
					}
					String sharestr;
					// 分老 新两个分享方法
					if ("Camera360".equals(SharePropertiesUtil.getInstance(mcontext).getProject())) {
						// Same one-retry pattern as the upload; the server shares the uploaded
						// picid and uid to the sites in mEnummap.
						try {
							sharestr = sn.shareImageforHttp(mupload, mUploadSaxBean.getPicid(),
									mUploadSaxBean.getUid(), mEnummap);
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							sharestr = sn.shareImageforHttp(mupload, mUploadSaxBean.getPicid(),
									mUploadSaxBean.getUid(), mEnummap);// 再连接一次

						} catch (SocketTimeoutException e) {
							// 再连接一次
							e.printStackTrace();
							sharestr = sn.shareImageforHttp(mupload, mUploadSaxBean.getPicid(),
									mUploadSaxBean.getUid(), mEnummap);
						}
						writeFile("分享返回值：" + sharestr, -1);
					} else {
						sharestr = sn.shareImage(mupload, mUploadSaxBean.getPicid(), mUploadSaxBean.getUid(),
								mEnummap);
					}
					// The parsed bean holds an overall status, a per-site list and a success
					// count, which the summary steps below use.
					ShareSax sharesax = new ShareSax();
					ToolUtil.getResult(sharesax, sharestr);
					shareSaxbean = sharesax.getShareSaxBean();
					MyLogUtil.logForShare("老分享：" + sharestr);
					// Reached only if isNeedShare was cleared while the share request ran. It
					// lists facebook or flickr with an empty status, removes personal sites whose
					// status contains "ok", and marks the other traditional sites as quit before
					// posting SHARE_SUC.
					if (!isNeedShare) {
						if (mEnummap.getTraditionalCount() != 0) {
							if (null == shareSaxbean) {
								shareSaxbean = new ShareSax.ShareSaxBean();
							}
							Bind.WebSite facebookwebsite = Bind.WebSite.valueOf("facebook");
							Bind.WebSite filckrwebsite = Bind.WebSite.valueOf("flickr");
							if (null != mEnummap.get(facebookwebsite)) {
								ShareSax.ShareSaxBean.ShareWebBean sharewebbean = new ShareSax.ShareSaxBean.ShareWebBean();
								sharewebbean.setWeb(facebookwebsite);
								sharewebbean.setStatus("");
								shareSaxbean.getList().add(sharewebbean);
							} else if (null != mEnummap.get(filckrwebsite)) {
								ShareSax.ShareSaxBean.ShareWebBean sharewebbean = new ShareSax.ShareSaxBean.ShareWebBean();
								sharewebbean.setWeb(filckrwebsite);
								sharewebbean.setStatus("");
								shareSaxbean.getList().add(sharewebbean);
							}
						}
						StringBuilder sb = new StringBuilder();
						Iterator<ShareWebBean> iterator1 = shareSaxbean.getList().iterator();
						while (iterator1.hasNext()) {
							sb.append("\n");
							ShareWebBean sharewebbean = iterator1.next();
							sb.append(
									mcontext.getString(mgetindex.getStringIndex(sharewebbean.getWeb().getName())))
									.append(":");
							if (sharewebbean.getWeb().getIspersonal()) {
								if (sharewebbean.getStatus().toLowerCase().indexOf("ok") != -1) {
									mEnummap.remove(sharewebbean.getWeb());
									sb.append(mcontext.getString(mgetindex.getStringIndex("share_sharesuc")));
								} else {
									sb.append(mcontext.getString(mgetindex.getStringIndex("share_sharefail")));
								}
							} else {
								sb.append(mcontext.getString(mgetindex.getStringIndex("share_quitshare")));
							}
						}
						// The 500 ms delay lets earlier messages, such as SHARE_SHAREIMG, reach
						// the handler first.
						Message msg = sharehandler.obtainMessage();
						msg.what = SHARE_SUC;
						msg.obj = sb.toString();
						sharehandler.sendMessageDelayed(msg, 500);
					}

				}
			}
			// For a personal-site job this posts SHARE_SHAREIMG a second time; for a
			// traditional-only job it is the first.
			isFinishUpload = true;
			sharehandler.sendEmptyMessage(SHARE_SHAREIMG);
			// 有传统的社区
			if (isNeedShare) {
				// 老的有上传（无论分享是否成功），不去管分享的新老
				if (!(shareSaxbean == null)
						&& ("fail".equals(shareSaxbean.getStatus().toLowerCase()) || "fail"
								.equals(shareSaxbean.getStatus().toLowerCase()))) {
					Iterator<Bind.WebSite> iterator = mEnummap.keySet().iterator();
					while (iterator.hasNext()) {
						Bind.WebSite ws = iterator.next();
						if (ws.getIspersonal()) {
							ShareSax.ShareSaxBean.ShareWebBean sharewebbean = new ShareSax.ShareSaxBean.ShareWebBean();
							sharewebbean.setWeb(ws);
							sharewebbean.setStatus("");
							shareSaxbean.getList().add(sharewebbean);
						}
					}
				}
				// Only one direct upload happens per job: facebook is checked first, then flickr.
				if (mEnummap.getTraditionalCount() != 0) {
					if (null == shareSaxbean) {
						shareSaxbean = new ShareSax.ShareSaxBean();
					}
					Bind.WebSite twitterwebsite = null;
					Bind.WebSite facebookwebsite = null;
					// valueOf throws for an unknown constant name; catching it here leaves
					// facebookwebsite null, so the facebook branch is skipped.
					try {
						facebookwebsite = Bind.WebSite.valueOf("facebook");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Bind.WebSite filckrwebsite = Bind.WebSite.valueOf("flickr");
					if (null != facebookwebsite && null != (mEnummap.get(facebookwebsite))) {
						String facebookStr = FacebookBind.uploadImage(mupload.getArray(),
								mEnummap.get(facebookwebsite), mupload.getPicdes());
						MyLogUtil.logForShare("facebook分享：" + facebookStr);
						ShareSax.ShareSaxBean.ShareWebBean sharewebbean = new ShareSax.ShareSaxBean.ShareWebBean();
						sharewebbean.setWeb(facebookwebsite);
						sharewebbean.setStatus("");
						// Success means the JSON has an "id"; a missing key or bad JSON throws and
						// is caught. An entry is added only on success, so a failed direct upload
						// does not show up in the summary list.
						try {
							JSONObject facebookjson = new JSONObject(facebookStr);
							if (null != facebookjson.getString("id")) {
								sharewebbean.setStatus("ok");
								shareSaxbean.getList().add(sharewebbean);
								shareSaxbean.addSuccount();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The notification advances whatever the outcome was.
						addNH();
					} else if (null != mEnummap.get(filckrwebsite)) {
						String flickrStr = FlickrBind.uploadImage(mupload.getArray(),
								mEnummap.get(filckrwebsite), mupload.getPicdes(), mcontext);
						ShareSax.ShareSaxBean.ShareWebBean sharewebbean = new ShareSax.ShareSaxBean.ShareWebBean();
						sharewebbean.setWeb(filckrwebsite);
						sharewebbean.setStatus("");
						// Flickr success is a substring match on the stat attribute in the
						// response.
						if (flickrStr.indexOf("stat=\"ok\"") != -1) {
							sharewebbean.setStatus("ok");
							shareSaxbean.getList().add(sharewebbean);
							shareSaxbean.addSuccount();
						}
						addNH();
					} else if (null != twitterwebsite && null != (mEnummap.get(twitterwebsite))) {
						String twitterStr = TwitterBind.uploadImage(mupload.getArray(),
								mEnummap.get(twitterwebsite), mupload.getPicdes(), mcontext);
						MyLogUtil.logForShare("twitter分享：" + twitterStr);
						addNH();
					}
				}
				// Runs on the worker thread, before the summary decides between full and partial
				// success.
				if (null != mSH) {
					mSH.shareFinishInThred(mUploadSaxBean, shareSaxbean);
				}
				// Partial result when nothing succeeded or the success count differs from the
				// number of active sites. Example: 3 active sites and 2 successes give
				// SHARE_NOT_ALL_SUC.
				if (shareSaxbean.getSuccount() == 0
						|| mEnummap.size() != shareSaxbean.getSuccount()) {
					Iterator<ShareWebBean> iterator1 = shareSaxbean.getList().iterator();
					StringBuilder sb = new StringBuilder();
					while (iterator1.hasNext()) {
						sb.append("\n");
						ShareWebBean sharewebbean = iterator1.next();
						sb.append(
								mcontext.getString(mgetindex.getStringIndex(sharewebbean.getWeb().getName())))
								.append(":");
						if (sharewebbean.getStatus().toLowerCase().indexOf("ok") != -1) {
							// Removing the site and lowering its count means a retry through
							// initEnummap and startShare covers only the sites that failed.
							mEnummap.remove(sharewebbean.getWeb());
							if (sharewebbean.getWeb().getIspersonal()) {
								mEnummap.setPersonalCount(mEnummap.getPersonalCount() - 1);
							} else {
								mEnummap.setTraditionalCount(mEnummap.getTraditionalCount() - 1);
							}
							sb.append(mcontext.getString(mgetindex.getStringIndex("share_sharesuc")));
						} else {
							sb.append(mcontext.getString(mgetindex.getStringIndex("share_sharefail")));
							// A rebind prompt is queued when the failure message starts with the
							// site's error code; renren also gets one when the message starts with
							// "450".
							if (sharewebbean.getWeb().getErrorCode() != null
									&& sharewebbean.getMsg().indexOf(
											sharewebbean.getWeb().getErrorCode()) == 0) {
								Message msg1 = sharehandler.obtainMessage();
								msg1.what = START_OVER_BIND;
								msg1.obj = sharewebbean.getWeb();
								sharehandler.sendMessageDelayed(msg1, 500);
							}
							if (sharewebbean.getWeb() == Bind.WebSite.valueOf("renren")) {
								if (sharewebbean.getMsg().indexOf("450") == 0) {
									Message msg1 = sharehandler.obtainMessage();
									msg1.what = START_OVER_BIND;
									msg1.obj = sharewebbean.getWeb();
									sharehandler.sendMessageDelayed(msg1, 500);
								}
							}
						}
					}
					Message msg = sharehandler.obtainMessage();
					msg.what = SHARE_NOT_ALL_SUC;
					msg.obj = sb.toString();
					sharehandler.sendMessage(msg);
					// Returning inside try still runs the finally block, so the dialog is
					// dismissed and SHARE_FINISH is posted.
					return;
				} else {
					// Full success: the notification goes to 100 and every site still in the map
					// is listed as shared.
					setNH(100);
					Iterator<Bind.WebSite> iterator1 = mEnummap.keySet().iterator();
					StringBuilder sb = new StringBuilder();
					while (iterator1.hasNext()) {
						sb.append("\n");
						Bind.WebSite ws = iterator1.next();
						sb.append(
								mcontext.getString(mgetindex.getStringIndex(ws
										.getName()))).append(":")
								.append(mcontext.getString(mgetindex.getStringIndex("share_sharesuc")));
					}
					mProgressDialog.finishShare();
					Message msg = sharehandler.obtainMessage();
					msg.what = SHARE_SUC;
					msg.obj = sb.toString();
					sharehandler.sendMessageDelayed(msg, 500);
					return;
				}
			}
		} catch (MyException e) {
			e.printStackTrace();
			writeFile(e, mcontext);
		} catch (ClientProtocolException e) {
			sharehandler.sendEmptyMessage(URL_FALI);
			e.printStackTrace();
			writeFile(e, mcontext);// 网络异常
		} catch (IOException e) {
			sharehandler.sendEmptyMessage(URL_FALI);
			e.printStackTrace();
			writeFile(e, mcontext);
		} catch (Exception e) {
			sharehandler.sendEmptyMessage(URL_FALI);
			e.printStackTrace();
			writeFile(e, mcontext);
		} finally {

			// Runs on every path, including the returns above, so the running-job count always
			// drops by one.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// If the notification did not reach 100, it is pushed to 150; setNH applies a value
			// only when it is higher than the current rate.
			if (ShareService.mNH != null && ShareService.mNH.getmRate() != 100) {
				setNH(150);
			}
			sharecount--;
			sharehandler.sendEmptyMessage(SHARE_FINISH);
		}

	}

	/**
	 * Advances the shared percentage by the step. On reaching 100 it steps back by mAdd+1, so the
	 * bar stays below 100 until setNH(100). Example: one traditional site gives step 100 and mAdd
	 * 3, so 0 becomes 100 and then 96.
	 */
	private static void addNH() {
		mNowNum += maddNum;
		if (mNowNum >= 100)
			mNowNum -= mAdd + 1;
		setNH(mNowNum);
	}

	/**
	 * 知道通知栏刷新
	 * 
	 * @param value
	 *            要刷新到的值
	 */
	public static void setNH(int value) {
		// The rate only moves forward; lower values are ignored, and nothing happens while there
		// is no notification.
		if (null != ShareService.mNH && ShareService.mNH.getmRate() < value) {
			ShareService.mNH.setmRate(value);
		}
	}

	/**
	 * 刷新
	 * 
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 * @throws ConnectTimeoutException
	 */
	private void refresh() throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException,
			IOException, JSONException {
		// Collects the active sites flagged for refresh. renren is refreshed unless isRefresh
		// reports a refresh within the last 30 minutes; kaixin is refreshed when the time since
		// bindtime exceeds expires. Sites with no refresh info are skipped.
		List<Bind.WebSite> list = null;
		Iterator<Bind.WebSite> iterator = mEnummap.keySet().iterator();
		while (iterator.hasNext()) {
			Bind.WebSite tempws = iterator.next();
			if (tempws.getIsRefresh()) {
				if (null == list) {
					list = new ArrayList<WebSite>();
				}
				list.add(tempws);
			}
		}
		if (null != list) {
			EnumMap<Bind.WebSite, RefreshInfo> refreshmap = ShareInfoUtil.getShareInfo(mcontext)
					.getRefreshMap();
			for (Bind.WebSite ws : list) {
				if (null != refreshmap) {
					if (null != refreshmap.get(ws)) {
						RefreshInfo info = refreshmap.get(ws);
						if (ws == Bind.WebSite.valueOf("renren")) {
							if (!isRefresh(mcontext, ws))
								RenrenBind.RefreshBind(info, mcontext, mEnummap);
						} else if (ws == Bind.WebSite.valueOf("kaixin")) {
							long time = ToolUtil.getTimeForBaidu();
							if (time - info.getBindtime() > info.getExpires()) {
								KaixinBind.RefreshBind(info, mcontext, mEnummap);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uploads mSufb on its own thread and stores the returned picid. When getInstance throws, the
	 * exception is only logged and mIsUpload ends up false. Once done, it interrupts the share
	 * thread if that thread is sharing.
	 */
	private void uploadImage() {
		Thread t = new Thread() {
			public void run() {
				// 这个方法里面做的事情就是访问网络的事情，
				ServiceNet sn = null;
				try {
					sn = ServiceNet.getInstance(mcontext);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();

				}
				if (null != sn) {
					picid = sn.upload(mSufb);
					if (null != picid) {
						mIsUpload = true;
					}
				}
				// Turns a null result into false, so readers always see a definite outcome.
				if (null == mIsUpload || !mIsUpload) {
					mIsUpload = false;
				}
				if (mIsShare) {
					mShareThread.interrupt();
				}
			}
		};
		t.start();
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            要分享的内容
	 * @param tag
	 *            标签
	 * @param path
	 *            图片的路径
	 */
	public static void otherShare(final Context context, final String content, final String tag,
			final String path) {
		// Shows a dialog of the activities listed by ShareAdapter. Tapping one sends an explicit
		// ACTION_SEND to it with the image file's URI, content as subject and title, and content
		// followed by tag as text; String.valueOf turns a null content into "null".
		ShareAdapter mShareAdapter = new ShareAdapter(context, content, tag, path, -1);
		PgAlertDialog.Builder listBuilder = new PgAlertDialog.Builder(context);
		listBuilder
				.setTitle(
						context.getString(GetIndexUtil.getInstance(context).getStringIndex("share_sharemethod")))
				.setAdapter(mShareAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// With no resolved list, a tap does nothing.
						if (null != mShareAdapter.list) {
							File F = new File(path);
							Uri u = Uri.fromFile(F);
							ResolveInfo resolve = mShareAdapter.list.get(whichButton);
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(resolve.activityInfo.packageName,
									resolve.activityInfo.name);
							intent.setComponent(cn);
							intent.setType("image/jpg");
							intent.putExtra(Intent.EXTRA_STREAM, u);
							intent.putExtra(Intent.EXTRA_SUBJECT, content);
							intent.putExtra(Intent.EXTRA_TITLE, content);
							intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder(String.valueOf(content)).append(tag)
									.toString());
							// Gives the chosen activity read access to the file URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							context.startActivity(intent);
						}
					}
				}

		).create().show();
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            要分享的内容
	 * @param tag
	 *            标签
	 * @param path
	 *            图片的路径
	 */
	public static void otherShare(final Context context, final String content, final String tag,
			final String path, int color) {
		// The color variant shows OtherShareDialog instead of the list dialog.
		new OtherShareDialog(context, content, tag, path, color).show();
	}

	/**
	 * Progress state is static, so all jobs and threads share it; startShare sets it and addNH
	 * advances it.
	 */
	private static int mNowNum;// 当前占用百分比
	private static int mAdd = 1;// 越过上传图片的偏移量
	private static int maddNum;// 步进
	/**
	 * Count of running jobs; startShare raises it and run's finally block lowers it.
	 */
	public static int sharecount;
	/**
	 * Set true by startShare when personal sites are part of the job.
	 */
	public static boolean mIsUploadnm = false;

	/**
	 * For each activated personal site, appends the site's string form, a colon, the token, a
	 * newline and the secret; entries are separated by CRLF and non-personal sites are skipped.
	 * The joined text is DES-encoded; the log line records only its length.
	 */
	public static String obtainWebParam(Context context, EnumMap<WebSite, WebSiteXml> enummap)
			throws Exception {
		Iterator<WebSite> iterator = enummap.keySet().iterator();
		WebSite tempweb;
		WebSiteXml tempwebsite;
		StringBuilder sb = new StringBuilder();
		while (iterator.hasNext()) {
			tempweb = iterator.next();
			tempwebsite = enummap.get(tempweb);
			if (tempwebsite.getActivate()) {
				if (!tempweb.getIspersonal()) {
				} else {
					if (sb.length() != 0) {
						sb.append("\r\n");
					}
					sb.append(tempweb).append(":").append(tempwebsite.getToken()).append("\n")
							.append(tempwebsite.getSecret());
				}
			}
		}
		// 把分享信息保存到html中（不含令牌和密钥）
		MyLogUtil.logForShare("分享加密信息：" + sb.length());
		return DES.encode(sb.toString());
	}

	/**
	 * 老方法
	 * 
	 * @param context
	 *            上下文信息
	 * @param uploadbean
	 *            上传时包装是信息的javabean
	 * @return
	 */
	private static String changeContent(Context context, UploadBean uploadbean) {
		// If the description equals the last stored share name, "(n+1)" is appended, where n is
		// the stored count. Example: "cat" already shared twice gives "cat(3)". The name is read
		// before saveContent updates it, so the old count is used.
		String str = uploadbean.getPicdes();
		BindInfoXml bix = ShareInfoUtil.getShareInfo(context).getBindInfoXml();
		if (null != bix) {
			if (uploadbean.getPicdes().equals(bix.getSharename())) {
				int time = bix.getSharetime();
				str = new StringBuilder(uploadbean.getPicdes()).append("(").append(time + 1).append(")")
						.toString();
			}
		}
		saveContent(context, uploadbean.getPicdes());
		return str;
	}

	/**
	 * Keeps a repeat counter for the last description: the same name raises it by 1, a new name
	 * resets it to 1. A fresh BindInfoXml is created when none is stored, and the result is saved.
	 */
	private static void saveContent(Context context, String name) {
		BindInfoXml bix = ShareInfoUtil.getShareInfo(context).getBindInfoXml();
		if (null == bix) {
			bix = new BindInfoXml();
		}
		if (name.equals(bix.getSharename())) {
			bix.setSharetime(bix.getSharetime() + 1);
		} else {
			bix.setSharename(name);
			bix.setSharetime(1);
		}
		ShareInfoUtil.getShareInfo(context).saveBindInfo(bix);
	}

	/**
	 * 判断是否在30分进行过刷新
	 * 
	 * @param context
	 *            上下文
	 * @param webSite
	 *            被选社区
	 * @return true-30分钟内刷新过，不能刷新，false-可以刷新
	 */
	public static boolean isRefresh(Context context, WebSite webSite) {
		// Checking also records the current time when it returns false, so a false result counts
		// as starting a refresh. The default of -1 makes the first check for a site return false.
		boolean isrefresh = false;
		SharedPreferences pref = context.getSharedPreferences("share_is_refresh", Context.MODE_PRIVATE);
		long lasttime = pref.getLong(webSite.name(), -1);
		long nowtime = System.currentTimeMillis();
		if (nowtime - lasttime > 30 * 60 * 1000) {
			pref.edit().putLong(webSite.name(), nowtime).commit();
		} else {
			isrefresh = true;
		}
		return isrefresh;
	}

	public static void writeFile(String str, int i) {

	}

	public static void writeFile(Exception e, Context context) {

	}

	public static void writeFile(Part[] array, String method) {

	}

	/**
	 * Re-reads the active sites and replaces the values only for keys still in mEnummap, so a
	 * retry uses fresh tokens but keeps out the sites that already succeeded.
	 */
	private void initEnummap() {
		MyEnumMap tempmap = ShareInfoUtil.getShareInfo(mcontext).getActivatewebMap();
		Iterator<Bind.WebSite> iterator = mEnummap.keySet().iterator();
		while (iterator.hasNext()) {
			Bind.WebSite ws = iterator.next();
			mEnummap.put(ws, tempmap.get(ws));
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this Share, so
	 * messages posted by the worker are handled there and the dialogs are shown from that thread.
	 */
	public Handler sharehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Lists every active site as failed. Retry re-reads the tokens through initEnummap
			// before startShare; if building the dialog throws, a toast with the same text is
			// shown.
			case URL_FALI: {
				Iterator<Bind.WebSite> iterator = mEnummap.keySet().iterator();
				StringBuilder sb = new StringBuilder(mcontext.getString(mgetindex.getStringIndex("share_reshare")));
				while (iterator.hasNext()) {
					sb.append("\n");
					Bind.WebSite webSite = iterator.next();
					sb.append(mcontext.getString(mgetindex.getStringIndex(webSite.getName()))).append(":")
							.append(mcontext.getString(mgetindex.getStringIndex("share_sharefail")));
				}
				try {
					new PgAlertDialog.Builder(mcontext)
							.setTitle(mgetindex.getStringIndex("share_tips"))
							.setMessage(sb.toString())
							.setNegativeButton(mgetindex.getStringIndex("share_quit"), null)
							.setPositiveButton(mgetindex.getStringIndex("share_retry"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											initEnummap();
											startShare();
										}

									}).create().show();
				} catch (Exception e) {
					Toast.makeText(mcontext, sb.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
			case SHARE_FIAL:
				Toast.makeText(mcontext, mgetindex.getStringIndex("share_sharefail"), Toast.LENGTH_LONG).show();
				break;
			// Unlike the other retries, this one restarts without initEnummap, so the current site
			// values are kept.
			case UPLOAD_FAIL: {
				Iterator<Bind.WebSite> iterator = mEnummap.keySet().iterator();
				StringBuilder sb = new StringBuilder();
				while (iterator.hasNext()) {
					sb.append("\n");
					Bind.WebSite webSite = iterator.next();
					sb.append(mcontext.getString(mgetindex.getStringIndex(webSite.getName()))).append(":")
							.append(mcontext.getString(mgetindex.getStringIndex("share_sharefail")));
				}
				try {
					new PgAlertDialog.Builder(mcontext)
							.setTitle(mgetindex.getStringIndex("share_reshare"))
							.setMessage(sb.toString())
							.setNegativeButton(mgetindex.getStringIndex("share_quit"), null)
							.setPositiveButton(mgetindex.getStringIndex("share_ok"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											startShare();
										}

									}).create().show();
				} catch (Exception e) {
					Toast.makeText(mcontext, sb.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Asks the user to rebind the site; binding goes through Bind.bindWebSite by name, and
			// its reflection exceptions are only logged.
			case START_OVER_BIND:
				final Bind.WebSite w = (Bind.WebSite) msg.obj;
				new PgAlertDialog.Builder(mcontext)
						.setTitle(
								mcontext.getString(mgetindex.getStringIndex(w.getName()))
										+ mcontext.getString(mgetindex.getStringIndex("share_startoverbind")))
						.setMessage(mcontext.getString(mgetindex.getStringIndex("share_atoncebind")))
						.setNegativeButton(mgetindex.getStringIndex("share_quit"), null)
						.setPositiveButton(mgetindex.getStringIndex("share_ok"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										try {
											Bind.bindWebSite(w.name(), mBingFinish, mcontext);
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
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
										}
									}
								}

						).create().show();
				break;
			// Shows the per-site summary passed in msg.obj, then calls shareSuccess on the handler
			// thread.
			case SHARE_SUC:
				try {
					new PgAlertDialog.Builder(mcontext).setMessage(msg.obj.toString())
							.setTitle(mgetindex.getStringIndex("share_sharesuc"))
							.setPositiveButton(mgetindex.getStringIndex("share_ok"), null).create().show();
				} catch (Exception e) {
					Toast.makeText(mcontext, mgetindex.getStringIndex("share_sharesuc"), Toast.LENGTH_LONG)
							.show();
				}
				if (null != mSH) {
					mSH.shareSuccess();
				}

				break;
			// Retry here covers only the sites left in mEnummap, because run removed the ones that
			// succeeded.
			case SHARE_NOT_ALL_SUC:

				try {
					new PgAlertDialog.Builder(mcontext)
							.setTitle(mgetindex.getStringIndex("share_reshare"))
							.setMessage(msg.obj.toString())
							.setNegativeButton(mgetindex.getStringIndex("share_quit"), null)
							.setPositiveButton(mgetindex.getStringIndex("share_ok"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											initEnummap();
											startShare();
										}

									}).create().show();
				} catch (Exception e) {
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}

				break;
			// Expects msg.obj to carry the message text.
			case OTHER_FAIL:
				try {
					new PgAlertDialog.Builder(mcontext).setMessage(msg.obj.toString())
							.setIcon(R.drawable.bg_camera_mode_item)
							.setNegativeButton(mgetindex.getStringIndex("share_quit"), null).create().show();
				} catch (Exception e) {
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}

				break;
			// Queued by run when the server upload status is not "ok".
			case SHARE_UPLOADFAIL:
				try {
					new PgAlertDialog.Builder(mcontext)
							.setTitle(mgetindex.getStringIndex("share_sharefail"))
							.setMessage(mgetindex.getStringIndex("share_reshare"))
							.setNegativeButton(mgetindex.getStringIndex("share_quit"), null)
							.setPositiveButton(mgetindex.getStringIndex("share_ok"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											initEnummap();
											startShare();
										}

									}).create().show();
				} catch (Exception e) {
					Toast.makeText(mcontext, mgetindex.getStringIndex("share_reshare"), Toast.LENGTH_LONG)
							.show();
				}
				break;
			// Posted from run's finally block, so this callback comes after the dialog has been
			// dismissed.
			case SHARE_FINISH:
				if (null != mSH) {
					mSH.shareFinishOutThread();
				}
				break;
			// Switches the dialog from the upload stage to the sharing text.
			case SHARE_SHAREIMG:
				mProgressDialog.finishUpload();
				mProgressDialog.setContent(mcontext.getString(mgetindex
						.getStringIndex("share_shareimageing")));
			}
		}
	};
	/**
	 * Bind objects keyed by site name, filled by addBind and read by checkUserName.
	 */
	private Map<String, Bind> bindmap = new HashMap<String, Bind>();

	// 刷新
	private void checkUserName() {
		// Runs only when isNewBind holds. For each personal site that has a Bind, it fetches the
		// user. The first such site becomes the main web, and the server returns a unique id that
		// updates the imei, userid and main web when stat is "ok". saveUser then stores each user;
		// any failure ends the loop, and the exception is only logged.
		if (isNewBind())
			try {

				ShareInfoUtil siu = ShareInfoUtil.getShareInfo(mcontext);
				EnumMap<WebSite, WebSiteXml> em = siu.getEnumMap();
				BindInfoXml userinfo = null;
				WebSiteXml tempwsx;
				int count = 0;
				userinfo = siu.getBindInfoXml();
				WebSite tempWebSite;
				BindWebSiteBean bindweb;
				UserBean user;
				ServiceNet servicenet = ServiceNet.getInstance(mcontext);

				for (Iterator<WebSite> iterator = em.keySet().iterator(); iterator.hasNext();) {
					tempWebSite = iterator.next();
					if (tempWebSite.getIspersonal()) {
						if (bindmap.get(tempWebSite.name()) != null) {
							tempwsx = em.get(tempWebSite);
							String name = tempWebSite.name();
							Bind bind = bindmap.get(name);
							bindweb = new BindWebSiteBean();
							bindweb.setToken(tempwsx.getToken());
							bindweb.setSecret(tempwsx.getSecret());
							if (bind instanceof SinaBind) {
								user = ((SinaBind) bind).getUser2(bindweb, tempwsx.getNickname());
							} else
								user = bind.getUser(bindweb);
							// Only the first site handled sets the identity and saves the bind
							// info.
							if (count == 0) {
								userinfo.setImei(new StringBuilder(tempWebSite.name()).append("")
										.toString());
								userinfo.setMainweb(tempWebSite);
								String str = servicenet.getUniqueid(userinfo.getImei(), userinfo
										.getMainweb().name());
								JSONObject json = new JSONObject(str);
								if ("ok".equals(json.getString("stat").toLowerCase())) {
									json = json.getJSONObject("info");
									userinfo.setImei(json.getString("imei"));
									userinfo.setUniqueid(json.getString("userid"));
									userinfo.setMainweb(WebSite.getWebForImei(json.getString("imei")));
								}
								siu.saveBindInfo(userinfo);
							}
							if (!servicenet.saveUser(user, userinfo, bindweb.getUserid())) {
								throw new IOException("保存用户信息失败");
							}
							count++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * True only when stored bind info exists and its unique id equals one of the two fixed
	 * strings.
	 */
	private boolean isNewBind() {
		ShareInfoUtil siu = ShareInfoUtil.getShareInfo(mcontext);
		BindInfoXml userinfo = siu.getBindInfoXml();
		// only sites kept off the share server (facebook, flickr) bound: no bind info yet
		return userinfo != null && ("qzone100225230".equals(userinfo.getUniqueid()) || "367150".equals(userinfo.getUniqueid()));
	}

	/**
	 * Builds a Bind per bound site through reflection. Example: site "sina" resolves to
	 * us.dormelia.android.share.bind.sina.SinaBind, created with (context, true) through the first
	 * public constructor. A site whose class fails to load is logged and left out of bindmap, so
	 * checkUserName skips it.
	 */
	private void addBind() {
		if (isNewBind()) {
			ShareInfoUtil siu = ShareInfoUtil.getShareInfo(mcontext);
			EnumMap<WebSite, WebSiteXml> em = siu.getEnumMap();
			for (Iterator<WebSite> iterator = em.keySet().iterator(); iterator.hasNext();) {
				String name = iterator.next().name();
				StringBuilder builder = new StringBuilder();
				try {
					// 按社区名反射创建对应的绑定类
					Bind tempbind = (Bind) Class.forName(builder.append("us.dormelia.android.share.bind.")
							.append(name).append(".").append(name.substring(0, 1).toUpperCase())
							.append(name.substring(1)).append("Bind").toString())
							.getConstructors()[0].newInstance(mcontext, true);
					bindmap.put(name, tempbind);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
