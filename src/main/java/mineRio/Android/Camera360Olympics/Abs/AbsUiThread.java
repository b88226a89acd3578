/*
 * Runs runInThread on this thread, then posts runOnMainThread to the Handler of the thread that
 * constructed it.
 */
package mineRio.Android.Camera360Olympics.Abs;

import android.os.Handler;

public abstract class AbsUiThread extends Thread{
	Handler mHandler = new Handler();
	@Override
	public void run() {
		runInThread();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				runOnMainThread();
			}
		});
		mHandler = null;
	}
	
	public abstract void runOnMainThread();
	public abstract void runInThread();
}
