/*
 * Holds static helpers for the main activity. They build timestamped photo file names, append
 * debug text to external storage, and show a dialog after a fixed date. The crash handler releases
 * the camera, posts a notification that opens GBugTracker, saves the activity's simple field
 * values to preferences, and then hands off to the previous handler. SceneFrameView draws a
 * caller-supplied pixel array scaled to fit over a black background.
 */
package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import us.renbenix.sample.dialog.dialog.PgAlertDialog;

import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.GPhoto.MyLog;

public class GPhotoMainLogic
{
	/**
	 * Returns null when saveFilePath is null. The path is concatenated directly, so it must end
	 * with a separator. The timestamp contains one space between date and time, and replaceAll
	 * turns it and any spaces in the path into hyphens, so the name ends up with no spaces.
	 */
	public static String getPicSavedPath(boolean IsShare,String saveFilePath)
	{
		String FileNameString = null;
		if (saveFilePath == null)
		{
			return FileNameString;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		Date date = new Date();
		String CurTime = formatter.format(date);
		if (!IsShare)
		{
			FileNameString = saveFilePath + "C360_" + CurTime + ".jpg";
		}
		else
		{
			FileNameString = saveFilePath + "C360_" + CurTime + ".Share.jpg";
		}
		return FileNameString.replaceAll(" ", "-");
	}
	
	public static void logParams(String params)
	{
		String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The trailing separator is removed so the joined path does not contain a doubled
		// separator.
		if (SDPath.endsWith(File.separator))
		{
			SDPath = SDPath.substring(0, SDPath.length() - 1);
		}
		FileTool.write(SDPath + File.separator + "c360_debug.txt", params, ";");
	}
	
	public static void checkDeadline(Activity activity)
	{
		Date dateNow = new Date();
		Calendar cld = Calendar.getInstance();
		cld.setTime(dateNow);
		// Calendar.MONTH is zero-based, hence the +1. Month index 4, day 3 of year Y encodes as
		// Y*10000+503. The dialog only offers a dismiss button and does not close the activity.
		int iDate_Now = cld.get(Calendar.YEAR) * 10000 + (cld.get(Calendar.MONTH) + 1) * 100 + cld.get(Calendar.DAY_OF_MONTH);
		if (iDate_Now > 201201029)
		{
			new PgAlertDialog.Builder(activity).setMessage(R.string.tips_AppExpert).setPositiveButton(R.string.yes, null).show();
		}
	}

	public static class CameraExceptionHandler implements Thread.UncaughtExceptionHandler
	{
		private Thread.UncaughtExceptionHandler defaultUEH;
		private GPhotoMain mContext;

		public CameraExceptionHandler(GPhotoMain context)
		{
			// The handler captures whatever default was installed at construction time, so it must
			// be constructed before it is installed. Delegating to it at the end keeps the
			// platform's normal crash behaviour.
			defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
			mContext = context;
		}

		@Override
		public void uncaughtException(Thread t, Throwable e)
		{
			// The camera is released first so the device is freed before the slower notification
			// and preferences work.
			mContext.releaseCamera();
			notifyExitNotSafe(mContext);
			defaultUEH.uncaughtException(t, e);
		}

		private void notifyExitNotSafe(GPhotoMain context)
		{
			MyLog.i(" Record log in Daemon Thread..");
			Intent intent = new Intent(context, GBugTracker.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
			Notification notify = new Notification();
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.icon = R.drawable.icon;
			Resources res = context.getResources();
			String msg1 = res.getString(R.string.notify_bug_tracker_title);
			String msg2 = res.getString(R.string.notify_bug_tracker_msg);
			notify.tickerText = msg1;
			notify.defaults = Notification.DEFAULT_ALL;

			notify.setLatestEventInfo(context, msg1, msg2, pi); // 设置该通知的内容，并设置点击后执行pi指定的Activity
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); // 取得通知管理器
			// Using R.string.app_name as the notification id makes repeated crashes replace one
			// notification instead of stacking.
			manager.notify(R.string.app_name, notify); // 提交该通知给通知管理器

			// Only fields declared by the runtime class are read, not inherited ones. Values are
			// kept only when they are Integer, Long, Boolean, String or Float and the field name
			// lacks "_MSG_". Null values fail every instanceof test and are skipped. Each kept
			// field adds a line "\n    name = value".
			Class<?> cls = context.getClass();
			Field[] fields = cls.getDeclaredFields();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < fields.length; i++)
			{
				fields[i].setAccessible(true);
				try
				{
					Object IntOfConfig = fields[i].get(context);

					if ((fields[i].getName().indexOf("_MSG_") < 0)
							&& (IntOfConfig instanceof Integer || IntOfConfig instanceof Long || IntOfConfig instanceof Boolean || IntOfConfig instanceof String || IntOfConfig instanceof Float))
					{
						sb.append("\n    " + fields[i].getName() + " = " + IntOfConfig);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					MyLog.err(e);
				}
			}

			SharedPreferences setting = context.getSharedPreferences("camera360", 0);
			SharedPreferences.Editor edit = setting.edit();
			edit.putString("info", sb.toString());
			// commit writes synchronously, which matters here because the process is about to be
			// ended by the default handler.
			edit.commit();
		}
	}
	
	public static class SceneFrameView extends View
	{
		/**
		 * Holds mWidth*mHeight colour ints. If the array is shorter, createBitmap throws, the
		 * catch logs it, and only the black background is drawn.
		 */
		public int[] mImgData = null;
		public int mWidth;
		public int mHeight;
		public boolean mCanDraw = true;
		private Rect GetDrawRect(int iBmpW, int iBmpH, int WndW, int WndH)
		{
			Rect rcDst = new Rect();
			int iPosX1, iPosX2, iPosY1, iPosY2;
			iPosX1 = iPosX2 = iPosY1 = iPosY2 = 0;

			// Compares aspect ratios by cross-multiplying, which avoids floats. A 640x480 bitmap
			// in an 800x480 view gives 307200 < 384000, so width = 480*640/480 = 640 and x1 =
			// (800-640)/2 = 80, producing the rect (80,0,720,480).
			if (iBmpW * WndH < iBmpH * WndW)
			{
				// 宽度小
				int iDstWidth = WndH * iBmpW / iBmpH;
				iPosX1 = (WndW - iDstWidth) / 2;
				iPosX2 = iPosX1 + iDstWidth;
				iPosY1 = 0;
				iPosY2 = WndH;
			}
			else
			{
				// 高度小
				int iDstHeight = WndW * iBmpH / iBmpW;
				iPosY1 = (WndH - iDstHeight) / 2;
				iPosY2 = iPosY1 + iDstHeight;
				iPosX1 = 0;
				iPosX2 = WndW;
			}

			rcDst.set(iPosX1, iPosY1, iPosX2, iPosY2);
			return rcDst;
		}
		public SceneFrameView(Context context)
		{
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			MyLog.sceneView("join onDraw");
			int scWidth = getWidth();
			int scHeight = getHeight();
			
			try
			{
				Paint mPaint = new Paint();
				mPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
				mPaint.setColor(Color.BLACK);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setAntiAlias(true);

				// Filling the whole view black first makes the letterbox bars black.
				canvas.drawRect(0, 0, scWidth, scHeight, mPaint);

				if(this.mImgData != null)
				{
					// A new bitmap is built on every draw. RGB_565 keeps no alpha.
					Bitmap myBitmap = Bitmap.createBitmap(this.mImgData, this.mWidth,this.mHeight, Bitmap.Config.RGB_565);
					Rect rcDst = GetDrawRect(this.mWidth, this.mHeight, scWidth, scHeight);
					Rect rcSrc = new Rect(0, 0, this.mWidth, this.mHeight);
					canvas.drawBitmap(myBitmap, rcSrc, rcDst, mPaint);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				MyLog.err(e);
			}
			super.onDraw(canvas);
			MyLog.sceneView("leave onDraw");
		}
	}
}
