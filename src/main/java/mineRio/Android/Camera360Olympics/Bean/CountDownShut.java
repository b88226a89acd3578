/*
 * Counts down from the given time once a second and reports each value down to 0 to a listener.
 * The tick after 0 cancels the timer, and stop suppresses any further reports.
 */
package mineRio.Android.Camera360Olympics.Bean;

import android.os.CountDownTimer;

public class CountDownShut extends CountDownTimer {

    private boolean mIsTaskCanceled = false;

    public CountDownShut(int time) {
        // For time 5 this is an 8000 ms timer with 1000 ms ticks: the ticks report 5 down to 0,
        // and the seventh tick cancels.
        super((time + 3) * 1000, 1000);
        mCount = time;
    }

    public void stop() {
        mIsTaskCanceled = true;
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mCount < 0) {
            this.cancel();
            onFinish();
        } else {
            if (null != mLisitener&&!mIsTaskCanceled) {
                mLisitener.onCount(mCount);
            }
        }
        mCount--;
    }

    @Override
    public void onFinish() {
    }

    public void setOnCountLisitener(OnCountLisitener lisitener) {
        mLisitener = lisitener;
    }

    private OnCountLisitener mLisitener;
    private int mCount;

    public interface OnCountLisitener {
        public void onCount(int count);
    }
}
