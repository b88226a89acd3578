/*
 * Rate-limits an action: isMiliilsOver returns true on the first call, then true only once more
 * than the delay has passed since the last true result, and always true when the delay is zero or
 * less.
 */
package renbenix.common.api.utils;

/**
 * 定时器
 *
 * 使用方法:
 * 1.实例化 DelayTool dt = new DelayTool(2000);
 * 2.定时等待 dt.isMiliilsOver();
 * */
public class DelayTool {
    private long mDelayMillis = 0;
    private long mLastMillis = 0;

    public DelayTool(long delayMillis) {
        this.mDelayMillis = delayMillis;
    }

    public boolean isMiliilsOver() {
        boolean result = true;
        if (mDelayMillis > 0) {
            // A zero timestamp means nothing has been recorded yet, so this call passes and starts
            // the window.
            if (mLastMillis <= 0) {
                //首次记录
                recordMillis();
            } else {
                long offset = System.currentTimeMillis() - mLastMillis;
                // Math.abs also passes if the clock went back. For example, with a delay of 2000,
                // a call 1500 ms later returns false, and a call 2100 ms later returns true and
                // restarts the window.
                if (Math.abs(offset) > mDelayMillis) {
                    recordMillis();
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public void setDelayMillis(long delayMillis) {
        this.mDelayMillis = delayMillis;
    }

    private void recordMillis() {
        mLastMillis = System.currentTimeMillis();
    }
}
