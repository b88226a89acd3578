package us.dormelia.android.updateonline;

import us.dormelia.android.updateonline.bean.UpdateReturnBean;

/**
 * What UpdateManager tells its listener: the *InThread calls come from its worker thread, the
 * others on the UI thread.
 */
public interface UpdateInterface {
	void noUpdateInThread();

	void noUpdateOutThread();

	void updateInThread(UpdateReturnBean bean);

	void updateOutThread(UpdateReturnBean bean);

	void beforeShow();

	void noWifi();

	void fail();
}
