/*
 * Draws a full-screen tutorial overlay that tints everything except a rectangular hole around one
 * control, and adds a title badge with a page counter, an arrow and wrapped hint text. Touches
 * inside the hole pass through and also fire that control's click. A caller sizes it with
 * setScreenSize, then setTouchView sets the hole and the arrow/text direction, then moveArrows
 * places the arrow beside the control, then setString fits the hint box to the arrow; each step
 * reads what the one before it wrote. onDraw renders from these shared fields, and the helpers
 * hand text sizes and row counts to each other through textSize, titleSize and drawRow.
 * changeForLastPage switches to a page that points at three controls at once, where any press
 * calls the owner's destorySelf.
 */
package mineRio.Android.Camera360Olympics.Tips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mineRio.Android.Camera360Olympics.R;

/**
 * Each instance keeps all layout rectangles and bitmaps as fields, and helper methods both read
 * and rewrite them during a draw, so the helpers are not independent. Because isNoShow is static,
 * it hides or shows every instance at once.
 */
public class NCoverView extends View {
	
	/**  不需要在展示了 */
	public static boolean isNoShow = false;

	//用于画提示文字，提示上面箭指到的区域
	public int textSize = 20;
	
	/**画提示的框*/
	public RectF drawTextRect;
	
	/**
	 * Both moveArrows overloads set this to the width of the control being pointed at.
	 */
	public float stringDrawWidth;
	public float stringDrawHeight;
	/**行数*/
	public int drawRow = 0;
	/**
	 * Hint text that drawStringSimple wraps and draws; setString and drawStringAboveCircle replace
	 * it before drawing.
	 */
	String drawString = " ";
	/** 提示文字的位置(在箭头上还是下画) */
	public int drawStringState = -1;
	/** 全屏时的宽和高 */
	private float screenWidth = 600f;
	/**
	 * init builds its first rectangles from these defaults; setScreenSize overwrites both, and
	 * later layout takes fixed fractions of them.
	 */
	private float screenHeight = 1000f;
	/**
	 * Width and line height from the most recent getDrawStrings call; the draw methods read them
	 * right after wrapping to center single lines and space rows.
	 */
	public float textWidth;
	public float textHeight;
	/** 点击可以穿透的框 */
	public RectF touchRect;

	/** 头部的标题文字 */
	private String titlePrompt;
	/** 标题图片 */
	private Bitmap title;
	
	/** 关闭页面按钮图片 */
	private Bitmap close;
	/** “关闭”的 Rect */
	private RectF closeRect;

	/** 标题图片的Rect */
	private RectF titleBitmapRect;
	/** “关闭”按钮截图 */
	private Rect picture_close_rect;
	/** 标题图片截图， 因为可能需要设置大小，所以只能先截图再缩放 */
	private Rect picture_title_rect;
	public float circleX;
	public float circleY;
	public float circleR;
	/** 全屏的矩形，最后一页用来画背景 */
	public RectF screenRect;
	/** 透光窗口的左的遮罩框 */
	private RectF coverRectL;
	/** 透光窗口的右的遮罩框 */
	private RectF coverRectR;
	/** 透光窗口的上的遮罩框 */
	private RectF coverRectT;
	/** 透光窗口的下的遮罩框 */
	private RectF coverRectB;
	// 箭头所指控件的x坐标和y坐标
	public float tempX;
	public float tempY;

	/** 位置 向左 */
	public static final int DRAW_LEFT = 0x001;
	/** 位置 向右 */
	public static final int DRAW_RIGHT = 0x002;
	/** 位置 向上 */
	public static final int DRAW_TOP = 0x004;
	/** 位置 向下 */
	public static final int DRAW_BOTTOM = 0x008;

	/** 全局画笔 */
	Paint paint;
	/** 箭头 要画时new出来，不要画时删掉 */
	Bitmap arrow;
	/** 箭头的矩形，老让计算箭头的位置，所以要Rectf了 */
	RectF arrowRect;
	/** 标题的字体大小 */
	public int titleSize = 40;
	/** 箭头截图 */
	Rect picture_arrow_rect;

	/**
	 * onTouchEvent calls its destorySelf on any last-page press or on a press on the close button.
	 */
	GreenhandView greenhandView; // 销毁时调用它的函数
	
	// 教程所指向的控件，点击穿透区域时执行它的点击
	private View oprationView;
	/** 是否为最后一页 */
	public boolean lastPage = false;
	/** 总页数（分母） */
	private String denominator;
	/** 当前页（分子） */
	private String numerator;

	// 关于说明信息的部分 这个是相册的
	public String albumString;
	/**
	 * The album, model and setting fields are filled only by changeForLastPage and read by the
	 * last-page branch of onDraw, so changeForLastPage has to run before any frame with lastPage
	 * true.
	 */
	public RectF albumStringRect;
	public RectF albumRect;
	public Bitmap albumBitmap;
	public Bitmap albumArrow;
	public RectF albumArrowRect;
	// 关于说明信息的部分 这个是款式的
	public String modelString;
	public RectF modelStringRect;
	public RectF modelRect;
	public Bitmap modelBitmap;
	public Bitmap modelArrow;
	public RectF modelArrowRect;
	// 关于说明信息的部分 这个是设置的
	public String settingString;
	public RectF settingStringRect;
	public RectF settingRect;
	public Bitmap settingBitmap;
	public Bitmap settingArrow;
	public RectF settingArrowRect;
	// 画圆圈的
	/** 画个圆圈，把那些照片文件夹呀，款式啊等圈起来 */
	public RectF circleRect;
	/** 圆圈内文字 */
	public String circleString;
	/** 图框 */
	public Bitmap circleBitmap;
	/** 圆圈内字的矩形区域 */
	public RectF circleStringRect;
	/** 在圈圈上面得字要写的 */
	public String circleAboveSOString; // 第一行
	/**
	 * drawStringAboveCircle draws the first and second lines, and it recomputes the second line's
	 * rect on every frame.
	 */
	public RectF circleAboveSORect;
	// 在圈圈上面的字要写的 这个是第二行的
	public String circleAboveSTString; // 第二行
	public RectF circleAboveSTRect;
	// 圆圈上面的字区域 这个是主标题的
	public String circleAboveBString; // 主标题
	public RectF circleAboveBRect;

