/*
 * Started service that, for each start intent, builds a new NotificationHelper in the static mNH,
 * turns the SHARE_FILE bytes into a 30 by 30 thumbnail, and starts ticking once a second with
 * SHARE_NUM (default 1) as the step. Other code reaches the running notification through mNH.
 */
package us.dormelia.android.share;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import us.dormelia.android.share.util.ToolUtil;

public class ShareService extends Service {

	public static final String SHARE_FILE = "share_file";
	public static final String SHARE_NUM = "share_num";
	
	public static NotificationHelper mNH;

	@Override
	public void onStart(Intent i, int id) {
		// A null intent is ignored and leaves any earlier mNH in place.
		if (i != null) {
			setForeground(true);
			mNH = new NotificationHelper(this, "share_notifying_share",
					null);
			Bitmap temp = ToolUtil.getBitmap(i
					.getByteArrayExtra(SHARE_FILE),30,30);
			mNH.update(1000, i.getIntExtra(SHARE_NUM, 1), temp);
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		System.out.println("destroy");
		super.onDestroy();
	}

}
