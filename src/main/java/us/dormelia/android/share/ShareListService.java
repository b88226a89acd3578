/*
 * Started-only service holding process-wide static state: a synchronized queue of ShareListBean
 * items and the ShareFinish callback set by ShareList. run raises mIsThread while it walks the
 * queue and lowers it afterwards, so other code can tell whether a pass is in progress. onBind
 * returns null, so clients cannot bind to it.
 */
package us.dormelia.android.share;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import us.dormelia.android.share.bean.ShareListBean;

public class ShareListService extends Service implements Runnable {
	public static boolean mIsThread = false;
	public static List<ShareListBean> mShareList = Collections.synchronizedList(new LinkedList<ShareListBean>());
	public static ShareFinish mShareFinsih;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		setForeground(true);
		super.onCreate();
	}

	@Override
	public void onStart(Intent i,int id) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void run() {
		mIsThread = true;
		for(ShareListBean s:mShareList){
			
		}
		mIsThread = false;
	}
}
