package us.dormelia.android.updateonline;

import android.app.Activity;

public class UpdateManager {
	// SKELETON: the area issue writes this body
	public UpdateManager(Activity activity, UpdateInterface listener) {
	}

	public void update() {
	}
}
