/*
 * Ties a persisted index to the value array of an AbsScheme, so the index selects a camera
 * parameter value; each index change is reported to an optional listener.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import android.content.SharedPreferences;

import mineRio.Android.Camera360Olympics.Bean.Schemes.AbsKeyScheme;
import mineRio.Android.Camera360Olympics.Bean.Schemes.AbsScheme;

public class CameraSetting<T> extends SettingBean {
	private OnSettingChangedListener<T> mListener;
	
	public static interface OnSettingChangedListener<T> {
		public void onSettingChanged(int index, CameraSetting<T> set);
	}

	/**
	 * Snapshot of the scheme's values taken at construction; reads go through it, while getVaules
	 * asks the scheme again.
	 */
	private final T[] mValues;

	private AbsScheme<T> mScheme;

	/**
	 * Leaves mValues null, so isSupport reports false.
	 */
	private CameraSetting(int defIndex, Type type, SharedPreferences pref) {
		super(defIndex, type ,pref);
		mValues = null;
	}

	public CameraSetting(int defIndex, Type type, AbsScheme<T> scheme, SharedPreferences pref) {
		super(defIndex, type ,pref);
		mScheme = scheme;
		mValues = getVaules();
	}

	public AbsScheme<T> getScheme() {
		return mScheme;
	}

	public T[] getVaules() {
		return mScheme.getValse();
	}

	public T getVaule(int index) {
		return mValues[index];
	}

	public T getCurrValue() {
		return mValues[getIndex()];
	}
	
	public String getKeyName(){
		return ((AbsKeyScheme) mScheme).keyName;
	}
	
	@Override
	public void setIndex(int index) {
		super.setIndex(index);
		if (mListener != null) {
			mListener.onSettingChanged(index, this);
		}
	}
	
	public boolean isSupport() {
		// A choice needs at least two values; a stored index out of range, e.g. 5 with three
		// values, goes back to the default.
		boolean supported = (mValues != null && mValues.length > 1);
		if (supported) {
			int index = getIndex();
			if (index >= mValues.length || index < 0) {
				reset();
			}
		}
		return supported;
	}

	public void setOnSettingChangedListener(OnSettingChangedListener<T> listener) {
		mListener = listener;
	}

	public boolean isValid(T value) {
		boolean found = false;
		for (T v : mValues) {
			if (v.equals(value)) {
				found = true;
				break;
			}
		}
		return found;
	}

}
