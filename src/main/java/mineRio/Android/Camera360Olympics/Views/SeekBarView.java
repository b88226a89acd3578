/*
 * A vertical zoom slider drawn from two bitmaps: a track whose part below the thumb centre is
 * filled through SRC_IN compositing, and a square thumb whose side equals the view width. Dragging
 * moves the thumb by the finger's Y offset and reports progress computed from the thumb's top
 * edge. setProgress instead places the thumb on the next draw. Rectangles are sized to the view in
 * the first onDraw, and progress runs from 0 at the bottom to theMax at the top.
 */
package mineRio.Android.Camera360Olympics.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import mineRio.Android.Camera360Olympics.R;

/**
 * 自定义SeekBar控件
 */

public class SeekBarView extends View {
	/**
	 * Upper end of the progress range; if it is still 0 at the first draw, it defaults to the
	 * thumb's travel in pixels, height minus width.
	 */
	private int theMax;
	/**
	 * Last progress sent to the listener during a drag, used to skip repeat callbacks for the same
	 * value.
	 */
	private int oldProgress;
	private int progress;
	private Context context;

	// oldY newY 分别用来保存当前一个和后一个的Y坐标值。
	float oldY, newY;
	// oldX newX 分别用来保存当前一个和后一个的X坐标值。
	float oldX, newX;
	// canMove作为一个是否移动的判断。
	private boolean canMove;

	private int screenWidth;
	private int screenHeight;

	public SeekBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public SeekBarView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Starting rectangles for a 20 by 200 view; setRect replaces all three in the first draw.
	 */
	private RectF boundsRect = new RectF(0, 0, 20, 200), // 用来存放应该绘制的背景
			drawRect = new RectF(0, 180, 20, 200), // 用来存放应该绘制的进度条图形
			thumbRect = new RectF(0, 180, 20, 200); // 用来存放应该绘制的拖动条的背景图形

