/*
 * Base for one camera setting: analyse caches the supported values and the current value from
 * Parameters, and foceDisable wipes both and marks the setting unsupported.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera.Parameters;

import mineRio.Android.Camera360Olympics.Interfaces.SchemeInterface;

public abstract class AbsScheme<T> implements SchemeInterface<T>
{
    private T[] mValuse;

    private T mDefValue;

    private boolean isSupport = false;

    protected abstract T[] doAnalyse(Parameters param);

    @Override
    public T[] analyse(Parameters param) throws Exception
    {
        // Read first so doAnalyse can consult getDefValue(), as FocusMode does; if doAnalyse then
        // throws, the default stays set but support is left unchanged.
        mDefValue = getCurrValue(param);

        mValuse = doAnalyse(param);
        // A single choice counts as unsupported: an array of length 1 gives false.
        isSupport = mValuse != null && mValuse.length > 1;

        return mValuse;
    }

    public T[] getValse()
    {
        return mValuse;
    }

    public T getDefValue()
    {
        return mDefValue;
    }

    public boolean isSupport()
    {
        return this.isSupport;
    }

    public void foceDisable()
    {
        this.isSupport = false;
        mValuse = null;
        mDefValue = null;
    }
}
