/*
 * Exposes the camera's picture sizes as a scheme, sorted smallest first; setParam fetches the
 * camera's Parameters, reuses setParams to write width and height into them, then applies them, so
 * both paths set a size the same way.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictrueSize extends AbsScheme<Camera.Size>
{

    @Override
    protected Size[] doAnalyse(Parameters param)
    {
        List<Camera.Size> picSize = param.getSupportedPictureSizes();
        Comparator<Camera.Size> comparator = new Comparator<Camera.Size>()
        {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs)
            {
                // Orders by width plus height, not by area: 640x480 (sum 1120) comes before
                // 1280x720 (sum 2000); the difference is then reduced to -1, 0 or 1.
                int result = lhs.height + lhs.width - rhs.height - rhs.width; // 小的放在前面
                return result > 0 ? 1 : result < 0 ? -1 : 0;
            }
        };
        Collections.sort(picSize, comparator);

        return picSize.toArray(new Camera.Size[picSize.size()]);
    }

    @Override
    public void setParam(Camera camera, Size value) throws Exception
    {
        Parameters size = camera.getParameters();
        setParams(size, value);
        camera.setParameters(size);
    }

    @Override
    public Parameters setParams(Parameters params, Size value) throws Exception
    {
        params.setPictureSize(value.width, value.height);
        return params;
    }

    @Override
    public Size getCurrValue(Parameters param)
    {
        return param.getPictureSize();
    }

}
