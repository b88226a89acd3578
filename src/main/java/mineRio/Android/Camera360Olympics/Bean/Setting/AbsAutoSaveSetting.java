/*
 * Marks settings that persist themselves, so SettingSet.saveAll skips them when it batch-saves.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import android.content.SharedPreferences;

public abstract class AbsAutoSaveSetting extends SettingBean{

	public AbsAutoSaveSetting(int defIndex, Type type,SharedPreferences pref) {
		super(defIndex, type ,pref);
	}


}
