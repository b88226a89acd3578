/*
 * A one-shot flag: an isEnable call that finds it ON returns true once, then turns it OFF and
 * commits that at once.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import android.content.SharedPreferences;

public class AutoOffBoolSetting extends AbsAutoSaveSetting {


	public AutoOffBoolSetting(int defIndex, Type type, SharedPreferences pref) {
		super(defIndex, type, pref);
	}

	@Override
	public boolean isEnable() {
		boolean enable = super.isEnable();
		if (enable) {
			setEnable(false);
			savePref(mPref);
		}
		
		return enable;
	}

}
