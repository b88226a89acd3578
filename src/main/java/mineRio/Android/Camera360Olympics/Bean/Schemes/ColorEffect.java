/*
 * Exposes the camera's color effects as a scheme: analysis copies the supported effect names into
 * an array, getCurrValue reads the active effect, setParam fetches the camera's Parameters,
 * changes the effect and writes them back, and setParams only edits a Parameters object the caller
 * applies later.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import java.util.List;

public class ColorEffect extends AbsScheme<String>
{
    @Override
    protected String[] doAnalyse(Parameters param)
    {
        List<String> values = param.getSupportedColorEffects();
        return values.toArray(new String[values.size()]);
    }

    @Override
    public String getCurrValue(Parameters param)
    {
        return param.getColorEffect();
    }

    @Override
    public void setParam(Camera camera, String value) throws Exception
    {
        Parameters param = camera.getParameters();
        param.setColorEffect(value);
        camera.setParameters(param);
    }

    @Override
    public Parameters setParams(Parameters params, String value) throws Exception
    {
        params.setColorEffect(value);
        return params;
    }

}
