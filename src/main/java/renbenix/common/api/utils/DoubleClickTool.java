/*
 * Reports a double tap when a call comes before the inherited delay window ends, using the timer's
 * pass/fail result as the tap gap test.
 */
package renbenix.common.api.utils;

/**
 * 双击判定
 * */
public class DoubleClickTool extends DelayTool{
    private int mCount = 0;

    public DoubleClickTool(long delayMillis){
        super(delayMillis);
    }

    /**
     * 用来判断是否为双击的情况
     * */
    public boolean isDoubleTap() {
        boolean result = false;
        // A passing check starts a new window, so this tap counts only as a first tap.
        if (super.isMiliilsOver()) {
            //双击超时了
            mCount = 0;
        } else {
            mCount++;
            if (mCount >= 1) {
                //双击响应
                mCount = 0;
                result = true;
            }
        }
        return result;
    }
}
