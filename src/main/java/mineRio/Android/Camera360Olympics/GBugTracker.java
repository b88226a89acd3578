/*
 * Shows a crash-report screen, or skips straight to the camera when the last run ended with a safe
 * quit and the report was already shown. On the report path, initReport wires the feedback and
 * close buttons and starts LogWriterThread. That thread asks GLogManager to save the log to
 * Values.PATH_LOG_FILE and waits until the file stops growing. The feedback button proceeds only
 * after the thread reports finished; doEmailReport then packs device, CPU, memory, camera and
 * settings details into a mail intent, attaching the log when it exists. onActivityResult closes
 * this screen when the camera activity returns.
 */
package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.TimeZone;

import mineRio.Android.Camera360Olympics.Bean.Values;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

public class GBugTracker extends Activity {

	/**
	 * Prefix keeps the extra keys unique to this class, giving e.g. "GBugTracker_need_exit_app".
	 */
	private static String KEY_FLAG = GBugTracker.class.getSimpleName() + "_";
	public static final String INTENT_NEED_EXIT_APP = KEY_FLAG + "need_exit_app";
	public static final String INTENT_NEED_BACKGROUND = KEY_FLAG + "need_background";
	/**
	 * Created only in initReport, so it is non-null only on the report path, where the feedback
	 * button reads it.
	 */
	private LogWriterThread mLogWriter;
	private Context mContext;
	private Toast mToast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// One toast is made here and only its text is replaced later, so repeated taps reuse it
		// instead of stacking toasts.
		mToast = Common.makeToast(this, "", Toast.LENGTH_SHORT);
		
