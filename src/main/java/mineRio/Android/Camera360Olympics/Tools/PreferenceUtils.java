/*
 * Removes preferences from a PreferenceActivity's screen by key, searching one level of
 * categories; a null key does nothing.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class PreferenceUtils {

	public static void removePref(String key, PreferenceActivity perfActivity) {
		if (key == null) {
			return;
		}
		PreferenceScreen root = perfActivity.getPreferenceScreen();
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			// Every top-level child is cast to PreferenceCategory, so a plain Preference at the
			// top level throws ClassCastException.
			PreferenceCategory prefCate = (PreferenceCategory) root
					.getPreference(i);
			for (int j = 0; j < prefCate.getPreferenceCount(); j++) {
				Preference pref = prefCate.getPreference(j);
				// The search goes on through all categories after a match.
				if (key.equals(pref.getKey())) {
					prefCate.removePreference(pref);
				}
			}
		}
	}

	public static void removePrefCategory(String key,
			PreferenceActivity prefActivity) {
		if (key == null) {
			return;
		}
		PreferenceScreen root = prefActivity.getPreferenceScreen();
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			PreferenceCategory prefCate = (PreferenceCategory) root
					.getPreference(i);

			// Only the first top-level category with the key is removed.
			if (key.equals(prefCate.getKey())) {
				root.removePreference(prefCate);
				break;
			}
		}
	}

}
