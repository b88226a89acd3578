package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import us.dormelia.android.updateonline.UpdateInterface;
import mineRio.Android.Camera360Olympics.Bean.CountDownShut;
import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;
import mineRio.Android.Camera360Olympics.Tools.TipInfo;
import mineRio.Android.GPhoto.VersionControl;

public abstract class AbsGPhotoCamera extends Activity implements
		SurfaceHolder.Callback, 
		Camera.PreviewCallback, 
		Camera.AutoFocusCallback,
		SensorListener, 
		Camera.ErrorCallback, 
		GestureDetector.OnGestureListener,
		LocationListener, 
		UpdateInterface,
		AdapterView.OnItemClickListener,
		Camera.PictureCallback,
		Animation.AnimationListener,
		CountDownShut.OnCountLisitener 
{
	
	/**
	 * Overlay drawn above the camera preview. Its field initializers and constructor read
	 * mDisMetrics, so that must be assigned before a TopView is created.
	 */
	public class TopView extends View {
		/**
		 * Only a non-null rect triggers a redraw. Passing null clears the face box, but it stays
		 * on screen until something else invalidates the view.
		 */
		public void setRect(Rect rect)
		{
			mRect = rect;
			if(mRect != null)
			{
				invalidate();
			}
		}
		
		public TopView(Context context) {
			super(context);
			drawFocuing = context.getResources().getDrawable(
					R.drawable.camera_focusing);
			drawStab = context.getResources().getDrawable(
					R.drawable.camera_antistatity);
			mTakeTipString = "";
			mStabilityX = 0;
			mStabilityY = 0;
			mStabilityZ = 0;
			mFocusColor = Color.WHITE;

			mBmpGpsOpen = BitmapFactory.decodeResource(getResources(),
					R.drawable.gps_open_tag);
			mBmpGpsClose = BitmapFactory.decodeResource(getResources(),
					R.drawable.gps_close_tag);
			gpsMargin = 2 * mDisMetrics.density;

			mComsPaint.setColor(Color.WHITE);
			mComsPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mComsPaint.setStyle(Paint.Style.STROKE);
			mComsPaint.setStrokeWidth(1 * mDisMetrics.density);
		}

		final Paint mComsPaint = new Paint();
		final int drawableR = (int) (35 * mDisMetrics.density);

		final Drawable drawFocuing;
		final Drawable drawStab;
		private boolean enableDatou;
		Rect mFocusRect;
		public float mStabilityValue;
		public String mTakeTipString;
		public float mStabilityX;
		public float mStabilityY;
		public float mStabilityZ;
		public int mFocusX;
		public int mFocusY;
		public int mFocusColor;
		public final Bitmap mBmpGpsOpen;
		public final Bitmap mBmpGpsClose;
		final float gpsMargin;

		private void DrawStability(Canvas canvas) {
			if (mSetting_chk_use_stability && mStartStabilityTake) {
				int ax = 10;
				int ay = 10;
				// Tilt is scaled by 20 and clamped to ±10 px. For example, 0.3 gives 6 px and 0.8
				// gives 16, which is cut to 10. At or below mDetectStabSen the marker snaps back
				// to the centre.
				int x = (int) (mStabilityX * 20);
				int y = (int) (mStabilityY * 20);
				if (x < -ax) {
					x = -ax;
				} else if (x > ax) {
					x = ax;
				}
				if (y < -ay) {
					y = -ay;
				} else if (y > ay) {
					y = ay;
				}
				if (mStabilityValue <= mDetectStabSen) {
					x = 0;
					y = 0;
				}
				x += getWidth() / 2;
				y += getHeight() / 2;
				drawStab.setBounds(x - drawableR, y - drawableR, x + drawableR,
						y + drawableR);
				drawStab.draw(canvas);
			}
		}

		private void DrawComposition(Canvas canvas) {
			if (mSettings.composition.isEnable()) {
				Rect rcArea = new Rect();

				int w = getWidth();
				int h = getHeight();
				int imLR = w / 10;
				int imTB = h / 10;
				rcArea.set(imLR, imTB, w - imLR, h - imTB);
				int mCameraMode = AbsGPhotoCamera.mCameraMode;
				switch (mSettings.composition.getIndex()) 
				{

				// Lines sit at 0.618 of each side and at its mirror. For h=800 that gives y=494
				// and y=306, each shortened by ty=12. For w=480 it gives x=296 and x=184, with
				// tx=4.
				case 1:/*黄金分割法*/ 
				{
					float sc = 0.618f;
					int y = (int) (h * sc);
					int ty = y * 1 / 40;
					canvas.drawLine(rcArea.left + ty, y, rcArea.right - ty, y,
							mComsPaint);

					y = h - y;
					canvas.drawLine(rcArea.left + ty, y, rcArea.right - ty, y,
							mComsPaint);

					int x = (int) (w * sc);
					int tx = x * 1 / 60;
					canvas
							.drawLine(x, rcArea.top + tx, x, rcArea.bottom - tx,
									mComsPaint);
					x = w - x;
					canvas
							.drawLine(x, rcArea.top + tx, x, rcArea.bottom - tx,
									mComsPaint);
				}
					break;
				case 2: 
				{
					// For h=800, y=565 and 235, and each horizontal line is shortened by yt=113 at
					// both ends.
					double sc = 0.7071; // 0.7071把美分割
					int y = (int) (h * sc);
					int yt = y * 1 / 5;
					canvas.drawLine(rcArea.left + yt, y, rcArea.right - yt, y,
							mComsPaint);

					y = h - y;
					canvas.drawLine(rcArea.left + yt, y, rcArea.right - yt, y,
							mComsPaint);

					int x = (int) (w * sc);
					int xt = x * 1 / 20;
					canvas
							.drawLine(x, rcArea.top + xt, x, rcArea.bottom - xt,
									mComsPaint);
					x = w - x;
					canvas
							.drawLine(x, rcArea.top + xt, x, rcArea.bottom - xt,
									mComsPaint);
				}
					break;
				}
			}
		}

		private void DrawFocusRect(Canvas canvas) {
			if (mIsFocusing) {
				drawFocuing.setBounds(mFocusX - drawableR, mFocusY - drawableR,
						mFocusX + drawableR, mFocusY + drawableR);
				drawFocuing.draw(canvas);
			}
		}

		private void DrawInfo(Canvas canvas) {
			Path path = new Path();
			Paint paint = new Paint();
			Rect rcTextRect = new Rect();
			int bgH = 0;

			int iMargin = 2;
			
			int nTextSize = 18;
			
			if(VersionControl.HANWANG_A116)
				nTextSize = 30;
			
			if(VersionControl.DIANXIN_PAD_CIG)
				nTextSize = 30;
			
				// The path runs from bottom to top along the left edge, so the tip text is drawn
				// rotated and reads upward.
				path.moveTo(iMargin, mPreviewInfo.screenHeight);
				path.lineTo(iMargin, 0);
				paint.setColor(Color.BLACK);
				paint.setTextSize(nTextSize);

				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setAntiAlias(true);

				int textX = 0;

				int padding = 4;
				short alpha = (short) (255 * 0.5);

				if (mTakeTipString != null && mTakeTipString.length() > 0) {
					// rcTextRect stays empty here, so bgH is 10. With text size 18, textX is 20 -
					// 9 = 11.
					bgH = rcTextRect.height() + 10;

					Rect r = new Rect();
					paint.getTextBounds(mTakeTipString, 0,
							mTakeTipString.length(), r);
					// Alpha 127 in the top byte with zero RGB gives a half-transparent black
					// backing box.
					paint.setColor(alpha << 24);
					// The box spans the text width along the vertical axis, centred on half of
					// screenHeight.
					int delta = (mPreviewInfo.screenHeight >> 1) - (r.right >> 1);
					textX = bgH << 1;
					textX -= ((int) paint.getTextSize() >> 1);
					canvas.drawRoundRect(new RectF(textX
							- padding, r.left + delta - padding, textX
							+ (r.bottom - r.top) + padding, r.right + delta + padding), 3, 3,
							paint);
					paint.setColor(Color.WHITE);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawTextOnPath(mTakeTipString, path, 0, (bgH << 1)
							+ iMargin, paint);
				}
			
		}

		private boolean drawFocus;
		private void DrawFunnyRect(Canvas canvas) {
			Paint paint = new Paint();
			int bgW = getWidth();
			int bgH = getHeight();
			paint.setColor(Color.WHITE);
			paint.setAlpha(0xCC);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(mDisMetrics.density);
			int padding = getResources().getDimensionPixelSize(
					R.dimen.funny_line_padding);
			// The horizontal line is inset by only half the padding used for the vertical one.
			canvas.drawLine(bgW >> 1, 0 + padding, bgW >> 1,
					bgH - padding, paint);
			canvas.drawLine(0 + (padding >> 1), bgH >> 1, bgW
					- (padding >> 1), bgH >> 1, paint);
		}

		private void DrawTiltShiftRect(Canvas canvas) {
			if (mCameraMode == 5) {
				Rect rcRect = new Rect();
				Paint paint = new Paint();
				int bgW = mPreviewInfo.eftViewWidth;
				int bgH = mPreviewInfo.eftViewHeight;
				paint.setColor(0x60000000);
				paint.setStyle(Paint.Style.FILL);

				int cxy;
				int cwh;
				switch (mSetting_TilfShiftDirect) {
				case 0: // horizontal band
					// Position and size are percentages of the effect view. Dividing size by 200
					// gives the half-band. For example, bgH=600, pos 50 and size 40 leave the band
					// at 180..420 clear. Everything outside it is shaded. Offsets are taken from
					// eftViewTop.
					cxy = mSetting_TilfShiftPosBL * bgH / 100;
					cwh = mSetting_TilfShiftSizeBL * bgH / 200;

					int cxy1 = cxy - cwh;
					if (cxy1 < 0)
						cxy1 = 0;
					int cxy2 = cxy + cwh;

					rcRect.set(0, 0, getWidth(), mPreviewInfo.eftViewTop + cxy1);
					canvas.drawRect(rcRect, paint);
					rcRect.set(0, mPreviewInfo.eftViewTop + cxy2,
							getWidth(), getHeight());
					canvas.drawRect(rcRect, paint);
					break;
				case 1: // vertical band
					// This is the same calculation as the horizontal case, applied across the
					// width and offset from eftViewLeft.
					cxy = mSetting_TilfShiftPosBL * bgW / 100;
					cwh = mSetting_TilfShiftSizeBL * bgW / 200;
					cxy1 = cxy - cwh;
					if (cxy1 < 0)
						cxy1 = 0;
					cxy2 = cxy + cwh;

					rcRect.set(0, 0, mPreviewInfo.eftViewLeft + cxy1,
							getHeight());
					canvas.drawRect(rcRect, paint);
					rcRect.set(mPreviewInfo.eftViewLeft + cxy2, 0,
		                    getWidth(), getHeight());
					canvas.drawRect(rcRect, paint);
					break;
				}
			}
		}

		private void DrawGpsTag(Canvas canvas) {
			if (mSettings.gps.isEnable()) {
				Bitmap info = isGpsInfoValid() ? mBmpGpsOpen : mBmpGpsClose;
				if (info != null) {
					// The GPS tag goes in the top-right corner, gpsMargin (2 dp) in from both
					// edges.
					canvas.drawBitmap(info, (canvas.getWidth() -
						info.getWidth()) - gpsMargin, gpsMargin, null);
				}
			}
		}

		private void drawCentered(Canvas c, Rect r, Paint p) {
			// Inset by half the stroke width so the stroke stays inside the rect.
			float inset = p.getStrokeWidth() * 0.5f;
			// A stroke width of 0 is a hairline, so half a pixel is used to keep the line inside
			// the rect.
			if(inset == 0)
			{
				inset = 0.5f;
			}
			p.setStyle(Paint.Style.STROKE);
			c.drawRect(r.left + inset, r.top + inset, r.right - inset, r.bottom
					- inset, p);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Nothing is drawn while the app is paused.
			if (mAppIsPause) {
				return;
			}
			DrawInfo(canvas);

			if (!mIsPausePreview
					&& mCurrShootMode != ShootModeSelector.ShootMode.BRUST)
			{
				DrawComposition(canvas);
				
				if (!mIsRandomEffect) {
					if (mCameraMode == 2) {
						DrawFunnyRect(canvas);
					}	
				}
				if (!mIsRandomEffect) {
					DrawTiltShiftRect(canvas);					
				}
				if(enableDatou)
					drawDaTou(canvas);
			} else {
				// A paused preview or burst mode drops the template background that drawDaTou set.
				setBackgroundDrawable(null);
			}
			DrawStability(canvas);
			if (drawFocus) {
				DrawFocusRect(canvas);
			}
			DrawGpsTag(canvas);
			if(mRect != null)
			{
				drawFace(canvas);
			}
			super.onDraw(canvas);
		}

		private void drawFace(Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAlpha(180);
			drawCentered(canvas, mRect, paint);
		}

		public void enableDatou(){
			enableDatou = true;
			drawDatou = getResources().getDrawable(R.drawable.template_datou_boy);
			// The template is scaled so that it keeps its intrinsic size at density 1.5.
			float scale = (float)mDisMetrics.density / 1.5f;
			
			int width = (int)(drawDatou.getIntrinsicWidth() * scale );
			int height = (int)(drawDatou.getIntrinsicHeight() * scale);
			
			// Subtraction binds tighter than shift, so this is (viewWidth - width) / 2. It centres
			// the template, and abs keeps the offset positive when the template is larger than the
			// view.
			deltaTatouX = Math.abs(getWidth() - width >> 1);
			deltaTatouY = Math.abs(getHeight() - height >> 1); 
			
			Rect bounds = new Rect(0 + deltaTatouX, 0 + deltaTatouY, deltaTatouX + width, deltaTatouY + height);
			drawDatou.setBounds(bounds);
		}
		
		public void disableDatou(){
			enableDatou = false;
			drawDatou = null;
			setBackgroundDrawable(null);
		}
		private Rect mRect;
		private int deltaTatouX;
		private int deltaTatouY;
		private Drawable drawDatou;
		/**
		 * The template is shown as the view background rather than painted onto the canvas.
		 */
		private void drawDaTou(Canvas canvas) {
			setBackgroundDrawable(drawDatou);	
		}

	}
	class UiRunner implements Runnable {
		@Override
		public void run() {
			// Both fields point to the same Location object. The setters below therefore write it
			// twice. Time 0 and latitude/longitude of -9999 mark that there is no fix yet.
			mTakedLocation = mCurrLocation = new Location(
					LocationManager.NETWORK_PROVIDER);
			mCurrLocation.setTime(0);
			mCurrLocation.setLatitude(-9999);
			mCurrLocation.setLongitude(-9999);

			mTakedLocation.setTime(0);
			mTakedLocation.setLatitude(-9999);
			mTakedLocation.setLongitude(-9999);

			mTopView = new TopView(AbsGPhotoCamera.this);
			mBodyBlackAlphaInAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.alpha_in);
			mBodyBlackAlphaInAnim.setAnimationListener(AbsGPhotoCamera.this);
			mBodyBlackAlphaOutAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.alpha_out);
			mBodyBlackAlphaOutAnim.setAnimationListener(AbsGPhotoCamera.this);

			mTipInfo = TipInfo.Factory.getCameraTip(mContext);
			onUiRunnerFinish();
		}
	}

	// ShootMode
	static final boolean BRUST = true;

	public static int mCameraMode;
	protected Animation mBodyBlackAlphaInAnim;
	protected Animation mBodyBlackAlphaOutAnim;
	protected DisplayMetrics mDisMetrics;
	protected SettingFactory.SettingSet mSettings;
	protected TopView mTopView;
	
	private Location mTakedLocation;
	
	private Location mCurrLocation;
	
	private boolean mStartStabilityTake;
	
	private boolean mSetting_chk_use_stability;
	
	private float mDetectStabSen;
	
	private ShootModeSelector.ShootMode mCurrShootMode = ShootModeSelector.ShootMode.NORMAL;
	
	private Context mContext;

	protected boolean mIsRandomEffect = true;
	
	private boolean mIsFocusing = false;
	
	private int mSetting_TilfShiftSizeBL;
	
	private int mSetting_TilfShiftPosBL;
	
	private int mSetting_TilfShiftDirect;
	
	private boolean mIsPausePreview;

	private boolean mAppIsPause = true;

	private TipInfo mTipInfo;
	
	private PreviewInfo mPreviewInfo = new PreviewInfo();
	
}
