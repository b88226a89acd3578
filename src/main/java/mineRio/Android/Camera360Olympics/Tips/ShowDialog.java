package mineRio.Android.Camera360Olympics.Tips;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ShowDialog extends Dialog {
	// SKELETON: the area issue writes this body
	public ShowDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setView(View view) {
	}

	public void setProperty(int x, int y, int width, int height) {
	}
}
