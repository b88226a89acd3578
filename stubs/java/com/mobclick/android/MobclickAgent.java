/*
 * Stand-in for the analytics SDK (com.mobclick.android), which no registry serves: the members
 * that the app calls, keeping and sending nothing.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static boolean updateAutoPopup = true;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void onEvent(Context context, String event, String label) {
	}

	public static void update(Context context) {
	}

	public static void showUpdateDialog(Context context) {
	}
}
