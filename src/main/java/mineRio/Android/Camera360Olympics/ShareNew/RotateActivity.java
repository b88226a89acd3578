/*
 * Lets the user turn a photo in 90-degree steps and stores the result. On every resume the bitmap
 * is reloaded from Share_Main.tempPath and shown. Each rotatephone call replaces it with a rotated
 * copy. onPause saves the current bitmap for the PhotoProject passed in the intent, then recycles
 * it.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;

import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;

public class RotateActivity extends Activity {
	private ImageView iv;
	private Bitmap bitmap;
	private Matrix matrix=new Matrix();
	private SandBox.PhotoProject pp;
	private int rote;
	public RotateActivity(){
		// A fixed 90-degree clockwise matrix; each press applies it to the current, already turned
		// bitmap, so the turns add up.
		matrix.setRotate(90);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_rotate);
		iv=(ImageView)findViewById(R.id.rotate_iv);
		Intent intent=getIntent();
		if(intent!=null){
			Serializable obj=getIntent().getSerializableExtra("PhotoProject");
			if(obj!=null){
				pp=(SandBox.PhotoProject)obj;
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Saving happens only when a PhotoProject came with the intent; without one the bitmap is
		// neither saved nor recycled here.
		if (bitmap != null && !bitmap.isRecycled()&&pp!=null) {
			BitmapUtils.saveBitmapForShare(bitmap, pp);
			// The view is cleared before recycle so it never tries to draw a recycled bitmap.
			iv.setImageBitmap(null);
			bitmap.recycle();
			bitmap=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bitmap=BitmapUtils.loadBitmapFromJpegFile(Share_Main.tempPath);
		iv.setImageBitmap(bitmap);
	}
	public void rotatephone(View v){
		if(bitmap!=null){
			// For a 90-degree turn the width and height swap, e.g. 640x480 becomes 480x640; true
			// turns on filtering while sampling.
			Bitmap rb = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap=rb;
			iv.setImageBitmap(bitmap);
			// Keeps the total angle in the range 0 to 270, e.g. 270 + 90 wraps to 0.
			rote+=90;
			if(rote==360){
				rote=0;
			}
		}
	}
	public void returnActivity(View v){
		finish();
	}
}
