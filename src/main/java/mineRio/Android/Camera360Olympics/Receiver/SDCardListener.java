/*
 * Listens for SD card mount, unmount, removal, bad-removal and shared broadcasts and passes the
 * current external storage state string to an optional listener.
 */
package mineRio.Android.Camera360Olympics.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import mineRio.Android.GPhoto.MyLog;

public class SDCardListener extends BroadcastReceiver {
	private StorageCardStateChangeListener mListener;

	/**
	 * Filter to register this receiver with; it covers the five media actions listed below.
	 */
	public static final IntentFilter INTENT_FILTER_SD_CARD = new IntentFilter();

	static {
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_MOUNTED);
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_REMOVED);
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_SHARED);
		// the system sends these with the volume's file: URI as data
		INTENT_FILTER_SD_CARD.addDataScheme("file");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Unrecognised actions are only logged; the state is still read and passed on.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
				|| isSdCardNotMounted(action)) {
			// Supported action, nothing extra to do here
		} else {
			MyLog.e(" ????? Meet a un support boradcast int Class "
					+ getClass().getSimpleName());
		}

		// 直接取外部存储设备的状态
		String _state = Environment.getExternalStorageState();
		MyLog.i(SDCardListener.class.getSimpleName(),
				" ---> Storage Card State = " + _state);

		// The listener receives the Environment state string, such as Environment.MEDIA_MOUNTED;
		// with no listener set, the state is only logged.
		if (mListener != null) {
			mListener.onStorageStateChange(_state);
		}
	}

	private boolean isSdCardNotMounted(String action) {
		// Case-insensitive match against the four actions that mean the card is no longer usable
		// by the app.
		return (Intent.ACTION_MEDIA_BAD_REMOVAL.equalsIgnoreCase(action)
				|| Intent.ACTION_MEDIA_UNMOUNTED.equalsIgnoreCase(action)
				|| Intent.ACTION_MEDIA_REMOVED.equalsIgnoreCase(action) || Intent.ACTION_MEDIA_SHARED
					.equalsIgnoreCase(action));
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnStorageCardStateChangeListener(
			StorageCardStateChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Used for SDcard Listener.
	 */
	public interface StorageCardStateChangeListener {
		/**
		 * Called with the Environment.getExternalStorageState() value read at the time of each
		 * broadcast.
		 */
		public void onStorageStateChange(String stateMsg);
	}

}
