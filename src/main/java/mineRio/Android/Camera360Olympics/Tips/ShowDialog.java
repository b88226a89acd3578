package mineRio.Android.Camera360Olympics.Tips;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A dialog that shows one view in a window placed at x, y with the given size.
 */
public class ShowDialog extends Dialog {

	public ShowDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setView(View view) {
		setContentView(view);
	}

	public void setProperty(int x, int y, int width, int height) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = x;
		params.y = y;
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
	}
}