	/**
	 * 初始化
	 */
	public void init() {
		// Every constructor runs this before setScreenSize, so these rectangles come from the
		// 600x1000 defaults; setTouchView, setString and setScreenSize replace them.
		paint = new Paint();
		arrow = BitmapFactory.decodeResource(getResources(), R.drawable.lx_prompt_arrows_into_effect);
		picture_arrow_rect = new Rect(0, 0, arrow.getWidth(), arrow.getHeight());
		arrowRect = new RectF(50, 50, 100, 100);
		drawTextRect = new RectF(50, 50, 100, 100);
		touchRect = new RectF(50, 50, 100, 100);
		// Sets titleSize from the locale. With the 600x1000 defaults, a non-Chinese locale gets
		// 40, because 600*1000 = 600000 meets the 800*750 threshold.
		getLocaleLanguage();
		
		// 标题
		title = BitmapFactory.decodeResource(getResources(), R.drawable.lx_prompt_title);
		// 关闭
		close = BitmapFactory.decodeResource(getResources(), R.drawable.lx_prompt_close);

		// 题字的区域
		titleBitmapRect = new RectF(screenWidth / 10, 0, screenWidth / 2, screenWidth / 2
				- screenWidth / 10);
		// 关闭图片的区域Rect
		closeRect = new RectF(screenWidth - 150, 50, screenWidth - 50, 150);

		// The source rects cover the whole bitmap, so drawBitmap scales the entire image into its
		// destination rect.
		picture_title_rect = new Rect(0, 0, title.getWidth(), title.getHeight());
		picture_close_rect = new Rect(0, 0, close.getWidth(), close.getHeight());
		// setScreenSize replaces this with a rect the size of the real screen.
		screenRect = new RectF(0, 0, 600, 800);
		// These empty cover strips draw nothing until setTouchView sizes them.
		coverRectL = new RectF(0, 0, 0, 0);
		coverRectR = new RectF(0, 0, 0, 0);
		coverRectT = new RectF(0, 0, 0, 0);
		coverRectB = new RectF(0, 0, 0, 0);

	}

	
	/**
	 * All three constructors store the owner and run init. The owner has to be non-null, because
	 * close and last-page touches call it.
	 */
	public NCoverView(Context context, AttributeSet attrs, int defStyle,	GreenhandView Aactivity) {
		super(context, attrs, defStyle);
		greenhandView = Aactivity;
		init();
	}

	public NCoverView(Context context, AttributeSet attrs, GreenhandView Aactivity) {
		super(context, attrs);
		greenhandView = Aactivity;
		init();
	}

	public NCoverView(Context context, GreenhandView Aactivity) {
		super(context);
		greenhandView = Aactivity;
		init();
	}

	/**
	 * isNoShow is static, so this hides every instance, not only this one; the next onDraw clears
	 * the canvas.
	 */
	public void noShow() {
		isNoShow = true;
		this.invalidate();
	}

	public void isShow() {
		isNoShow = false;
		this.invalidate();;
	}

	/**
	 * 画 遮罩框和 框框里面的图片、文字说明
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Bitmaps are drawn stretched into destination rects, so bitmap filtering is turned on for
		// the whole canvas to smooth that scaling.
		PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG);// 设置位图过滤
		canvas.setDrawFilter(mSetfil);
		// 先画遮罩，再画标题，再画内容
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		if (!isNoShow) {
			if (!lastPage) {
				drawCover(canvas);
				drawTitle(canvas);
				drawArrows(canvas, arrowRect);
				// drawStringSimple rewrites drawTextRect's top or bottom to fit the wrapped row
				// count, so the stored hint box is reshaped by the first draw.
				drawStringSimple(canvas, drawTextRect);
				paint.setColor(getResources().getColor(R.color.draw_text));
				paint.setStyle(Paint.Style.STROKE);
			} else {
				// The last page has no hole and tints the whole screen, so screenRect must already
				// be the full-screen rect from setScreenSize.
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(R.color.cover_color));
				canvas.drawRect(screenRect, paint);
				// Sets the counter to 6 on every frame; with denominator "6" from setScreenSize,
				// the badge reads 6 over 6.
				setNumerator(6);
				// 画title
				drawTitle(canvas);
				
				// 这一页要引导用户去找相册、款式、设置，所以分三组画
				// 画相册框框
				canvas.drawBitmap(albumBitmap, new Rect(0, 0,albumBitmap.getWidth(), albumBitmap.getHeight()), albumRect, paint);
				// 画款式框框
				canvas.drawBitmap(modelBitmap, new Rect(0, 0, modelBitmap.getWidth(), modelBitmap.getHeight()), modelRect, paint);
				// 画设置框框
				canvas.drawBitmap(settingBitmap, new Rect(0, 0, settingBitmap.getWidth(), settingBitmap.getHeight()), settingRect, paint);
				// 画相册的箭头
				canvas.drawBitmap(albumArrow, new Rect(0, 0, albumArrow.getWidth(), albumArrow.getHeight()), albumArrowRect, paint);
				// 画款式的箭头
				canvas.drawBitmap(modelArrow, new Rect(0, 0, modelArrow.getWidth(), modelArrow.getHeight()), modelArrowRect, paint);
				// 画设置的箭头
				canvas.drawBitmap(settingArrow, new Rect(0, 0, settingArrow.getWidth(), settingArrow.getHeight()), settingArrowRect, paint);

				// Each call wraps its text against its own rect and leaves drawRow at the value it
				// had before the call.
				drawStringForLastPage(canvas, albumString, albumStringRect);
				drawStringForLastPage(canvas, modelString, modelStringRect);
				drawStringForLastPage(canvas, settingString, settingStringRect);

				paint.setStyle(Paint.Style.STROKE); 
				// 画圆圈
				canvas.drawBitmap(circleBitmap, new Rect(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight()), circleRect, paint);
				// 在圆圈内写字
				drawTextForArea(canvas, circleString, circleStringRect);
				paint.setStyle(Paint.Style.STROKE);
				// 在圆圈上部写字
				drawStringAboveCircle(canvas);
			
				// 画主标题
				drawTextForArea(canvas, circleAboveBString, circleAboveBRect);
			}

		} else {
			// CLEAR sets every pixel to transparent, so a hidden overlay stays in the layout but
			// shows nothing.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

	}

	/**
	 * 在圆圈上写字，最多写两行了
	 * 
	 * @param canvas
	 */
	public void drawStringAboveCircle(Canvas canvas) {
		// The size is fitted to the second line's text and rect, but the first line is drawn at
		// that size through drawStringSimple. drawStringSimple wraps using the width of the
		// drawTextRect field, not the width of circleAboveSORect.
		drawString = circleAboveSOString;
		paint.setStyle(Paint.Style.FILL);
		textSize = confirmTextSize(canvas, circleAboveSTString, circleAboveSTRect);
		drawStringSimple(canvas, circleAboveSORect);
		// drawStringSimple may have moved circleAboveSORect's top to fit its wrapped rows. The
		// second line is therefore re-anchored directly above that new top, screenHeight/30 tall
		// and with the same horizontal span.
		circleAboveSTRect.bottom = circleAboveSORect.top;
		circleAboveSTRect.top = circleAboveSTRect.bottom - screenHeight/30;
		circleAboveSTRect.left = circleAboveSORect.left;
		circleAboveSTRect.right = circleAboveSORect.right;
		// The second line is drawn 5 smaller than the returned size, with its baseline on the
		// rect's bottom, which is the first line's top edge.
		paint.setTextSize(textSize - 5);
		canvas.drawText(circleAboveSTString, circleAboveSTRect.left,
				circleAboveSTRect.bottom, paint);
	}