		MyLog.i(" bug..", MyLog.getTraceInfo());
		// 模糊背景
		final Window win = getWindow();  
        win.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,   
                     WindowManager.LayoutParams.FLAG_BLUR_BEHIND);  
		setContentView(R.layout.bug_tracker);

        String pref = "GPhoto_PREF_3x0";
        SharedPreferences setting = getSharedPreferences(pref, Activity.MODE_PRIVATE);
        // A missing safe-quit flag defaults to false, so a first run shows the report; a missing
        // shown flag defaults to true.
        boolean hasSafeExit = setting.getBoolean("mSetting_IsSafeQuit", false);
        boolean hasShown = setting.getBoolean("has_show_bug_tracker", true);
        
        boolean isForceReport = false;
        try{
        	isForceReport = getIntent().getBooleanExtra("false", false);		
        }catch(Exception e){
        	e.printStackTrace();
        	MyLog.err(e);
        }
        
        // Example: safe quit true, shown true and no forced report starts the camera for result
        // with GOTO_CAMERA, and no buttons are wired; any other combination shows the report.
        if(hasSafeExit && hasShown && !isForceReport){
        	Intent i = new Intent(mContext, GPhotoMain.class);
        	startActivityForResult(i, GOTO_CAMERA);
        	MyLog.i(" report has been shown , goto Camera ..");
        }else{
        	initReport();
        
        	// Both flags are written true after showing the report, so a later launch that finds
        	// them unchanged skips the report.
        	setting.
	        edit().
	        putBoolean("mSetting_IsSafeQuit", true).
	        putBoolean("has_show_bug_tracker", true).
	        commit();
	        
	    	MyLog.i(" show report..");
	    	
	    	// 关闭通知
	    	NotificationManager nm = 
	    		(NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
	    	// The id passed to cancel must equal the id used when the notification was posted.
	    	nm.cancel(R.string.app_name);
        }
        
	}
	
	private void initReport() {
		Button btnFeedBack = (Button) findViewById(R.id.bug_btn_feed_back);
		Button btnClose = (Button) findViewById(R.id.bug_btn_close);

    	btnFeedBack.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Until the log thread has finished, a tap only shows the wait toast, so a
    			// half-written log is never attached.
    			if (mLogWriter.hasFinishTask()) {
	    			GBugTracker.doEmailReport(mContext, Values.PATH_LOG_FILE);
					finish();            		
					// Ends the whole process right after the mail chooser has been started.
					System.exit(0);
    			}else{
    				mToast.setText(R.string.bug_tracker_wait_load_log);
    				mToast.show();
    				
    			}
    		}
    	});

    	btnClose.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
            	Intent data = new Intent();
            	data.putExtra(INTENT_NEED_EXIT_APP, true);
				// Result code 111 plus INTENT_NEED_EXIT_APP tells a caller that started this
				// screen for a result that the user chose to close.
				setResult(111, data);
				finish();
    		}
    	});

    	// 需要背景时加载旋转后的启动图
    	Intent intent = getIntent();
    	// Without this extra, bug_iv_bg keeps whatever the layout gives it.
    	boolean needBackgroud = intent.getBooleanExtra(INTENT_NEED_BACKGROUND, false);
    	if (needBackgroud) {
	    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_start);
	                
	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();
	
	        // 旋转90度的matrix参数
	        Matrix matrix = new Matrix();
	        matrix.setRotate(90f);
	        // 得到新的图片
	        ImageView iv = (ImageView)findViewById(R.id.bug_iv_bg);
	        // A 90 degree matrix swaps the sides, so a 320x480 image becomes 480x320; filter true
	        // smooths the rotated pixels.
	        iv.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
    	}
    	
    	// Started last, after the buttons that poll it are wired.
    	mLogWriter = new LogWriterThread();
		mLogWriter.start();
	}

	/**
	 * Subject is "v <version> - <model> - <report_title>"; body is report_text followed by device
	 * details. One of three send intents is then chosen.
	 */
	public static void doEmailReport(Context context, final String mLogFileName) {
		
		TimeZone timeZone = TimeZone.getDefault();
		String strMemInfo = GSystemInfo.getMemoryInfo(context);
		String strCpuInfo = GSystemInfo.fetch_cpu_info();

		String cameraFlatten = null;
		try{
			// Camera.open throws while another client holds the camera; cameraFlatten then stays
			// null and the body shows "null".
			Camera camera = Camera.open();
			Camera.Parameters pm = camera.getParameters();
			cameraFlatten = pm.flatten().toLowerCase();
			camera.release();
		}catch(Exception e){
			e.printStackTrace();
			MyLog.err(e);
		}

		SharedPreferences sp = context.getSharedPreferences("camera360", 
				Activity.MODE_PRIVATE);  
		String SettingInfo = sp.getString("info", "none");
		
		// Stays "unknow" if the package lookup fails.
		String versionName = "unknow";
		
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		}

		String strInfo = "\nTimeZone : " + timeZone.getID() +
		"\n Model:" + Build.MODEL +
		"\n SDK Ver:" + Build.VERSION.SDK +
		"\n Virsion:" + Build.VERSION.RELEASE +
		"\n CPU Info:" + strCpuInfo + 
		"\n Memory Info:" + strMemInfo +
		"\n Camera Info:" + "\n" + cameraFlatten+
		"__Settings: " + SettingInfo;
                
		final String strTitle = "v " + versionName + " - "
				+ Build.MODEL + " - " + context.getString(R.string.report_title);
		
		String emailBodyString = context.getString(R.string.report_text);
		emailBodyString += strInfo;
        
		File myFile = new File(mLogFileName);
		
		 if (myFile.exists()) {
		        String[] tos = {"report@feedback.example"};
		        Intent it = new Intent(Intent.ACTION_SEND);
		        it.putExtra(Intent.EXTRA_EMAIL, tos);
		        it.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		        it.putExtra(Intent.EXTRA_TEXT, emailBodyString);
		        it.setType("text/plain");
		        Uri uri = Uri.parse("file://" + mLogFileName);
		        it.putExtra(Intent.EXTRA_STREAM, uri);
		        context.startActivity(Intent.createChooser(it,  context.getString(R.string.intent_title_feedback)));
		 }else{
			 // For these two VersionControl builds the recipient goes in the mailto URI and the
			 // intent starts directly; all other builds use EXTRA_EMAIL with an empty mailto and a
			 // chooser.
			 if(VersionControl.NAME == VersionControl.Name.HuaWieU8150
					 || VersionControl.NAME == VersionControl.Name.Lenovo_miniPhone){
				Uri uri = Uri.parse("mailto:report@feedback.example");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra(Intent.EXTRA_SUBJECT, strTitle);
				it.putExtra(Intent.EXTRA_TEXT, emailBodyString);
				context.startActivity(it);
				 
			 }else{
				 String[] tos = {"report@feedback.example"};
			     Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			     it.putExtra(Intent.EXTRA_EMAIL, tos);
			     it.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			     it.putExtra(Intent.EXTRA_TEXT, emailBodyString);
			     context.startActivity(Intent.createChooser(it,  context.getString(R.string.intent_title_feedback)));
			}
		 }
	}
	
	/**
	 * GOTO_CAMERA is matched as a request code and CLOSE_SELF as a result code.
	 */
	public static final int GOTO_CAMERA = 10;
	public static final int CLOSE_SELF = 11;
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Two separate switches, so either the request code or the result code alone is enough to
		// finish this screen.
		switch (requestCode) {
		case GOTO_CAMERA:
			finish();
			MyLog.i("back from GPhotoMain , close self .");
			break;
		}
		
		switch (resultCode){
		case CLOSE_SELF:
			finish();
			MyLog.i("back from GPhotoMain with Exception , close self .");
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Produces the log file and flags completion; hasFinishTask is polled from the UI thread.
	 */
	class LogWriterThread extends Thread{
		
		private boolean mIsTaskFinish = false;
		@Override
		public void run() {
			long start = System.currentTimeMillis();
			mIsTaskFinish = false;
			
			// The old log is deleted first, so the size checks below measure only the new dump.
			File myFile = new File(Values.PATH_LOG_FILE);
			if (myFile.exists()) {
				myFile.delete();
			}
			
			GLogManager.saveLogToFile(Values.PATH_LOG_FILE);
			// Polls every 500 ms for up to 30 s. logSize starts negative, which File.length never
			// returns, so the first pass cannot break; e.g. lengths 2048 then 2048 on two reads
			// end the wait.
			long deadTime = System.currentTimeMillis() +30000;// 增加30秒超时
			long logSize = -112;	// log 文件大小
			while (deadTime > System.currentTimeMillis()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					MyLog.err(e);
				}
				
				// While the file is missing, waits an extra second and retries without updating
				// logSize.
				if (!myFile.exists()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						MyLog.err(e);
					}
					continue;
				}
				if (logSize == myFile.length()) {
					break;
				}
				
				logSize = myFile.length();
			}
			
			// Runs after a timeout too, so the feedback button is enabled with whatever has been
			// written.
			GLogManager.ClearLog();
			mIsTaskFinish = true;
			MyLog.i("LogWriterThread has run. delta time = " + (System.currentTimeMillis()-start));
		}
		
		public boolean hasFinishTask(){
			return mIsTaskFinish;
		}
	}
}
