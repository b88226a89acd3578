/*
 * Turns the camera's exposure compensation range into whole-number indices a user can pick, and
 * applies a chosen index either straight to a camera or to a caller's Parameters object.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import java.util.LinkedList;

public class Exposure extends AbsScheme<Integer>
{
    @Override
    protected Integer[] doAnalyse(Parameters param)
    {
        float max = param.getMaxExposureCompensation();
        float min = param.getMinExposureCompensation();
        if (max <= min)
        {
            throw new IllegalStateException("error rang, max is " + max + ", min is " + min);
        }
        float step = param.getExposureCompensationStep();
        if (step <= 0)
        {
            throw new IllegalStateException("error step, max is " + max + ", min is " + min + ", step = " + step);
        }
        // Steps across the range, truncated; this and the two checks above throw on an inverted
        // range, a non-positive step or zero steps, and SchemeSet then swallows the exception.
        int length = (int) ((max - min) / step);
        if (length <= 0)
        { throw new IllegalStateException("error length, max is " + max + ", min is " + min + ", step = " + step + ", length = " + length); }

        if (length > 100)
        {
            // Over 100 steps the step widens by (length/100 truncated)+2: min -16, max 16, step
            // 0.125 give length 256, times 4, step 0.5.
            float mod = ((float) length / 100);
            int times = (int) mod;

            times += 2;
            step *= times;

        }

        LinkedList<Integer> list = new LinkedList<Integer>();

        float last = -99;
        for (float i = min; i <= max; i += step)
        {
            // Each value is truncated to int and kept only if it differs from the one before; -99
            // merely starts the chain. Min -2, max 2, step 0.5 cast to -2,-1,-1,0,0,0,1,1,2 and
            // yield -2,-1,0,1,2.
            if (last != (int) i)
            {
                list.add((int) i);
                last = (int) i;
            }
        }
        return list.toArray(new Integer[list.size()]);
    }

    @Override
    public Integer getCurrValue(Parameters param)
    {
        return param.getExposureCompensation();
    }

    @Override
    public void setParam(Camera camera, Integer value) throws Exception
    {
        Parameters exposure = camera.getParameters();
        exposure.setExposureCompensation(value);
        camera.setParameters(exposure);
    }

    @Override
    public Parameters setParams(Parameters params, Integer value) throws Exception
    {
        params.setExposureCompensation(value);
        return params;
    }

}
