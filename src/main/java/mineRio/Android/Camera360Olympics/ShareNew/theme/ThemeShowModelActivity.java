/*
 * Shows the image at the path passed in the "big_path" extra, full screen in portrait with no
 * title bar. Tapping the image just closes the activity, while the button closes it with result
 * code 0 and the launching intent, which still carries "big_path". The analytics agent logs an
 * event on creation and is told of each pause and resume.
 */
package mineRio.Android.Camera360Olympics.ShareNew.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;

import mineRio.Android.Camera360Olympics.R;

public class ThemeShowModelActivity extends Activity {
	private ImageView mImageView;
	private Button mButton;
	private Intent intent;
	private String strFileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.theme_show_model);

		// Umeng
		MobclickAgent.onEvent(this, "c1011");

		mImageView = (ImageView) findViewById(R.id.theme_show_model_image_view);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mButton = (Button) findViewById(R.id.theme_show_model_button);

		intent = getIntent();
		strFileName = intent.getStringExtra("big_path");
		// decodeFile returns null for a missing or unreadable path, which leaves the image view
		// empty.
		Bitmap bitmap = BitmapFactory.decodeFile(strFileName);
		mImageView.setImageBitmap(bitmap);

		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(0, intent);
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
