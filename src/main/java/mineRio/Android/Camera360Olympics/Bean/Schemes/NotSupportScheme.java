/*
 * Every override returns null or does nothing, so an instance never holds values and isSupport()
 * stays false; SchemeSet hands one out when no candidate scheme analyses to more than one value.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

/**
 * 分析失败的，不支持的，一律使用这个。
 */
public class NotSupportScheme<T> extends AbsScheme<T>
{

    @Deprecated
    @Override
    protected T[] doAnalyse(Parameters param)
    {
        return null;
    }

    @Deprecated
    @Override
    public T getCurrValue(Parameters param)
    {
        return null;
    }

    @Deprecated
    @Override
    public void setParam(Camera camera, T value) throws Exception
    {
        ;
    }

    @Deprecated
    @Override
    public Parameters setParams(Parameters params, T value) throws Exception
    {
        return null;
    }

}
