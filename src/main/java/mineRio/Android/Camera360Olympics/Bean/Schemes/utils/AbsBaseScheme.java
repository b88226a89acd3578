/*
 * Base for string-valued schemes that read and write the one raw camera parameter named by
 * keyName. Subclasses supply only doAnalyse, which lists the allowed values.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import mineRio.Android.Camera360Olympics.Bean.Schemes.AbsKeyScheme;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;

public abstract class AbsBaseScheme extends AbsKeyScheme<String> {

	public AbsBaseScheme(String keyName,Type tpye) {
		super(keyName ,tpye);
	}

	@Override
	public void setParam(Camera camera, String value) throws Exception {
		Parameters param = camera.getParameters();
		// setParams writes into the fetched parameters and returns that same object, so the change
		// reaches the camera only through this setParameters call.
		camera.setParameters(setParams(param, value));
	}

	@Override
	public Parameters setParams(Parameters params, String value)
			throws Exception {
		params.set(keyName, value);
		return params;
	}

	@Override
	public String getCurrValue(Parameters param) {
		return param.get(keyName);
	}
}
