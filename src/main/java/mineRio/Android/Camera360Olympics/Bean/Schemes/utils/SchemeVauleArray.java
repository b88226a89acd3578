/*
 * Reads the allowed values of a parameter from a companion list parameter, whose key is keyValues,
 * and splits that list into trimmed strings.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import android.hardware.Camera.Parameters;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;

public class SchemeVauleArray extends AbsBaseScheme{
	
	final String keyValues;
	final String separator;
	
	public SchemeVauleArray(String keyName,String keyValue, Type type) {
		super(keyName, type);
		this.keyValues = keyValue;
		this.separator = null;
	}

	public SchemeVauleArray(String keyName,String keyValue,String separator, Type type){
		super(keyName ,type);
		this.separator = separator;
		this.keyValues = keyValue;
	}
	@Override
	public String[] doAnalyse(Parameters params) {
		String valueString = params.get(keyValues);
		// Everything up to and including the first "=" is dropped. With no "=", indexOf gives -1
		// and substring(0) keeps the whole string.
		int iPos = valueString.indexOf("=");
		valueString = valueString.substring(iPos+1);
		// split takes the separator as a regular expression and defaults to a comma, so "auto, on
		// ,off" gives {"auto","on","off"} after trimming.
		String[] valueArray = valueString.split(separator != null ? separator : ",");
		for(int i=0;i<valueArray.length;i++){
			valueArray[i] = valueArray[i].trim();
		}
		return valueArray;
	}
}
