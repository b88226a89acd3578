package renbenix.common.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	// SKELETON: the area issue writes this body
	public interface RotateFunction {
		void startRotate();

		void endRotate();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap, RotateFunction function) {
	}

	public void setDegree(int degree) {
	}
}
