/*
 * Offers an off/auto choice for a parameter when the camera reports it with a value other than
 * "off". An absent or "off" value yields null.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import android.hardware.Camera.Parameters;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;

public class SchemeSupport extends AbsBaseScheme {

	final String keyValue;
	
	public SchemeSupport(String keyName,String keyValue, Type tpye) {
		super(keyName,tpye);
		this.keyValue = keyValue;
	}
	
	@Override
	public String[] doAnalyse(Parameters params) {
		String value = params.get(keyName);
		String[] values;
		if (value == null || "off".equals(value)) {
			values = null;
		} else {
			// These choices are fixed and are not taken from the value the camera reported.
			values = new String[] { "off", "auto" };
		}
		return values;
	}

}