	/**
	 * 找出一个合适的字体大小来写，范围是drawRect
	 * 
	 * @param canvas
	 * @param drawString
	 *            要写入矩形内的字符
	 * @param drawRect
	 *            要写字的矩形
	 * @return 写字的大小
	 */
	public int confirmTextSize(Canvas canvas, String drawString, RectF drawRect) {
		// Starts at 20 and steps down by one, first until the text is no wider than drawRect, then
		// until the line height fits drawRect's height. The size never goes below 1.
		paint.setColor(getResources().getColor(R.color.draw_text));
		int tempSize =2* 10;
		paint.setTextSize(tempSize);
		float titleTextWidth = paint.measureText(drawString);
		Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height is descent minus top (top is negative, so this is the full glyph extent),
        // rounded up, plus leading and 4 pixels of padding, then truncated to an int.
        float titleTextHeight = (int)(Math.ceil(fm.descent - fm.top) + fm.leading + 4);

		while (titleTextWidth  > drawRect.width() && tempSize > 1) {
			tempSize--;
			paint.setTextSize(tempSize); // 设置字体大小
			titleTextWidth  = paint.measureText(drawString);
			fm = paint.getFontMetrics();
			titleTextHeight = (int)(Math.ceil(fm.descent - fm.top) + fm.leading+4);
		}

		// The height check runs after the width check, so it can only lower the size further; it
		// never grows the size back to fill the width.
		while (titleTextHeight  > drawRect.height() && tempSize > 1) {
			tempSize--;
			paint.setTextSize(tempSize); // 设置字体大小
			titleTextWidth  = paint.measureText(drawString);
			fm = paint.getFontMetrics();
			titleTextHeight =(int) (Math.ceil(fm.descent - fm.top) + fm.leading+4);

		}
		// The returned size is 3 above the last fitted size, while the paint keeps the fitted one.
		// For example, text that fits at 20 returns 23, and text that shrank to 14 returns 17.
		tempSize = tempSize + 1*3; // 可能边界有余差
		paint.setStyle(Paint.Style.FILL);
		return tempSize;
	}

	/**
	 * 画箭头，可能向上，向下
	 * 
	 * @param canvas
	 * @param screenRect
	 */
	public void drawArrows(Canvas canvas, RectF screenRect) {

		// While drawStringState still holds its initial -1, every bit is set, so this DRAW_TOP
		// branch wins. With neither bit set, nothing is drawn.
		if ((drawStringState & DRAW_TOP) != 0) {
			canvas.drawBitmap(arrow, picture_arrow_rect, screenRect, paint);
		} else if ((drawStringState & DRAW_BOTTOM) != 0) {
			// spinImage builds a new rotated bitmap on each frame here. picture_arrow_rect still
			// fits it, because a 180-degree turn keeps the width and height.
			canvas.drawBitmap(spinImage(arrow, 180), picture_arrow_rect, screenRect, paint);
		}
	}

