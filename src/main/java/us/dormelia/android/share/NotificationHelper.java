/*
 * Runs a timed progress notification for an upload. The constructor builds one Notification around
 * a RemoteViews layout found by name. update stores the step, delay and thumbnail and posts the
 * first message. The Handler then raises mRate by mAdd every mDeplayTime milliseconds and repaints
 * through showNotification. Callers finish it through setmRate: on the next tick a rate of 100
 * counts as done, with a success text and toast, and anything above 100 as cancel, which removes
 * the notification and recycles the bitmap.
 */
package us.dormelia.android.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import us.dormelia.android.share.util.GetIndexUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;

public class NotificationHelper {

	//构造变量
	private NotificationManager mNM;
	private Service mContext;
	private long mDeplayTime;
	private int mNotificationId;
	private int mRate;
	private int mAdd;
	private GetIndexUtil mGetIndex;
	private Bitmap mBitmap;

	/**
	 * Shared by every instance; the constructor adds 10 before taking it, so the first id is 370
	 * and the next 380, letting several notifications be shown at once.
	 */
	private static int mNotificationCount = 360; // 通知id起始值

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (mRate == 100) {
				showNotification(Notification.DEFAULT_ALL, mRate);
			} else if (mRate > 100) {
				// -3 表示取消通知
				showNotification(-3, mRate);
			} else {
				// Steps only while the sum stays under 100, so with rate 90 and add 20 the bar
				// holds at 90 until a caller sets the rate.
				if ((mRate + mAdd) < 100) {
					mRate += mAdd;
					// Counting from 0, the first step leaves rate equal to add and plays only the
					// sound; later steps use all defaults.
					if (mRate == mAdd) {
						showNotification(Notification.DEFAULT_SOUND, mRate);
					} else {
						showNotification(Notification.DEFAULT_ALL, mRate);
					}
				}
				// Reschedules even when no step was taken, so a rate set from outside is seen on
				// the next tick; only 100 or above ends the loop.
				this.sendEmptyMessageDelayed(0, mDeplayTime);
			}
		}

	};

	public NotificationHelper(Service context, String layout,
			String imagePath) {
		mNotificationCount += 10; // 每次将id递增10
		mNotificationId = mNotificationCount; // 确定id

		mContext = context;
		mNM = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mGetIndex = GetIndexUtil.getInstance(context);
		Mlayout = mGetIndex.getLayoutIndex(layout);
		mRateTV = mGetIndex.getIdIndex("share_ratetv");
		mProgress = mGetIndex
				.getIdIndex("share_progress");
		mNotification = new Notification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.icon =  android.R.drawable.stat_sys_upload;
		mNotification.tickerText = new StringBuilder(String.valueOf(SharePropertiesUtil.getInstance(mContext).getProject())).append(mContext.getString(mGetIndex.getStringIndex("share_shareimageing")))
				.toString();

		mRV = new RemoteViews(mContext.getPackageName(), Mlayout);//显示的view
		mNotification.contentView = mRV;
		Intent intent = new Intent();//此处点击后进入的界面

		PendingIntent pendIntent = PendingIntent.getActivity(mContext, 0, intent,
				0);
		mNotification.contentIntent = pendIntent;
	}

	private RemoteViews mRV;

	private Notification mNotification;

	// / "share_notifying_share"
	private int Mlayout;

	// /share_ratetv
	private int mRateTV;

	// /share_progress
	private int mProgress;

	private void showNotification(int sound, int rate) {
		// Positive values become the defaults; zero and the cancel code -3 both clear them.
		if (sound > 0) {
			mNotification.defaults = sound;
		} else {
			mNotification.defaults = 0;
		}
		mRV.setProgressBar(mProgress, 100, rate, false);
		mRV.setTextViewText(mRateTV, new StringBuilder(String.valueOf(rate)).append("%")
				.toString());
		if(rate == 100){
			mRV.setTextViewText(mGetIndex.getIdIndex("share_contenttv"), 
					new StringBuilder(String.valueOf(SharePropertiesUtil.getInstance(mContext).getProject())).append(mContext.getString(mGetIndex.getStringIndex(
					"share_sharesuc"))).toString());
		}
		mNM.notify(mNotificationId, mNotification); // 更新消息
		if(rate == 100){
			Toast.makeText(mContext, mGetIndex.getStringIndex("share_sharesuc"), Toast.LENGTH_LONG)
			.show();
		}
		// For -3 the update is posted first and then cancelled right away.
		if (sound == -3) {
			mNM.cancel(mNotificationId);
			if (mBitmap != null) {
				mBitmap.recycle();
			}
		}
	}

	public void clear() {
	}

	public void update(long deplayTime, int add, Bitmap bitmap) {
		this.mDeplayTime = deplayTime;
		this.mAdd = add;
		this.mBitmap = bitmap;
		mHandler.sendEmptyMessage(0);
		if (mBitmap != null) {
			mRV.setImageViewBitmap(mGetIndex
					.getIdIndex("share_uploadiv"), mBitmap);
		}
	}

	public int getmRate() {
		return mRate;
	}

	/**
	 * Read by the handler on its next tick: 100 finishes with success text and sound, above 100
	 * cancels.
	 */
	public void setmRate(int mRate) {
		this.mRate = mRate;
	}

}
