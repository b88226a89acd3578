/*
 * Extends the list-parameter scheme so that each value in necessaryValues appears among the
 * options. Any value the camera's list lacks is added to the front.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import android.hardware.Camera.Parameters;

import java.util.LinkedList;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;
import mineRio.Android.Camera360Olympics.Tools.CollectionTools;

public class SchemeVauleArrayAdd extends SchemeVauleArray{

	final String[] necessaryValues;
	
	public SchemeVauleArrayAdd(String keyName, String keyValue,String[] necessaryValues, Type type) {
		super(keyName, keyValue, type);
		this.necessaryValues = necessaryValues;
	}

	public SchemeVauleArrayAdd(String keyName, String keyValue,String separator,String[] necessaryValues, Type type) {
		super(keyName,keyValue,separator,type);
		this.necessaryValues = necessaryValues;
	}
	
	@Override
	public String[] doAnalyse(Parameters params) {
		String[] values = super.doAnalyse(params);
		String[] newValues = addNeceValues(values, necessaryValues);
		// addNeceValues returns null when nothing had to be added, and in that case the parsed
		// array is returned unchanged.
		return newValues != null ? newValues : values;
	}
	
	private String[] addNeceValues(String[] values, String[] neceValues) {
		LinkedList<String> list = CollectionTools.asLinkedList(values);
		boolean add = false;
		for (String nece : neceValues) {
			if(isInclude(nece, values) == false){
				// addFirst puts each missing value at the front, so later entries of neceValues
				// end up ahead of earlier ones: missing "a" and "b" added to {"x"} give
				// {"b","a","x"}.
				list.addFirst(nece);
				add = true;
			}
		}
		return  add ?  list.toArray(new String[list.size()]) : null;
	}

	/**
	 * Only the parsed camera values are checked, not values already prepended, so a name listed
	 * twice in neceValues and missing from the camera is added twice.
	 */
	private boolean isInclude(String value, String[] values) {
		boolean included = false;
		for (String v : values) {
			if(value.equals(v)){
				included = true;
				break;
			}
		}
		return included;
	}
}