	/**
	 * 旋转图片
	 * 
	 * @param arrowBitmap
	 * @param degress
	 *            角度
	 * @return 旋转后的bitmap
	 */
	public Bitmap spinImage(Bitmap arrowBitmap, float degress) {
		// postRotate turns about the origin; Bitmap.createBitmap moves the result into a bitmap of
		// the rotated bounds, and the true flag filters the resampling.
		Matrix matrix = new Matrix();
		matrix.postRotate(degress);
		Bitmap resizedBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0,
				arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 画title
	 * 
	 * @param canvas
	 */
	public void drawTitle(Canvas canvas) {

		canvas.drawBitmap(title, picture_title_rect, titleBitmapRect, paint);
		// On the last page the close button is left out, because any press there calls
		// destorySelf.
		if (!lastPage) {
			canvas.drawBitmap(close, picture_close_rect, closeRect, paint);
		}
		
		drawTitleText(canvas);
	}

	//标题上的文字
	public void drawTitleText(Canvas canvas) {
		// setScreenSize must run first, since titlePrompt, titleStringRect, the page rects,
		// numerator and denominator are created only there. titleSize is a field, so the
		// width-fitting shrink carries over between frames and starts from whatever size was left
		// last time.
		paint.setColor(getResources().getColor(R.color.draw_text));
		paint.setTextSize(titleSize); 
		float titleTextWidth  = paint.measureText(titlePrompt);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float titleTextHeight = (int)(Math.ceil(fm.descent - fm.top) + fm.leading + 4);

		while (titleTextWidth  > titleStringRect.width() && titleSize > 1) {
			titleSize--;
			paint.setTextSize(titleSize);						// 设置字体大小
			titleTextWidth  = paint.measureText(titlePrompt);
			fm = paint.getFontMetrics();
			titleTextHeight = (int)(Math.ceil(fm.descent - fm.top) + fm.leading+4);
			
		}
		// The hint text size follows the title size plus 5, and later drawStringSimple calls use
		// it.
		textSize = titleSize + 5;
		
		//在矩形内居中显示
		float revise = (titleStringRect.width() - titleTextWidth )/2; 
		// The baseline sits half a line height below the title box's top.
		canvas.drawText(titlePrompt, titleStringRect.left + revise, titleStringRect.top + titleTextHeight/2, paint);

		// 画下边的
		paint.setTextSize(titleSize - 7);
		// The page numbers use a size 7 smaller, and the recomputed line height places their
		// baselines.
		titleTextWidth  = paint.measureText(titlePrompt); 
		fm = paint.getFontMetrics();
		titleTextHeight = (int)(Math.ceil(fm.descent - fm.top) + fm.leading+4);
		paint.setColor(getResources().getColor(R.color.draw_text));
		// A width of 2 is used for the slash from the page box's upper right to its lower left;
		// each end is inset by a quarter of the box height. The slash separates the numerator
		// above from the denominator below.
		paint.setStrokeWidth(2);
		// 斜线
		canvas.drawLine(titlePageRect.right, titlePageRect.top+ titlePageRect.height() / 4, titlePageRect.left,titlePageRect.bottom - titlePageRect.height() / 4, paint);

		//上下两个数字
		canvas.drawText(numerator, titlePageTopRect.left + titlePageTopRect.width() / 8, titlePageTopRect.top + titleTextHeight/2, paint);
		canvas.drawText(denominator, titlePageBottomRect.left, titlePageBottomRect.top +titleTextHeight/2, paint);
	}

	/**
	 * 在矩形里写一行文字，字太宽时缩小字体
	 * 
	 * @param canvas
	 * @param drawString
	 * @param drawRect
	 */
	public void drawTextForArea(Canvas canvas, String drawString, RectF drawRect) {
		// Resets titleSize to 50 and shrinks it until the text fits the rect's width; the height
		// is not checked. titleSize and textSize are shared, so this changes the starting size for
		// the next drawTitleText and the hint size for later text.
		paint.setColor(getResources().getColor(R.color.draw_text));
		titleSize = 2*25;
		paint.setTextSize(titleSize); 
		
		float titleTextWidth  = paint.measureText(drawString); 		// 测量字符串所占的宽度
		Paint.FontMetrics fm = paint.getFontMetrics();
		float titleTextHeight = (int)(Math.ceil(fm.descent - fm.top) + fm.leading + 4); //获取字体的高度

		while (titleTextWidth  > drawRect.width() && titleSize > 1) { 		// 检测字符串的宽度是否超过矩形的宽度
			titleSize--;
			paint.setTextSize(titleSize);		// 设置字体大小
			titleTextWidth  = paint.measureText(drawString);
			fm = paint.getFontMetrics();
			titleTextHeight = (int)(Math.ceil(fm.descent - fm.top) + fm.leading+4);
		}
		textSize = titleSize + 5;
		paint.setStyle(Paint.Style.FILL);
		// The baseline sits two-thirds of a line height below the rect's top; for example, a
		// 30-pixel line height puts it 20 pixels down.
		canvas.drawText(drawString, drawRect.left, drawRect.top + 2
				* (titleTextHeight) / 3, paint);

	}

	// 画禁区
	public void drawCover(Canvas canvas) {
		// The four strips leave touchRect uncovered, because setTouchView built them around it.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.cover_color));
		// 左
		canvas.drawRect(coverRectL, paint);
		// 右
		canvas.drawRect(coverRectR, paint);
		// 上
		canvas.drawRect(coverRectT, paint);
		// 下
		canvas.drawRect(coverRectB, paint);

		// The outline around the hole is drawn with stroke width 3. Style and width then go back
		// to FILL and 1, so later draws on the shared paint are unaffected.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(getResources().getColor(R.color.draw_text));
		canvas.drawRect(touchRect, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
	}

	/**
	 * 设置要显示的字
	 * 
	 * @param drawString
	 *            要显示的字
	 */
	public void setString(String drawString) {

		// Call this after moveArrows, since setTextRect positions the text box from arrowRect;
		// textSize is reset from the current titleSize.
		this.drawString = drawString;
		textSize = titleSize + 5;
		setTextRect();
	}

	/**
	 * 设置字符串绘制区域
	 */

	public void setTextRect() {
		// Builds a box screenWidth/2 wide, centered on the arrow's center and screenHeight/4 tall,
		// with a gap of screenHeight/100 from the arrow on the side judgeState chose. For example,
		// with screenWidth 600 and an arrow centered at x=50, left = 50-150 = -100, so the clamp
		// shifts the box to 0..300.
		drawTextRect = new RectF();
		drawTextRect.left = arrowRect.left + arrowRect.width() / 2
				- screenWidth / 4; // 左边
		drawTextRect.right = drawTextRect.left + screenWidth / 2; // 后画要画的右边边
		// If neither direction bit is set, top and bottom stay 0 and the box has no height.
		if ((drawStringState & DRAW_TOP) != 0) { // 文字画在箭头上方
			drawTextRect.bottom = arrowRect.top - screenHeight / 100; // 后画要画的下边边
			drawTextRect.top = drawTextRect.bottom - screenHeight / 4; // 后画要画的上面边界
		} else if ((drawStringState & DRAW_BOTTOM) != 0) {// 文字画在箭头下方
			drawTextRect.top = arrowRect.bottom + screenHeight / 100; // 后画要画的上面边界
			drawTextRect.bottom = drawTextRect.top + screenHeight / 4; // 后画要画的下边边
		}
		// The clamp shifts the box instead of shrinking it, so the box keeps its width.
		if (drawTextRect.left < 0) {
			drawTextRect.right = drawTextRect.right - drawTextRect.left;
			drawTextRect.left = 0;
		} else if (drawTextRect.right > screenWidth) {
			drawTextRect.left = drawTextRect.left
					- (drawTextRect.right - screenWidth);
			drawTextRect.right = screenWidth;
		}
	}

	/**
	 * 
	 * @param canvas
	 * @param drawTextRect
	 *            要写字的矩形
	 */
	public void drawStringSimple(Canvas canvas, RectF drawTextRect) {
		// Wraps drawString using the width of the drawTextRect field, but places lines in the rect
		// passed in; when onDraw calls this, both are the same object. getDrawStrings raises
		// drawRow by one per line and each drawn line lowers it again, so drawRow ends where it
		// started.
		paint.setColor(getResources().getColor(R.color.draw_text));
		paint.setTextSize(textSize);

		float revise = 0; // 只有一行时的居中矫正
		List<String> drawdStringList = getDrawStrings(drawString); // 字符串分行

		if (drawRow == 1) {
			// textWidth is the last width getDrawStrings measured, which for a single row is that
			// whole line.
			revise = (drawTextRect.width() - textWidth) / 2; // 矫正，使字居中
		}

		if ((drawStringState & DRAW_TOP) != 0) { // 箭头向上的, drawRow减一是因为本次要写一行，draw++指下次要写
													// 那行了，要矫正画字那行了
			drawTextRect.top = drawTextRect.bottom - drawRow * textHeight;
		} else if ((drawStringState & DRAW_BOTTOM) != 0) {
			drawTextRect.bottom = drawTextRect.top + drawRow * textHeight;
		}
		if ((drawStringState & DRAW_TOP) != 0) { // 箭头向上的
			// Lines are laid upward from the bottom edge. With 3 rows, textHeight 30 and bottom
			// 500, drawRow counts 2, 1, 0, and the baselines land at 440, 470 and 500.
			for (int i = 0; i < drawdStringList.size(); i++) {
				drawRow--;
				canvas.drawText(drawdStringList.get(i), drawTextRect.left
						+ revise, drawTextRect.bottom - drawRow * textHeight,
						paint);
			}
		} else {
			// Below the arrow, line i's baseline is (i+1) line heights under the top, so the first
			// baseline is one full row down.
			for (int i = 0; i < drawdStringList.size(); i++) {
				drawRow--;
				canvas.drawText(drawdStringList.get(i), drawTextRect.left
						+ revise, drawTextRect.top + (i + 1) * textHeight,
						paint);
			}
		}
		drawdStringList.removeAll(drawdStringList);
	}

	/**
	 * 改变箭头位置
	 * 
	 * @param x
	 *            要指向的控件的坐标
	 * @param y
	 *            要指向的控件的坐标
	 * @param w
	 * @param h
	 */
	public void moveArrows(float x, float y, float w, float h) {
		// The arrow box is a square of side screenHeight/10, centered horizontally on the
		// control's middle. For example, x=100, w=80 and screenHeight 1000 give left = 140-50 = 90
		// and right = 190. It sits just above the control for DRAW_TOP and just below it
		// otherwise, so setTouchView must run first to set the direction.
		if ((drawStringState & DRAW_TOP) != 0) {// 箭头在上
			arrowRect.bottom = y; // 后画要画的下边边
			arrowRect.top = arrowRect.bottom - screenHeight / 10; // 后画要画的上面边界

		} else {
			arrowRect.top = y + h; // 后画要画的上面
			arrowRect.bottom = arrowRect.top + screenHeight / 10; // 后画要画的下边边
		}
		
		arrowRect.left = x + w / 2 - screenHeight / 20; // 后画要画的左边界
		arrowRect.right = arrowRect.left + screenHeight / 10; // 后画要画的右边边
		tempX = x;
		tempY = y;
		stringDrawWidth = w;
		invalidate();
	}

	/**
	 * 设置能点击的框
	 * 
	 * @param x
	 *            左边界
	 * @param y
	 *            上边界
	 * @param w
	 *            宽
	 * @param h
	 *            高
	 */
	public void setTouchView(float x, float y, float w, float h) {

		// The left and right strips run the full height beside the hole, while the top and bottom
		// strips span only the hole's width. Together the four cover the rest of the screen
		// without overlapping, and judgeState then picks the arrow and text side from this rect.
		touchRect = new RectF(x, y, x + w, y + h);
		// 可点击框四周的遮罩区
		coverRectL = new RectF(0, 0, x, screenHeight); // 左
		coverRectR = new RectF(x + w, 0, screenWidth, screenHeight);// 右
		coverRectT = new RectF(x, 0, x + w, y); // 上
		coverRectB = new RectF(x, y + h, x + w, screenHeight); // 下
		judgeState();
	}

	/**
	 * 判断描述框的位置，左右和上下
	 */
	public void judgeState() {
		// Compares the free space on each side of touchRect and keeps exactly one of LEFT/RIGHT
		// and one of TOP/BOTTOM; ties go to RIGHT and BOTTOM. For example, a hole from y=700 to
		// 800 on a 1000-high screen has 700 above and 200 below, so DRAW_TOP is set and
		// DRAW_BOTTOM cleared.
		if (touchRect.left - 0 > screenWidth - touchRect.right) { // 如果框偏右，则方向设为向左
			this.drawStringState = this.drawStringState | DRAW_LEFT; // 把方向设为向左边
			drawStringState = drawStringState & ~DRAW_RIGHT;
		} else { // 如果框偏左，则方向设为向右
			this.drawStringState = drawStringState | DRAW_RIGHT;
			drawStringState = drawStringState & ~DRAW_LEFT;
		}
		if (touchRect.top - 0 > screenHeight - touchRect.bottom) { // 如果框偏下，则方向设为向上
			this.drawStringState = drawStringState | DRAW_TOP;
			drawStringState = drawStringState & ~DRAW_BOTTOM;
		} else {
			this.drawStringState = drawStringState | DRAW_BOTTOM;
			drawStringState = drawStringState & ~DRAW_TOP;
		}
		
	}

	/**
	 * 设置终端得宽高，可以随各个设备得分辨率改变提示部分的大小突破分辨率对内容显示的影响
	 * 
	 * @param width
	 * @param height
	 */
	public void setScreenSize(float width, float height) {

		// Must run before the first draw, because it creates the title text, the page-counter
		// rects and strings that drawTitleText reads, and the full-screen rect. getLocaleLanguage
		// is rerun so the title size matches the new screen area.
		this.screenWidth = width;
		this.screenHeight = height;
		
		getLocaleLanguage();
		
		// For example, with width 720, titleWidth = 360-36 = 324, so the badge is a 324-pixel
		// square starting at x=36, and closeWidth = 72.
		titleWidth = width / 2 - width / 20;
		closeWidth = width / 10;
		// 题字的区域
		titleBitmapRect = new RectF(width / 20, 0, width / 20 + titleWidth, titleWidth);
		// 关闭图片的区域Rect
		closeRect = new RectF(width - width / 5 + width / 20, height / 20,width - width / 5 + width / 20 + closeWidth, height / 20 + closeWidth);

		// The title text box covers the badge from 1/7 to 3/4 of its width and from 2/5 to 1/2 of
		// its height.
		titleStringRect = new RectF(titleBitmapRect.left
				+ titleBitmapRect.width() / 7, titleBitmapRect.top
				+ titleBitmapRect.height() * 2 / 5, titleBitmapRect.right
				- titleBitmapRect.width() * 1 / 4, titleBitmapRect.bottom
				- titleBitmapRect.height() * 1 / 2);
		titlePrompt = getResources().getString(R.string.prompt_string);

		// 第几页的区域
		titlePageRect = new RectF(titleStringRect.right
				+ titleBitmapRect.width() / 40, titleStringRect.top
				- titleBitmapRect.height() / 20, titleBitmapRect.right
				- titleBitmapRect.width() / 7, titleStringRect.bottom
				+ titleBitmapRect.height() / 20);
		// The counter starts at 1 of 6; setNumerator changes the top number, and the last page
		// sets it to 6.
		denominator = "6";
		numerator = "1";
		// The numerator box is the upper-left half of the page box, raised by 1/20 of its height.
		// The denominator box takes the lower right from there and reaches down by the same 1/20.
		titlePageTopRect = new RectF(titlePageRect.left, titlePageRect.top
				- titlePageRect.height() / 20, titlePageRect.left
				+ titlePageRect.width() / 2, titlePageRect.top
				+ titlePageRect.height() / 2);
		titlePageBottomRect = new RectF(titlePageTopRect.right,
				titlePageTopRect.bottom,
				titlePageRect.right,
				titlePageRect.bottom
						+ titlePageRect.height() / 20);
		
		screenRect =  new RectF(0,0,screenWidth, screenHeight);
	}

	/** 题字部分所占的区域矩形 */
	private RectF titleStringRect;
	/** 关闭页面的宽 */
	private float closeWidth;
	/** 题字的宽 */
	private float titleWidth;

	/** 第几页的区域号 */
	private RectF titlePageRect;

	/** 分子那区域 */
	private RectF titlePageTopRect;
	/** 分母那区域 */
	private RectF titlePageBottomRect;

	
	/**
	 * 点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true consumes the touch and keeps it from views underneath; returning false
		// lets it pass through. Only ACTION_DOWN is consumed. On the last page any press calls
		// destorySelf. Otherwise, a press inside touchRect passes through and also fires
		// oprationView's click, and any other press is consumed, with destorySelf called if the
		// press hits the close button.
		boolean isProcessTouch = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (lastPage) {
				greenhandView.destorySelf();
			} else {
				// 在可点击范围内时，点击穿透给要执行的view
				if (touchRect.contains(event.getX(), event.getY())) {
					// Returning false on the down event also means this view gets no further
					// events of that gesture.
					isProcessTouch = false;
					if(oprationView != null){
						oprationView.performClick();
					}
				} else if (closeRect.contains(event.getX(), event.getY())) { 
					//back
					greenhandView.destorySelf();						
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			isProcessTouch = false;
			break;
		case MotionEvent.ACTION_UP:
			isProcessTouch = false;

			break;
		default:
			isProcessTouch = false;
			break;
		}
		return isProcessTouch;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as not handled here, so other handlers get it; other keys use the
		// default View handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 
	 * @param oprationView
	 *            要执行的操作view
	 */
	public void setOprationView(View oprationView) {
		this.oprationView = oprationView;
	}

	/**
	 * 得到教程要执行的view
	 * 
	 * @return
	 */
	public View getOprationView() {
		return this.oprationView;
	}

	/**
	 * 设置画笔要画的箭头
	 * 
	 * @param arrowIndex
	 *            R.res.foo.xxxx 箭头图片索引
	 */
	public void setArrow(int arrowIndex) {
		// Replaces the arrow bitmap and its source rect together, so drawArrows scales the whole
		// new image.
		arrow = BitmapFactory.decodeResource(getResources(), arrowIndex);
		picture_arrow_rect = new Rect(0, 0, arrow.getWidth(), arrow.getHeight());
	}

	/**
	 * 设置要画的分子（当前页）
	 * 
	 * @param numerator
	 *            分子
	 */
	public void setNumerator(int numerator) {
		// Stored as text because drawTitleText draws it directly.
		this.numerator = numerator + "";

	}

	/**
	 * 删除bitmap对象（箭头，关闭、title等）
	 */
	public void delCover() {
		// Recycles the arrow, title and close bitmaps, clears the references, then requests a
		// garbage collection. onDraw uses all three on a normal page, so the view should not be
		// drawn after this.
		if (arrow != null) {
			arrow.recycle();
			arrow = null;
		}
		if (title != null) {
			title.recycle();
			title = null;
		}
		if (close != null) {
			close.recycle();
			close = null;
		}
		System.gc();
	}

	/**
	 * 切换到最后一页，指向相册、款式、设置三个按钮
	 * 
	 * @param album
	 * @param model
	 * @param setting
	 */
	public void changeForLastPage(View album, View model, View setting) {

		// Each of the three controls goes through the same steps: get its screen position, place
		// an arrow box over or under it using the current drawStringState, set the hint size and
		// text, place a text box beside the arrow, and make a frame rect exactly over the control.
		// The single location array is reused, so each control's position is used before the next
		// getLocationOnScreen call overwrites it.
		lastPage = true;
		int[] location = new int[2];
		
		//得到这些按钮在屏幕上得位置
		album.getLocationOnScreen(location);
		// 画相册提示箭头
		albumArrowRect = new RectF();
		moveArrows(location[0], location[1], album.getWidth(),album.getHeight(), albumArrowRect);
		// 画相册的提示字
		setStringSize();
		albumString = getResources().getString(R.string.greenhand_album);
		albumStringRect = new RectF();
		setTextRect(albumStringRect, albumArrowRect);
		// 画相册框框区域
		albumRect = new RectF(location[0], location[1], location[0] + album.getWidth(), location[1] + album.getHeight());
		// 装载相册框框
		albumBitmap= BitmapFactory.decodeResource( getResources(),R.drawable.lx_prompt_cover_lastpage_one);
        albumArrow= BitmapFactory.decodeResource( getResources(),R.drawable.lx_prompt_arrows_lastpage_one);

		model.getLocationOnScreen(location);
		// 画款式提示箭头
		modelArrowRect = new RectF();
		moveArrows(location[0], location[1], model.getWidth(),model.getHeight(), modelArrowRect);
		// The model arrow is pushed right by half its own width, which is 50 pixels when
		// screenHeight is 1000.
		float tempWidth = modelArrowRect.width()/2;
		modelArrowRect.left += tempWidth;
		modelArrowRect.right += tempWidth;
		// 画款式提示字
		setStringSize();
		modelString = getResources().getString(R.string.greenhand_model);
		modelStringRect = new RectF();
		setTextRect(modelStringRect, modelArrowRect);
		// On top of the usual placement, the model text moves right by screenWidth/20 and up by
		// screenHeight/30.
		modelStringRect.left += screenWidth / 20;
		modelStringRect.right += screenWidth / 20;
		modelStringRect.top -=screenHeight / 30;
		modelStringRect.bottom-= screenHeight / 30;
		// 画款式框框区域
		modelRect = new RectF(location[0], location[1], location[0] + model.getWidth(),location[1] + model.getHeight());
		// 装款式框框
		modelBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.lx_prompt_cover_lastpage_two);
        modelArrow= BitmapFactory.decodeResource( getResources(),R.drawable.lx_prompt_arrows_lastpage_two);

		setting.getLocationOnScreen(location);
		// 画设置提示箭头
		settingArrowRect = new RectF();
		moveArrows(location[0], location[1], setting.getWidth(),setting.getHeight(), settingArrowRect);
		// 画设置提示字
		setStringSize();
		settingString = getResources().getString(R.string.greenhand_setting);
		settingStringRect = new RectF();
		setTextRect(settingStringRect, settingArrowRect);
		// The setting text moves right by a quarter of its own width, which is screenWidth/12,
		// since the clamp keeps the box screenWidth/3 wide.
		tempWidth = settingStringRect.width()/4;
		settingStringRect.left += tempWidth;
		settingStringRect.right += tempWidth;
		// 画设置框框区域
		settingRect = new RectF(location[0], location[1], location[0] + setting.getWidth(),location[1] + setting.getHeight());
		// 装设置框框
		settingBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.lx_prompt_cover_lastpage_three);
        settingArrow= BitmapFactory.decodeResource( getResources(),R.drawable.lx_prompt_arrows_lastpage_three);

		// 画圆圈
		circleRect = new RectF();
		// The circle's bottom sits screenHeight/15 below the album text box's top; it is
		// screenHeight/10 tall, three times as wide, and centered across the screen. On a 600x1000
		// screen it is 100 by 300, from x=150 to 450.
		circleRect.bottom = albumStringRect.top + screenHeight/15 ;// 画圆圈下面边y的坐标
		circleRect.top = circleRect.bottom - screenHeight/10;
		float tempW = circleRect.height() *3;
		circleRect.left = (screenWidth - tempW)/2;
		circleRect.right = circleRect.left + tempW;

		// 画圆圈字符
		circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lx_prompt_circle);
		// 在圆圈内写字
		circleString = getResources().getString(R.string.greenhand_circle);
		circleStringRect = new RectF();
		// The circle text is inset by screenWidth/8 on each side and by screenHeight/40 at top and
		// bottom; on 600x1000 that leaves x=225..375 and a height of 50.
		circleStringRect.left = circleRect.left + screenWidth/8;
		circleStringRect.right = circleRect.right - screenWidth/8;
		circleStringRect.top = circleRect.top + screenHeight/40;
		circleStringRect.bottom = circleRect.bottom - screenHeight/40;

