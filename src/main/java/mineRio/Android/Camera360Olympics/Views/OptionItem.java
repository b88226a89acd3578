/*
 * A fixed-size menu tile that draws a caption along its bottom edge with a one-pixel black shadow.
 * It also draws an icon scaled to 40 pixels high and centred in the space above the text. Text and
 * image are set after construction, and their positions are computed in the first onDraw where
 * both are present, because only then are the view's width and height known. The Paint and text
 * Path are static, so all instances share them and each constructor replaces them.
 */
package mineRio.Android.Camera360Olympics.Views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.GPhoto.DianXinPadControl;
import mineRio.Android.GPhoto.VersionControl;

public class OptionItem extends View{
	private DisplayMetrics mdm;
	private static final int ITEM_WIDTH = 100;
	private static final int ITEM_HEIGHT = 70;
	private static final int TEXT_MARGIN_BUTTOM = 5;
	private static final int IMAGE_HEIGHT = 1;
	private static final int IMAGE_WIDTH = 1;
	private static final int IMAGE_MARGIN = 5;
	private static final int TEXT_COLOR = Color.WHITE;
	private static final int TEXT_SIZE = 16;
	private static final CharSequence TEXT_NULL_POINT = "null point";
	private static final int IMAGE_CLIPING_HORIZONTAL = 0;	
	private static final int IMAGE_CLIPING_VERTICAL = 0;
	private static final int IMAGE_CUT = 15;
    private static final int TEXT_SHADOW_DELTA = 1; 	
    private static final int TEXT_SHADOW_COLOR = Color.BLACK;
	
	private Drawable mImage;  
	private int mImageId;
	/**
	 * Static and recreated by every constructor through initMembers, so every item draws with the
	 * paint of the most recently built item.
	 */
	private static Paint mPaint;
	private String mText;
	/**
	 * Shared by all items like mPaint; initPosition appends each item's baseline segment to
	 * whichever path is current.
	 */
	private static Path mTextPath;
	private int mTextId;
	private Context mContext;
	private Resources mResources;
	private boolean IS_MEMBER_INIT = false;
	/**
	 * Set once initPosition has placed text and image; it stays false while either is missing, so
	 * layout is retried on each draw.
	 */
	private boolean IS_POSITION_INIT = false;

	
	public OptionItem(Context context){
		super(context);
		mContext = context;
		// The context must be an Activity or this cast throws; the metrics read here scale the
		// tile in the HANWANG_A116 branch.
		Activity a = (Activity) mContext;
		mdm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(mdm);
		mResources = context.getResources();
		initMembers();
		setFocusable(false);
		setFocusableInTouchMode(false);
		setBackgroundResource(R.drawable.bg_item_images);
		// Size is in raw pixels, 100 by 70, unless the version flag below replaces it.
		setLayoutParams(new ViewGroup.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
		if(VersionControl.HANWANG_A116){
			// Example: at density 2 this gives 75 by 53 (52.5 rounded) and a text size of 12; at
			// density 1.5 it gives 100 by 70.
			setLayoutParams(new ViewGroup.LayoutParams(Math.round(150f/mdm.density), Math.round(105f/mdm.density)));
			mPaint.setTextSize(24f/mdm.density);
		}
		DianXinPadControl.controlWhite(mPaint, this, ITEM_WIDTH, ITEM_HEIGHT);
	}
	
	private void initMembers(){
		// 我们希望所有的OptionItem共享这些成员变量　
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(16);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAlpha(210);

		mTextPath = new Path();
	}
	
	public void setText(int textId){
		// Falls back to the "null point" text when the resource id has no value.
		mText = (String) mResources.getText(textId, TEXT_NULL_POINT);

	}
	
	public void setText(String text){
		mText = text;
	}
	
	public void setImage(int imageId){
		mImage = mResources.getDrawable(imageId);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
	  // Layout waits for the first draw because getWidth and getHeight are zero before the view is
	  // measured.
	  if(!IS_POSITION_INIT){
		  initPosition();
	  }
	  // The shadow is drawn first, offset one pixel right and down, then the white text is drawn
	  // on top along the same path.
	  mPaint.setColor(TEXT_SHADOW_COLOR); 	//绘制字体阴影
	  canvas.drawTextOnPath(mText, mTextPath,
				TEXT_SHADOW_DELTA, TEXT_SHADOW_DELTA, mPaint);
	  mPaint.setColor(TEXT_COLOR);
	  canvas.drawTextOnPath(mText, mTextPath, 0, 0, mPaint);
	  if(mImage != null){
		  mImage.draw(canvas);
	  }
	}
	
	private void initPosition() {
		if(!(mText == null || mImage == null)){  //如果图片和文字都准备好了
			// The baseline sits 5 pixels above the bottom and spans the full width; with centre
			// alignment the caption is centred along it.
			int text_Y = getHeight() - TEXT_MARGIN_BUTTOM;
			int textEnd_X = getWidth();

			mTextPath.moveTo(0 + 0, text_Y);
			mTextPath.lineTo(textEnd_X + 0, text_Y);
			
			//-------------------------------------------------图片----------------
			float w = getWidth();
			float h = getHeight();  //按照此Item的宽高进行布置
			// Example: a 100 by 80 icon gives scale 0.5 and a 50 by 40 image. On a 100 by 70 tile
			// the centre is x 50 and y (70-16-10)/2 = 22, so the bounds are left 25, top 22-20+5 =
			// 7, right 75, bottom 47.
			float scaleValue = 40f/mImage.getIntrinsicHeight();  //图片缩放到40像素高
			float pos_center_x = w/2;
			// The caption band is reserved using the TEXT_SIZE constant plus 10 pixels, even when
			// the paint's text size was changed in the constructor.
			float pos_center_y = (h - TEXT_SIZE - 10)/2;
			int mImageWidth = (int)(mImage.getIntrinsicWidth()*scaleValue);
			// On DIANXIN_PAD_CIG both sides are doubled after scaling, so the icon is 80 pixels
			// high around the same centre.
			if(VersionControl.DIANXIN_PAD_CIG) {
				mImageWidth *= 2;
			}
			int mImageHeight = (int)(mImage.getIntrinsicHeight()*scaleValue);
			if(VersionControl.DIANXIN_PAD_CIG) {
				mImageHeight *= 2;
			}
			int left = (int)(pos_center_x-mImageWidth/2);
			int top = (int)(pos_center_y - mImageHeight/2 + IMAGE_MARGIN);
			int right = left + mImageWidth;
			int bottom = top + mImageHeight;
			mImage.setBounds(left + 0, top + 0, right + 0, bottom + 0);
			IS_POSITION_INIT = true;
		}
	}
	
}
