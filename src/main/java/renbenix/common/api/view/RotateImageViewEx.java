package renbenix.common.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageViewEx extends ImageView {
	// SKELETON: the area issue writes this body
	public RotateImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDegree(int degree) {
	}
}
