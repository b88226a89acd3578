/*
 * Exposes the camera's white balance modes as a scheme: analysis copies the supported mode names
 * into an array, getCurrValue reads the active mode, setParam fetches, edits and writes back the
 * camera's Parameters, and setParams edits only the Parameters it is given.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import java.util.List;

public class WhiteBalance extends AbsScheme<String>
{

    @Override
    protected String[] doAnalyse(Parameters param)
    {
        List<String> whiteBalance = param.getSupportedWhiteBalance();
        return whiteBalance.toArray(new String[whiteBalance.size()]);
    }

    @Override
    public String getCurrValue(Parameters param)
    {
        return param.getWhiteBalance();
    }

    @Override
    public void setParam(Camera camera, String value) throws Exception
    {
        Parameters whiteBalance = camera.getParameters();
        whiteBalance.setWhiteBalance(value);
        camera.setParameters(whiteBalance);
    }

    @Override
    public Parameters setParams(Parameters params, String value) throws Exception
    {
        params.setWhiteBalance(value);
        return params;
    }

}
