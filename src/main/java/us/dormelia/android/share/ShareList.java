/*
 * Starts a share session: each construction bumps a static counter that begins at 3600 and, when a
 * listener is given, installs it as ShareListService's static callback, which then serves later
 * instances too. startService launches that service from the stored activity.
 */
package us.dormelia.android.share;

import android.app.Activity;
import android.content.Intent;

import us.dormelia.android.share.bind.BingFinish;

public class ShareList {

	/** 字符序号基数 */
	private static final int START_CODE = 3600;

	/** 当前序号 */
	private static int mNowCode = START_CODE;

	private Activity mContext;

	public ShareList(Activity context,ShareFinish sh,BingFinish bingFinish) {

		mNowCode++;
		mContext = context;
		// The listener is replaced only when one is passed.
		if(sh != null){
			ShareListService.mShareFinsih = sh;
		}
	}

	public void uploadImage(byte[] fileArrray) {

	}

	public void shareImage() {

	}

	private void startService() {
		Intent personaliseIntent = new Intent(mContext,ShareListService.class);
		mContext.startService(personaliseIntent);
	}

}
