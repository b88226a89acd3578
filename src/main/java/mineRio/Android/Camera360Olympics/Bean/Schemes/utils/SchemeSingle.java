/*
 * Turns one parameter value into a list of consecutive integers. A plain number n gives 0 through
 * n, while two numbers joined by the separator give every integer between them inclusive.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import android.hardware.Camera.Parameters;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;

public class SchemeSingle extends AbsBaseScheme {

	String separator = null;

	public SchemeSingle(String keyName, String separator, Type type) {
		super(keyName, type);
		this.separator = separator;
	}

	@Override
	public String[] doAnalyse(Parameters params) {
		String value = params.get(keyName);
		String[] valueArray = null;
		// indexOf treats the separator literally, while split below treats it as a regular
		// expression; the "-" used by the factory is literal in both.
		if (value.indexOf(separator) < 0) {
			int max = Integer.parseInt(value);
			int min = 0;
			valueArray = new String[max - min + 1];
			for (int i = 0; i <= max - min; i++) {
				valueArray[i] = String.valueOf(min + i);
			}
		} else {
			String[] valueRange = value.split(separator);
			int min = Integer.parseInt(valueRange[0].trim());
			int max = Integer.parseInt(valueRange[1].trim());
			// Bounds given in either order work, so "5-2" is swapped to min 2 and max 5, giving
			// {"2","3","4","5"}.
			if(max < min) {
				int tempMax = max;
				max = min;
				min = tempMax;
			}
			valueArray = new String[max - min + 1];
			for (int i = 0; i <= max - min; i++) {
				valueArray[i] = String.valueOf(min + i);
			}
		}
		return valueArray;
	}

}
