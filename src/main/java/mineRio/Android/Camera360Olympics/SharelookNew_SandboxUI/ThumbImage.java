/*
 * Draws a fast-scroll thumb beside the sandbox list and keeps the two in step. List scrolls reach
 * reDrawViewFromList, which maps the offset X1 to the thumb top Y1. Dragging maps Y1 back and
 * scrolls the list in scrollFromTouch. showThumb sizes the track and slides the thumb in, and
 * hideThumb schedules a delayed slide-out through a Timer and the Handler unless a show or a touch
 * cancels it. setListView must run first, since nearly every method reads the UI_Sandbox fields.
 */
package mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.Timer;
import java.util.TimerTask;

import mineRio.Android.Camera360Olympics.R;

public class ThumbImage extends View {

    private Bitmap bmp;
    private UI_Sandbox ui_Sandbox;
    private float Y1;
    private float Y2;
    /**
     * Track height in pixels, set by showThumb and used as this view's measured height; it is 0
     * until the first showThumb.
     */
    private float X2;
    private float X1;
    private float X0;
    private float itemHeight;
    private final int aniDuration = 200;
    private final int aniWaitDuration = 1500;
    private boolean touching = false;
    private boolean showing = false;
    private final int TASK = 3;
    TimerTask task;
    Timer timer;
    /**
     * Timer tasks run off the view's thread, so they post TASK here to start the hide animation on
     * the thread that created the view. A drag in progress keeps the thumb visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TASK:
                if (!touching) {
                    showing = false;
                    ThumbImage.this.startAnimation(hideAni);
                }
                break;

            default:
                break;
            }
        };
    };

    public ThumbImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        timer = new Timer();
        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.plus_sandbox_fastscroll_thumb);
        // Both animations scale only horizontally around the right edge, so the thumb grows out of
        // and shrinks into the list's side. Fill-after keeps the end state.
        showAni = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        hideAni = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        showAni.setDuration(aniDuration);
        hideAni.setDuration(aniDuration);
        showAni.setFillAfter(true);
        hideAni.setFillAfter(true);
        Y2 = bmp.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(bmp.getWidth(), (int) X2);
    }

    public final int showThumbMin = 1;

    /**
     * Needs more than one full screen of rows: 25 rows at 10 per screen gives 2, but integer
     * division turns 19 rows into 1, so no thumb.
     */
    public boolean canShow() {
        return ui_Sandbox.getscreenListScreensNum() > showThumbMin;
    }

    /**
     * The height is taken only when the thumb isn't already showing; otherwise the call just
     * cancels a pending hide. With too few rows, the list's own scrollbar is turned back on
     * instead.
     */
    public void showThumb(int height) {
        if (canShow()) {
            if (!showing) {
                ui_Sandbox.listview.setVerticalScrollBarEnabled(false);
                X2 = height;
                this.invalidate();
                this.requestLayout();
                this.startAnimation(showAni);
                showing = true;
            }
            hideCancel();
        } else {
            ui_Sandbox.listview.setVerticalScrollBarEnabled(true);
        }
        ui_Sandbox.listview.invalidate();
    }

    public void hideThumb() {
        if (canShow()) {
            hideCancel();
            task = new TimerTask() {

                @Override
                public void run() {
                    Message m = new Message();
                    m.what = TASK;
                    handler.sendMessage(m);
                }
            };
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(task, aniWaitDuration);
        }
    }

    private void hideCancel() {
        if (task != null) {
            task.cancel();
            task = null;
            // Also removes a TASK already posted but not yet handled, so an older schedule can't
            // hide a thumb that was just shown again.
            handler.removeMessages(TASK);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideCancel();
        if (timer != null) {
            timer.cancel();
            // Left null so hideThumb can create a new Timer if the view is attached again.
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    Animation showAni;
    Animation hideAni;

    public void reDrawView() {
        this.invalidate();
    }

    /**
     * Ignored while dragging, so list scroll callbacks don't move the thumb away from the finger.
     * Example: X2 800, Y2 100, X0 4000 and X1 1600 give Y1 = 1600 × 700 / 3200 = 350.
     */
    public void reDrawViewFromList(float X1,float X0,int itemHeight) {
        if (!touching) { 
            this.X1 = X1;
            this.itemHeight = itemHeight;
            this.X0=X0;
            float paddingTop = X1 * (X2 - Y2) / (X0 - X2);
            Y1 = paddingTop;
            reDrawView();
        }
    }

    private void scrollFromTouch() {

        // Inverts the mapping in reDrawViewFromList, then splits the offset into a row and a pixel
        // shift. Y1 350 gives X1 1600, and with itemHeight 150 that is row 10 pulled up by 100 px.
        float X1=Y1/(X2 - Y2)*(X0-X2);
        int position = (int) (X1 / itemHeight); 
        int y = (int) (X1 % itemHeight); 

        ui_Sandbox.listview.setSelectionFromTop(position, -y);
    }

    public void setTip(int position) {
        if(position>=0&&position<ui_Sandbox.mAdapter.mAllmap.size()){
            String timeNew=ui_Sandbox.mAdapter.mAllmap.get(position).getTime();
            String timeOld=ui_Sandbox.list_content_text.getText().toString();
            if (timeNew != null && !timeNew.equals(timeOld)) {
                ui_Sandbox.list_content_text.setText(timeNew);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only a press landing more than one bitmap height from the thumb's top is refused, so a
        // tap away from the thumb is not consumed here.
        if (Y1 > event.getY() + bmp.getHeight() || Y1 < event.getY() - bmp.getHeight()) {
            if (action == MotionEvent.ACTION_DOWN)
                return false;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touching = true;
            showTip(touching);
            hideCancel();

            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touching = false;
            hideThumb();
            showTip(touching);
            break;

        case MotionEvent.ACTION_MOVE:
                showTip(true);
                float padding = event.getY();
                // The finger's y, clamped to 0..X2-Y2, becomes the thumb top directly.
                if (padding < 0) {
                    padding = 0;
                } else if (padding > X2 - Y2) {
                    padding = (int) (X2 - Y2);
                }
                Y1 = padding;
                reDrawView();
                // While touching, the list's reDrawViewFromList calls are ignored, so Y1 stays
                // where the finger put it.
                scrollFromTouch();
            break;

        default:
            break;
        }
        return true;
    }

    public void setListView(UI_Sandbox ui_Sandbox) {
        this.ui_Sandbox = ui_Sandbox;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bmp, 0, Y1, null);
    }

    public void showTip(boolean show) {
        if (canShow()) {
            if (show) {
                if (ui_Sandbox.list_content_text.getVisibility() == View.GONE) {
                    ui_Sandbox.list_content_text.setVisibility(View.VISIBLE);
                }
            } else {
                if (ui_Sandbox.list_content_text.getVisibility() == View.VISIBLE) {
                    ui_Sandbox.list_content_text.setVisibility(View.GONE);
                }
            }
        }
    }

}