		// 在圆圈上画字
		// 第一行
		circleAboveSOString = getResources().getString(R.string.greenhand_small_one);
		circleAboveSORect = new RectF();
		// The first line above the circle ends screenHeight/15 above it, is screenHeight/15 tall,
		// and extends screenWidth/15 past the circle on both sides.
		circleAboveSORect.bottom = circleRect.top - screenHeight/15;
		circleAboveSORect.top = circleAboveSORect.bottom - screenHeight/15;
		circleAboveSORect.left = circleRect.left - screenWidth/15;
		circleAboveSORect.right = circleRect.right + screenWidth/15;
		// 第二行
		circleAboveSTString = getResources().getString(R.string.greenhand_small_two);
		circleAboveSTRect = new RectF();
		// The second line sits directly above the first and is half its height;
		// drawStringAboveCircle recomputes this rect on each frame.
		circleAboveSTRect.bottom = circleAboveSORect.top;
		circleAboveSTRect.top = circleAboveSTRect.bottom - screenHeight/30;
		circleAboveSTRect.left = circleAboveSORect.left;
		circleAboveSTRect.right = circleAboveSORect.right;

		// 圆圈上的主标题
		circleAboveBString = getResources().getString(R.string.greenhand_big);
		circleAboveBRect = new RectF();
		// The main heading overlaps the second line by screenHeight/40 at its bottom, is
		// screenHeight/10 tall, and extends screenWidth/7 past the circle on each side.
		circleAboveBRect.bottom =circleAboveSTRect.top + screenHeight/40;
		circleAboveBRect.top = circleAboveBRect.bottom - screenHeight/10;
		circleAboveBRect.left = circleRect.left - screenWidth/7;
		circleAboveBRect.right = circleRect.right + screenWidth/7;

	}

	/**
	 * 改变箭头位置
	 * @param x 控件的左上坐标
	 * @param y 控件的左上坐标
	 * @param w 控件的宽度
	 * @param h 控件的高度
	 * @param moveRect  移动的框
	 */
	public void moveArrows(float x, float y, float w, float h,RectF moveRect) {
		// Places the box exactly as moveArrows(x, y, w, h) does, but writes into the given rect,
		// so the last page can keep three arrow boxes. It still updates the shared tempX, tempY
		// and stringDrawWidth and requests a redraw.
		if ((drawStringState & DRAW_TOP) != 0) {// 箭头在上
			moveRect.bottom = y; // 后画要画的下边边
			moveRect.top = moveRect.bottom - screenHeight / 10; // 后画要画的上面边界

		} else {
			moveRect.top = y + h; // 后画要画的上面
			moveRect.bottom = moveRect.top + screenHeight / 10; // 后画要画的下边边
		}
		moveRect.left = x + w / 2 - screenHeight / 20; // 后画要画的左边界，中心点位置-高度的一半
		moveRect.right = moveRect.left + screenHeight / 10; // 后画要画的右边边
		tempX = x;
		tempY = y;
		stringDrawWidth = w;
		invalidate();

	}

	// 根据标题字体大小设置提示文字大小
	public void setStringSize() {
		// Keeps the hint text 5 larger than the current titleSize, which depends on the locale and
		// on the last text fitting.
		textSize = titleSize + 5;
	}

	/**
	 * 设置字符串绘制区域
	 * @param textRect 字符串绘制的矩形
	 * @param newArrowRect 箭头的矩形
	 */

	public void setTextRect(RectF textRect, RectF newArrowRect) {
		// Unlike setTextRect(), this box is screenWidth/3 wide and its left edge is the arrow's
		// right edge plus half the arrow's width, minus screenWidth/4. For example, with an arrow
		// at 90..190 on a 600-wide screen, left = 190+50-150 = 90 and right = 290. Vertical
		// placement and clamping follow the same rules.
		textRect.left = newArrowRect.right + newArrowRect.width() / 2
				- screenWidth / 4; // 左边
		textRect.right = textRect.left + screenWidth / 3; // 后画要画的右边边
		if ((drawStringState & DRAW_TOP) != 0) { // 文字画在箭头上方
			textRect.bottom = newArrowRect.top - screenHeight / 100; // 后画要画的下边边
			textRect.top = textRect.bottom - screenHeight / 4; // 后画要画的上面边界
		} else if ((drawStringState & DRAW_BOTTOM) != 0) {// 文字画在箭头下方
			textRect.top = newArrowRect.bottom + screenHeight / 100; // 后画要画的上面边界
			textRect.bottom = textRect.top + screenHeight / 4; // 后画要画的下边边
		}
		if (textRect.left < 0) {
			textRect.right = textRect.right - textRect.left;
			textRect.left = 0;
		} else if (textRect.right > screenWidth) {
			textRect.left = textRect.left - (textRect.right - screenWidth);
			textRect.right = screenWidth;
		}
	}

	/**
	 * 最后一页的三行字的要写
	 * @param canvas 
	 * @param drawString
	 * @param drawTextRect
	 */
	public void drawStringForLastPage(Canvas canvas, String drawString, RectF drawTextRect) {
		// Unlike drawStringSimple, this leaves the rect's edges unchanged, and under DRAW_TOP the
		// lines stay left-aligned.
		paint.setColor(getResources().getColor(R.color.draw_text));
		paint.setTextSize(textSize);

		float revise = 0; // 只有一行时的居中矫正
		// Restoring the saved box right after wrapping keeps the normal-page hint box for later
		// frames.
		RectF pageTextRect = this.drawTextRect;
		this.drawTextRect = drawTextRect;
		List<String> drawdStringList = getDrawStrings(drawString); // 字符串分行
		this.drawTextRect = pageTextRect;

		if (drawRow == 1) {
			revise = (drawTextRect.width() - textWidth) / 2; // 矫正，使字居中
		}

		if ((drawStringState & DRAW_TOP) != 0) { // 箭头向上的
			for (int i = 0; i < drawdStringList.size(); i++) {
				drawRow--;
				// The last wrapped line lands on the rect's bottom, and earlier lines step upward
				// by textHeight.
				canvas.drawText(drawdStringList.get(i), drawTextRect.left, drawTextRect.bottom - drawRow* textHeight, paint);
			}
		} else {
			for (int i = 0; i < drawdStringList.size(); i++) {
				drawRow--;
				canvas.drawText(drawdStringList.get(i), drawTextRect.left
						+ revise, drawTextRect.top + (i + 1) * textHeight,
						paint);
			}
		}
		drawdStringList.removeAll(drawdStringList);
	}

	/**
	 * 根据语言和分辨率设置标题字体大小
	 * @return 是，标记为中文; 否，标记为英文
	 */
	public boolean getLocaleLanguage() {
		// Besides reporting whether the default locale's language is Chinese, this rewrites
		// titleSize, so every call, including those inside getDrawStrings, resets the title size.
		// Chinese gets 40. Other languages choose by screen area: for example, 480x800 = 384000 is
		// above 320*480 = 153600 and below 800*750 = 600000, so it gets 24.
		boolean isChinese = false;
		Locale l = Locale.getDefault();
		String info = String.format("%s-%s", l.getLanguage(), l.getCountry());
		String language = l.getLanguage();
		if ("zh".equalsIgnoreCase(language)) {
			isChinese = true;
			titleSize = 2 * 20;
		} else {
			if (screenWidth*screenHeight <= 320*480) {
				titleSize = 15;
			} else if(screenWidth*screenHeight >= 800*750 ){
				titleSize = 2 * 20;
			} else {
				titleSize = 2*12;
			}
			isChinese = false;
		}
		return isChinese;
	}

	/**
	 * 若字符串过长则应按照宽度换行
	 * 
	 * @param drawString
	 *            要画的字符串
	 * @return 切割后的字符串数组
	 */
	public List<String> getDrawStrings(String drawString) {
		// Breaks the text into lines no wider than the drawTextRect field and adds one to drawRow
		// per line. If drawRow starts at 0, at most 6 width-fitted lines are cut, and anything
		// left becomes one final line.
		textWidth = paint.measureText(drawString); // 得到字符串的宽
		Paint.FontMetrics fm = paint.getFontMetrics(); // 得到字体参数
		textHeight = (int)(Math.ceil(fm.descent - fm.top) + fm.leading + 4);// 得到字体高

		List<String> drawdStringList = new ArrayList<String>();
		// Passes continue only while the remaining text is longer than the last line cut. For
		// example, if a 20-character line was cut and 15 characters remain, the loop ends and
		// those 15 become the next line without a width check.
		String surplusString = drawString;
		String tempString = "";
		/** 最多6行，因为超过就画不下了 */
		while (surplusString.length() > tempString.length() && drawRow < 6) {
			tempString = surplusString;
			textWidth = paint.measureText(tempString); // 得到字符串的宽
			fm = paint.getFontMetrics(); // 得到字体参数
			// Once a pass has run, the line spacing used for drawing comes from this value,
			// ceil(descent - top) plus 2, instead of the taller estimate made above.
			textHeight = (int)(Math.ceil(fm.descent - fm.top) + 2);// 得到字体高
			// The width limit always comes from the drawTextRect field. drawStringForLastPage
			// points that field at its own box while wrapping.
			while (textWidth > drawTextRect.width()) { // 若字符串的宽大于提示框的宽
				// 字要切，从后向前切
				int index = tempString.length();
				// For a Chinese locale, the line is cut one character at a time from the end, and
				// cutting goes on while the new last character is one checkSpecial flags, so no
				// line ends on such a character. Otherwise the line is cut at its last space, one
				// word per inner pass.
				if(getLocaleLanguage()){
					do{
						tempString = surplusString.substring(0, index - 1);
						index = tempString.length();
					} while(checkSpecial(tempString.charAt(tempString.length() - 1)));
				} else {
					// The space stays at the start of the remaining text. When no space is left,
					// lastIndexOf returns -1 and substring throws; the catch then stops cutting
					// and the line keeps its current width.
					try {
						tempString = surplusString.substring(0, tempString
								.lastIndexOf(" "));
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					
				}
				

				textWidth = paint.measureText(tempString);
			}// 切了一次
			drawRow++;
			drawdStringList.add(tempString);
			// Removes exactly the characters placed on this line; for example, "hello big world"
			// cut to "hello big" leaves " world".
			surplusString = surplusString.substring(tempString.length()); // 把剩下的字保存下来
		}
		
		// Any text left after the loop becomes one last line and adds one more row.
		if(!"".equalsIgnoreCase(surplusString)){
			drawRow++;
			drawdStringList.add(surplusString); 
		}
		return drawdStringList;
	}
	
	/**
	 * 检查字符是否为不能作为行尾的特殊字符
	 * @return 是特殊字符时返回true
	 */
	private boolean checkSpecial(char c){
		// Returns true for any of these nine characters; only the Chinese wrapping branch uses it.
		char[] temp = {'C','a','m','e','r','a','3','6','0'};
		for(int i=0; i<temp.length;i++){
			if(c == temp[i]){
				return true;
			}
		}
		
		return false;
	}

}
