/*
 * A timer setting whose index chooses a delay in seconds from a count array, with titles for
 * display.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import android.content.SharedPreferences;

public class TimerSaver extends SettingBean {

	private String[] mTitlleArray;
	private int[] mCountArray;

	public TimerSaver(int defIndex, Type type, SharedPreferences pref, String[] textArray, int[] countArray) {
		super(defIndex, type ,pref);
		mTitlleArray = textArray;
		mCountArray = countArray;
	}

	public String[] getTitleArray() {
		
		return mTitlleArray;
	}

	@Override
	public boolean isEnable() {
		int i = getIndex();
		return i > 0;
	}
	
	public int getCountSecond(){
		return getCountSecond(getIndex());
	}

	/**
	 * Out-of-range indexes clamp to the last entry, which is stored in memory; e.g. with counts
	 * 0,1,3,5,10, index 7 becomes 4 and gives 10.
	 */
	public int getCountSecond(int index) {
		int i;
		if (index>= 0 && index < mCountArray.length) {
			i = mCountArray[index];
		}else{
			int lastIndex = mCountArray.length-1;
			setIndex(lastIndex);
			i = mCountArray[lastIndex];
		}
		return i;
	}

}
