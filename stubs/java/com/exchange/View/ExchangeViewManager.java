/* Stand-in for the ad-exchange SDK (com.exchange), which no registry serves: it shows no ads. */
package com.exchange.View;

import android.app.Activity;
import android.view.ViewGroup;

public class ExchangeViewManager {
	public void addView(Activity activity, ViewGroup parent, int count) {
	}

	public boolean isOpen() {
		return false;
	}

	public void toggle() {
	}
}
