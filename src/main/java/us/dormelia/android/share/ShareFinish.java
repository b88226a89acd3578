/*
 * Callbacks for share results: upload done with its parsed bean, share done on the worker and UI
 * sides, success, and no network. Serializable so it can travel in an Intent.
 */
package us.dormelia.android.share;

import java.io.Serializable;

import us.dormelia.android.share.sax.ShareSax;
import us.dormelia.android.share.sax.UploadSax;

public interface ShareFinish extends Serializable{

	public void shareFinishInThred(UploadSax.UploadSaxBean sub, ShareSax.ShareSaxBean ssb);

	//更新界面
	public void shareFinishOutThread();

	public void uploadFinish(UploadSax.UploadSaxBean sub);
	
	public void shareSuccess();

	//无网络时返回
	public void noConnect();
}
