/*
 * Exposes focus modes as a scheme, with the same read, apply and edit-in-place paths as the other
 * camera schemes; when the camera reports no focus modes it builds a fallback list from the
 * current mode.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import java.util.List;

public class FocusMode extends AbsScheme<String>
{

    public final static String AUTO = "auto";

    public final static String INFINITY = "infinity";

    public static final int DEFAULT_WEIGHT = 1;

    @Override
    public void setParam(Camera camera, String value) throws Exception
    {
        Parameters focus = camera.getParameters();
        focus.setFocusMode(value);
        camera.setParameters(focus);
    }

    @Override
    public Parameters setParams(Parameters params, String value) throws Exception
    {
        params.setFocusMode(value);
        return params;
    }

    @Override
    public String getCurrValue(Parameters param)
    {
        return param.getFocusMode();
    }

    @Override
    protected String[] doAnalyse(Parameters param)
    {
        List<String> list = param.getSupportedFocusModes();
        // Relies on analyse having stored the current mode before this runs: an empty list becomes
        // auto plus infinity only when the current mode is auto, and otherwise stays empty, which
        // leaves focus unsupported.
        if (list.size() <= 0)
        {
            setAutoAndInfinity(list);

        }
        return list.toArray(new String[list.size()]);

    }

    private void setAutoAndInfinity(List<String> list)
    {
        list.clear();
        if (AUTO.equals(getDefValue()))
        {
            list.add(AUTO);
            list.add(INFINITY);
        }
        return;
    }

}
