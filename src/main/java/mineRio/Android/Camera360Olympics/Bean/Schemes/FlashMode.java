/*
 * Exposes the camera's flash modes as a scheme: analysis copies the supported mode names into an
 * array, getCurrValue reads the active mode, setParam applies a mode by fetching, editing and
 * writing back the camera's Parameters, and setParams edits only the given Parameters.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import java.util.List;

public class FlashMode extends AbsScheme<String>
{
    @Override
    protected String[] doAnalyse(Parameters param)
    {
        List<String> list = param.getSupportedFlashModes();
        return list.toArray(new String[list.size()]);
    }


    @Override
    public void setParam(Camera camera, String value) throws Exception
    {
        Parameters flash = camera.getParameters();
        flash.setFlashMode(value);
        camera.setParameters(flash);
    }

    @Override
    public Parameters setParams(Parameters params, String value) throws Exception
    {
        params.setFlashMode(value);
        return params;
    }

    @Override
    public String getCurrValue(Parameters param)
    {
        return param.getFlashMode();
    }

}
