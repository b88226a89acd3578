/*
 * Shows a preference screen where the user picks which camera adjustment to run. Each click
 * returns result code 2100 with an AdjustInfo.AdjustType and a CameraTools.Type, then closes the
 * screen. Front-camera entries are wired only when CameraTools.SUPPORT_FRONT is true; otherwise
 * their category is removed. Pressing back returns a CANCEL result, except when the screen was
 * opened from preferences.
 */
package mineRio.Android.Camera360Olympics;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;

public class GPrefAdjust extends PreferenceActivity{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.adjust_pref);
        if(CameraTools.SUPPORT_FRONT){
	        // The listeners return false because setAdjustResult has already finished the
	        // activity.
	        this.getPreference("camera_pic").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					setAdjustResult(AdjustInfo.AdjustType.PICTURE, CameraTools.Type.FRONT);
					return false;
				}
			});
	        
	        this.getPreference("camera_prev").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					setAdjustResult(AdjustInfo.AdjustType.PREVIEW, CameraTools.Type.FRONT);
					return false;
				}
			});
        }else{
            this.removePrefCategory("pref_cate_front_camera");
        }
        
        this.getPreference("back_camera_pic").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				setAdjustResult(AdjustInfo.AdjustType.PICTURE, CameraTools.Type.BACK);
				return false;
			}
		});
        
        this.getPreference("back_camera_prev").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				setAdjustResult(AdjustInfo.AdjustType.PREVIEW, CameraTools.Type.BACK);
				return false;
			}
		});
    }
	
    /**
     * Casts every top-level entry to PreferenceCategory, so the XML root may only hold categories.
     * It removes only the first entry with the key.
     */
    private void removePrefCategory(String cateKey) {
        if (cateKey != null) {
            PreferenceScreen root = getPreferenceScreen();
            for (int i = 0; i < root.getPreferenceCount(); i ++) {
                PreferenceCategory ppc = (PreferenceCategory) root
                        .getPreference(i);
                if (cateKey.equals(ppc.getKey())) {
                    root.removePreference(ppc);
                    break;
                }
            }
        }
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When started from the preferences screen, back closes without setting a result, so the
        // caller gets no adjust type.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && !getIntent().getBooleanExtra("is_start_activity_from_pref", false)) {
            this.setAdjustResult(AdjustInfo.AdjustType.CANCEL, null);
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Carries the enums as Serializable extras; for CANCEL the camera type extra is null.
	 */
	private void setAdjustResult(AdjustInfo.AdjustType type, CameraTools.Type cameraTyep){
		Intent data = new Intent();
		data.putExtra("adjust_type", type);
		data.putExtra("adjust_cmaera_type", cameraTyep);
		this.setResult(2100, data);
		GPrefAdjust.this.finish();
	}
	
	/**
	 * Searches two levels, categories and then their children, and returns the first preference
	 * with this key, or null if none has it.
	 */
	private Preference getPreference(String key){
		 PreferenceScreen root = getPreferenceScreen();
		 Preference retPreference = null;
		 for (int n = 0; n < root.getPreferenceCount(); n++) {
            PreferenceCategory ppc = (PreferenceCategory)root.getPreference(n);
            for (int j = 0; j < ppc.getPreferenceCount(); j++) {
            	Preference ppIn = ppc.getPreference(j);
            	String strKey = ppIn.getKey();
	            if (strKey != null && strKey.equals(key)) {
	            	retPreference = ppIn;
	            	Log.i("GPhoto", "find:"+key);
	            	break;
	            }
            }
			if (retPreference != null) {
				break;
			}
		 }

		 return retPreference;
	}
}