	@Override
	public void onDraw(Canvas canvas) {
		// The view size is known only once laid out, so sizing happens here once; initRect is
		// declared further down and starts true.
		if (initRect) {
			screenWidth = this.getWidth();
			screenHeight = this.getHeight();

			setRect(screenWidth, screenHeight);

			if (theMax == 0)
				theMax = screenHeight - screenWidth;

			initRect = false;

		}
		if (ajustRect) {
			// Integer arithmetic before the float assignment. Example: height 200, width 20,
			// theMax 90 and progress 45 give 45*180/90 = 90, so the thumb spans 90 to 110.
			float skewing = progress * (screenHeight - screenWidth) / theMax;
			Log.e("look skewing:", "" + skewing);

			thumbRect = new RectF(0, screenHeight - skewing - screenWidth,
					screenWidth, screenHeight - skewing);

			// The fill starts half a thumb above the thumb's bottom, that is at its centre, and
			// runs to the view bottom.
			drawRect = new RectF(0, thumbRect.bottom - screenWidth / 2,
					screenWidth, screenHeight);

			ajustRect = false;
		}

		// These clamps keep the thumb fully inside the view, pinned to the top or bottom edge with
		// its height kept equal to the view width.
		if (drawRect.bottom > screenHeight + 5) {

			drawRect.set(0, 0, screenWidth, screenHeight + 5);
		}
		if (thumbRect.top < 0) {
			thumbRect.top = 0;
			thumbRect.bottom = screenWidth;
		} else if (thumbRect.bottom > screenHeight) {
			thumbRect.bottom = screenHeight;
			thumbRect.top = screenHeight - screenWidth;
		}

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(false);
		// 获取原始背景
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.camera_zoom_progress_bg);
		// The same track image is decoded twice: one copy is the base, the other is the fill
		// composited over it.
		Bitmap bitmapBg = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.camera_zoom_progress_bg);
		Bitmap bitmapThumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.camera_zoom_seek_bar_thumb);

		// 绘制背景和进度条
		canvas.drawBitmap(drawSeekbar(bitmap, bitmapBg), new Rect(0, 0,
				bitmap.getWidth(), bitmap.getHeight()), boundsRect, paint);

		// 绘制拖动条
		canvas.drawBitmap(bitmapThumb,
				new Rect(0, 0, bitmapThumb.getWidth(), bitmapThumb.getHeight()),
				thumbRect, paint);

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:


			// 按下后，取得按下的Y坐标。即旧Y坐标
			oldY = event.getY();
			canMove = true;
			
			onStartTrackingTouch();

			break;
		case MotionEvent.ACTION_MOVE:
			// 当手指后，取得此刻的新Y坐标，并于旧Y坐标做运算。
			// 获得 Y偏移
			newY = event.getY();
			// The offset is measured from the previous move event, not from the down point,
			// because oldY is updated after each move.
			float moveY = newY - oldY;
			// A thumb already outside the range is not moved but snapped back, so one move can
			// push it past an edge before the next corrects it.
			if (thumbRect.top >= 0 && thumbRect.bottom <= screenHeight) {
					thumbRect.set(0, thumbRect.top + moveY, screenWidth,
							thumbRect.bottom + moveY);

			} else {
				if (thumbRect.top < 0) {
					thumbRect.top = 0;
					thumbRect.bottom = screenWidth;
				} else if (thumbRect.bottom > screenHeight) {
					thumbRect.bottom = screenHeight;
					thumbRect.top = screenHeight - screenWidth;
				}
			}

			// The fill follows the thumb centre after every move.
			drawRect.set(0, thumbRect.bottom - screenWidth / 2, screenWidth,
					screenHeight);

			oldX = newX;
			oldY = newY;

			invalidate();
			// Progress is reported after each move, but only when the value differs from the last
			// report.
			onProgressChanged();
			break;
		case MotionEvent.ACTION_UP:

			// On release the same clamps as in onDraw snap a thumb dragged past an edge back
			// inside.
			if (drawRect.bottom > screenHeight + 5) {

				drawRect.set(0, 0, screenWidth, screenHeight + 5);
			}
			if (thumbRect.top < 0) {
				thumbRect.top = 0;
				thumbRect.bottom = screenWidth;
			} else if (thumbRect.bottom > screenHeight) {
				thumbRect.bottom = screenHeight;
				thumbRect.top = screenHeight - screenWidth;
			}

			canMove = false;
			onStopTrackingTouch();

			break;
		}
		return true;
	}

	/**
	 * 绘制方法，先画出底图，再在drawRect范围内把进度条图片叠加到底图不透明的区域上。
	 */

	public  Bitmap drawSeekbar(Bitmap bitmap, Bitmap vbitmap)

	{
		//创建一个和原始图片一样大小位图
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the base, then copies vbitmap from its top down to drawRect.bottom into drawRect;
		// SRC_IN keeps the fill only where the base is opaque.
		Canvas canvas = new Canvas(resizeBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(false);

		//画底图
		canvas.drawBitmap(bitmap, new Matrix(), paint);
		// 使用SRC_IN模式，只在底图不透明处绘制
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(vbitmap, new Rect(0, 0, vbitmap.getWidth(),
				(int) (drawRect.bottom)), drawRect, paint);

		return resizeBitmap;
	}
	private boolean initRect = true,ajustRect = false;
	public void setRect (int width,int height){
		boundsRect = new RectF(0, 0, width, height);
		// The fill starts with zero height at the bottom and the thumb sits at the bottom,
		// matching progress 0.
		drawRect = new RectF(0, height, width, height);
		thumbRect = new RectF(0, height - width, width, height);
	}
	
	public int doing() {

		// Maps the thumb top to progress: a top of height minus width gives 0, a top of 0 gives
		// theMax. Example: height 200, width 20, theMax 90 and top 90 give 90*(1-0.5) = 45,
		// truncated by the cast.
		float positionY = thumbRect.top;

		if (positionY < 0)
			positionY = 0;

		if (positionY > screenHeight - screenWidth)
			positionY = screenHeight - screenWidth;
		
	
		return (int) (theMax * (1 - positionY / (screenHeight - screenWidth)));
	}

	public void setMax(int max) {
		this.theMax = max;
	}

	public void setProgress(int progress) {
		// The thumb moves on the next onDraw, while the listener is told at once with fromUser
		// false; oldProgress is left as it was.
		this.progress = progress;
		ajustRect = true;
		if (mOnSeekBarChangeListener != null)
			mOnSeekBarChangeListener.onProgressChanged(this, progress, false);
		
		invalidate();
		
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBarView seekBar, int progress,
				boolean fromUser);

		void onStartTrackingTouch(SeekBarView seekBar);

		void onStopTrackingTouch(SeekBarView seekBar);
	}
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	void onStartTrackingTouch() {
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStartTrackingTouch(this);
		}
	}

	void onStopTrackingTouch() {
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStopTrackingTouch(this);
		}
	}

	void onProgressChanged() {

		// Progress is computed only when a listener exists; oldProgress starts at 0, so a drag
		// that stays at 0 sends nothing.
		if (mOnSeekBarChangeListener != null) {
			int newProgress = doing();
			if (newProgress != oldProgress) {
				mOnSeekBarChangeListener.onProgressChanged(this, newProgress, true);
				oldProgress = newProgress;
			}
		}
		
	}

	public int getMax() {
		return theMax;
	}
}
