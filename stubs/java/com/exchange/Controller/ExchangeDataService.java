/*
 * Stand-in for the ad-exchange SDK (com.exchange), which no registry serves: it has no ads, so
 * every request reports none to its listener.
 */
package com.exchange.Controller;

import android.app.Activity;

public class ExchangeDataService {
	public static void setKeywords(String keywords) {
	}

	public static void requestDataAsyn(Activity activity, final ExchangeDataRequestListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.dataReceived(0);
			}
		});
	}
}
