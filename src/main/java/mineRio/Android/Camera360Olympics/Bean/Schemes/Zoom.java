/*
 * Exposes the camera's zoom as integer steps. doAnalyse lists every index from 0 to the reported
 * maximum zoom, and getCurrValue reads the current index. setParam fetches the parameters, applies
 * the value through setParams and writes them back to the camera.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public class Zoom extends AbsScheme<Integer> {

	@Override
	public void setParam(Camera camera, Integer value) throws Exception {
		Parameters param = camera.getParameters();
		setParams(param, value);
		camera.setParameters(param);
	}

	@Override
	public Parameters setParams(Parameters params, Integer value)
			throws Exception {
		params.setZoom(value);
		return params;
	}

	@Override
	protected Integer[] doAnalyse(Parameters param) {
		int max = param.getMaxZoom();
		// The array holds max + 1 slots because both 0 and max are included, so a max of 3 gives
		// {0, 1, 2, 3}.
		Integer[] valueArray = new Integer[max + 1];
		for (int i = 0; i <= max; i++) {
			valueArray[i] = i;
		}
		return valueArray;
	}

	@Override
	public Integer getCurrValue(Parameters param) {
		return param.getZoom();
	}
}
