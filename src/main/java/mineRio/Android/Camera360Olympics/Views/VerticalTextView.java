/*
 * Draws one line of text rotated to read from bottom to top, and sizes itself to fit that rotated
 * text. The constructors share init, which sets up a single Paint and Path that onDraw reuses on
 * every frame. onMeasure measures the current text with that Paint and swaps its width and height.
 * The setters only store the new text or size, so the view resizes and redraws on the next
 * invalidate, which also requests a layout.
 */
package mineRio.Android.Camera360Olympics.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import mineRio.Android.GPhoto.VersionControl;

public class VerticalTextView extends View {
	
	final static private int mTextColor = 0xFFEEEEEE;
	final static private int mTextSize = (VersionControl.DIANXIN_PAD_CIG) ? 18 : 12;
	final static private Paint.Align mTextAlign = Paint.Align.CENTER;
	
	Context mContext;
	String mText = "LOMO,2";
	int mPadding = 2;
	Paint mPaint;
	Path mPath;
	
	boolean isInit = false;

	public VerticalTextView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init()
	{
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(mTextAlign);
		mPaint.setTextSize(mTextSize);
		
		isInit = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 文字沿竖直路径从下往上绘制
		int startX = getWidth() - (mPadding << 1);
		// Glyphs on an upward path extend to its left, so the baseline runs near the right edge,
		// 2*padding in, from padding above the bottom to padding below the top.
		int startY =  getHeight()- mPadding;
		int endX = startX ;
		int endY = mPadding;
		mPath.reset();
		mPath.moveTo(startX, startY);
		mPath.lineTo(endX, endY);
		
		mPaint.setColor(mTextColor);
		
		// The paint's centre alignment places the text at the middle of the path's length, so with
		// padding 2 and height 50 the text is centred around y=25.
		canvas.drawTextOnPath(mText, mPath, 0.0f, 0.0f, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		Rect rect = new Rect();
		mPaint.getTextBounds(mText	, 0, mText.length(), rect);
		
		// 文字竖排，宽高与文字的宽高互换
		int measureWidth = (mPadding << 1) + rect.bottom-rect.top;
		// Example: padding 2 and text bounds 40 wide by 10 tall give a wanted size of 14 wide by
		// 44 tall.
		int measureHeight =  (mPadding << 1)+rect.right-rect.left;
		
		// EXACTLY takes the parent's size, AT_MOST only shrinks the wanted size to the limit, and
		// UNSPECIFIED keeps it; height follows the same rules.
		if(widthMode == MeasureSpec.EXACTLY)
		{
			measureWidth = widthSize;
		}else if (widthMode == MeasureSpec.AT_MOST)
		{
			if(measureWidth > widthSize)
			{
				measureWidth = widthSize;
			}
		}else if(widthMode == MeasureSpec.UNSPECIFIED)
		{
		}else
		{
			throw new IllegalStateException(" Unknow widthMode , mode = "+widthMode);
		}
		
		if(heightMode == MeasureSpec.EXACTLY)
		{
			measureHeight = heightSize;
		}else if (heightMode == MeasureSpec.AT_MOST)
		{
			if(measureHeight > heightSize)
			{
				measureHeight = heightSize;
			}
		}else if(heightMode == MeasureSpec.UNSPECIFIED)
		{
		}else
		{
			throw new IllegalStateException(" Unknow heightMode , mode = "+heightMode);
		}
		setMeasuredDimension(measureWidth, measureHeight);
	}

	public void setText(String text)
	{
		this.mText = text;
	}
	
	public void setText(int textId)
	{
		this.mText = String.valueOf(this.mContext.getResources().getText(textId));
	}
	
	public void setTextSize(int size)
	{
		mPaint.setTextSize(size);
	}

	@Override
	public void invalidate() {
		isInit = false;
		// The text or size may have changed, so a layout pass makes onMeasure run again before the
		// redraw.
		requestLayout();
		super.invalidate();
	}
	
	
	
}
