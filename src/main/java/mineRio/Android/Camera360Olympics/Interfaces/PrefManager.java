/*
 * Loads state from shared preferences and writes it to an editor, which is returned so calls can
 * be chained.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

import android.content.SharedPreferences;

public interface PrefManager {
	public void loadPref(SharedPreferences pref);
	public SharedPreferences.Editor savePref(SharedPreferences.Editor editor);
}
