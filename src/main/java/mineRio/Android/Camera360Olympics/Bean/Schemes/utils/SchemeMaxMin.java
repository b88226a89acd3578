/*
 * Builds the allowed values of a float parameter by stepping from the minimum to the maximum, both
 * read from the keyMin and keyMax parameters. The step comes from the keyStep parameter, or is 1.0
 * when none was given.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import android.hardware.Camera.Parameters;

import java.util.LinkedList;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;

public class SchemeMaxMin extends AbsBaseScheme {

	String keyMax;
	String keyMin;
	/**
	 * This stays null with the four-argument constructor, which selects the default step of 1.0.
	 */
	String keyStep = null;

	public SchemeMaxMin(String keyName, String keyStep, String keyMax,
			String keyMin, Type type) {
		super(keyName, type);
		this.keyStep = keyStep;
		this.keyMax = keyMax;
		this.keyMin = keyMin;
	}

	public SchemeMaxMin(String keyName, String keyMax, String keyMin, Type type) {
		super(keyName, type);
		this.keyMax = keyMax;
		this.keyMin = keyMin;
	}

	@Override
	public String[] doAnalyse(Parameters params) {
		float step;
		if (keyStep == null) {
			step = 1.0f;
		} else {
			step = Float.parseFloat(params.get(keyStep));
		}

		float max = Float.parseFloat(params.get(keyMax));
		float min = Float.parseFloat(params.get(keyMin));

		LinkedList<String> valueList = new LinkedList<String>();
		// Values come out as float text, so min -2, max 2 and step 1 give the five entries "-2.0"
		// through "2.0".
		for (float i = min; i <= max; i += step) {
			valueList.add(String.valueOf(i));
		}

		String[] values = valueList.toArray(new String[valueList.size()]);
		return values;
	}

}
