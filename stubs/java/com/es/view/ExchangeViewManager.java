/* Stand-in for the ad-exchange SDK (com.es), which no registry serves: its lists stay empty. */
package com.es.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.es.controller.ExchangeDataService;

public class ExchangeViewManager {
	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(ViewGroup parent, ListView list) {
	}
}
