/*
 * Produces display labels for the camera's zoom ratios. The setter does nothing, while setParams
 * and getCurrValue return null, so only doAnalyse carries data.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import java.util.LinkedList;
import java.util.List;

public class ZoomText extends AbsScheme<String> {

	@Override
	public void setParam(Camera camera, String value) throws Exception {
	}

	@Override
	public Parameters setParams(Parameters params, String value)
			throws Exception {
		return null;
	}

	@Override
	public String getCurrValue(Parameters param) {
		return null;
	}

	@Override
	protected String[] doAnalyse(Parameters param) {
		List<Integer> ratios = param.getZoomRatios();
		LinkedList<String> text = new LinkedList<String>();
		for (Integer r : ratios) {
			// Ratios are in hundredths, so 150 becomes "1.5". Longer text is cut to three
			// characters, so 125 gives "1.25" and then "1.2".
			String t = String.valueOf(r.intValue() / 100.0f);
			if (t.length() > 3) {
				text.add(t.substring(0, 3));
			} else {
				text.add(t);
			}
		}
		return text.toArray(new String[text.size()]);
	}

}
