/*
 * Offers an off/on choice for a parameter, but only when the camera currently reports it with a
 * value other than "off".
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import android.hardware.Camera.Parameters;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;

public class SchemeOnOff extends AbsBaseScheme {

	public SchemeOnOff(String keyName,Type tpye) {
		super(keyName ,tpye);
	}

	@Override
	public String[] doAnalyse(Parameters params) {
		String value = params.get(keyName);
		String[] values;
		// Null here means no choices: an absent parameter, or one now set to "off", yields no
		// options.
		if(value == null || "off".equals(value)){
			values = null;
		}else {
			values = new String[]{ "off", "on" };
		}
		return values;
	}

}
