/*
 * A background check for an app update that skips the check while a picture is being taken. run
 * reads the picture-taking flag from the context, which must be a GPhotoMain, and waits three
 * seconds once if the flag is set. When no picture is in progress, it posts a message to a
 * Handler, which records today's day of the year in private preferences and shows the
 * MobclickAgent update dialog.
 */
package mineRio.Android.Camera360Olympics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

import mineRio.Android.GPhoto.MyLog;

public class UMengUpdataThread extends Thread{
	private Context mContext;
	private boolean mIstakePicture;
	
	public UMengUpdataThread(Context context) {
		mContext = context;
    }
	
	@Override
	public void run() {
			
        // The cast fails unless this thread was constructed with a GPhotoMain.
        GPhotoMain gPhotoMainContext=(GPhotoMain)mContext;
        mIstakePicture = gPhotoMainContext.getIsTakePicture();
		
		/**
		 * 拍照过后，不检测升级
		 */
		if(!mIstakePicture){
			Log.i("UMengUpdata", String.valueOf(mContext));
			handler.sendEmptyMessage(1);

		}else{
			try {
				Log.i("UMengUpdata", " IsTakePicture");
				// A single three-second wait; if a picture is still being taken afterwards, no
				// check is posted.
				Thread.sleep(3000);
				mIstakePicture = gPhotoMainContext.getIsTakePicture();
			} catch (InterruptedException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			
			if (!mIstakePicture) {
				handler.sendEmptyMessage(1);
			}
			
		}
		
	}
	
	
	 /**
	  * Created during construction, so the Handler binds to the constructing thread's Looper and
	  * handleMessage runs there rather than on this thread.
	  */
	 private Handler handler = new Handler() {
		 
		    @Override
		    public void handleMessage(Message msg) {
		    	/**
		    	 * 检测升级
		    	 */
		        SharedPreferences sp = mContext.getSharedPreferences("umeng_upadta_pref", Context.MODE_PRIVATE);
		        int  last_day_of_year = sp.getInt("umeng_updata_day_of_year", -1);
		        
		        Calendar calendar = Calendar.getInstance();
		        calendar.setTimeInMillis(System.currentTimeMillis());
		        int now_day_of_year = calendar.get(Calendar.DAY_OF_YEAR);
		        
		        // The day is rewritten only when it changed; the dialog call below runs on every
		        // message.
		        if(now_day_of_year != last_day_of_year){
		        	sp.edit().putInt("umeng_updata_day_of_year", now_day_of_year).commit();
		        }
		        MobclickAgent.showUpdateDialog(mContext);
		    }
		    

		};
}
