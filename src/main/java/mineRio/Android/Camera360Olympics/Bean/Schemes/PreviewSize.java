/*
 * Exposes the camera's preview sizes as a scheme in the order the camera lists them; setParam
 * fetches the camera's Parameters, writes the size's width and height through setParams and
 * applies the result, while setParams alone edits the caller's Parameters.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import java.util.List;

public class PreviewSize extends AbsScheme<Camera.Size>
{

    @Override
    protected Size[] doAnalyse(Parameters param)
    {
        List<Size> preSize = param.getSupportedPreviewSizes();
        return preSize.toArray(new Camera.Size[preSize.size()]);
    }

    @Override
    public void setParam(Camera camera, Size value) throws Exception
    {
        Parameters preSize = camera.getParameters();
        setParams(preSize, value);
        camera.setParameters(preSize);
    }

    @Override
    public Parameters setParams(Parameters params, Size value) throws Exception
    {
        params.setPreviewSize(value.width, value.height);
        return params;
    }

    @Override
    public Size getCurrValue(Parameters param)
    {
        return param.getPreviewSize();
    }

}
