/*
 * Lists the whole numbers from zero up to the maximum read from the keyMax parameter, as strings.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import android.hardware.Camera.Parameters;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;

public class SchemeMax extends AbsBaseScheme {

	String keyMax;

	public SchemeMax(String keyName, String keyMax, Type type) {
		super(keyName, type);
		this.keyMax = keyMax;
	}

	@Override
	public String[] doAnalyse(Parameters params) {
		// A missing key or a non-numeric value makes parseInt throw. A max of 2 yields
		// {"0","1","2"}.
		int max = Integer.parseInt(params.get(keyMax));
		int min = 0;
		String[] valueArray = new String[max - min + 1];
		for (int i = min; i <= max; i++) {
			valueArray[i - min] = String.valueOf(i);
		}
		return valueArray;
	}

}
