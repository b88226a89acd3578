/*
 * Dialog showing an estimated upload-then-share progress bar. The constructor inflates the share
 * layout and picks a per-second step from the active network. show starts a Handler loop that adds
 * the step each second. The bar stops below 90 until finishUpload and below 100 until finishShare,
 * which then takes it to 100 and closes the dialog. getRoundedCornerBitmap is a standalone helper
 * that clips a bitmap to rounded corners.
 */
package us.dormelia.android.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import us.dormelia.android.share.util.GetIndexUtil;
import us.dormelia.android.share.util.ToolUtil;

public class ShareProcessBar extends Dialog {

	private View mBody;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private TextView mContentTextView;
	private TextView mRateTextView;
	private int rate;
	private GetIndexUtil mGetIndexUtil;

	public boolean isUpload;
	public boolean isShare;
	/**
	 * 当前进度值
	 */
	public int nowrate;

	public ShareProcessBar(Context context) {
		super(context);
		mGetIndexUtil = GetIndexUtil.getInstance(context);
		mBody = LayoutInflater.from(context).inflate(
				mGetIndexUtil.getLayoutIndex("share_notifying_share"), null, false);
		setContentView(mBody);
		mImageView = (ImageView) mBody.findViewById(mGetIndexUtil
				.getIdIndex("share_uploadiv"));
		mProgressBar = (ProgressBar) mBody.findViewById(mGetIndexUtil
				.getIdIndex("share_progress"));
		mRateTextView = (TextView) mBody.findViewById(mGetIndexUtil
				.getIdIndex("share_ratetv"));
		//去掉白边，并隐藏默认的title
		try{
			// If the decor view is shaped differently, the exception is printed and the default
			// title stays visible.
			View v = getWindow().getDecorView();
			v.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout pll = (LinearLayout) ((ViewGroup) v).getChildAt(0);
			pll.setBackgroundColor(Color.TRANSPARENT);
			pll.getChildAt(0).setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Step per tick: 3 when the network gives no extra info, 2 for "3gnet", 1 otherwise; with
		// no network it stays 0 and the bar never moves.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			String temp = activeNetInfo.getExtraInfo();
			if (temp == null) {
				rate = 3;
			} else {
				if ("3gnet".equals(temp)) {
					rate = 2;
				} else {
					rate = 1;
				}
			}
		}
	}

	public void setContent(String content) {
		if (mContentTextView == null) {
			mContentTextView = (TextView) mBody.findViewById(mGetIndexUtil
					.getIdIndex("share_contenttv"));
		}
		mContentTextView.setText(content);
	}

	public void setImageView(byte[] array) {
		Bitmap bitmap = getBitmap(array);
		mImageView.setImageBitmap(bitmap);
	}

	private Bitmap getBitmap(byte[] array) {
		Bitmap bitmap = ToolUtil.getBitmap(array, 50, 50);
		return bitmap;
	}

	@Override
	public void show() {
		super.show();
		// The handler adds the step before drawing, so the first value shown equals the step.
		myHandler.sendEmptyMessage(1);
	}

	public void finishUpload(){
		isUpload = true;
		// A running loop only keeps going below 90, so here it just picks up the jump; once it has
		// stopped at the cap, a new message restarts it.
		if(nowrate < 90){
			nowrate = 90;
		}else{
			myHandler.sendEmptyMessage(1);
		}
	}

	public void finishShare(){
		isShare = true;
		if(nowrate < 100){
			nowrate = 100;
		}
		// Always posts, so the next tick pushes nowrate past 100 and closes the dialog even if the
		// loop had stopped.
		myHandler.sendEmptyMessage(1);
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// With step 3 and no upload done: 3, 6 … 87 are shown, then 90 fails the check below
			// and the loop stops without drawing it.
			nowrate += rate;
			if(isShare){
				if(nowrate >= 100) {
					mProgressBar.setProgress(100);
					dismiss();
					return;
				}
			}
			// 上传未完成时停在90，分享未完成时停在100
			if((isUpload || nowrate < 90) && (isShare || nowrate < 100)){
				mProgressBar.setProgress(nowrate);
				myHandler.sendEmptyMessageDelayed(1, 1000);
				mRateTextView.setText(new StringBuilder(String.valueOf(nowrate))
				.append("%").toString());
			}
		}

	};

	@Override
	public void dismiss() {
		// No-op when hidden, since both the handler and finishShare can reach dismiss.
		if(this.isShowing()){
			super.dismiss();
		}
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = null;
		Canvas canvas = null;
		Paint paint = null;
		Rect rect = null;
		RectF rectF = null;

		output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(output);

		paint = new Paint();
		rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Starts fully transparent; the opaque rounded rect becomes the mask, and SRC_IN keeps
		// bitmap pixels only inside it.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode (PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
